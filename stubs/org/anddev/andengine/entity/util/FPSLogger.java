/* Stand-in for AndEngine's FPSLogger: logs the engine's updates per second once a second. */
package org.anddev.andengine.entity.util;

import android.util.Log;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public class FPSLogger implements IUpdateHandler {

	private float mSecondsElapsed;
	private int mUpdates;

	public void onUpdate(final float pSecondsElapsed) {
		mSecondsElapsed += pSecondsElapsed;
		mUpdates++;
		if (mSecondsElapsed >= 1) {
			Log.d("AndEngine", "FPS: " + mUpdates / mSecondsElapsed);
			mSecondsElapsed = 0;
			mUpdates = 0;
		}
	}
}
