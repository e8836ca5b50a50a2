/*
 * Exercises the account screens of LoginActivity with Robolectric, starting each test from a guest
 * login that shows the bubble and opening the account screen from the game. The private helpers
 * build on each other: upgrade turns the guest into an active account with a password,
 * openChangePassword relies on it so that "secret1" is the current password, changePassword fills
 * and submits that form, and logsIn checks a password by sending a MyID login request directly.
 * The results are read back from the SDKInfoManager singleton after each step.
 */
package com.miterex.sdk.uisdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.miterex.sdk.BubbleTestCase;
import com.miterex.sdk.R;
import com.miterex.sdk.activity.LoginActivity;
import com.miterex.sdk.internal.NetworkManager;
import com.miterex.sdk.internal.storage.SDKInfoManager;
import com.miterex.sdk.model.req.LoginMyIDReq;
import com.miterex.sdk.model.res.UserInfo;
import com.miterex.sdk.uisdk.extend.ForgotPasswordFragment;
import com.telrorix.hawkheromini.GameActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends BubbleTestCase {

    /** Upgrades the guest from its account screen; the screen closes with the success notice. */
    private void upgrade(ActivityController<GameActivity> game, String password) throws Exception {
        ActivityController<LoginActivity> screen = openAccount(game);
        press(screen, R.id.btnUpgradeAcc);
        type(screen, R.id.txtPassword, password);
        type(screen, R.id.txtRePassword, password);
        press(screen, R.id.btnConfirm);
        // The expected message comes from the activity's own string resources, so the check
        // follows whatever language the screen uses.
        assertEquals(screen.get().getString(R.string.upgrade_success), popup());
        closePopup();
        // A successful upgrade closes the whole LoginActivity, which is why callers open the
        // account screen again with openAccount afterwards.
        assertTrue(screen.get().isFinishing());
    }

    private ActivityController<LoginActivity> openChangePassword(ActivityController<GameActivity> game) throws Exception {
        // The upgrade gives the guest the password "secret1", which every change-password test
        // treats as the current one.
        upgrade(game, "secret1");
        ActivityController<LoginActivity> screen = openAccount(game);
        press(screen, R.id.btnChangePassword);
        return screen;
    }

    private void changePassword(ActivityController<LoginActivity> screen, String current, String next, String again)
            throws Exception {
        type(screen, R.id.txtCurPassword, current);
        type(screen, R.id.txtNewPassword, next);
        type(screen, R.id.txtReNewPassword, again);
        press(screen, R.id.btnConfirm);
    }

    /**
     * Bypasses the UI by sending the stored MyID with the given password through syncReq. Success
     * is judged by the literal text "returnCode":1, in the raw JSON, so a code such as 10 or -1
     * does not match, because the comma must follow the 1 directly.
     */
    private boolean logsIn(String password) {
        return NetworkManager.getInstance().syncReq(new LoginMyIDReq(SDKInfoManager.getInstance().getMyID(), password))
                .contains("\"returnCode\":1,");
    }

    @Test
    public void upgradingMakesTheGuestActiveAndItsAccountScreenTheActiveOne() throws Exception {
        ActivityController<GameActivity> game = loginAndWaitForBubble();
        // A fresh guest is not active, and the same flag must be true after the upgrade.
        assertFalse(SDKInfoManager.getInstance().isUserActive());
        upgrade(game, "secret1");

        assertTrue(SDKInfoManager.getInstance().isUserActive());
        assertTrue(logsIn("secret1"));
        // After the upgrade, the account screen shows ActiveAccountFragment instead of the guest
        // variant.
        assertTrue(shown(openAccount(game)) instanceof ActiveAccountFragment);
    }

    @Test
    public void changingThePasswordTakesTheNewOne() throws Exception {
        ActivityController<LoginActivity> screen = openChangePassword(loginAndWaitForBubble());
        changePassword(screen, "secret1", "secret2", "secret2");
        assertEquals("Your password is changed", popup());
        closePopup();

        // After the success popup, the form gives way to ActiveAccountFragment on the same screen
        // rather than finishing it.
        assertTrue(shown(screen) instanceof ActiveAccountFragment);
        assertTrue(logsIn("secret2"));
        // The old password must stop working, not only the new one start.
        assertFalse(logsIn("secret1"));
    }

    @Test
    public void aNewPasswordMustDifferMatchItsConfirmationAndFollowTheRulesAndTheCurrentOneMustBeRight()
            throws Exception {
        ActivityController<LoginActivity> screen = openChangePassword(loginAndWaitForBubble());
        LoginActivity activity = screen.get();
        // Four rejected attempts run in order on one form: the same password, a mismatched
        // confirmation, a password that is too short, and a wrong current password. Each popup is
        // closed before the next attempt.
        changePassword(screen, "secret1", "secret1", "secret1");
        assertEquals(activity.getString(R.string.new_password_have_to_be_different), popup());
        closePopup();
        changePassword(screen, "secret1", "secret2", "secret3");
        assertEquals(activity.getString(R.string.no_match_confirm_password), popup());
        closePopup();
        // "abc" has three characters and is rejected as too short, while the seven-character
        // secret passwords pass.
        changePassword(screen, "secret1", "abc", "abc");
        assertEquals(activity.getString(R.string.too_short_password), popup());
        closePopup();
        changePassword(screen, "wrong11", "secret2", "secret2");
        assertEquals("The current password is wrong", popup());
        closePopup();

        // None of the rejected attempts leaves the form or changes the password, so "secret1"
        // still logs in.
        assertTrue(shown(screen) instanceof ChangePasswordFragment);
        assertTrue(logsIn("secret1"));
    }

    @Test
    public void updatedInformationIsSavedWithTheDateOfBirthFromThePicker() throws Exception {
        ActivityController<LoginActivity> screen = openAccount(loginAndWaitForBubble());
        press(screen, R.id.btnUpdateInfo);
        type(screen, R.id.txtName, "Aung Aung");
        type(screen, R.id.txtEmail, "aung@example.com");
        type(screen, R.id.txtPhone, "0912345678");
        type(screen, R.id.txtAddress, "Yangon");
        // Pressing the date field opens a DatePickerDialog rather than taking typed text.
        press(screen, R.id.txtDob);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 is March, and the field shows 2001-03-05 in
        // year-month-day form with zero padding.
        picker.updateDate(2001, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2001-03-05", ((TextView) view(screen, R.id.txtDob)).getText().toString());

        press(screen, R.id.btnSave);
        // Saving completes later, so the test waits for the stored birthday before it reads the
        // other fields from the same UserInfo.
        waitFor(() -> SDKInfoManager.getInstance().getUserInfo().getBirthDay().equals("2001-03-05"));
        UserInfo info = SDKInfoManager.getInstance().getUserInfo();
        assertEquals("Aung Aung", info.getName());
        assertEquals("aung@example.com", info.getEmail());
        assertEquals("0912345678", info.getPhone());
        assertEquals("Yangon", info.getAddr());
    }

    @Test
    public void savedSecurityQuestionsHideTheSecurityButtons() throws Exception {
        ActivityController<GameActivity> game = loginAndWaitForBubble();
        ActivityController<LoginActivity> screen = openAccount(game);
        press(screen, R.id.btnSecurity);
        assertTrue(shown(screen) instanceof ForgotPasswordFragment);
        // The user name field is GONE here, unlike the forgot-password flow started from the login
        // screen, where the name is typed.
        assertEquals(View.GONE, view(screen, R.id.txtUserName).getVisibility());
        pickFirstQuestion(view(screen, R.id.question1));
        pickFirstQuestion(view(screen, R.id.question2));
        type(screen, R.id.answer1, "Daw Mya");
        type(screen, R.id.answer2, "Basic Education School 1");
        // On this path the reset button saves the questions, and the screen finishes afterwards.
        press(screen, R.id.btnResetPassword);
        assertEquals("Your security questions are saved", popup());
        closePopup();
        assertTrue(screen.get().isFinishing());

        ActivityController<LoginActivity> again = openAccount(game);
        // Once questions are saved, the security button stays hidden, both on the account screen
        // and after switching to the update-info form.
        assertEquals(View.GONE, view(again, R.id.btnSecurity).getVisibility());
        press(again, R.id.btnUpdateInfo);
        assertEquals(View.GONE, view(again, R.id.btnSecurity).getVisibility());
    }
}
