/*
 * Stand-in for AndEngine's Sprite: a texture region's size at a position, scaled about its centre,
 * that moves by its velocity (pixels a second) on every update. It draws nothing.
 */
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Sprite implements Scene.ITouchArea {

	private final TextureRegion mTextureRegion;
	private float mX;
	private float mY;
	private float mScale = 1;
	private float mVelocityX;
	private float mVelocityY;

	public Sprite(final float pX, final float pY, final TextureRegion pTextureRegion) {
		mX = pX;
		mY = pY;
		mTextureRegion = pTextureRegion;
	}

	public TextureRegion getTextureRegion() {
		return mTextureRegion;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public float getWidth() {
		return mTextureRegion.getWidth();
	}

	public float getHeight() {
		return mTextureRegion.getHeight();
	}

	public void setPosition(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	public void setScale(final float pScale) {
		mScale = pScale;
	}

	public void setVelocity(final float pVelocity) {
		setVelocity(pVelocity, pVelocity);
	}

	public void setVelocity(final float pVelocityX, final float pVelocityY) {
		mVelocityX = pVelocityX;
		mVelocityY = pVelocityY;
	}

	public void onUpdate(final float pSecondsElapsed) {
		onManagedUpdate(pSecondsElapsed);
	}

	protected void onManagedUpdate(final float pSecondsElapsed) {
		mX += mVelocityX * pSecondsElapsed;
		mY += mVelocityY * pSecondsElapsed;
	}

	public boolean contains(final float pX, final float pY) {
		return Math.abs(pX - mX - getWidth() / 2) <= getWidth() * mScale / 2
				&& Math.abs(pY - mY - getHeight() / 2) <= getHeight() * mScale / 2;
	}

	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		return new float[] { (pX - mX - getWidth() / 2) / mScale + getWidth() / 2,
				(pY - mY - getHeight() / 2) / mScale + getHeight() / 2 };
	}

	/** Leaves the touch to the scene's area listener unless a subclass handles it. */
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
			final float pTouchAreaLocalY) {
		return false;
	}
}
