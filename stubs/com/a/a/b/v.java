/* Stand-in for an obfuscated outside library that the menu starts; it does nothing here. */
package com.a.a.b;

import android.content.Context;

public class v {

	public static void init(final Context pContext) {
	}
}
