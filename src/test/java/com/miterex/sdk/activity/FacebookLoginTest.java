/*
 * Logs in through the Facebook button on the SDK's login screen and checks the resulting session
 * both locally and through the server's login.check call. It then checks that a logout followed by
 * a new Facebook sign-in yields a different account.
 */
package com.miterex.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.miterex.sdk.MiteRexSDK;
import com.miterex.sdk.R;
import com.miterex.sdk.internal.storage.SDKInfoManager;
import com.miterex.sdk.uisdk.login.LoginTestCase;
import com.telrorix.hawkheromini.GameActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class FacebookLoginTest extends LoginTestCase {

    private ActivityController<GameActivity> loginWithFacebook() throws Exception {
        ActivityController<GameActivity> game = startGame();
        ActivityController<LoginActivity> login = openLogin(game);
        click(login, R.id.btnFacebook);
        finishInto(game, login);
        return game;
    }

    @Test
    public void facebookLoginTradesTheAccessTokenForASession() throws Exception {
        ActivityController<GameActivity> game = loginWithFacebook();

        SDKInfoManager session = SDKInfoManager.getInstance();
        assertEquals(3, session.getLoginType());
        // Asked about the stored token, the server reports the account type as facebook.
        assertEquals("facebook", call("do=login.check&token=" + session.getMytoken())
                .getJSONObject("result").getJSONObject("userInfo").getString("type"));
        assertTrue(gameEvents(game).contains("Logged in: " + session.getMyID()));
    }

    @Test
    public void logoutAlsoEndsTheFacebookSession() throws Exception {
        ActivityController<GameActivity> game = loginWithFacebook();
        String firstAccount = SDKInfoManager.getInstance().getMyID();

        // Passes false, whereas the game's Logout button passes true and is followed by a started
        // login screen. The next sign-in opens its own login screen.
        MiteRexSDK.getInstance().logout(game.get(), false);
        loginWithFacebook();

        // A new Facebook sign-in hands a new access token, which the server takes for another account.
        assertNotEquals(firstAccount, SDKInfoManager.getInstance().getMyID());
    }
}
