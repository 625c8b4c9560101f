/*
 * Stand-in for AndEngine's AnimatedSprite: steps through tiles by frame durations (ms) as the
 * engine updates it. A loop count of 0 plays the frames once, n plays them n + 1 times; then the
 * sprite stays on the last frame and the listener is told. stopAnimation tells no one.
 */
package org.anddev.andengine.entity.sprite;

import java.util.Arrays;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class AnimatedSprite extends TiledSprite {

	public interface IAnimationListener {

		void onAnimationEnd(AnimatedSprite pAnimatedSprite);
	}

	private long[] mFrameDurations;
	private int mFirstTileIndex;
	private int mLoopCount;
	private long mAnimationProgress;
	private boolean mAnimationRunning;
	private IAnimationListener mAnimationListener;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
	}

	public boolean isAnimationRunning() {
		return mAnimationRunning;
	}

	/** Plays every tile of the sheet, each for the same time. */
	public void animate(final long pFrameDurationEach, final int pLoopCount,
			final IAnimationListener pAnimationListener) {
		final long[] frameDurations = new long[getTextureRegion().getTileCount()];
		Arrays.fill(frameDurations, pFrameDurationEach);
		animate(frameDurations, 0, frameDurations.length - 1, pLoopCount, pAnimationListener);
	}

	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex,
			final int pLoopCount, final IAnimationListener pAnimationListener) {
		mFrameDurations = Arrays.copyOf(pFrameDurations, pLastTileIndex - pFirstTileIndex + 1);
		mFirstTileIndex = pFirstTileIndex;
		mLoopCount = pLoopCount;
		mAnimationListener = pAnimationListener;
		mAnimationProgress = 0;
		setCurrentTileIndex(pFirstTileIndex);
		mAnimationRunning = true;
	}

	public void stopAnimation() {
		mAnimationRunning = false;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (!mAnimationRunning) {
			return;
		}
		mAnimationProgress += Math.round(pSecondsElapsed * 1000);
		long passDuration = 0;
		for (long frameDuration : mFrameDurations) {
			passDuration += frameDuration;
		}
		if (mAnimationProgress >= passDuration * (mLoopCount + 1)) {
			mAnimationRunning = false;
			setCurrentTileIndex(mFirstTileIndex + mFrameDurations.length - 1);
			if (mAnimationListener != null) {
				mAnimationListener.onAnimationEnd(this);
			}
			return;
		}
		long timeInPass = mAnimationProgress % passDuration;
		int frame = 0;
		while (timeInPass >= mFrameDurations[frame]) {
			timeInPass -= mFrameDurations[frame++];
		}
		setCurrentTileIndex(mFirstTileIndex + frame);
	}
}
