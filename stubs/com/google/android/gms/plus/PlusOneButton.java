/* Stand-in for the social +1 button: shows "+1" once initialized and signs in to nothing. */
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PlusOneButton extends TextView {

	public PlusOneButton(final Context pContext, final AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	public void initialize(final String pUrl, final int pActivityRequestCode) {
		setText("+1");
	}
}
