/*
 * Drives the floating bubble and its navigation strip as a player would. It covers visibility
 * across the game's pause and resume, dragging and snapping to a side, which screen or dialog each
 * strip item opens, and how the SDK's enable flags shrink the strip.
 */
package com.miterex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.miterex.sdk.internal.storage.SDKInfoManager;
import com.miterex.sdk.uisdk.dialog.WebViewDialog;
import com.miterex.sdk.uisdk.widget.NavigationLayout;
import com.telrorix.hawkheromini.GameActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class MiteRexServiceTest extends BubbleTestCase {

    @Test
    public void theBubbleFloatsWhileTheGameRunsAndHidesWhileItPauses() throws Exception {
        ActivityController<GameActivity> game = loginAndWaitForBubble();
        assertEquals(View.VISIBLE, bubble().getVisibility());

        game.pause();
        assertEquals(View.GONE, bubble().getVisibility());
        game.resume();
        assertEquals(View.VISIBLE, bubble().getVisibility());

        // Without a session onResume leaves it hidden.
        SDKInfoManager.getInstance().clearUserData();
        game.pause();
        game.resume();
        assertEquals(View.GONE, bubble().getVisibility());
    }

    @Test
    public void aGameThatIsGoneLetsGoOfTheService() throws Exception {
        loginAndWaitForBubble().pause().stop().destroy();
        // Android ends the unbound service; the next game binds anew and its resume reaches
        // nothing until then.
        startGame();
        assertEquals(View.GONE, bubble().getVisibility());
    }

    @Test
    public void aDraggedBubbleSticksToTheNearerSideAndItsStripOpensThere() throws Exception {
        loginAndWaitForBubble();
        // Read from the bubble's own display metrics, so the right-edge expectation matches the
        // device configuration.
        int screenWidth = bubble().getResources().getDisplayMetrics().widthPixels;

        touch(MotionEvent.ACTION_DOWN, 10, 400);
        touch(MotionEvent.ACTION_MOVE, 250, 430);
        touch(MotionEvent.ACTION_UP, 250, 430);
        // Released at x 250, the bubble is expected at the right edge, where x is the screen width
        // minus the bubble's width, while y keeps the finger's 430.
        assertEquals(screenWidth - bubble().getWidth(), bubble().getViewParams().x);
        assertEquals(430, bubble().getViewParams().y);
        ViewGroup navigation = (ViewGroup) tapBubble().findViewById(R.id.navigation);
        // On the right side the logo is the last child of the navigation row. After a drag to the
        // left it becomes the first.
        assertEquals(R.id.logo, navigation.getChildAt(navigation.getChildCount() - 1).getId());
        assertEquals(bubble().getViewParams().x, strip().getViewParams().x);

        later(5000); // the strip closes by itself
        assertNull(strip());
        touch(MotionEvent.ACTION_DOWN, 280, 400);
        touch(MotionEvent.ACTION_MOVE, 40, 400);
        touch(MotionEvent.ACTION_UP, 40, 400);
        // Released at x 40, the bubble sticks to the left edge, at x 0.
        assertEquals(0, bubble().getViewParams().x);
        navigation = (ViewGroup) tapBubble().findViewById(R.id.navigation);
        assertEquals(R.id.logo, navigation.getChildAt(0).getId());
    }

    @Test
    public void eachStripItemOpensItsScreen() throws Exception {
        ActivityController<GameActivity> game = loginAndWaitForBubble();
        ShadowActivity shadowGame = shadowOf(game.get());

        tapBubble().findViewById(R.id.coin).performClick();
        // Choosing an item closes the strip at once.
        assertNull(strip());
        ShadowActivity.IntentForResult started = shadowGame.getNextStartedActivityForResult();
        // Coin and settings share request code 105 and differ only by their boolean extra, while
        // promotion uses 102.
        assertEquals(105, started.requestCode);
        assertTrue(started.intent.getBooleanExtra("ARG_SHOW_COIN", false));

        tapBubble().findViewById(R.id.promotion).performClick();
        started = shadowGame.getNextStartedActivityForResult();
        assertEquals(102, started.requestCode);
        assertTrue(started.intent.getBooleanExtra("ARG_SHOW_PROMOTION", false));

        tapBubble().findViewById(R.id.setting).performClick();
        started = shadowGame.getNextStartedActivityForResult();
        assertEquals(105, started.requestCode);
        assertTrue(started.intent.getBooleanExtra("ARG_SHOW_SETTINGS", false));

        tapBubble().findViewById(R.id.news).performClick();
        // News opens as a dialog holding a web view on the current activity, not as a new screen.
        WebViewDialog news = (WebViewDialog) ShadowDialog.getLatestDialog();
        assertTrue(news.isShowing());
        assertEquals("http://127.0.0.1:8780/fanpage",
                shadowOf((android.webkit.WebView) news.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void theSdkFlagsHideStripItemsAndTheLogoClosesTheStrip() throws Exception {
        loginAndWaitForBubble();
        MiteRexSDK.getInstance().setEnablePayment(false);
        MiteRexSDK.getInstance().setEnableNews(false);
        NavigationLayout strip = tapBubble();
        assertEquals(View.GONE, strip.findViewById(R.id.coin).getVisibility());
        assertEquals(View.GONE, strip.findViewById(R.id.news).getVisibility());
        assertEquals(View.VISIBLE, strip.findViewById(R.id.promotion).getVisibility());
        assertEquals(View.VISIBLE, strip.findViewById(R.id.setting).getVisibility());
        int min = (int) service.getResources().getDimension(R.dimen.width_bubble_min);
        int max = (int) service.getResources().getDimension(R.dimen.width_bubble_max);
        View navigation = strip.findViewById(R.id.navigation);
        // With coin and news hidden, the expected width is the max bubble width less two min
        // widths, one for each hidden item.
        assertEquals(max - 2 * min, navigation.getLayoutParams().width);

        strip.findViewById(R.id.logo).performClick();
        // A second of looper time lets the closing finish before the strip's window is looked up.
        later(1000);
        assertNull(strip());

        MiteRexSDK.getInstance().setEnablePromotion(false);
        MiteRexSDK.getInstance().setEnableSetting(false);
        // With all four items hidden, the strip has no children at all.
        assertEquals(0, tapBubble().getChildCount());
    }
}
