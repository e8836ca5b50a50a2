// Stand-in for the Facebook SDK app events (event logging is not rebuilt).
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

	public static void activateApp(Application application) {
		// app events are not sent anywhere
	}
}
