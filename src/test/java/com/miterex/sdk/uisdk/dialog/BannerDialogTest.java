/*
 * Checks that a guest login brings up BannerDialog with the banner image from the app config, and
 * that tapping the image opens WebViewDialog on the banner's link and dismisses the banner.
 */
package com.miterex.sdk.uisdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.miterex.sdk.R;
import com.miterex.sdk.utils.AppUtils;
import com.telrorix.hawkheromini.SdkTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BannerDialogTest extends SdkTestCase {

    @Test
    public void theWelcomeShowsTheConfigBannerWhoseImageOpensItsLink() throws Exception {
        loginAsGuest();
        // The dialog can appear before its image has loaded, so the wait covers both the dialog
        // type and a non-null drawable.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BannerDialog
                && ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.image)).getDrawable() != null);
        BannerDialog banner = (BannerDialog) ShadowDialog.getLatestDialog();
        ImageView image = (ImageView) banner.findViewById(R.id.image);
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        image.performClick();
        idle();
        WebViewDialog page = (WebViewDialog) ShadowDialog.getLatestDialog();
        assertNotNull(AppUtils.getBanner().getLink());
        assertEquals(AppUtils.getBanner().getLink(),
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // After the tap, WebViewDialog is the latest dialog and the banner is no longer showing.
        assertFalse(banner.isShowing());
    }
}
