/*
 * Tests how LoginActivity starts: loading the app config into SDKInfoManager and AppUtils, asking
 * for overlay permission, finishing at once when a stored token still checks out, retrying after a
 * network failure, and clearing sessions the server reports as ended with -1506 or -1504. The
 * waitForButtons helper is the shared readiness check. Server state is changed through the
 * inherited call helper and by stopping, replacing and restarting the server on port 8780.
 */
package com.miterex.sdk.uisdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.miterex.sdk.R;
import com.miterex.sdk.activity.LoginActivity;
import com.miterex.sdk.internal.storage.SDKInfoManager;
import com.miterex.sdk.model.res.AppConfigRes;
import com.miterex.sdk.utils.AppUtils;
import com.telrorix.hawkheromini.GameActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

public class LoginScreenTest extends LoginTestCase {

    /**
     * Every login button listed here must be enabled before the screen counts as ready; a button
     * left out of this array is not waited for.
     */
    private static final int[] BUTTONS = {R.id.btnMyID, R.id.btnMyChat, R.id.btnFacebook, R.id.btnQuickLogin,
            R.id.btnRegister};

    /** Waits until the login screen shows all its buttons enabled. */
    private void waitForButtons(ActivityController<LoginActivity> login) throws Exception {
        waitFor(() -> {
            for (int id : BUTTONS) {
                if (!login.get().findViewById(id).isEnabled()) {
                    return false;
                }
            }
            // Enabled buttons alone are not enough, because the container holding them must also
            // be VISIBLE.
            return login.get().getViewContainer().getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void withoutAStoredTokenTheScreenStoresTheConfigAndEnablesItsButtons() throws Exception {
        ActivityController<LoginActivity> login = openLogin(startGame());
        waitForButtons(login);

        SDKInfoManager config = SDKInfoManager.getInstance();
        assertTrue(config.getPaymentGate().has("card"));
        assertEquals("Gold", config.getCurrency());
        assertTrue(config.getFanPageUrl().endsWith("/fanpage"));
        assertTrue(AppUtils.getBanner().getImage().endsWith("/img/banner.png"));
        // The help link is built from the config with the language appended; the screen's starting
        // language yields lang=my.
        assertTrue(AppUtils.getHelpLink(login.get(), "mectel").endsWith("/help/mectel?lang=my"));
        assertFalse(login.get().isFinishing());
    }

    @Test
    public void withoutOverlayPermissionTheScreenAsksForItInItsOwnTaskThenShowsLogin() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<LoginActivity> login = openLogin(startGame());
        // With overlays denied, the activity starts the system overlay-permission screen for a
        // result before showing login.
        ShadowActivity.IntentForResult ask = shadowOf(login.get()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        // In a new task the request would answer cancelled at once.
        assertEquals(0, ask.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        ShadowSettings.setCanDrawOverlays(true);
        // The permission is granted first and RESULT_OK delivered afterwards, so the activity goes
        // on to load the config and enable its buttons.
        shadowOf(login.get()).receiveResult(ask.intent, Activity.RESULT_OK, null);
        idle();
        waitForButtons(login);
    }

    @Test
    public void aConfigWhoseBannerOrHelpLinksAreNoObjectsClearsThem() throws Exception {
        // The banner is null and helperLinks is a string, not an object, yet parsing must still
        // read the currency and leave no banner.
        AppConfigRes config = new AppConfigRes(
                "{\"returnCode\":1,\"result\":{\"currency\":\"Gold\",\"banner\":null,\"helperLinks\":\"\"}}");
        assertEquals("Gold", config.getCurrency());
        // Constructing the response alone updates what AppUtils returns, with no screen involved.
        assertNull(AppUtils.getBanner());
    }

    @Test
    public void aStoredTokenIsCheckedAndTheScreenFinishesAtOnce() throws Exception {
        ActivityController<GameActivity> game = loginAsGuest();
        ActivityController<LoginActivity> login = openLogin(game);
        // With a valid stored token, the activity checks it and finishes without any user input.
        waitFor(() -> login.get().isFinishing());

        // The -1 default only appears if the result carries no RETURN_CODE extra, so a 0 proves
        // the code was set.
        assertEquals(0, shadowOf(login.get()).getResultIntent().getIntExtra("RETURN_CODE", -1));
        assertTrue(SDKInfoManager.getInstance().isLogin());
    }

    @Test
    public void aFailedStartShowsTheRetryDialogWhichStartsAgain() throws Exception {
        // With the server stopped, the config request fails, the network popup appears and the
        // buttons stay disabled.
        server.stop();
        ActivityController<LoginActivity> login = openLogin(startGame());
        waitFor(() -> popup() != null);
        assertEquals(login.get().getString(R.string.check_your_network), popup());
        assertFalse(login.get().findViewById(R.id.btnQuickLogin).isEnabled());

        server.start(8780);
        // Answering the popup retries the start against the restarted server, after which the
        // buttons enable and the config is stored.
        assertEquals(login.get().getString(R.string.check_your_network), answerPopup());
        waitForButtons(login);
        assertEquals("Gold", SDKInfoManager.getInstance().getCurrency());
    }

    @Test
    public void anEndedOrReplacedSessionIsClearedAndTheButtonsWorkAgain() throws Exception {
        ActivityController<GameActivity> game = loginAsGuest();
        String guestToken = SDKInfoManager.getInstance().getGuestToken();

        // -1506: the same guest logs in on another device.
        call("do=login.guest&deviceId=other-device&guestToken=" + guestToken);
        String token = SDKInfoManager.getInstance().getMytoken();
        // Confirms the server now reports the original session as replaced before the screen
        // opens.
        assertEquals(-1506, call("do=login.check&token=" + token).getInt("returnCode"));
        ActivityController<LoginActivity> login = openLogin(game);
        waitForButtons(login);
        assertFalse(SDKInfoManager.getInstance().isLogin());
        // The stale session token is cleared to an empty string while the guest token is kept, so
        // quick login restores the same guest.
        assertEquals("", SDKInfoManager.getInstance().getMytoken());
        click(login, R.id.btnQuickLogin);
        finishInto(game, login);
        assertEquals(guestToken, SDKInfoManager.getInstance().getGuestToken());

        // -1504: the server forgot the session and the guest.
        server.stop();
        // A new server knows none of the earlier sessions or guests, which yields -1504 for the
        // old token.
        server = createServer();
        server.start(8780);
        token = SDKInfoManager.getInstance().getMytoken();
        assertEquals(-1504, call("do=login.check&token=" + token).getInt("returnCode"));
        ActivityController<LoginActivity> again = openLogin(game);
        waitForButtons(again);
        assertFalse(SDKInfoManager.getInstance().isLogin());
        click(again, R.id.btnQuickLogin);
        assertEquals("This guest account does not exist", answerPopup());
        // After the failed guest login, the stored guest token is the text "null", and the next
        // quick login creates a new guest with a different token.
        assertEquals("null", SDKInfoManager.getInstance().getGuestToken());
        click(again, R.id.btnQuickLogin);
        finishInto(game, again);
        assertTrue(SDKInfoManager.getInstance().isLogin());
        assertNotEquals(guestToken, SDKInfoManager.getInstance().getGuestToken());
    }
}
