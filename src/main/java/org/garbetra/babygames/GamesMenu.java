/*
 * Runs the main menu. Each game tile, the settings button, the house banner and the no-ads tile
 * route through onClick, which starts the matching activity or the purchase flow. Outside SLIDE_ME
 * builds it binds the Play billing service and queries owned in-app items on a worker thread. It
 * shows the banner ad and the no-ads offer only when nothing is owned, and a successful purchase
 * in onActivityResult hides them and sets Settings.NO_ADS. A "saves" counter in preferences,
 * bumped by both the back-press rate prompt and the post-return interstitial check, decides when
 * either appears, and cbFROM_GAME, set in onClick and consumed in onResume, ties interstitials to
 * returning from another screen.
 */
package org.garbetra.babygames;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.a.a.b.v;
import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.plus.PlusOneButton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GamesMenu extends Activity implements View.OnClickListener {
	
	private InterstitialAd interstitial;
	private AlertDialog alertDialog;
	/**
	 * True after a menu click launched another screen; onResume reads and clears it, and the
	 * purchase branch clears it at once so coming back from the store dialog shows no
	 * interstitial.
	 */
	private boolean cbFROM_GAME = false;

	/**
	 * Null until the billing connection is made and again after it drops; the no-ads click checks
	 * for null before asking for a buy intent.
	 */
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	
	/**
	 * Filled in onCreate from the default display; static so they can be read without a GamesMenu
	 * instance.
	 */
	public static int screenWidth;
	public static int screenHeight;
	
	/**
	 * Passed to the +1 button in onResume as the request code for its activity result.
	 */
	private static final int PLUS_ONE_REQUEST_CODE = 0;

	PlusOneButton mPlusOneButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
        // SLIDE_ME builds skip billing: ads are forced on and the banner is loaded straight away
        // on the UI thread.
        if (Settings.SLIDE_ME) {
			Settings.NO_ADS = false;
			runOnUiThread(new Runnable() {
				public void run() {
					AdView iAdView = (AdView) findViewById(R.id.adView);
					iAdView.setVisibility(View.VISIBLE);
					AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
					iAdView.loadAd(adRequest);
				}
			});
        }
		else 
		{
			//init in app billing service to check if the person got the no ads option
				mServiceConn = new ServiceConnection() {
				@Override
				public void onServiceDisconnected(ComponentName name) {
					mService = null;
				}

				@Override
				public void onServiceConnected(ComponentName name, 
				   IBinder service) {
				   // Binder calls can block, so the purchase query runs on its own thread and only
				   // the view changes are posted back with runOnUiThread.
				   mService = IInAppBillingService.Stub.asInterface(service);
				   
				   Thread thread = new Thread(new Runnable() {
					   public void run() {
						   try {
							   //get in app purchases on thread
							   Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
							   // Response code 0 is the billing API's OK; any other code leaves
							   // the ad views as the layout declares them and NO_ADS unchanged.
							   int response = ownedItems.getInt("RESPONSE_CODE");
								if (response == 0) {
									ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
									// An empty owned list means no-ads was never bought, so the
									// offer layout and banner are made visible; when any item is
									// owned this block changes nothing.
									if (purchaseDataList.size() == 0)
									{
										Settings.NO_ADS = false;
										runOnUiThread(new Runnable() 
										{
											@Override
											public void run() {
												RelativeLayout noads = (RelativeLayout) findViewById(R.id.no_ads_layout);
												noads.setVisibility(View.VISIBLE);
					
												AdView iAdView = (AdView) findViewById(R.id.adView);
												iAdView.setVisibility(View.VISIBLE);
												AdRequest adRequest = new AdRequest.Builder()
												.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
												iAdView.loadAd(adRequest);
											}
										});
										
									}
								}
								
							} catch (RemoteException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
					   }
				   });       
				   thread.start();     
				}
			};
			// The explicit package aims the bind at the Play Store's billing service;
			// onServiceConnected above runs once the bind succeeds.
			bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), 
			   mServiceConn, Context.BIND_AUTO_CREATE);
		}
		
		
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
	    screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		ImageView balloons = (ImageView)findViewById(R.id.balloons);
		balloons.setOnClickListener(this);
		
		ImageView mole = (ImageView)findViewById(R.id.moles);
		mole.setOnClickListener(this);
		
		ImageView animals = (ImageView)findViewById(R.id.animals);
		animals.setOnClickListener(this);
		
		ImageView jack = (ImageView)findViewById(R.id.jack);
		jack.setOnClickListener(this);
		
		ImageView cars= (ImageView)findViewById(R.id.cars);
		cars.setOnClickListener(this);
		

		
		ImageView noads= (ImageView)findViewById(R.id.noadsimage);
		noads.setOnClickListener(this);

		
		Button settings = (Button)findViewById(R.id.settings);
		settings.setOnClickListener(this);

		
		RelativeLayout housebanner = (RelativeLayout)findViewById(R.id.houseframe);
		housebanner.setOnClickListener(this);
		
		Animation iAnim;
		ImageView view = (ImageView)findViewById(R.id.houseicon);
		iAnim = AnimationUtils.loadAnimation(this, R.anim.anim);
		iAnim.setRepeatMode(Animation.RESTART);
		// Restarts the house icon animation forever so it keeps drawing attention to the banner.
		iAnim.setRepeatCount(Animation.INFINITE);
		view.startAnimation(iAnim);
		
		
		mPlusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
		
		v.init(this);
		
		
		
	}

	
	
	/**
	 * Adds one to the shared "saves" count and reports whether it queued the rate prompt, so
	 * onBackPressed knows to keep the activity open. Example: with ads on, no rating stored and
	 * the count reaching 20, 30 or 40, the dialog shows; at 10 it does not, because the count must
	 * also exceed 15.
	 */
	private boolean DisplayRateDialog()
	{
		
		SharedPreferences settings = getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE);
		int nSaves = settings.getInt("saves", 0);
		Boolean bRated = settings.getBoolean("rated", false);
		nSaves++;
		
		SharedPreferences.Editor iEditor = settings.edit();
		iEditor.putInt("saves", nSaves);
		iEditor.commit();
		
		boolean bDisplayedDialog = false;
		
		

		//only want to display the rating dialog if they haven't rated and they're not using the slide me version
		if(!Settings.NO_ADS && !Settings.SLIDE_ME && !bRated && nSaves > 15 && nSaves % 10 == 0)
		{
			bDisplayedDialog = true;
            runOnUiThread(new Runnable() 
            {
				public void run()
				{
					// check if the activity is finished or not
			        if (!isFinishing()) 
			        {
						// create and init the dialog
						alertDialog = new AlertDialog.Builder(GamesMenu.this).create();
						alertDialog.setTitle(getResources().getString(R.string.app_name));
						alertDialog.setMessage(getResources().getString(R.string.rate));
						
						// set the OK button
						alertDialog.setButton(getResources().getString(R.string.rate_ok),
								  new DialogInterface.OnClickListener() 
								  {
									  // Stores the rated flag before opening the store page, so
									  // the count check above never prompts again.
									  public void onClick(DialogInterface dialog, int which) 
									  {
										  //store the fact that the user has rated
										  SharedPreferences settings = getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE);
										  SharedPreferences.Editor iEditor = settings.edit();
										  iEditor.putBoolean("rated", true);
										  iEditor.commit();										  
										  
										  //send them to the market to rate the app
										  String sURL = String.format(getResources().getString(R.string.rate_url));
										  Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sURL));
										  startActivity(viewIntent);										  
										  
								    }
								});
						
						// set the NO RATE button
						alertDialog.setButton2(getResources().getString(R.string.rate_later),  new DialogInterface.OnClickListener() 
						{
							  public void onClick(DialogInterface dialog, int which) 
							  {
								 dialog.cancel();
							  }
							}); 
						
						alertDialog.show();
			        }	
					
				}
            	
            });
		}
		
		return bDisplayedDialog;
	}
	
	/**
	 * Shares the "saves" counter with DisplayRateDialog, so back presses also advance it. An
	 * interstitial is requested only when the new count is a multiple of 4 (4, 8, 12, ...) and the
	 * menu was reached from another screen.
	 */
	private void CreateInterstitial()
	{
		SharedPreferences settings = getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE);
		int nSaves = settings.getInt("saves", 0);
		nSaves++;
		
		SharedPreferences.Editor iEditor = settings.edit();
		iEditor.putInt("saves", nSaves);
		iEditor.commit();
		
		if(nSaves >= 2 && (nSaves % 4) == 0 && cbFROM_GAME)
		{
			// create the interstitial
		    interstitial = new InterstitialAd(GamesMenu.this);
		    interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		    // create ad request
		    AdRequest adRequest = new AdRequest.Builder()
		    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

		    // Begin loading your interstitial.
		    interstitial.loadAd(adRequest);
		    
		    // The ad is shown as soon as it loads; a failed load is ignored, so nothing appears
		    // that time.
		    interstitial.setAdListener(new AdListener() 
		    {
		        @Override
		        public void onAdFailedToLoad(int errorcode) 
		        {
		        }
		        @Override
		        public void onAdLoaded() {
		        	interstitial.show();
		        }
		    });
		    
		}
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        // mServiceConn stays null in SLIDE_ME builds, where nothing was bound, so unbinding is
        // skipped there.
        if (mServiceConn != null) {
        	unbindService(mServiceConn);
        }
    }
    
	@Override
	public void onClick(View view) 
	{

		int id = view.getId();
		// Set on every click, settings included, so returning from any screen launched here can
		// trigger the interstitial check in onResume.
		cbFROM_GAME = true;
		
		if(id == R.id.settings)
		{
			Intent settings = new Intent(this, Settings.class);
			startActivity(settings);
		}
		
		else if(id == R.id.balloons)
		{
			Intent burstTheBalloons = new Intent(this, BurstTheBalloons.class);
			startActivity(burstTheBalloons);
		}
		else if(id == R.id.moles)
		{
			Intent whackAMole= new Intent(this, WhackAMole.class);
			startActivity(whackAMole);
		}
		else if(id == R.id.animals)
		{
			Intent animalSounds = new Intent(this, AnimalSounds.class);
			startActivity(animalSounds);
		}	
		else if(id == R.id.jack)
		{
			Intent jackInTheBox = new Intent(this, JackInTheBox.class);
			startActivity(jackInTheBox);
		}	
		else if(id == R.id.cars)
		{
			Intent carSounds = new Intent(this, CarSounds.class);
			startActivity(carSounds);
		}	
		else if(id == R.id.noadsimage)
		{
			
	        try {
	        	// Without a bound billing service the tap does nothing.
	        	if (mService == null)
	        		return;
	        	
				Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), 
				   "no_ads", "inapp", "");
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				// Request code 1001 is what onActivityResult matches to read the purchase outcome.
				startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
			// Cleared so that coming back from the purchase flow does not count as returning from
			// a game.
			cbFROM_GAME = false;
			
		}
		else if(id == R.id.houseframe)
		{
			String sURL = String.format(getResources().getString(R.string.market_url));
			String sPackage = "org.garbetra.kidsgames_jigsaw";
			try {
			    // Tries the Play Store app's market URI first and falls back to the web page when
			    // no activity can handle that scheme.
			    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + sPackage)));
			} catch (ActivityNotFoundException anfe) {
			    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + sPackage)));

			}
		}
		
		
	}
	
	@Override
	protected void onResume() 
	{
		
		super.onResume();
		mPlusOneButton.initialize("https://play.google.com/store/apps/details?id=org.garbetra.babygames", PLUS_ONE_REQUEST_CODE);
		
		//if the no ads option was not purchased, give a chance to view an ad after returning from a game
		if(!Settings.NO_ADS && cbFROM_GAME)
		{
			CreateInterstitial();
			// Cleared after the check whether or not an ad was shown, so one return triggers at
			// most one attempt.
			cbFROM_GAME = false;
		}

	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// 1001 is the code used when launching the purchase intent from the no-ads click.
		if(requestCode == 1001) 
		{           
	      	if(data != null)
	    	{
		    	
	      		int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
	      		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
	      		String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

	    		if (resultCode == RESULT_OK) 
	    		{
	    		
		    		try {
	    				// The ads are hidden only if the purchase data parses and carries a
	    				// productId; otherwise a JSONException is thrown and the views stay as
	    				// they were.
	    				JSONObject jo = new JSONObject(purchaseData);
		    			String sku = jo.getString("productId");
						
						Settings.NO_ADS = true;
						
						RelativeLayout noads = (RelativeLayout) findViewById(R.id.no_ads_layout);
						noads.setVisibility(View.GONE);
						
						AdView iAdView = (AdView) findViewById(R.id.adView);
						iAdView.setVisibility(View.GONE);
						
	    			}
	    			catch (JSONException e) {
		    			e.printStackTrace();
		    		}
	    		} 
	      	}
	   }

	}
	
	@Override
	public void onBackPressed()
	{
		// A back press that queues the rate dialog is consumed; otherwise the activity closes as
		// usual. Every press also bumps the shared counter.
		if (!DisplayRateDialog())
			super.onBackPressed();
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
		
		// Dismissed on stop so the dialog window is not left attached to an activity that is no
		// longer visible.
		if(alertDialog != null)
		{
			alertDialog.dismiss();
		}
	}
    
}
