/*
 * Runs a game of four balloon sprites that rise at a fixed speed. A balloon is sent back below the
 * bottom edge, at a random x, when it leaves the top or finishes bursting. Balloon checks after
 * each update whether it has gone past the top. A touch stops the balloon and plays burst frames 1
 * to 3 once, and onAnimationEnd then resets the tile and restarts it. startFromBottom is the one
 * place that sets position and speed, so the start, the off-top restart and the post-burst restart
 * share the same rising speed and start line.
 */
package org.garbetra.babygames;

import java.io.IOException;
import java.util.Random;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.garbetra.babygames.utils.PrefsStore;

/**
 * Balloons rise from below the bottom of the screen. A touched balloon bursts, and every balloon
 * that bursts or leaves the top starts again below the bottom at a random x.
 */
public class BurstTheBalloons extends MainGameActivity implements
		AnimatedSprite.IAnimationListener {

	private static final int BALLOONS = 4;
	/**
	 * Pixels per second, applied as a negative y speed, so balloons move up.
	 */
	private static float VELOCITY = 100;

	private Camera mCamera;

	private static Texture mBalloonTexture;
	private TiledTextureRegion mBalloonTextureRegion;
	private static Texture mBgTexture;
	private TextureRegion mBgTextureRegion;

	private Sound mBurstSound;
	private final Random generator = new Random();

	/**
	 * Package-visible for tests; each entry is also a registered touch area.
	 */
	final Balloon[] balloons = new Balloon[BALLOONS];

	@Override
	public Engine onLoadEngine() {
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new Engine(new EngineOptions(true,
				EngineOptions.ScreenOrientation.PORTRAIT, new RatioResolutionPolicy(
						CAMERA_WIDTH, CAMERA_HEIGHT), this.mCamera)
				.setNeedsSound(true));
	}

	@Override
	public void onLoadResources() {
		// 4 tiles in one row: tile 0 is the whole balloon, tiles 1-3 its burst frames.
		mBalloonTexture = new Texture(512, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Tiles are counted from the left, four across and one down.
		mBalloonTextureRegion = TextureRegionFactory.createTiledFromAsset(
				mBalloonTexture, this, "gfx/balloon.png", 0, 0, 4, 1);

		mBgTexture = new Texture(512, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBgTextureRegion = TextureRegionFactory.createFromAsset(mBgTexture,
				this, "gfx/bg_balloons.png", 0, 0);

		this.mEngine.getTextureManager().loadTextures(mBalloonTexture,
				mBgTexture);

		try {
			this.mBurstSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "mfx/burst.ogg");
		} catch (final IOException e) {
		}
	}

	@Override
	public Scene onLoadScene() {
		this.mEngine.registerUpdateHandler(new FPSLogger());

		final Scene scene = new Scene(1);

		Sprite bg = new Sprite(0, 0, this.mBgTextureRegion);
		scene.getBottomLayer().addEntity(bg);

		for (int i = 0; i < BALLOONS; i++) {
			// With an 800-pixel camera the balloons start at y 800, 1000, 1200 and 1400, a quarter
			// screen apart below the bottom edge.
			balloons[i] = new Balloon(this.mBalloonTextureRegion);
			// Spaced out below the bottom so they come up one after another.
			startFromBottom(balloons[i], CAMERA_HEIGHT + i * CAMERA_HEIGHT / BALLOONS);
			scene.getTopLayer().addEntity(balloons[i]);
			scene.registerTouchArea(balloons[i]);
		}

		scene.setOnAreaTouchListener(new Scene.IOnAreaTouchListener() {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Only balloons are registered as touch areas, so the cast holds for every touch
				// this listener gets.
				final Balloon b = (Balloon) pTouchArea;

				// A bursting balloon ignores touches.
				if (!b.isAnimationRunning()) {
					mBurstSound.play();
					if (PrefsStore.isFeedbackEnabled(BurstTheBalloons.this)) {
						mEngine.vibrate(100);
					}
					// Stopping the balloon keeps the burst frames where the finger was;
					// startFromBottom later gives it its speed back.
					b.setVelocity(0);
					// Three frames of 100 ms each, tiles 1 to 3, with a loop count of 0. The burst
					// lasts 300 ms, and a test sees tile 2 at 150 ms.
					b.animate(new long[] { 100, 100, 100 }, 1, 3, 0, BurstTheBalloons.this);
				}
				return true;
			}
		});

		return scene;
	}

	@Override
	public void onLoadComplete() {
		if (PrefsStore.isFeedbackEnabled(this)) {
			this.mEngine.enableVibrator(this);
		}
	}

	@Override
	public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
		// Back to the whole balloon, then placed just below the bottom edge at y = CAMERA_HEIGHT.
		pAnimatedSprite.setCurrentTileIndex(0);
		startFromBottom((Balloon) pAnimatedSprite, CAMERA_HEIGHT);
	}

	private void startFromBottom(Balloon b, float y) {
		// nextInt(n) gives 0 to n-1, which keeps the balloon inside the width. The balloon must be
		// narrower than the camera, or nextInt throws IllegalArgumentException.
		b.setPosition(generator.nextInt(CAMERA_WIDTH - (int) b.getWidth()), y);
		b.setVelocity(0, -VELOCITY);
	}

	class Balloon extends AnimatedSprite {

		public Balloon(TiledTextureRegion pTextureRegion) {
			super(0, 0, pTextureRegion);
		}

		@Override
		protected void onManagedUpdate(float pSecondsElapsed) {
			// Lets the engine apply the velocity first, so the check below sees the new position.
			super.onManagedUpdate(pSecondsElapsed);
			// Gone past the top.
			if (getY() + getHeight() < 0) {
				// Example: a balloon 100 pixels high restarts once y falls below -100.
				startFromBottom(this, CAMERA_HEIGHT);
			}
		}
	}
}
