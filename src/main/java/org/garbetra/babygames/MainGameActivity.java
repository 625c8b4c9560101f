/*
 * Abstract base activity that adds a child lock, two-press back handling, an occasional
 * interstitial ad and a rate prompt to the game screens that extend it. While PrefsStore reports
 * the lock on and a scene exists, a key press shows four number sprites in the screen corners, and
 * tapping them in the order 1-2-3-4 finishes the activity. Otherwise a first back press bumps a
 * "saves" counter in shared preferences, and that count decides both the rate prompt and the ad. A
 * second back press within delay goes to the superclass. All four sprites share the progress value
 * nCurrentLockNo.
 */
package org.garbetra.babygames;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.garbetra.babygames.utils.PrefsStore;

public abstract class MainGameActivity extends BaseGameActivity {

	private static Texture mTextureLockNo1;
	/* Lock sequence is 1-2-3-4  */
	int nCurrentLockNo = 1;
	/**
	 * Logical scene size used to place the lock numbers in the corners; a 64-pixel sprite sits at
	 * CAMERA_WIDTH-64 = 416 and CAMERA_HEIGHT-64 = 736.
	 */
	protected static int CAMERA_WIDTH = 480;
	protected static int CAMERA_HEIGHT = 800;

	/* there are 4 NumberSprites, each having an ID for the selection*/
	NumberSprite i1,i2,i3,i4;

	
	private InterstitialAd interstitial;

	
	private AlertDialog alertDialog; 

	
	/*
	 * Back pressed
	 */
	boolean isBackPressed=false;
	
	/*
	 * Back-press delay in milliseconds.
	 */
	
	long delay=1000;
		
	/**
	 * Set once the lock numbers have been added, so later key presses do not create and load a
	 * second set of textures and sprites.
	 */
	boolean cbLockNosVisible = false;

	/*
	 * Clears the back-pressed flag.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs delay milliseconds after a first back press, closing the window in which a
			// second press is passed on.
			isBackPressed = false;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);				
		
	}

	@Override 
	public void onAttachedToWindow() { 
		
		super.onAttachedToWindow();
		
	}
	
	/*
	 * Key behaviour
	 */
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {    	
    	// The sprites are added to the current scene, so the lock screen is only offered once a
    	// scene exists. While locked, every key returns false here and is not passed to the
    	// superclass.
    	if (PrefsStore.isLocked(this) && mEngine.getScene() != null){
    		/*
    		 * Lock is ON, display numbers to toggle
    		 * Keys are disabled.
    		 */
    	    if(!cbLockNosVisible){
    	    	ShowLockNumbers();
    	    }    	    
	    	return false;	    	
    	}
    	else{    	
    		// A first back press gives the rate dialog or an ad its chance and warns; a second
    		// one within delay leaves.
    		if (keyCode == KeyEvent.KEYCODE_BACK && !isBackPressed) {
    			// DisplayRateDialog also increments the saves counter, so CreateInterstitial reads
    			// the new value. When the rate dialog is shown, no ad or toast is added.
    			if (!DisplayRateDialog()) {
    				CreateInterstitial();
    				Toast.makeText(this, R.string.exit_message, Toast.LENGTH_SHORT).show();
    			}
    			isBackPressed = true;
    			// The flag is cleared by the handler after delay (1000 ms). Until then the next
    			// back press skips this branch and reaches super.onKeyDown.
    			handler.sendEmptyMessageDelayed(0, delay);
    			return true;
    		}
			return super.onKeyDown(keyCode, event);	
    	}
    }
	
	private void CreateInterstitial() {
		
		/*
		 * Check number of times app has been shown and
		 * if it is the correct time, then display
		 * and interstitial. 
		 */
		SharedPreferences settings = 
			getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE);
		
		int nSaves = settings.getInt("saves", 0);
		
		// The counter was already incremented by DisplayRateDialog, so the first back press (saves
		// = 1) never shows an ad.
		if(nSaves < 2){
			return;
		}
		
		Random random =  new Random();		
		int n = random.nextInt(5);
		// From the second press on, nextInt(5) gives 0 to 4, so an ad is requested about one time
		// in five.
		if(n!=0) return;
		
		// Create the interstitial.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		
		 

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.build();
		
		// Begin loading your interstitial.
		interstitial.loadAd(adRequest); 
		// The listener shows the ad as soon as it has loaded. A failed load does nothing.
		interstitial.setAdListener(new AdListener() {

			  public void onAdLoaded() {
			    interstitial.show();
			  }
			  public void onAdFailedToLoad(int errorcode) { 
 
			  } 
			});
		

		
	}

    
	private void ShowLockNumbers() {
	
		cbLockNosVisible = true;
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);	
		
		// Each 128x64 asset is split into two 64x64 tiles (2 columns, 1 row): tile 0 is shown
		// normally and tile 1 after a correct tap.
		Texture iTexture = new Texture(128, 64,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TiledTextureRegion iTextureRegion = TextureRegionFactory.createTiledFromAsset(iTexture, this,"gfx/1.png", 0, 0, 2, 1);
		mEngine.getTextureManager().loadTextures(iTexture);

		i1 = new NumberSprite(1,0f, 0f, iTextureRegion);
		
		Texture iTexture2 = new Texture(128, 64,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TiledTextureRegion iTextureRegion2 = TextureRegionFactory.createTiledFromAsset(iTexture2, this,"gfx/2.png", 0, 0, 2, 1);
		mEngine.getTextureManager().loadTextures(iTexture2);
		
		i2 = new NumberSprite(2,CAMERA_WIDTH-64, 0f, iTextureRegion2);
				
		Texture iTexture3 = new Texture(128, 64,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TiledTextureRegion iTextureRegion3 = TextureRegionFactory.createTiledFromAsset(iTexture3, this,"gfx/3.png", 0, 0, 2, 1);
		mEngine.getTextureManager().loadTextures(iTexture3);
		
		i3 = new NumberSprite(3,0f, CAMERA_HEIGHT-64, iTextureRegion3);
				
		Texture iTexture4 = new Texture(128, 64,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TiledTextureRegion iTextureRegion4 = TextureRegionFactory.createTiledFromAsset(iTexture4, this,"gfx/4.png", 0, 0, 2, 1);
		mEngine.getTextureManager().loadTextures(iTexture4);
		
		i4 = new NumberSprite(4,CAMERA_WIDTH-64, CAMERA_HEIGHT-64, iTextureRegion4);		
		
		
		// Registering touch areas lets onAreaTouched receive taps, and addEntity makes the sprites
		// visible on the top layer.
		mEngine.getScene().registerTouchArea(i1);
		mEngine.getScene().registerTouchArea(i2);
		mEngine.getScene().registerTouchArea(i3);
		mEngine.getScene().registerTouchArea(i4);
		
		mEngine.getScene().getTopLayer().addEntity(i1);
		mEngine.getScene().getTopLayer().addEntity(i2);
		mEngine.getScene().getTopLayer().addEntity(i3);
		mEngine.getScene().getTopLayer().addEntity(i4);
		
	}
	
	
	
    
    /**
     * Number sprite whose nID is compared with the outer nCurrentLockNo to advance or reset the
     * lock sequence.
     */
    private class NumberSprite extends TiledSprite {
    	
    	int nID = 0;
    
    	public NumberSprite(int id, float pX, float pY,
    			
    			TiledTextureRegion pTextureRegion) {
			super(pX, pY, pTextureRegion);
			this.nID = id;
			
		
		}
    	public int getId(){
    		return this.nID;
    	}
    	
    	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
    		
    		int nPressedNumber = getId();
    		
    		// For example, with 1 and 2 already tapped, nCurrentLockNo is 3. Tapping 3 shows its
    		// pressed tile and moves on to 4, tapping 2 again is ignored as a repeat, and tapping
    		// 1 or 4 resets all tiles and the sequence.
    		if(nPressedNumber == nCurrentLockNo){
    			setCurrentTileIndex(1);
    			nCurrentLockNo++;
    			if(nPressedNumber==4){
    				// Tapping 4 in turn completes the sequence, and the activity is closed.
    				finish();
    			}
    		}
    		else if(nPressedNumber!=(nCurrentLockNo-1)){ 
    			/* Error - reset */
    			nCurrentLockNo = 1;
    			i1.setCurrentTileIndex(0);
    			i2.setCurrentTileIndex(0);
    			i3.setCurrentTileIndex(0);
    			i4.setCurrentTileIndex(0);
    		}
    			
    		// Every tap is reported as handled, whether it advanced, repeated or reset the
    		// sequence.
    		return true; 
    	}
 	
    }
	
	@Override
	protected void onStop() {
		super.onPause();
	}

	private boolean DisplayRateDialog(){
		/*
		 * Read Preferences if the user has already rated
		 */
		boolean bRetVal=false;
		
		int nSaves;
		Boolean bRated;
		
		// Read from Preferences
		SharedPreferences settings = getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE);
		nSaves = settings.getInt("saves", 0);
		bRated = settings.getBoolean("rated", false);
		
		// Counted on every first back press while unlocked, and stored immediately so the count
		// survives restarts.
		nSaves++;
		
		// Save nSaves to Preferences
		SharedPreferences.Editor editor = settings.edit();
	    editor.putInt("saves", nSaves);
	    editor.commit();
		
		// The prompt needs ads and SLIDE_ME off, no earlier rating, and a count above 10 that is a
		// multiple of 4. For example, 11 fails, 12 shows it, 13 to 15 fail and 16 shows it again.
		if ((Settings.NO_ADS == false) && (Settings.SLIDE_ME == false) && (bRated == false) && (nSaves > 10) && (nSaves % 4 == 0)) {
			
			bRetVal = true;
			// Returns true before the dialog appears, because the dialog is built later on the UI
			// thread. It is skipped if the activity is already finishing.
			this.runOnUiThread(new Runnable() {
				
				 

				public void run() { 
					if(!MainGameActivity.this.isFinishing()) {
		            	//show dialog 
		            	alertDialog = new AlertDialog.Builder(MainGameActivity.this).create();
		            	alertDialog.setTitle(getResources().getString(R.string.app_name));
		            	alertDialog.setMessage(getResources().getString(R.string.rate));
		            	alertDialog.setButton(getResources().getString(R.string.rate_ok), new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                    	SharedPreferences settings = getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE);
		                		SharedPreferences.Editor editor = settings.edit();
		                	    // Choosing to rate stores "rated", so the check above never shows
		                	    // the prompt again, then opens the rate_url string in a viewer.
		                	    editor.putBoolean("rated", true);
		                	    editor.commit();
		                		String sURL = String.format(getResources().getString(R.string.rate_url));
		                		Intent viewIntent =  new Intent(Intent.ACTION_VIEW, Uri.parse(sURL));
		                		startActivity(viewIntent);                    
		                    }
		                });
		            	alertDialog.setButton2(getResources().getString(R.string.rate_later), new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                    	dialog.cancel();
		                    }
		                });
		                alertDialog.show();
				    }
				}
			});
		}
		return bRetVal;
	}
}
