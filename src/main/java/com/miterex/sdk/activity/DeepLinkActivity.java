package com.miterex.sdk.activity;

import android.content.Intent;
import android.os.Bundle;

import com.miterex.sdk.internal.MiteRexSDKDebug;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.uisdk.base.BaseActivity;
import com.miterex.sdk.utils.AppUtils;
import com.miterex.sdk.utils.Utils;

/**
 * Trampoline activity for deep links: it may record the link's utm_source as the install source,
 * then forwards to the app's launch activity.
 */
public class DeepLinkActivity extends BaseActivity {

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The work runs through AppUtils.runCallbackInBackground, and startActivity and finish are
        // called from inside that callback.
        AppUtils.runCallbackInBackground(new com.miterex.sdk.utils.Callback() {
            @Override
            public void call() {
                try {
                    // A fixed channel keeps its install source, so a deep link is only looked at
                    // when the channel is not fixed.
                    if (!AppUtils.isFixedChannel()) {
                        // A Google Play or Facebook install source must not be overridden by a deep link
                        if (AppUtils.getInstallSource() != Constant.CURRENT_UTM_SOURCE.GOOGLE_PLAY
                                && AppUtils.getInstallSource() != Constant.CURRENT_UTM_SOURCE.FACEBOOK_DEFERER) {
                            Intent intent = getIntent();
                            // An intent with no data URI, an opaque one (no query) or an empty
                            // action carries no query to read, so it is skipped.
                            if (intent != null && intent.getData() != null && intent.getData().isHierarchical()
                                    && !Utils.isEmpty(intent.getAction())) {
                                String utm_source = intent.getData().getQueryParameter("utm_source");
                                if (!Utils.isEmpty(utm_source)) {
                                    MiteRexSDKDebug.logMessage("deeplink:" + utm_source);
                                    // The deep link source is only set when a non-empty utm_source
                                    // is present; a link without one leaves the source unchanged.
                                    AppUtils.setInstallSource(Constant.CURRENT_UTM_SOURCE.DEEP_LINK);
                                    AppUtils.cacheUtmSource(utm_source);
                                }
                            }
                        }
                    } else {
                        MiteRexSDKDebug.logMessage("channel fixed = true");
                    }
                    // This activity only finishes once a launch class is found; with an empty
                    // launch class it stays open.
                    String activityLauncher = Utils.getLaunchClass(getApplicationContext());
                    if (!Utils.isEmpty(activityLauncher)) {
                        Intent intent = new Intent();
                        intent.setClassName(getApplicationContext(), activityLauncher);
                        startActivity(intent);
                        finish();
                    }
                }catch (Exception exp) {
                    exp.printStackTrace();
                }

            }
        });
    }

}
