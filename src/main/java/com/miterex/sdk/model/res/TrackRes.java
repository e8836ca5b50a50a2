/*
 * Reports the install's UTM source from a tracking response. A successful response with a
 * non-empty utm_source records the install source as TRACK_LOG, caches the value and notifies the
 * SDK listener with it. A failed response notifies the listener with "in_app". A successful one
 * without utm_source notifies no one.
 */
package com.miterex.sdk.model.res;

import com.miterex.sdk.MiteRexSDK;
import com.miterex.sdk.MiteRexSdkApplication;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.utils.AppUtils;
import com.miterex.sdk.utils.Utils;

import org.json.JSONException;

public class TrackRes extends MiteRexRes {

    private String utmSource;

    public TrackRes(String jsonString) throws JSONException {
        super(jsonString);

        if (isSuccess()) {
            if (result != null && result.has("utm_source")) {
                utmSource = result.getString("utm_source");
                if (!Utils.isEmpty(utmSource)) {
                    AppUtils.setInstallSource(Constant.CURRENT_UTM_SOURCE.TRACK_LOG);
                    AppUtils.cacheUtmSource(utmSource);
                    if (MiteRexSDK.getInstance().getMiteRexSDKListener() != null) {
                        // The callback is posted to the SDK handler rather than called directly.
                        // It therefore runs later on that handler's thread and fetches the
                        // listener again at that time.
                        MiteRexSdkApplication.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                MiteRexSDK.getInstance().getMiteRexSDKListener().onDetectUtmSource(utmSource);
                            }
                        });
                    }
                }
            }
        } else {
            //Else: default detect from in_app
            if (MiteRexSDK.getInstance().getMiteRexSDKListener() != null) {
                MiteRexSdkApplication.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        MiteRexSDK.getInstance().getMiteRexSDKListener().onDetectUtmSource("in_app");
                    }
                });
            }
        }


    }
}
