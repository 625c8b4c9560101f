/*
 * Runs a single-mole whack-a-mole scene: the engine starts in portrait with sound, one tiled
 * texture supplies a 20-frame strip for the mole, and the mole sits on one of six spots over a
 * background. A java.util.Timer counts about three seconds. If no touch arrives, the laugh sound
 * plays and frames 0 to 9 animate; a touch instead cancels the timer and plays frames 10 to 19
 * with a hit sound. Either animation ends in onAnimationEnd, which moves the mole and restarts the
 * countdown, so the cycle repeats until onDestroy cancels the timer.
 */
package org.garbetra.babygames;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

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

public class WhackAMole extends MainGameActivity implements
		AnimatedSprite.IAnimationListener {

	static final long INTERVAL = 1000;// = 1 second
	/**
	 * With INTERVAL at 1000 the task reaches this after its third tick, about three seconds after
	 * scheduling.
	 */
	static final long TIMEOUT = 3000;
	private TimerTask ciTask;
	private Timer timer;
	/**
	 * Milliseconds counted by the current timer task; reset to zero when a new timer is set up and
	 * when the timeout fires.
	 */
	long elapsed;
	
	private Camera mCamera;

	private static Texture mMoleTexture;
	private TiledTextureRegion mMoleTextureRegion;
	private static Texture mBgTexture;
	private TextureRegion mBgTextureRegion;
	
	private Sound mHitSound;
	private Sound mLaughSound;
	private static float VELOCITY = 100;

	private static boolean cbAnimating = false;
	private int lastRandomIndex;
	private TiledTextureRegion HitTextureRegion;
	
	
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
		// Holds molehide.png cut into 20 columns by 1 row, giving frame indexes 0 to 19, which
		// both animations draw from.
		mMoleTexture = new Texture(2048, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mMoleTextureRegion = TextureRegionFactory.createTiledFromAsset(
				mMoleTexture, this, "gfx/molehide.png", 0, 0, 20, 1);

		mBgTexture = new Texture(512, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBgTextureRegion = TextureRegionFactory.createFromAsset(mBgTexture,
				this, "gfx/bg_mole.png", 0, 0);

		this.mEngine.getTextureManager().loadTextures(mMoleTexture,
				mBgTexture);

		try {
			this.mHitSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "mfx/jack_noise.ogg");
			this.mLaughSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "mfx/laugh.ogg");
		} catch (final IOException e) {
		}
	}

	/**
	 * Replaces any running timer instead of adding a second one, so one countdown drives the mole
	 * at a time; the first tick comes one INTERVAL after this call, on the Timer's own thread.
	 */
	public void setupHideTimer(final Mole mole){
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		elapsed = 0;
		ciTask = new TimerTask() {
			public void run() {
				elapsed += INTERVAL;
				if (elapsed >= TIMEOUT){
					elapsed=0;
					// Ten 100 ms frames, indexes 0 to 9, played once (loop count 0); when they
					// finish, onAnimationEnd starts the next countdown.
					final long[] alDurations = { 100, 100, 100, 100, 100, 100,
							100, 100, 100, 100};
					mLaughSound.play();
					mole.animate(alDurations, 0, 9, 0, WhackAMole.this);
					// Stops this task after it fires once, so the mole is not animated again until
					// a new timer is set up.
					cancel();
				}
			}
		};
		timer.scheduleAtFixedRate(ciTask, INTERVAL, INTERVAL);
	}
	
	@Override
	public Scene onLoadScene() {
		this.mEngine.registerUpdateHandler(new FPSLogger());

		final Scene scene = new Scene(1);

		Sprite bg = new Sprite(0, 0, this.mBgTextureRegion);
		scene.getBottomLayer().addEntity(bg);
		
		final Mole mole1 = new Mole(1, 0.0f, 0.0f, this.mMoleTextureRegion);
		setPosition(mole1);
		mole1.setScale(1.5f);
		scene.getTopLayer().addEntity(mole1);
		// Registering the mole as a touch area is what routes its touches to onAreaTouched below.
		scene.registerTouchArea(mole1);

		ciTask = new TimerTask() {
			public void run() {
				elapsed += INTERVAL;
				if (elapsed >= TIMEOUT){
					elapsed=0;
					final long[] alDurations = { 100, 100, 100, 100, 100, 100,
							100, 100, 100, 100};
					mLaughSound.play();
					mole1.animate(alDurations, 0, 9, 0, WhackAMole.this);
					cancel();
				}
			}
		};

		setupHideTimer(mole1);
		scene.setOnAreaTouchListener(new Scene.IOnAreaTouchListener() {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				final Mole mole = (Mole) pTouchArea;

				// Touches during either animation are ignored, so a hit cannot restart the frames
				// mid-play or trigger a second hit sound.
				if (!mole.isAnimationRunning()){
					// Stops the countdown so the timeout animation cannot start on top of the hit
					// animation; a fresh timer comes from onAnimationEnd.
					timer.cancel();
					mHitSound.play();
					if(PrefsStore.isFeedbackEnabled(WhackAMole.this)){
						mEngine.vibrate(100);
					}
					
					mole.setVelocity(0);
					final long[] alDurations = { 100, 100, 100, 100, 100, 100,
							100, 100, 100, 100};
					cbAnimating = true;
					// Frames 10 to 19 played once; the end callback then repositions the mole.
					mole.animate(alDurations, 10, 19, 0, WhackAMole.this);
				}
				return true;
			}
		});

		return scene;
	}

	@Override
	public void onLoadComplete() {
		// The vibrator is enabled only when the feedback preference is on (PrefsStore defaults it
		// to true), matching the check before vibrate in the touch handler.
		if(PrefsStore.isFeedbackEnabled(this)){
			this.mEngine.enableVibrator(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the timer thread so no task fires after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private static class Mole extends AnimatedSprite {
		int id;

		public Mole(int id, final float pX, final float pY, TiledTextureRegion pTextureRegion) {
			super(pX, pY, pTextureRegion);
		}

		@Override
		protected void onManagedUpdate(float pSecondsElapsed) {
			super.onManagedUpdate (pSecondsElapsed);
		}

		public int getId() {
			return this.id;
		}
	}

	@Override
	public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
		// Reached after both the timeout and the hit animation: shows frame 0 again, moves the
		// mole and starts a new three-second countdown.
		cbAnimating = false;
		Mole mole = (Mole)pAnimatedSprite;
		mole.setCurrentTileIndex(0);
		setPosition(mole);
		setupHideTimer(mole);
	}

	/**
	 * Picks one of six spots in a 2-column by 3-row grid and centres the mole on it, offset by +2
	 * in x and -11 in y.
	 */
	public void setPosition(Mole mole){
		Random generator = new Random();
		int randomIndex;
		randomIndex = generator.nextInt(6);
		// don't allow the same position twice in a row
		while (randomIndex == lastRandomIndex){
			randomIndex = generator.nextInt(6);
		}
		lastRandomIndex = randomIndex;
		mole.setCurrentTileIndex(0);
		// For index 3: column 3%2=1 gives 2*(CAMERA_WIDTH/3), row 3/2=1 gives 2*(CAMERA_HEIGHT/4),
		// each then shifted back by half the mole's size.
		int x = ((randomIndex%2) + 1) * (CAMERA_WIDTH/3)-(int)(mole.getWidth()/2) + 2;
		int y = ((randomIndex/2) + 1) * (CAMERA_HEIGHT/4)-(int)(mole.getHeight()/2) - 11;
		mole.setPosition(x, y);
	}

}
