/*
 * Builds a dismissable banner inviting the user to rate the app, shown only while the showRateView
 * flag in the Settings.PREFS_NAME preferences is true, which is its default. A stored rated flag
 * forces that flag off before it is read. The banner gets a text and a close icon; tapping either
 * the icon or the banner writes showRateView as false and hides the view, and tapping the banner
 * also opens the rate URL resource.
 */
package org.garbetra.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.garbetra.babygames.R;
import org.garbetra.babygames.Settings;

public class RateView extends LinearLayout {
	public RateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		SharedPreferences settings = context.getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE);
		Boolean bRated = settings.getBoolean("rated", false);
		// Once rated is true this write repeats on every construction, so the read below sees
		// false and nothing is built.
		if (bRated){
			SharedPreferences.Editor iEditor = settings.edit();
			iEditor.putBoolean("showRateView", false);
			iEditor.commit();			
		}
		Boolean bShowRateView = settings.getBoolean("showRateView", true);
		// When false, no children, listeners or layout params are added and the view stays empty.
		if (bShowRateView){
			setBackgroundColor(0xFFFFFFFF);
			TextView tv1 = new TextView(context);
			tv1.setText("Like "+getResources().getString(R.string.app_name) + "? Rate us.");
			tv1.setTextColor(0xFF444444);
			tv1.setTextSize(20);
			tv1.setPadding(10, 0, 0, 0);
			LayoutParams textparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Text and icon both get weight 1.0, so spare space along the layout's orientation is
			// split between them.
			textparams.weight = 1.0f;
			textparams.gravity = Gravity.CENTER_VERTICAL;
			tv1.setLayoutParams(textparams);
			
			this.addView(tv1);
			
			ImageView iCloseButton = new ImageView(context);
			iCloseButton.setImageDrawable(getResources().getDrawable(R.drawable.close));
			LayoutParams buttonparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			buttonparams.weight = 1.0f;
			buttonparams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			iCloseButton.setLayoutParams(buttonparams);			
			
			this.addView(iCloseButton);
			// The icon consumes its own click, so closing only hides the banner and opens no link.
			iCloseButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					SharedPreferences settings = v.getContext().getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE);
					SharedPreferences.Editor iEditor = settings.edit();
					iEditor.putBoolean("showRateView", false);
					iEditor.commit();
					
					setVisibility(View.GONE); 
					
				}
			});
			// A tap anywhere else on the banner both dismisses it for good and opens the rate
			// link.
			this.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					SharedPreferences settings = v.getContext().getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE);
					SharedPreferences.Editor iEditor = settings.edit();
					iEditor.putBoolean("showRateView", false);
					iEditor.commit();
					
					setVisibility(View.GONE); 
					// String.format with no arguments still resolves format escapes such as %% in
					// the resource text.
					String sURL = String.format(getResources().getString(R.string.rate_url));
					Intent viewIntent = 
						new Intent(Intent.ACTION_VIEW, 
								Uri.parse(sURL));
					// ACTION_VIEW lets the system choose an app that handles the parsed URI.
					v.getContext().startActivity(viewIntent);
				}
			});
			
			// Stretches across its parent's width and is as tall as its content.
			LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			this.setLayoutParams(params);
		}			
	}
}
