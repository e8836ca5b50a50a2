/*
 * Sends analytics requests to the backend from a background callback, so callers return at once:
 * event logs such as app start and close, and an install-source report. Both build a request model
 * and pass it to NetworkManager's synchronous request. The install report is skipped for fixed
 * channels and for three install sources. Otherwise it is sent on each call until a shared
 * preference marks it done, carrying the OS type and version, the screen size in dp with pixel
 * depth, and the SDK's native language. Failures are only logged.
 */
package com.miterex.sdk.internal;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.miterex.sdk.MiteRexSDK;
import com.miterex.sdk.MiteRexSdkApplication;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.model.req.BusinessReq;
import com.miterex.sdk.model.req.LogSubmitReq;
import com.miterex.sdk.model.req.TrackReq;
import com.miterex.sdk.model.res.TrackRes;
import com.miterex.sdk.utils.AppUtils;
import com.miterex.sdk.utils.CacheUtils;
import com.miterex.sdk.utils.Callback;
import com.miterex.sdk.utils.Utils;

public class LogTrackManager {

    private static LogTrackManager logTrackManager = null;

    /**
     * Returns the stored instance if there is one, otherwise a new one; the class has no instance
     * fields, so every instance behaves the same.
     */
    public static LogTrackManager getInstance() {
        return (logTrackManager == null) ? new LogTrackManager() : logTrackManager;
    }


    /**
     * Log types passed to logEvent.
     */
    public final static String EVENT_APP_START = "app_start";
    public final static String EVENT_APP_CLOSE = "app_close";

    /**
     * logType is placed in BusinessReq without any check, and the string returned by syncReq is
     * not used, so the caller gets no delivery result.
     */
    public void logEvent(final String logType) {
        AppUtils.runCallbackInBackground(new Callback() {
            @Override
            public void call() {
                LogSubmitReq logSubmitReq = new LogSubmitReq();
                BusinessReq businessReq = new BusinessReq();
                businessReq.setLogType(logType);
                logSubmitReq.setBusinessReq(businessReq);
                NetworkManager.getInstance().syncReq(logSubmitReq);
            }
        });
    }

    public void trackInstallSource() {
        //skip tracking when fixed channel
        if(AppUtils.isFixedChannel()){
            return;
        }
        AppUtils.runCallbackInBackground(new Callback() {
            @Override
            public void call() {
                // Any exception inside, such as a failed request or a failed response parse, is
                // logged and leaves the preference unset, so a later call will try again.
                try {
                    // these install sources are not tracked
                    if(AppUtils.getInstallSource() == Constant.CURRENT_UTM_SOURCE.GOOGLE_PLAY || AppUtils.getInstallSource() == Constant.CURRENT_UTM_SOURCE.DEEP_LINK || AppUtils.getInstallSource() == Constant.CURRENT_UTM_SOURCE.FACEBOOK_DEFERER){
                        return;
                    }
                    // The TRACK_REQUEST preference makes the install report a one-time event; it
                    // is only set after a response object has been built.
                    boolean tracked = CacheUtils.getSharedPreferenceBoolean(MiteRexSdkApplication.getMiteRexAppContext(),
                            Constant.PREF_KEY.TRACK_REQUEST, false);
                    if (!tracked) {
                        // Screen dimensions are read in pixels from the default display, and the
                        // pixel format is read to get its bits per pixel.
                        Display display = ((WindowManager) MiteRexSdkApplication.getMiteRexAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                        PixelFormat pixelformat = new PixelFormat();
                        PixelFormat.getPixelFormatInfo(display.getPixelFormat(), pixelformat);
                        String osType = "Android";
                        String osVersion = Build.VERSION.RELEASE;
                        int pixWidth = 0;
                        int pixHeight = 0;
                        DisplayMetrics dm = new DisplayMetrics();
                        // From API 17, getRealMetrics reports the full display size; older
                        // versions use getWidth and getHeight.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            display.getRealMetrics(dm);
                            pixWidth = dm.widthPixels;
                            pixHeight = dm.heightPixels;
                        } else {
                            pixWidth = display.getWidth();
                            pixHeight = display.getHeight();
                        }
                        int width = (int) Utils.convertPixelsToDp(pixWidth, MiteRexSdkApplication.getMiteRexAppContext());
                        int height = (int) Utils.convertPixelsToDp(pixHeight, MiteRexSdkApplication.getMiteRexAppContext());
                        String sizeScreen;
                        // The smaller dimension goes first, so the string does not depend on
                        // orientation. Example: a landscape reading of 640 by 360 dp gives
                        // 360x640, which becomes 360x640x32 for a 32-bit pixel format.
                        if (width > height) {
                            sizeScreen = height + "x" + width;
                        } else {
                            sizeScreen = width + "x" + height;
                        }
                        sizeScreen = sizeScreen + "x" + pixelformat.bitsPerPixel;
                        TrackReq trackReq = new TrackReq(osType, osVersion, sizeScreen, MiteRexSDK.getInstance().getNativeLanguage());
                        TrackRes trackRes = new TrackRes(NetworkManager.getInstance().syncReq(trackReq));
                        if (trackRes != null) {
                            MiteRexSDKDebug.logMessage(trackRes.getReturnMessage());
                            // Marking the report done only after a response object is built means
                            // a thrown request skips this line.
                            CacheUtils.setSharedPreferenceBoolean(MiteRexSdkApplication.getMiteRexAppContext(), Constant.PREF_KEY.TRACK_REQUEST, true);
                        }
                    }
                } catch (Exception exp) {
                    MiteRexSDKDebug.logMessage(exp.getMessage());
                }
            }
        });
    }
}
