/*
 * Logs in as a guest through the shared test base and checks the result. The SDKInfoManager
 * singleton must hold a logged-in session with login type 4 and a non-empty guest token. The game
 * must hear the login, and the welcome overlay must name the same MyID.
 */
package com.miterex.sdk.uisdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.miterex.sdk.R;
import com.miterex.sdk.internal.storage.SDKInfoManager;
import com.telrorix.hawkheromini.GameActivity;
import com.telrorix.hawkheromini.SdkTestCase;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class QuickLoginTest extends SdkTestCase {

    @Test
    public void quickLoginStoresAGuestSessionAndWelcomesThePlayer() throws Exception {
        ActivityController<GameActivity> game = loginAsGuest();

        SDKInfoManager session = SDKInfoManager.getInstance();
        assertTrue(session.isLogin());
        assertEquals(4, session.getLoginType());
        assertTrue(session.getGuestToken().length() > 0);
        assertTrue(gameEvents(game).contains("Logged in: " + session.getMyID()));
        assertEquals("Welcome, " + session.getMyID() + "!", overlayText(R.id.txtWelcome));
    }
}
