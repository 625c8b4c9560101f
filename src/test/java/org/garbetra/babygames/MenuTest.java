/*
 * Tests the launcher menu and the Settings screen under Robolectric. Start.launch opens the menu
 * once its billing check has answered. Each test clicks views by id and checks the intent, dialog
 * or visibility that follows. State carries across activities through the app's shared
 * preferences, held here as prefs, and through the static Settings.NO_ADS flag, which setUp sets
 * to true before each test.
 */
package org.garbetra.babygames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.garbetra.babygames.utils.PrefsStore;
import org.garbetra.utils.RateView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same preferences file the app writes its counters and flags to.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences(Settings.PREFS_NAME, 0);

	@Before
	public void setUp() {
		Settings.NO_ADS = true;
	}

	private static Uri nextViewed(Activity activity) {
		// Pops the next started intent, so each call checks a different one.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		return next.getData();
	}

	@Test
	public void menuOpensEachScreen() throws Exception {
		// Clicks the six buttons in turn; ids[i] must open screens[i].
		Activity menu = Start.launch().get();
		int[] ids = { R.id.balloons, R.id.moles, R.id.animals, R.id.jack, R.id.cars, R.id.settings };
		Class<?>[] screens = { BurstTheBalloons.class, WhackAMole.class, AnimalSounds.class, JackInTheBox.class, CarSounds.class, Settings.class };
		for (int i = 0; i < ids.length; i++) {
			menu.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void settingsShowAndSaveFeedbackAndLock() {
		// Kept as a controller so the test can pause the screen, which is when the boxes are
		// saved.
		ActivityController<Settings> screen = Robolectric.buildActivity(Settings.class).setup();
		CheckBox feedback = screen.get().findViewById(R.id.feedback);
		CheckBox lock = screen.get().findViewById(R.id.lock);
		// Both boxes start checked when nothing has been saved.
		assertTrue(feedback.isChecked() && lock.isChecked());
		feedback.setChecked(false);
		screen.pause();
		assertFalse(PrefsStore.isFeedbackEnabled(app));
		assertTrue(PrefsStore.isLocked(app));
		// Saved straight to the preferences, so the next Settings screen must read it back.
		PrefsStore.saveLockSettings(false, app);
		Settings again = Robolectric.setupActivity(Settings.class);
		assertFalse(((CheckBox) again.findViewById(R.id.feedback)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.lock)).isChecked());
	}

	@Test
	public void unpaidShowsAdsAndTheOfferUntilNoAdsIsBought() throws Exception {
		// launch waits for the ad to show, which happens because the billing service reports an
		// empty purchase list.
		Activity menu = Start.launch().get();
		View ad = menu.findViewById(R.id.adView);
		View offer = menu.findViewById(R.id.no_ads_layout);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals("Ad", ((TextView) ad).getText().toString());
		assertEquals(View.VISIBLE, offer.getVisibility());
		assertFalse(Settings.NO_ADS);

		// Clicking the offer asks to start the purchase with request code 1001.
		menu.findViewById(R.id.noadsimage).performClick();
		ShadowActivity.IntentSenderRequest buy = shadowOf(menu).getLastIntentSenderRequest();
		assertEquals(1001, buy.requestCode);
		// A result carrying no_ads as its productId counts as the purchase.
		Intent bought = new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"no_ads\"}");
		shadowOf(menu).callOnActivityResult(1001, Activity.RESULT_OK, bought);
		assertEquals(View.GONE, ad.getVisibility());
		assertEquals(View.GONE, offer.getVisibility());
		assertTrue(Settings.NO_ADS);
	}

	@Test
	public void returningFromAGameShowsAnInterstitialOnEveryFourthCount() throws Exception {
		// One menu is kept for all four rounds, and each round opens the car game and returns.
		ActivityController<? extends Activity> menu = Start.launch();
		for (int count = 1; count <= 4; count++) {
			menu.get().findViewById(R.id.cars).performClick();
			menu.pause().resume();
			// Runs the posted work that may show the interstitial.
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
			if (count < 4) {
				assertNull(shown);
			} else {
				assertEquals("Ad", shadowOf(shown).getMessage());
			}
		}
		// Each return adds one to the saves count.
		assertEquals(4, prefs.getInt("saves", 0));
	}

	@Test
	public void houseBannerOpensTheJigsawStorePageOrItsWebAddress() throws Exception {
		Activity menu = Start.launch().get();
		// The house icon is already animated when the menu shows.
		assertNotNull(menu.findViewById(R.id.houseicon).getAnimation());
		menu.findViewById(R.id.houseframe).performClick();
		// The first click opens the store app's page for the jigsaw game.
		assertEquals("market://details?id=org.garbetra.kidsgames_jigsaw", nextViewed(menu).toString());

		// Where no app takes market:// links, the web page opens.
		shadowOf(app).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		Uri web = Uri.parse("http://play.google.com/store/apps/details?id=org.garbetra.kidsgames_jigsaw");
		// A browser now answers the web address, so the click falls back to it.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
		menu.findViewById(R.id.houseframe).performClick();
		assertEquals(web, nextViewed(menu));
	}

	private static RateView rateBar(Activity menu) {
		// The bar is the first child of the layout's root.
		return (RateView) ((ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	@Test
	public void rateBarClosesForGoodOrOpensTheRatePage() throws Exception {
		RateView bar = rateBar(Start.launch().get());
		assertEquals("Like Baby Games? Rate us.", ((TextView) bar.getChildAt(0)).getText().toString());
		// Its second child closes the bar, and later menus then build it empty.
		bar.getChildAt(1).performClick();
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(0, rateBar(Start.launch().get()).getChildCount());

		// Removing the key brings the bar back for the next launch.
		prefs.edit().remove("showRateView").commit();
		Activity menu = Start.launch().get();
		// Clicking the bar opens the rate page and hides the bar for good.
		rateBar(menu).performClick();
		assertEquals(View.GONE, rateBar(menu).getVisibility());
		assertEquals(app.getString(R.string.rate_url), nextViewed(menu).toString());
		assertEquals(0, rateBar(Start.launch().get()).getChildCount());
	}

	@Test
	public void backPressOnTheRateCountPutsUpTheRateDialog() throws Exception {
		Activity menu = Start.launch().get();
		// Set after this menu has launched, and back on this menu still finishes it.
		prefs.edit().putInt("saves", 18).commit();
		menu.onBackPressed();
		assertTrue(menu.isFinishing());

		// A new menu, launched with the count already set, puts up the rate dialog on back.
		menu = Start.launch().get();
		menu.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(menu.isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.rate), shadowOf(dialog).getMessage());
		// The positive button stores rated as true and opens the rate page.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(prefs.getBoolean("rated", false));
		assertEquals(app.getString(R.string.rate_url), nextViewed(menu).toString());
	}
}
