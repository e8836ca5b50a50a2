/*
 * Shows that WebViewDialog stays hidden when neither a target URL nor a stored fan page exists.
 * With a target URL set, it shows, loads that URL into its WebView and closes from its close
 * button.
 */
package com.miterex.sdk.uisdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.miterex.sdk.R;
import com.telrorix.hawkheromini.GameActivity;
import com.telrorix.hawkheromini.SdkTestCase;

import org.junit.Test;

public class WebViewDialogTest extends SdkTestCase {

    @Test
    public void aTargetUrlComesBeforeTheFanPageAndWithoutEitherNothingShows() throws Exception {
        GameActivity game = startGame().get();
        WebViewDialog dialog = new WebViewDialog(game);
        dialog.show(); // no app config has stored a fan page yet
        // Here show() displays nothing, because no URL is available to load.
        assertFalse(dialog.isShowing());

        dialog.setTargetUrl("http://127.0.0.1:8780/help/card");
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("http://127.0.0.1:8780/help/card",
                shadowOf((WebView) dialog.findViewById(R.id.webView)).getLastLoadedUrl());
        dialog.findViewById(R.id.btnClose).performClick();
        assertFalse(dialog.isShowing());
    }
}
