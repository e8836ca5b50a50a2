// Stand-in for OneSignal (push is not rebuilt): init only keeps the ids.
package com.onesignal;

import android.content.Context;

public class OneSignal {

	private static String googleProjectId;
	private static String appId;

	public static synchronized void init(Context context, String googleProjectNumber, String oneSignalAppId) {
		googleProjectId = googleProjectNumber;
		appId = oneSignalAppId;
	}
}
