// Stand-in for the Facebook SDK (sign-in, sharing and app events are not rebuilt).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

	private static Context applicationContext;

	public static synchronized void sdkInitialize(Context context) {
		applicationContext = context;
	}
}
