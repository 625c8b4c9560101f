/*
 * Shows a background and six animated sprites in two columns and three rows, and plays a sprite's
 * frames and sound when it is touched. onLoadResources fills two arrays indexed like ANIMALS, one
 * tiled texture region and one sound per name, and onLoadScene reads them, so the resources must
 * be loaded before the scene is built. The scene's touch listener finds the touched sprite by its
 * index and starts its animation with this activity as listener, and onAnimationEnd then puts the
 * sprite back on frame 0. Vibration happens only while the feedback preference is on, and
 * onLoadComplete enables the vibrator under the same check.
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

/**
 * Six animals in a 2x3 grid; a touched animal plays its frames and its sound.
 */
public class AnimalSounds extends MainGameActivity implements AnimatedSprite.IAnimationListener {

	/* Each animal has gfx/NAME.png, a strip of 4 frames, and mfx/NAME.ogg. */
	private static final String[] ANIMALS = { "cow", "dog", "cat", "duck", "horse", "sheep" };

	private Camera mCamera;

	private static Texture mBgTexture;
	private TextureRegion mBgTextureRegion;

	/**
	 * Index i in this array, in mAnimalSounds and in animals always belongs to ANIMALS[i].
	 */
	private final TiledTextureRegion[] mAnimalTextureRegions = new TiledTextureRegion[ANIMALS.length];
	private final Sound[] mAnimalSounds = new Sound[ANIMALS.length];

	/**
	 * Package-visible so tests can reach a sprite by its index; for example, animals[2] is the
	 * cat.
	 */
	final AnimatedSprite[] animals = new AnimatedSprite[ANIMALS.length];

	@Override
	public Engine onLoadEngine() {
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.PORTRAIT,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT),
				mCamera).setNeedsSound(true));
	}

	@Override
	public void onLoadResources() {
		mBgTexture = new Texture(512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBgTextureRegion = TextureRegionFactory.createFromAsset(mBgTexture, this,
				"gfx/bg_animals.png", 0, 0);
		mEngine.getTextureManager().loadTextures(mBgTexture);

		for (int i = 0; i < ANIMALS.length; i++) {
			// Each animal gets its own texture, so one strip may take up to 1024x256 pixels, split
			// into 4 frames in one row.
			Texture texture = new Texture(1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mAnimalTextureRegions[i] = TextureRegionFactory.createTiledFromAsset(texture, this,
					"gfx/" + ANIMALS[i] + ".png", 0, 0, 4, 1);
			mEngine.getTextureManager().loadTextures(texture);
			try {
				mAnimalSounds[i] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),
						this, "mfx/" + ANIMALS[i] + ".ogg");
			} catch (final IOException e) {

			}
		}
	}

	@Override
	public Scene onLoadScene() {
		this.mEngine.registerUpdateHandler(new FPSLogger());

		Scene scene = new Scene(1);

		Sprite bg = new Sprite(0, 0, mBgTextureRegion);
		scene.getBottomLayer().addEntity(bg);

		// Two columns and three rows of frames, dd pixels apart, centred on the camera.
		float dd = 40;
		// Frame size comes from the first animal alone, so all six strips are laid out at its
		// size; dividing by 4 gives one frame's width.
		float w = mAnimalTextureRegions[0].getWidth() / 4;
		float h = mAnimalTextureRegions[0].getHeight();
		// Example: with a 480-wide camera and 200-pixel frames, x = (480 - 40 - 400) / 2 = 20, so
		// the columns start at 20 and 260 and leave 20 pixels at each side.
		float x = (CAMERA_WIDTH - dd - w * 2) / 2;
		float y = (CAMERA_HEIGHT - dd * 2 - h * 3) / 2;
		for (int i = 0; i < ANIMALS.length; i++) {
			// i % 2 picks the column and i / 2 the row, so i = 3 (duck) lands in column 1, row 1.
			animals[i] = new AnimatedSprite(x + (i % 2) * (w + dd), y + (i / 2) * (h + dd),
					mAnimalTextureRegions[i]);
			scene.getTopLayer().addEntity(animals[i]);
			// Only registered sprites reach onAreaTouched below.
			scene.registerTouchArea(animals[i]);
		}

		scene.setOnAreaTouchListener(new Scene.IOnAreaTouchListener() {

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final Scene.ITouchArea pTouchArea,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				for (int i = 0; i < ANIMALS.length; i++) {
					// A touch is ignored while the animal is animating.
					if (pTouchArea == animals[i] && !animals[i].isAnimationRunning()) {
						if (PrefsStore.isFeedbackEnabled(AnimalSounds.this)) {
							// Vibrates for 1000 ms.
							mEngine.vibrate(1000);
						}
						// Each frame lasts 50 ms, so 120 ms after a tap frame 2 shows. Passing
						// this activity makes onAnimationEnd run when the animation stops, and
						// isAnimationRunning turns false again.
						animals[i].animate(50, 3, AnimalSounds.this);
						mAnimalSounds[i].play();
					}
				}
				// Reports the touch as handled whether or not a sprite took it.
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

	/**
	 * Every sprite shares this one listener, because each animate call passes this activity.
	 */
	@Override
	public void onAnimationEnd(final AnimatedSprite pAnimatedSprite) {
		// Rest on the first frame between taps.
		pAnimatedSprite.setCurrentTileIndex(0);
	}
}
