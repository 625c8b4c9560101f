/*
 * Settings screen with two checkboxes, feedback and lock, plus the shared preference file name and
 * the ad and store flags that MainGameActivity reads. The checkboxes start from PrefsStore in
 * onCreate and are written back in onPause.
 */
package org.garbetra.babygames;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;

import org.garbetra.babygames.utils.PrefsStore;

public class Settings extends Activity {
	
	
	public static String PREFS_NAME = "BabyGamesPref";
	public static boolean NO_ADS = true;
	public static boolean SLIDE_ME = false;

	/* Params */
	CheckBox feedBack;
	CheckBox lock;
	

	@Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);        
        setContentView(R.layout.settings);
        
        
        feedBack =(CheckBox) findViewById(R.id.feedback);
        feedBack.setChecked(PrefsStore.isFeedbackEnabled(this));

        lock =(CheckBox) findViewById(R.id.lock);
        lock.setChecked(PrefsStore.isLocked(this));
        
        
        
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Saving on every pause stores the current choices whenever the screen is left, without a
		// separate save button.
		PrefsStore.saveFeedbackSettings(feedBack.isChecked(), this);
		PrefsStore.saveLockSettings(lock.isChecked(),this);
		
	}
}
