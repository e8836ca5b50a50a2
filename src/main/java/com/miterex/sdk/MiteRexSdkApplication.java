/*
 * Starts process-wide services when the app launches. It stores itself in a static field for SDK
 * code that needs a context, turns debug off, builds the analytics tracker and starts Facebook app
 * events. Unless the channel is fixed, it fetches deferred app-link data to find an install
 * utm_source. It also keeps a lazily built shared memory cache and a main-looper handler used to
 * deliver listener callbacks on the UI thread.
 */
package com.miterex.sdk;

import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.miterex.sdk.internal.MiteRexSDKDebug;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.internal.lazyload.MemoryCache;
import com.miterex.sdk.utils.AppUtils;
import com.miterex.sdk.utils.Utils;

public class MiteRexSdkApplication extends Application {

	private static MiteRexSdkApplication app;
	/**
	 * Built on the first getMemoryCache call; the synchronized getter gives every caller the same
	 * instance.
	 */
	private MemoryCache memoryCache = null;
	private Tracker mTracker;
	/**
	 * Bound to the main looper, so runnables posted here run on the UI thread, whichever thread
	 * posts them.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first so static getMiteRexAppContext works for everything started after this
		// point.
		app = this;
		
		// debug mode off
		MiteRexSDK.getInstance().setDebug(false);

		// google tracking
		getDefaultTracker();

		// facebook appevent
		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(this);

		if (!AppUtils.isFixedChannel()) {
			// detect source from facebook unless google already set it
			AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
				@Override
				public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
					try {
						// Facebook data never overrides a source the Google referrer already set.
						if (AppUtils.getInstallSource() != Constant.CURRENT_UTM_SOURCE.GOOGLE_PLAY && appLinkData != null
								&& appLinkData.getTargetUri() != null) {
							String targetUrl = appLinkData.getTargetUri().toString();
							if (!Utils.isEmpty(targetUrl)) {
								// Parsing as a Uri lets getQueryParameter decode the value; for
								// example "...?utm_source=ads&x=1" gives "ads".
								Uri uri = Uri.parse(targetUrl);
								String utmSource = uri.getQueryParameter("utm_source");
								if (!Utils.isEmpty(utmSource)) {
									MiteRexSDKDebug.logMessage("fb : " + utmSource);
									AppUtils.setInstallSource(Constant.CURRENT_UTM_SOURCE.FACEBOOK_DEFERER);
									AppUtils.cacheUtmSource(utmSource);
									// The listener is taken once, so one cleared meanwhile is still
									// the one told.
									final MiteRexSDKListener listener = MiteRexSDK.getInstance().getMiteRexSDKListener();
									if (listener != null) {
										// The listener is called on the UI thread and reads the
										// cached source only when the runnable runs.
										handler.post(new Runnable() {
											@Override
											public void run() {
												listener.onDetectUtmSource(AppUtils.getUtmSource());
											}
										});
									}
								}
							}
						}
					} catch (Exception exp) {
						MiteRexSDKDebug.logMessage(exp.getMessage());
					}
				}
			});
		} else {
			MiteRexSDKDebug.logMessage("channel fixed = true");
		}
	}

	public synchronized MemoryCache getMemoryCache() {
		if (memoryCache == null)
			memoryCache = new MemoryCache();
		return memoryCache;
	}

	/**
	 * Created once from the global_tracker XML config; onCreate calls this early so later callers
	 * get the same tracker.
	 */
	synchronized public Tracker getDefaultTracker() {
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			mTracker = analytics.newTracker(R.xml.global_tracker);
		}
		return mTracker;
	}

	public static Handler getHandler() {
		return handler;
	}

	/**
	 * Get Application Context
	 * 
	 * @return Application Context
	 */
	public static MiteRexSdkApplication getMiteRexAppContext() {
		return app;
	}
}
