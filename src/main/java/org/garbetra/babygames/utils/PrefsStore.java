package org.garbetra.babygames.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Both flags live in one private preferences file, "pref_key".
 */
public class PrefsStore {
	
	private static final String PREF_KEY = "pref_key";
	private static final String LOCK="lock_game";
	private static final String FEEDBACK="feedback";
	
	/**
	 * @return true if setting was saved, otherwise false
	 */
	public static boolean saveLockSettings(boolean isLocked, Context context){
		SharedPreferences prefs = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean(LOCK, isLocked);
		// commit() writes synchronously and reports whether the write succeeded.
		return prefsEditor.commit();
	}

	/**
	 * @return if flag has been set in preferences then it returns its value, otherwise it will return true as default
	 */
	public static boolean isLocked(Context context){
		SharedPreferences prefs = context.getSharedPreferences(PREF_KEY,Context.MODE_PRIVATE);
		// A game that has never saved this setting counts as locked.
		return prefs.getBoolean(LOCK,true);
	}
	
	/**
	 * @return true if setting was saved, otherwise false
	 */
	public static boolean saveFeedbackSettings(boolean isFeedbackEnabled, Context context){
		SharedPreferences prefs = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean(FEEDBACK, isFeedbackEnabled);
		return prefsEditor.commit();
	}

	/**
	 * @return if flag has been set in preferences then it returns its value, otherwise it will return true as default
	 */
	public static boolean isFeedbackEnabled(Context context){
		SharedPreferences prefs = context.getSharedPreferences(PREF_KEY,Context.MODE_PRIVATE);
		// Feedback (vibration) is on until it is explicitly saved as false.
		return prefs.getBoolean(FEEDBACK, true);
	}
}
