/*
 * Runs a jack-in-the-box toy: holding a touch cranks the handle and plays a tune, and lifting the
 * finger pauses both. After a random 5 to 14 seconds of play, or when the tune ends, the jack pops
 * out with a sound effect and an optional vibration. The current phase lives in the Jack sprite's
 * animation field and moves between the constants through touch events and onAnimationEnd. A
 * java.util.Timer runs RemindTask each second on its own thread to compare play time with
 * nTimeToJumpOut. A touch while the jack is out pushes it back in, which restarts the timer and
 * the handle.
 */
package org.garbetra.babygames;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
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

public class CopyOfJackInTheBox extends MainGameActivity implements AnimatedSprite.IAnimationListener,
		MediaPlayer.OnCompletionListener {
	// ===========================================================
	// Constants
	// ===========================================================

	static final int NONE = 0;
	/**
	 * Phase values stored in Jack.animation; NONE means no touch has yet started a crank.
	 */
	static final int HANDLE_DOWN = 1;
	static final int HANDLE_UP = 2;
	static final int JACK_OUT = 3;
	static final int JACK_IN = 4;

	// ===========================================================
	// Fields
	// ===========================================================

	private Camera mCamera;

	/**
	 * Static texture fields, replaced whenever onLoadResources runs.
	 */
	private static Texture mBgTexture;
	private static Texture mJackTexture;

	private TextureRegion mBgTextureRegion;
	private TiledTextureRegion mJackTextureRegion;

	// ===========================================================
	// Other
	// ===========================================================
	Sound sound;
	/**
	 * Stays null if its asset fails to load; onLoadScene and the touch handler use it without a
	 * check.
	 */
	Music music;
	Jack jack;
	/**
	 * Cancelled when RemindTask pops the jack or the activity pauses; a cancelled Timer cannot
	 * take new tasks, so JACK_IN creates a new one.
	 */
	Timer timer;
	
	/**
	 * Seconds of play before the jack pops out; RemindTask scales it by 1000 to compare with
	 * milliseconds.
	 */
	private int nTimeToJumpOut = 10;
	/**
	 * Milliseconds carried over from a full run of the tune, added to the player's position so the
	 * threshold keeps counting after onCompletion restarts play.
	 */
	private int nPreviousPlayTime = 0;
	
	/**
	 * Set by the touch listener and read in onAnimationEnd to decide whether the crank continues
	 * after HANDLE_DOWN.
	 */
	boolean isTouching = false;
	/**
	 * True when lifting the finger stopped the tune midway, or when HANDLE_DOWN ended with no
	 * touch; the next ACTION_DOWN then resumes play instead of starting a new crank.
	 */
	boolean musicPaused;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public Engine onLoadEngine() {
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		// Both music and sound are enabled in the options so that getMusicManager and
		// getSoundManager can serve the assets loaded next.
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.PORTRAIT,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT),
				mCamera).setNeedsSound(true).setNeedsMusic(true));
	}

	@Override
	public void onLoadResources() {
		mBgTexture = new Texture(512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBgTextureRegion = TextureRegionFactory.createFromAsset(mBgTexture, this,
				"gfx/jackbox_bg.png", 0, 0);

		// 5 columns by 4 rows gives 20 frames; the animations use frames 0-9 for the handle, 10-14
		// for JACK_OUT and 15-19 for JACK_IN.
		mJackTexture = new Texture(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mJackTextureRegion = TextureRegionFactory.createTiledFromAsset(mJackTexture, this,
				"gfx/jack_sprite.png", 0, 0, 5, 4);

		try {
			music = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(),
					this, "mfx/jack_music.ogg");
			// Looping is off so the player reaches the end of the tune and fires onCompletion,
			// which pops the jack and restarts play itself.
			music.setLooping(false);
		} catch (final IOException e) {
		}

		try {
			sound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),
					this, "mfx/jack_noise.ogg");
		} catch (final IOException e) {
		}

		mEngine.getTextureManager().loadTextures(mBgTexture, mJackTexture);

	}

	@Override
	public Scene onLoadScene() {
		this.mEngine.registerUpdateHandler(new FPSLogger());

		Scene scene = new Scene(1);

		Sprite bg = new Sprite(0, 0, mBgTextureRegion);
		scene.getBottomLayer().addEntity(bg);

		// Centers one frame: the region is 5 tiles wide and 4 tall, so width/5 and height/4 give a
		// single frame's size.
		float x = (CAMERA_WIDTH - mJackTextureRegion.getWidth() / 5) / 2;
		float y = (CAMERA_HEIGHT - mJackTextureRegion.getHeight() / 4) / 2;
		jack = new Jack(x, y, mJackTextureRegion);
		jack.setScale(2);
		scene.getTopLayer().addEntity(jack);

		Random generator = new Random();
		// The delay is a random value in the range 5 to 14 seconds.
		nTimeToJumpOut = generator.nextInt(10) + 5;

		timer = new Timer();
		// First check after 1 s, then once every second.
		timer.schedule(new RemindTask(), 1000, 1000);

		scene.setOnSceneTouchListener(new Scene.IOnSceneTouchListener() {
			@Override
			public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {

				// Lifting the finger pauses a playing tune and freezes the handle; musicPaused
				// marks that play can resume from the same position.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					Log.e("babygames", "set ACTION_UP");
					isTouching = false;
					if (music.isPlaying()) {
						music.pause();
						musicPaused = true;
						jack.stopAnimation();
					}
				} else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					Log.e("babygames", "set ACTION_DOWN paused: " + musicPaused);
					isTouching = true;
					// Resume path: the tune continues from where it paused and the handle loop
					// restarts directly, skipping the HANDLE_DOWN step.
					if (musicPaused) {
						musicPaused = false;
						long curPos = music.getMediaPlayer().getCurrentPosition();
						// Frame durations for the rest of the tune; computed but not used
						int animateTime = 5;
						animateTime -= curPos / 3750;
						long[] time = new long[animateTime];
						int n = 0;
						if (curPos % 3750 > 0) {
							time[n] = 3750 - (curPos % 3000);
							n++;
						}
						for (int i = n; i < time.length; i++) {
							if (i == time.length - 1) {
								time[i] = 0;
							} else {
								time[i] = 3000;
							}
						}
						music.play();
						jack.setAnimation(HANDLE_UP);
						// Frames 0 to 9 at 100 ms each, so one second per turn of the handle, with
						// loop count 10.
						jack.animate(new long[] { 100, 100, 100, 100, 100, 100, 100, 100, 100, 100 }, 0, 9, 10, CopyOfJackInTheBox.this);
						return true;
					} else {
						// From NONE, only the short two-frame HANDLE_DOWN animation starts; the
						// tune begins in onAnimationEnd, and only if the finger is still down.
						if (jack.getAnimation() == NONE) {
							Log.e("babygames", "set HANDLE_DOWN");
							jack.setAnimation(HANDLE_DOWN);
							jack.animate(new long[] { 1, 1 }, 0, 1, 0, CopyOfJackInTheBox.this);
						} else if (jack.getAnimation() == JACK_OUT) {
							Log.e("babygames", "set JACK_OUT");
							jack.setAnimation(JACK_IN);
							jack.animate(new long[] { 50, 50, 50, 50, 50 }, 15, 19, 0, CopyOfJackInTheBox.this);
						}
					}
				}

				return true;
			}

		});

		// Dereferences music, so the tune must have loaded in onLoadResources.
		music.setOnCompletionListener(this);

		return scene;
	}

	@Override
	public void onLoadComplete() {
		if (PrefsStore.isFeedbackEnabled(this)) {
			this.mEngine.enableVibrator(this);
		}
	}

	@Override
	public void onPause() {
		// Cancel timer if there is one running
		if (timer != null)
			timer.cancel();

		super.onPause();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	public void onAnimationEnd(final AnimatedSprite pAnimatedSprite) {
		// Switches on the phase that was set before the finished animation started; HANDLE_UP and
		// JACK_OUT need no follow-up.
		switch (jack.getAnimation()) {
		case HANDLE_UP:
			break;

		case HANDLE_DOWN:
			Log.e("babygames", "HANDLE_DOWN");
			// Lifting the finger before the handle-down frames end counts as a pause, so the tune
			// does not start.
			if (!isTouching) musicPaused = true;
			if (!musicPaused) {
				jack.setAnimation(HANDLE_UP);
				// Starts the tune from the beginning through playMusic, unlike the resume path in
				// the touch handler.
				jack.animate(new long[] { 100, 100, 100, 100, 100, 100, 100, 100, 100, 100 }, 0, 9, 10, this);
				playMusic();
			}
			break;

		case JACK_OUT:
			break;

		case JACK_IN:
			Log.e("babygames", "JACK_IN");
			timer = new Timer();
			timer.schedule(new RemindTask(), 1000, 1000);
			jack.setAnimation(HANDLE_DOWN);
			// Frames 0 to 4 at 50 ms, played once under the HANDLE_DOWN phase, so its end passes
			// through the HANDLE_DOWN case and restarts the tune only while the finger is down.
			jack.animate(new long[] { 50, 50, 50, 50, 50 }, 0, 4, 0, this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// After the pop-out, nPreviousPlayTime holds the full duration so RemindTask keeps
		// counting across the replay. For example, with an 8000 ms tune and a new threshold of 12
		// s, the next pop comes once the replay passes 4000 ms.
		jumpOut();
		nPreviousPlayTime = music.getMediaPlayer().getDuration();
		music.seekTo(0);
		music.play();
	}

	public void jumpOut() {
		if (PrefsStore.isFeedbackEnabled(this)) {
			mEngine.vibrate(100);
		}
		
		// Stops the tune so the pop-out sound plays alone; musicPaused is left unchanged here.
		if (music.isPlaying())
			music.pause();
		sound.play();
		jack.setAnimation(JACK_OUT);
		// Frames 10 to 14 at 100 ms each, played once.
		jack.animate(new long[] { 100, 100, 100, 100, 100 }, 10, 14, 0, this);
		
		Random generator = new Random();
		// Draws the threshold for the next round, in the same 5 to 14 second range used at scene
		// start.
		nTimeToJumpOut = generator.nextInt(10) + 5;
	}

	public void playMusic() {
		// Rewinds first so playMusic always starts the tune from the beginning.
		music.seekTo(0);
		music.play();
		musicPaused = false;
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	private static class Jack extends AnimatedSprite {
		/**
		 * Holds one of the phase constants and starts as NONE.
		 */
		int animation;

		public Jack(float pX, float pY, TiledTextureRegion pTextureRegion) {
			super(pX, pY, pTextureRegion);
			animation = NONE;
		}

		public void setAnimation(int animation) {
			this.animation = animation;
		}

		public int getAnimation() {
			return animation;
		}
	}

	class RemindTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's own thread, not the engine's, and counts only while the player
			// is playing, so time spent paused is not added.
			Log.e("babygames", "isplaying? " + music.getMediaPlayer().isPlaying());
			if (music.getMediaPlayer().isPlaying()) {
				// For example, with no carry-over, a position of 7200 ms and nTimeToJumpOut of 7,
				// 7200 > 7000 and the jack pops.
				long curPos = nPreviousPlayTime + music.getMediaPlayer().getCurrentPosition();
				Log.e("babygames", curPos + " " + (nTimeToJumpOut * 1000));
				if (curPos > nTimeToJumpOut * 1000) {
					// Clearing the carry-over and cancelling the timer end this round; JACK_IN
					// schedules the next one.
					nPreviousPlayTime = 0;
					jumpOut();
					timer.cancel();
				}
			}
		}
	}
}
