/*
 * Shows a background and six tappable vehicle-themed sprites in a grid of two columns and three
 * rows, each sprite paired with its own sound clip. onLoadEngine builds a portrait camera and an
 * engine with sound enabled. onLoadResources loads one texture and tiled region per picture plus
 * the six sounds. onLoadScene lays out the sprites and installs one shared touch listener, which
 * needs all six sprite fields already set. A tap on an idle sprite runs its four-frame animation,
 * plays its sound and, when the feedback preference is on, vibrates; the activity, as animation
 * listener, then returns the sprite to its first frame.
 */
package org.garbetra.babygames;

import java.io.IOException;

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

public class CarSounds extends MainGameActivity implements AnimatedSprite.IAnimationListener {
	// ===========================================================
	// Fields
	// ===========================================================

	private Camera mCamera;

	/**
	 * Static, so each texture belongs to the class rather than to one activity instance and is
	 * replaced every time onLoadResources runs.
	 */
	private static Texture mCarTexture;
	private static Texture mSteeringTexture;
	private static Texture mKeysTexture;
	private static Texture mTrainTexture;
	private static Texture mPlaneTexture;
	private static Texture mAmbulanceTexture;
	private static Texture mBgTexture;

	/**
	 * Each sound stays null if its asset fails to load, and so does every sound loaded after it in
	 * onLoadResources.
	 */
	private Sound mCarSound;
	private Sound mKeysSound;
	private Sound mSteeringSound;
	private Sound mAmbulanceSound;
	private Sound mTrainSound;
	private Sound mPlaneSound;

	private TextureRegion mBgTextureRegion;
	/**
	 * Tiled regions of four frames in one row; the car region's size also sets the grid spacing
	 * for all six sprites in onLoadScene.
	 */
	private TiledTextureRegion mCarTextureRegion;
	private TiledTextureRegion mSteeringTextureRegion;
	private TiledTextureRegion mKeysTextureRegion;
	private TiledTextureRegion mTrainTextureRegion;
	private TiledTextureRegion mPlaneTextureRegion;
	private TiledTextureRegion mAmbulanceTextureRegion;

	/**
	 * Kept as fields so the touch listener can tell which sprite was hit by comparing references.
	 */
	AnimatedSprite car;
	AnimatedSprite plane;
	AnimatedSprite ambulance;
	AnimatedSprite train;
	AnimatedSprite keys;
	AnimatedSprite steering;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public Engine onLoadEngine() {
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		// RatioResolutionPolicy keeps the camera's aspect ratio on any screen; setNeedsSound(true)
		// lets getSoundManager serve the sounds loaded later.
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.PORTRAIT,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT),
				mCamera).setNeedsSound(true));
	}

	@Override
	public void onLoadResources() {

		// Power-of-two 512x1024 texture for the full-screen background, with the image placed at
		// its origin.
		mBgTexture = new Texture(512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBgTextureRegion = TextureRegionFactory.createFromAsset(mBgTexture, this,
				"gfx/bg.png", 0, 0);

		// createTiledFromAsset splits the image into 4 columns and 1 row, so each frame is a
		// quarter of the region's width; the other five vehicles follow the same pattern.
		mCarTexture = new Texture(1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mCarTextureRegion = TextureRegionFactory.createTiledFromAsset(mCarTexture, this,
				"gfx/car.png", 0, 0, 4, 1);

		mKeysTexture = new Texture(1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mKeysTextureRegion = TextureRegionFactory.createTiledFromAsset(mKeysTexture, this,
				"gfx/key.png", 0, 0, 4, 1);

		mSteeringTexture = new Texture(1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mSteeringTextureRegion = TextureRegionFactory.createTiledFromAsset(mSteeringTexture, this,
				"gfx/steering.png", 0, 0, 4, 1);

		mAmbulanceTexture = new Texture(1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mAmbulanceTextureRegion = TextureRegionFactory.createTiledFromAsset(mAmbulanceTexture, this,
				"gfx/ambulance.png", 0, 0, 4, 1);
		
		mTrainTexture = new Texture(1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mTrainTextureRegion = TextureRegionFactory.createTiledFromAsset(mTrainTexture, this,
				"gfx/train.png", 0, 0, 4, 1);
		
		mPlaneTexture = new Texture(1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mPlaneTextureRegion = TextureRegionFactory.createTiledFromAsset(mPlaneTexture, this,
				"gfx/aeroplane.png", 0, 0, 4, 1);
		
		// Regions only become drawable once their texture is loaded through the texture manager,
		// so every texture created above is passed here in one call.
		mEngine.getTextureManager().loadTextures(mBgTexture, mCarTexture, mKeysTexture,
				mSteeringTexture, mAmbulanceTexture, mTrainTexture, mPlaneTexture);

		// All six sounds share one try block: an IOException stops loading at the failing file and
		// is otherwise ignored.
		try {
			mCarSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),
					this, "mfx/v_car.ogg");
			mKeysSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),
					this, "mfx/v_keys.ogg");
			mSteeringSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),
					this, "mfx/v_horn.ogg");
			mAmbulanceSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),
					this, "mfx/v_ambulance.ogg");
			mTrainSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),
					this, "mfx/v_train.ogg");
			mPlaneSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),
					this, "mfx/v_plane.ogg");
		} catch (final IOException e) {

		}

	}

	@Override
	public Scene onLoadScene() {
		this.mEngine.registerUpdateHandler(new FPSLogger());

		// With a single layer, the bottom and top layers are the same, so the background shows
		// under the sprites only because it is added first.
		Scene scene = new Scene(1);

		Sprite bg = new Sprite(0, 0, mBgTextureRegion);
		scene.getBottomLayer().addEntity(bg);

		// Lay the six sprites out in a 2x3 grid, dd pixels apart
		float x, y;
		float dd = 40;
		// Centers two tiles plus one gap across the width, since getWidth()/2 is two quarter-width
		// tiles. For example, with a 720-wide camera and a 512-wide car region (128-pixel tiles),
		// x = (720 - 40 - 256) / 2 = 212.
		x = (CAMERA_WIDTH - dd - mCarTextureRegion.getWidth() / 2) / 2;
		// Vertical centering subtracts two gaps and three tile widths (width/4*3), so the grid is
		// centered when frames are as tall as they are wide; the rows below step by the region
		// height instead.
		y = (CAMERA_HEIGHT - dd * 2 - mCarTextureRegion.getWidth() / 4 * 3) / 2;
		car = new AnimatedSprite(x, y, mCarTextureRegion);
		scene.getTopLayer().addEntity(car);
		// Registering the sprite as a touch area is what lets onAreaTouched receive taps on it.
		scene.registerTouchArea(car);
		
		// Second column: one tile width plus the gap to the right. Every sprite uses the car's
		// tile size, so images of other sizes still get the same slots.
		x += mCarTextureRegion.getWidth() / 4 + dd;
		plane = new AnimatedSprite(x, y, mPlaneTextureRegion);
		scene.getTopLayer().addEntity(plane);
		scene.registerTouchArea(plane);
		
		// Back to the first column and down one region height plus the gap.
		x -= mCarTextureRegion.getWidth() / 4 + dd;
		y += mCarTextureRegion.getHeight() + dd;
		ambulance = new AnimatedSprite(x, y, mAmbulanceTextureRegion);
		scene.getTopLayer().addEntity(ambulance);
		scene.registerTouchArea(ambulance);

		x += mCarTextureRegion.getWidth() / 4 + dd;
		train = new AnimatedSprite(x, y, mTrainTextureRegion);
		scene.getTopLayer().addEntity(train);
		scene.registerTouchArea(train);

		x -= mCarTextureRegion.getWidth() / 4 + dd;
		y += mCarTextureRegion.getHeight() + dd;
		keys = new AnimatedSprite(x, y, mKeysTextureRegion);
		scene.getTopLayer().addEntity(keys);
		scene.registerTouchArea(keys);
		
		x += mCarTextureRegion.getWidth() / 4 + dd;
		steering = new AnimatedSprite(x, y, mSteeringTextureRegion);
		scene.getTopLayer().addEntity(steering);
		scene.registerTouchArea(steering);

		// One listener serves all six areas and tells them apart by comparing pTouchArea with the
		// sprite fields.
		scene.setOnAreaTouchListener(new Scene.IOnAreaTouchListener() {
			
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final Scene.ITouchArea pTouchArea,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pTouchArea == car) {
					// Taps during a running animation are ignored, so the sound starts at most
					// once per animation run.
					if (!car.isAnimationRunning()) {
						if (PrefsStore.isFeedbackEnabled(CarSounds.this)) {
							// Vibrates for 1000 ms. The preference is read again on every tap,
							// while enableVibrator runs only once, in onLoadComplete.
							mEngine.vibrate(1000);
						}
						// 50 ms per frame over the four frames with loop count 3; CarSounds.this
						// receives onAnimationEnd when the animation stops.
						car.animate(50, 3, CarSounds.this);
						mCarSound.play();
					}
				} else if (pTouchArea == keys) {
					if (!keys.isAnimationRunning()) {
						if (PrefsStore.isFeedbackEnabled(CarSounds.this)) {
							mEngine.vibrate(1000);
						}
						keys.animate(50, 3, CarSounds.this);
						mKeysSound.play();
					}
				} else if (pTouchArea == steering) {
					if (!steering.isAnimationRunning()) {
						if (PrefsStore.isFeedbackEnabled(CarSounds.this)) {
							mEngine.vibrate(1000);
						}
						steering.animate(50, 3, CarSounds.this);
						mSteeringSound.play();
					}
				} else if (pTouchArea == ambulance) {
					if (!ambulance.isAnimationRunning()) {
						if (PrefsStore.isFeedbackEnabled(CarSounds.this)) {
							mEngine.vibrate(1000);
						}
						ambulance.animate(50, 3, CarSounds.this);
						mAmbulanceSound.play();
					}
				} else if (pTouchArea == train) {
					if (!train.isAnimationRunning()) {
						if (PrefsStore.isFeedbackEnabled(CarSounds.this)) {
							mEngine.vibrate(1000);
						}
						train.animate(50, 3, CarSounds.this);
						mTrainSound.play();
					}
				} else if (pTouchArea == plane) {
					if (!plane.isAnimationRunning()) {
						if (PrefsStore.isFeedbackEnabled(CarSounds.this)) {
							mEngine.vibrate(1000);
						}
						plane.animate(50, 3, CarSounds.this);
						mPlaneSound.play();
					}
				}
				// Returns true for every touch, including taps on sprites that are still
				// animating, so each event counts as handled.
				return true;
			}
		});

		return scene;
	}

	@Override
	public void onLoadComplete() {
		// The vibrator is enabled only if feedback was on when loading finished.
		if (PrefsStore.isFeedbackEnabled(this)) {
			this.mEngine.enableVibrator(this);
		}
	}

	@Override
	public void onAnimationEnd(final AnimatedSprite pAnimatedSprite) {
		// Returns the finished sprite to frame 0 so each idle vehicle shows its first frame; this
		// one callback serves all six sprites.
		pAnimatedSprite.setCurrentTileIndex(0);
	}

}
