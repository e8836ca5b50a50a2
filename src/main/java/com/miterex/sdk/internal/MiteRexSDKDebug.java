/*
 * Debug logging helpers that read the SDK's debug flag on every call, so switching it applies at
 * once; messages go to Android's debug or error log.
 */
package com.miterex.sdk.internal;

import android.util.Log;

import com.miterex.sdk.MiteRexSDK;

/**
 * Logs only while MiteRexSDK.setDebug(true) is on; the tag is the caller's class name.
 */
public class MiteRexSDKDebug {

    public static void log(Object caller, String message) {
        if (MiteRexSDK.getInstance().isEnableDebug()) {
            // String.valueOf logs a null message as the text "null".
            Log.d(caller.getClass().getSimpleName(), String.valueOf(message));
        }
    }

    public static void error(Object caller, String message) {
        if (MiteRexSDK.getInstance().isEnableDebug()) {
            Log.e(caller.getClass().getSimpleName(), String.valueOf(message));
        }
    }

    public static void logMessage(String message) {
        if (MiteRexSDK.getInstance().isEnableDebug()) {
            Log.d(MiteRexSDK.TAG, String.valueOf(message));
        }
    }
}
