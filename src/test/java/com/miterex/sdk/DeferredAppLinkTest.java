package com.miterex.sdk;

import static org.junit.Assert.assertEquals;

import com.miterex.sdk.utils.AppUtils;
import com.telrorix.hawkheromini.SdkTestCase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Facebook stand-in hands a deferred app link only when given one before the app starts. */
public class DeferredAppLinkTest extends SdkTestCase {

    @BeforeClass
    public static void giveDeferredLink() {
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
}
