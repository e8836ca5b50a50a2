/*
 * Checks the install source taken from a deferred app link. The link is supplied through a system
 * property for the whole class. The first test waits for the cached source, and the second reruns
 * the application's start with a listener registered.
 */
package com.miterex.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.miterex.sdk.model.res.UserInfo;
import com.miterex.sdk.utils.AppUtils;
import com.telrorix.hawkheromini.SdkTestCase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The Facebook stand-in hands a deferred app link only when given one before the app starts. */
public class DeferredAppLinkTest extends SdkTestCase {

    @BeforeClass
    public static void giveDeferredLink() {
        // Set before the application is created, so the link is there at start-up. The matching
        // @AfterClass clears it so later classes do not see it.
        System.setProperty("facebook.deferred_app_link", "https://fb.me/hawkhero?utm_source=fb_campaign");
    }

    @AfterClass
    public static void takeDeferredLink() {
        System.clearProperty("facebook.deferred_app_link");
    }

    @Test
    public void deferredAppLinkMakesFacebookTheSource() throws Exception {
        // The source is cached after the install source is set: wait for the cache.
        waitFor(() -> "fb_campaign".equals(AppUtils.getUtmSource()));
        assertEquals(4444, AppUtils.getInstallSource());
    }

    @Test
    public void theListenerSetAtDetectionHearsTheSourceThoughClearedMeanwhile() throws Exception {
        waitFor(() -> "fb_campaign".equals(AppUtils.getUtmSource()));
        final String[] heard = new String[1];
        MiteRexSDK.getInstance().setMiteRexSDKListener(new MiteRexSDKListener() {
            public void onLoggedIn(UserInfo userInfo, String token) {}
            public void onLoggedOut() {}
            public void onPaymentResult(boolean success) {}
            public void onDetectUtmSource(String utmSource) { heard[0] = utmSource; }
            public void onShouldResumeGame() {}
        });
        RuntimeEnvironment.getApplication().onCreate(); // the link is fetched again
        long end = System.currentTimeMillis() + 20000;
        // Waits up to 20 s of real time until the fetch posts work to the main looper. Clearing
        // the listener before idle() runs that work shows that delivery uses the listener held
        // when the source was detected.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        MiteRexSDK.getInstance().setMiteRexSDKListener(null);
        idle();
        assertEquals("fb_campaign", heard[0]);
    }
}
