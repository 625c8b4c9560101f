/* Stand-in for the ads SDK's banner view: it serves no real ads, a loaded banner shows the word "Ad". */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(final Context pContext, final AttributeSet pAttrs) {
		super(pContext, pAttrs);
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xFFE0E0E0);
		setTextColor(0xFF000000);
	}

	public void loadAd(final AdRequest pAdRequest) {
		setText("Ad");
	}
}
