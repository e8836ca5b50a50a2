// Stand-in for the Facebook SDK (sign-in, sharing and app events are not rebuilt).
package com.facebook;

import android.content.Intent;

/**
 * The real SDK's dialogs answer through activity results handed here; the stand-in's dialogs
 * answer their callbacks themselves, so no result is theirs.
 */
public class CallbackManager {

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}
}
