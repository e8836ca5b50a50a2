/*
 * Holds SDK configuration in static fields: the app id and secret key read from the host app's
 * manifest meta-data, the backend domain chosen by environment, and the stored device UUID. The
 * static initializer runs when the class is first used, so the application context must already be
 * available at that point. If reading the meta-data fails, the failure is logged and the empty
 * defaults stay; empty values are reported as error logs, not exceptions. MITEREX_DOMAIN stays
 * null until setEnv is called.
 */
package com.miterex.sdk.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.miterex.sdk.MiteRexSdkApplication;
import com.miterex.sdk.internal.storage.SDKInfoManager;
import com.miterex.sdk.utils.Utils;

import java.util.UUID;

public class MiteRexSDKConfig {
    private final static String TAG = "MiteRexSDK";
    /**
     * Manifest meta-data names under which the host app supplies its own values.
     */
    private static final String MITEREX_SDK_SECCRET_PROPERTY_NAME = "com.miterex.sdk.secretKey";
    private static final String MITEREX_SDK_APP_ID_PROPERTY_NAME = "com.miterex.sdk.appId";

    public static String MITEREX_DOMAIN;
    public static String SECRET_KEY = "";
    public static String APP_ID = "";


    static {
        // If the app declares no meta-data, the bundle is null and the resulting exception is
        // caught and logged below.
        try {
            Context context = MiteRexSdkApplication.getMiteRexAppContext();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            SECRET_KEY = bundle.getString(MITEREX_SDK_SECCRET_PROPERTY_NAME);
            APP_ID = bundle.getString(MITEREX_SDK_APP_ID_PROPERTY_NAME);
        } catch (Exception exc) {
            MiteRexSDKDebug.logMessage(exc.getMessage());
        }
        if (Utils.isEmpty(SECRET_KEY)) {
            Log.e(TAG, "secret key can not empty");
        }
        if (Utils.isEmpty(APP_ID)) {
            Log.e(TAG, "app id key can not empty");
        }

        // Makes sure a UUID is stored as soon as the class loads.
        initDeviceID();
    }


    /**
     * A stored UUID is never replaced; the stored UUID is the one returned.
     */
    public static String initDeviceID() {
        // A fresh UUID is generated on every call but saved only when no UUID is stored yet.
        String deviceID  = UUID.randomUUID().toString();
        if (Utils.isEmpty(SDKInfoManager.getInstance().getUUID())) {
            SDKInfoManager.getInstance().setUUID(deviceID);
        }

        return SDKInfoManager.getInstance().getUUID();
    }

    /**
     * A null env selects production.
     */
    public static void setEnv(ProductFlavors env){
        if(env == null){
            MITEREX_DOMAIN = ProductFlavors.PRODUCTION.getUrl();
        }else if(env == ProductFlavors.PRODUCTION){
            MITEREX_DOMAIN = ProductFlavors.PRODUCTION.getUrl();
        }else if(env == ProductFlavors.STAGING){
            MITEREX_DOMAIN = ProductFlavors.STAGING.getUrl();
        } if(env == ProductFlavors.DEVELOPMENT){
            MITEREX_DOMAIN = ProductFlavors.DEVELOPMENT.getUrl();
        }
    }

    /**
     * Reads SDKInfoManager's device id, which comes from a different getter than the getUUID value
     * that initDeviceID stores.
     */
    public static String  getDeviceID() {
        return  SDKInfoManager.getInstance().getDeviceID();
    }
}
