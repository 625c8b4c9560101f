/*
 * Plays a jack-in-the-box toy on the game engine. Holding a finger down plays the tune and cranks
 * the handle animation, and lifting it pauses both. When the tune finishes, the completion
 * callback calls jumpOut, which plays the noise, may vibrate and runs the pop-out frames. The Jack
 * sprite stores one of the state codes below, and the touch handler, onAnimationEnd and jumpOut
 * pass control through it. JACK_OUT blocks cranking until its frames finish, onAnimationEnd then
 * moves it to HANDLE_UP, and musicPaused decides whether a touch may start the tune.
 */
package org.garbetra.babygames;

import android.media.MediaPlayer;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;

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

public class JackInTheBox extends MainGameActivity implements AnimatedSprite.IAnimationListener, MediaPlayer.OnCompletionListener  {
	
	private static Texture mBgTexture;	
	private TextureRegion  mBgTextureRegion;
	
	private static Texture mJackTexture;
	private TiledTextureRegion mJackTextureRegion;
	
	private Camera mCamera;

	/**
	 * Drawn in onLoadScene from a fixed-seed Random, so it holds the same value in 5..14 on every
	 * load.
	 */
	private int nTimeToJumpOut = 10;
	private int nPreviousPlayTime = 0;
	
	Music music;
	Sound sound;
	/**
	 * True whenever the tune is not sounding; a down touch starts the music only while this is
	 * set.
	 */
	boolean musicPaused = true;
	boolean isTouching = false;
	
	Jack jack;
	
	Timer timer;
	
	/**
	 * Animation state codes kept in Jack; only the end of JACK_OUT leads to a state change, to
	 * HANDLE_UP.
	 */
	static final int NONE = 0;
	static final int HANDLE_DOWN = 1;
	static final int HANDLE_UP = 2;
	static final int JACK_OUT = 3;
	static final int JACK_IN = 4;
	
	@Override
	public Engine onLoadEngine() 
	{
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.PORTRAIT, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera).setNeedsSound(true).setNeedsMusic(true));
	}

	@Override
	public void onLoadResources() 
	{
		mBgTexture = new Texture(512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBgTextureRegion = TextureRegionFactory.createFromAsset(mBgTexture, this, "gfx/jackbox_bg.png", 0, 0);
		
		mJackTexture = new Texture(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The sheet is cut into 5 columns by 4 rows, 20 frames: 0 to 9 crank the handle and 10 to
		// 14 pop jack out.
		mJackTextureRegion = TextureRegionFactory.createTiledFromAsset(mJackTexture, this, "gfx/jack_sprite.png", 0, 0, 5, 4);
		
		
		try 
		{
			this.music = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this, "mfx/jack_music.ogg");
			// Looping is off so the track actually ends and onCompletion can trigger the jump-out.
			music.setLooping(false);
		} catch (IOException e) {}
		

		try 
		{
			this.sound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "mfx/jack_noise.ogg");			
		} catch (IOException e) {}

		
		mEngine.getTextureManager().loadTextures(mBgTexture, mJackTexture);
	}

	@Override
	public Scene onLoadScene() 
	{
		mEngine.registerUpdateHandler(new FPSLogger());
		
		final Scene scene = new Scene(1);
		
		// add background
        final Sprite bg = new Sprite(0,0, mBgTextureRegion);
        scene.getBottomLayer().addEntity(bg);
		
		//center jack 
        float x = (CAMERA_WIDTH - this.mJackTextureRegion.getWidth()/5) / 2;
		float y = (CAMERA_HEIGHT - this.mJackTextureRegion.getHeight()/4) / 2;
		
		jack = new Jack(x,y,this.mJackTextureRegion);
		jack.setScale(2.0f);
		scene.getTopLayer().addEntity(jack);
		
		Random rnd = new Random(19580427L); 
		nTimeToJumpOut = rnd.nextInt(10)+5;
		
		// add listener
		scene.setOnSceneTouchListener(new Scene.IOnSceneTouchListener() 
		{
			
			public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) 
			{
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					isTouching = false;
					
					if (music.isPlaying())
					{
						music.pause();
						musicPaused = true;
						jack.stopAnimation();


					}
					
					
				}
				
				else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					isTouching = true;
					// Starting is refused while jack is out, so cranking resumes only after the
					// pop-out frames finish and the state becomes HANDLE_UP.
					if(musicPaused && jack.getAnimation() != JACK_OUT)
					{
						musicPaused = false;
						music.play();
						jack.setAnimation(HANDLE_DOWN);
						// Ten 100 ms frames, 0 through 9, repeated 15 times, with this activity
						// told when they end.
						jack.animate(new long[]{100,100,100,100,100,100,100,100,100,100}, 0, 9, 15, JackInTheBox.this);
						
					}
					
					
				}
				
				return true;
			}

		});	
		
		
		music.setOnCompletionListener(this);
		
		return scene;
	}

	@Override
	public void onLoadComplete() 
	{
		if(PrefsStore.isFeedbackEnabled(this))
			mEngine.enableVibrator(this);
	}
	
	public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
		
		// Only the end of the pop-out changes state; when the crank animation ends its state is
		// left as is.
		switch (jack.getAnimation()){
		case JACK_OUT:
			jack.setAnimation(HANDLE_UP);
			break;
		}
	
	}

	public void onCompletion(MediaPlayer mp) 
	{
		jumpOut();
		// Rewinding after completion means the next crank plays the tune from the start.
		music.seekTo(0);

	}


	public void jumpOut()
	{
		jack.stopAnimation();
		if(PrefsStore.isFeedbackEnabled(this))
			mEngine.vibrate(100);
		sound.play();

		// Marked paused so the next down touch may start the tune again once the state allows it.
		musicPaused = true;
		jack.setAnimation(JACK_OUT);
		// Frames 10 to 14 at 100 ms each, played with a loop count of 0, after which
		// onAnimationEnd runs.
		jack.animate(new long[]{100,100,100,100,100}, 10, 14, 0, this);
		
		
		
			
	}

	public void playMusic()
	{
		music.seekTo(0);
		music.play();
		musicPaused = false;
	}
	
	/**
	 * Animated sprite that also remembers which state code it shows, starting at NONE; callers set
	 * the code by hand beside each animate call.
	 */
	private static class Jack extends AnimatedSprite
	{
		int animation = NONE;
		
		public Jack(float pX, float pY,	TiledTextureRegion pTextureRegion) 
		{
			super(pX, pY, pTextureRegion);
		}
		
		public void setAnimation(int a)
		{
			animation = a;
		}
		
		public int getAnimation()
		{
			return animation;
		}
	}
	
}
