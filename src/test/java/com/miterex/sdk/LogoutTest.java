/*
 * Logs out from the account screen and from the game's Logout button. In each case it checks the
 * stored session, the game's listener, the bubble, the server's view of the old token and whether
 * a login screen is started.
 */
package com.miterex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.miterex.sdk.activity.LoginActivity;
import com.miterex.sdk.internal.storage.SDKInfoManager;
import com.miterex.sdk.uisdk.login.LoginFragment;
import com.telrorix.hawkheromini.GameActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class LogoutTest extends BubbleTestCase {

    @Test
    public void loggingOutFromTheAccountScreenEndsTheSession() throws Exception {
        ActivityController<GameActivity> game = loginAndWaitForBubble();
        // Read before logout, because logout clears it and the test must later ask the server
        // about the old token.
        String token = SDKInfoManager.getInstance().getMytoken();
        ActivityController<LoginActivity> screen = openAccount(game);
        press(screen, R.id.btnLogout);

        assertFalse(SDKInfoManager.getInstance().isLogin());
        // Logout leaves an empty string, not null, as the stored token.
        assertEquals("", SDKInfoManager.getInstance().getMytoken());
        assertTrue(gameEvents(game).contains("Logged out"));
        assertEquals(View.GONE, bubble().getVisibility());
        assertTrue(screen.get().isFinishing());
        // Polled because the server may learn of the logout after the local state is already
        // cleared.
        waitFor(() -> !serverAccepts(token));
        // No login screen: the account screen passes enableShowLoginBack = false.
        assertNull(shadowOf(screen.get()).getNextStartedActivityForResult());
        assertNull(shadowOf(game.get()).getNextStartedActivityForResult());
    }

    @Test
    public void loggingOutFromTheGameOpensTheLoginScreenAgain() throws Exception {
        ActivityController<GameActivity> game = loginAndWaitForBubble();
        String token = SDKInfoManager.getInstance().getMytoken();
        assertTrue(serverAccepts(token));
        // The game's layout is the first child of the content view, and the Logout button is found
        // by its label.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) game.get().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (buttons.getChildAt(i) instanceof Button && ((Button) buttons.getChildAt(i)).getText().equals("Logout")) {
                buttons.getChildAt(i).performClick();
            }
        }
        idle();

        assertFalse(SDKInfoManager.getInstance().isLogin());
        assertTrue(gameEvents(game).contains("Logged out"));
        assertEquals(View.GONE, bubble().getVisibility());
        waitFor(() -> !serverAccepts(token));
        // peek leaves the intent queued instead of taking it off the list.
        ShadowActivity.IntentForResult login = shadowOf(game.get()).peekNextStartedActivityForResult();
        assertEquals(101, login.requestCode);
        assertFalse(game.get().isFinishing()); // it receives the login's result
        ActivityController<LoginActivity> screen = openSdkScreen(game);
        assertTrue(shown(screen) instanceof LoginFragment);
    }
}
