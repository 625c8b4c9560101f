/*
 * Declares an activity that adds nothing to Activity's own behaviour.
 */
package org.garbetra.babygames;

import android.app.Activity;

public class LockActivity extends Activity {
	    
}
