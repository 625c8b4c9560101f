/*
 * Stand-in for the ads SDK's full-screen ad: it serves no real ads. A load always succeeds and is
 * reported to the listener on the main thread after loadAd returns; show puts up a dialog "Ad".
 */
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	private final Context mContext;
	private AdListener mAdListener;

	public InterstitialAd(final Context pContext) {
		mContext = pContext;
	}

	public void setAdUnitId(final String pAdUnitId) {
	}

	public void setAdListener(final AdListener pAdListener) {
		mAdListener = pAdListener;
	}

	public void loadAd(final AdRequest pAdRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mAdListener != null) {
					mAdListener.onAdLoaded();
				}
			}
		});
	}

	public void show() {
		new AlertDialog.Builder(mContext).setMessage("Ad").setPositiveButton(android.R.string.ok, null).show();
	}
}
