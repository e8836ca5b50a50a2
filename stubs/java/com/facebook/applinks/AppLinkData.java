// Stand-in for the Facebook SDK deferred app links (ad attribution is not rebuilt): a link is
// handed only when given through the system property facebook.deferred_app_link.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {

	public static final String DEFERRED_LINK_PROPERTY = "facebook.deferred_app_link";

	private final Uri targetUri;

	private AppLinkData(Uri targetUri) {
		this.targetUri = targetUri;
	}

	public Uri getTargetUri() {
		return targetUri;
	}

	/**
	 * Calls the handler on a background thread, with null when no deferred link was given.
	 */
	public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String link = System.getProperty(DEFERRED_LINK_PROPERTY);
				AppLinkData data = null;
				if (link != null && link.length() > 0) {
					data = new AppLinkData(Uri.parse(link));
				}
				completionHandler.onDeferredAppLinkDataFetched(data);
			}
		}).start();
	}

	public interface CompletionHandler {
		void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
	}
}
