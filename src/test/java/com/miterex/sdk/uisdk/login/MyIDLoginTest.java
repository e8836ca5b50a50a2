/*
 * Drives the MyID login and registration pages of the login screen opened from the game. It checks
 * the stored session, the events the game hears and, by calling the server directly, whether an
 * account exists. The myIDLogin helper creates the account from another device first, so only the
 * login page's password check is exercised here. Refusals are read from the popup that each step
 * raises. The last test shows that repeated failures make the client keep refusing even after the
 * server is stopped.
 */
package com.miterex.sdk.uisdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.miterex.sdk.R;
import com.miterex.sdk.activity.LoginActivity;
import com.miterex.sdk.internal.storage.SDKInfoManager;
import com.telrorix.hawkheromini.GameActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class MyIDLoginTest extends LoginTestCase {

    /** Registers hawk_rider on another device, then logs it in on MyID login with this password. */
    private ActivityController<LoginActivity> myIDLogin(ActivityController<GameActivity> game, String password)
            throws Exception {
        // The account exists on the server before this device logs in, so the password given below
        // decides the outcome.
        registerElsewhere("hawk_rider", "secret12");
        ActivityController<LoginActivity> login = openLogin(game);
        click(login, R.id.btnMyID);
        type(page(login), R.id.txtUserName, "hawk_rider");
        type(page(login), R.id.txtPassword, password);
        tap(page(login), R.id.btnLogin);
        return login;
    }

    @Test
    public void myIDLoginLogsTheAccountIn() throws Exception {
        ActivityController<GameActivity> game = startGame();
        finishInto(game, myIDLogin(game, "secret12"));

        // A MyID login is expected to leave login type 1 and the typed name in the SDKInfoManager
        // singleton that the SDK shares.
        assertEquals(1, SDKInfoManager.getInstance().getLoginType());
        assertEquals("hawk_rider", SDKInfoManager.getInstance().getMyID());
        assertTrue(gameEvents(game).contains("Logged in: hawk_rider"));
    }

    @Test
    public void myIDRegistrationMakesTheAccountAndLogsItIn() throws Exception {
        ActivityController<GameActivity> game = startGame();
        ActivityController<LoginActivity> login = openLogin(game);
        click(login, R.id.btnRegister);
        View page = page(login);
        type(page, R.id.txtUserName, "new_hawk");
        type(page, R.id.txtPassword, "secret12");
        type(page, R.id.txtRePassword, "secret12");
        tap(page, R.id.btnRegister);
        finishInto(game, login);

        assertEquals(1, SDKInfoManager.getInstance().getLoginType());
        assertTrue(gameEvents(game).contains("Logged in: new_hawk"));
        // Logging the new name in from another device shows that the server created the account
        // with this password, not only that the form was accepted.
        assertEquals(1, call("do=login.miterex&deviceId=other-device&userName=new_hawk&password=secret12")
                .getInt("returnCode"));
    }

    @Test
    public void refusedNamesAndPasswordsTellTheUserWhy() throws Exception {
        ActivityController<LoginActivity> login = openLogin(startGame());
        click(login, R.id.btnRegister);
        View page = page(login);
        // Each row holds a name, a password, the repeated password and the expected popup text.
        // Each row breaks one rule while its other fields are valid; for example, a four-letter
        // name is refused as too short, and a name with a space is refused as invalid.
        String[][] cases = {
                {"", "secret12", "secret12", login.get().getString(R.string.empty_username)},
                {"hawk", "secret12", "secret12", login.get().getString(R.string.too_short_username)},
                {"hawk rider", "secret12", "secret12", login.get().getString(R.string.invalid_username)},
                {"hawk_rider", "", "", login.get().getString(R.string.empty_password)},
                {"hawk_rider", "sec", "sec", login.get().getString(R.string.too_short_password)},
                {"hawk_rider", "sec ret12", "sec ret12", login.get().getString(R.string.invalid_password)},
                {"hawk_rider", "secret12", "secret13", login.get().getString(R.string.no_match_confirm_password)}};
        for (String[] c : cases) {
            type(page, R.id.txtUserName, c[0]);
            type(page, R.id.txtPassword, c[1]);
            type(page, R.id.txtRePassword, c[2]);
            tap(page, R.id.btnRegister);
            // The assertion message is name/password/repeat, so a failure shows which row it was.
            assertEquals(c[0] + "/" + c[1] + "/" + c[2], c[3], answerPopup());
        }
        // After seven refusals the page is still open, and no account was made: logging the name
        // in from another device gets -1503 instead of the 1 that a real registration gives.
        assertFalse(login.get().isFinishing());
        assertEquals(-1503, call("do=login.miterex&deviceId=other-device&userName=hawk_rider&password=secret12")
                .getInt("returnCode"));
    }

    @Test
    public void theServerWaitTimeIsShownAndRegistrationWaitsItOut() throws Exception {
        ActivityController<GameActivity> game = startGame();
        ActivityController<LoginActivity> login = myIDLogin(game, "wrong123");
        View page = page(login);
        assertEquals("Wrong user name or password", answerPopup());
        tap(page, R.id.btnLogin);
        answerPopup();
        // The third failed login brings the wait message, filled with 30.
        tap(page, R.id.btnLogin);
        assertEquals(login.get().getString(R.string.login_fail_and_wait, "30"), answerPopup());
        // Within the wait even the right password is refused by the server.
        type(page, R.id.txtPassword, "secret12");
        tap(page, R.id.btnLogin);
        assertTrue(answerPopup().startsWith("Too many failed attempts"));
        assertFalse(login.get().isFinishing());

        // Refused registrations also end in the wait message. The loop makes two of them (i = 1
        // and 2) with the taken name, and the tap after it is the third.
        tap(page, R.id.btnRegister);
        page = page(login);
        type(page, R.id.txtUserName, "hawk_rider");
        type(page, R.id.txtPassword, "secret12");
        type(page, R.id.txtRePassword, "secret12");
        for (int i = 1; i < 3; i++) {
            tap(page, R.id.btnRegister);
            assertEquals("The MyID hawk_rider is already used", answerPopup());
        }
        tap(page, R.id.btnRegister);
        assertEquals(login.get().getString(R.string.login_fail_and_wait, "30"), answerPopup());
        // A tap within the wait sends nothing: with the server gone it still shows the wait.
        server.stop();
        // A new name rules out the taken-name refusal, so only the wait can explain the popup.
        type(page, R.id.txtUserName, "other_rider");
        tap(page, R.id.btnRegister);
        assertTrue(answerPopup().startsWith("Too many failed attempts"));
    }
}
