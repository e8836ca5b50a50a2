/*
 * Receives the install broadcast from Google Play and reads its referrer extra on a background
 * callback, unless the channel is fixed. It takes utm_source from the referrer query. A usable
 * value is cached, and the install source is marked as Google Play so that the Facebook
 * deferred-link check leaves it alone.
 */
package com.miterex.sdk;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.miterex.sdk.internal.MiteRexSDKDebug;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.utils.AppUtils;
import com.miterex.sdk.utils.Callback;
import com.miterex.sdk.utils.Utils;

public class InstallListener extends CampaignTrackingReceiver {

	@Override
	public void onReceive(Context context, final Intent intent) {
		if (!AppUtils.isFixedChannel()) {
			AppUtils.runCallbackInBackground(new Callback() {
				@Override
				public void call() {
					try {
						// If the intent carries no extras, this throws, and the catch below only
						// logs the failure.
						final String referrerString = intent.getExtras().getString("referrer");
						if (!Utils.isEmpty(referrerString)) {
							String utmSource = Utils.getHashMapFromQuery(referrerString)
									.get("utm_source");
							// Any value containing "not set", in any letter case, counts as
							// absent, for example "(not set)".
							if (!Utils.isEmpty(utmSource)
									&& !utmSource.toLowerCase().contains("not set")) {
								MiteRexSDKDebug.logMessage("google : " + utmSource);
								// The Facebook deferred link check skips when this install source
								// is already set.
								AppUtils.setInstallSource(Constant.CURRENT_UTM_SOURCE.GOOGLE_PLAY);
								AppUtils.cacheUtmSource(utmSource);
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
}
