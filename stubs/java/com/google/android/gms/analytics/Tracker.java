// Stand-in for Google Analytics (analytics are not rebuilt; nothing is sent).
package com.google.android.gms.analytics;

public class Tracker {

	Tracker() {
	}
}
