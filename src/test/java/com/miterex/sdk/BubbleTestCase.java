package com.miterex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.miterex.sdk.activity.LoginActivity;
import com.miterex.sdk.internal.NetworkManager;
import com.miterex.sdk.model.req.LoginCheckReq;
import com.miterex.sdk.uisdk.dialog.BannerDialog;
import com.miterex.sdk.uisdk.dialog.MessageDialog;
import com.miterex.sdk.uisdk.widget.BubbleLayout;
import com.miterex.sdk.uisdk.widget.NavigationLayout;
import com.telrorix.hawkheromini.GameActivity;
import com.telrorix.hawkheromini.SdkTestCase;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/** Reaches the overlay's bubble and strip, and the SDK screens behind them, as a player does. */
public abstract class BubbleTestCase extends SdkTestCase {

    /**
     * Logs in as a guest, closes the promotion banner (the bubble takes no taps under it) and lets
     * the welcome message pass, after which the bubble floats.
     */
    protected ActivityController<GameActivity> loginAndWaitForBubble() throws Exception {
        ActivityController<GameActivity> game = loginAsGuest();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BannerDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.close_img_popup).performClick();
        later(4000);
        return game;
    }

    /** Runs the main looper's clock forward, animations and delayed posts included. */
    protected void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private <T extends View> T window(Class<T> type) {
        WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (type.isInstance(window)) {
                return type.cast(window);
            }
        }
        return null;
    }

    protected BubbleLayout bubble() {
        return window(BubbleLayout.class);
    }

    /** The navigation strip's window while it is on screen, else null. */
    protected NavigationLayout strip() {
        return window(NavigationLayout.class);
    }

    protected void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        bubble().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Taps the bubble and waits until its strip has opened. */
    protected NavigationLayout tapBubble() {
        touch(MotionEvent.ACTION_DOWN, 20, 420);
        touch(MotionEvent.ACTION_UP, 20, 420);
        later(1000);
        return strip();
    }

    /** Opens the settings screen from the bubble's strip. */
    protected ActivityController<LoginActivity> openSettings(ActivityController<GameActivity> game) {
        tapBubble().findViewById(R.id.setting).performClick();
        ActivityController<LoginActivity> screen = openSdkScreen(game);
        shadowOf(game.get()).getNextStartedActivityForResult();
        return screen;
    }

    /** Opens the account screen: settings, then its account button. */
    protected ActivityController<LoginActivity> openAccount(ActivityController<GameActivity> game) throws Exception {
        ActivityController<LoginActivity> screen = openSettings(game);
        press(screen, R.id.btnAccount);
        return screen;
    }

    protected Fragment shown(ActivityController<LoginActivity> screen) {
        return screen.get().getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** A view of the screen's current fragment. */
    protected View view(ActivityController<LoginActivity> screen, int id) {
        return shown(screen).getView().findViewById(id);
    }

    protected void type(ActivityController<LoginActivity> screen, int id, String text) {
        ((EditText) view(screen, id)).setText(text);
    }

    /** Waits until the current fragment's view is there and enabled, then taps it. */
    protected void press(ActivityController<LoginActivity> screen, int id) throws Exception {
        waitFor(() -> shown(screen) != null && shown(screen).getView() != null && view(screen, id) != null
                && view(screen, id).isEnabled());
        view(screen, id).performClick();
        idle();
    }

    /** The message of the popup on screen, once the server has answered. */
    protected String popup() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageDialog)).getText().toString();
    }

    protected void closePopup() throws Exception {
        popup();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnActionDialog).performClick();
        idle();
    }

    /** Whether the server still takes the token (login.check leaves the session as it is). */
    protected boolean serverAccepts(String token) {
        return NetworkManager.getInstance().syncReq(new LoginCheckReq(token, 1)).contains("\"returnCode\":1,");
    }
}
