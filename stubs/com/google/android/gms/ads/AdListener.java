/* Stand-in for the ads SDK's AdListener: told how a load went. */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(final int pErrorCode) {
	}
}
