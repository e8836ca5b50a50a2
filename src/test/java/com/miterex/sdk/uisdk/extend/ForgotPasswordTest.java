/*
 * Drives the forgot-password flow from the login screen. Security answers are stored for an
 * account made directly on the server; the user answers them, sets a new password on
 * ChangePasswordFragment, and then logs in with it on MyIDLoginFragment. A second test checks that
 * the second question list leaves out the question chosen first. The inherited helpers do the
 * typing, tapping and popup handling, and pickFirstQuestion here wraps the inherited one-argument
 * version so that it also returns the button's label.
 */
package com.miterex.sdk.uisdk.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.miterex.sdk.R;
import com.miterex.sdk.activity.LoginActivity;
import com.miterex.sdk.uisdk.account.ChangePasswordFragment;
import com.miterex.sdk.uisdk.dialog.QuestionDialog;
import com.miterex.sdk.uisdk.login.LoginTestCase;
import com.miterex.sdk.uisdk.login.MyIDLoginFragment;
import com.telrorix.hawkheromini.GameActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ForgotPasswordTest extends LoginTestCase {

    /** Picks the first question of the button's list and returns the button's text. */
    private String pickFirstQuestion(View page, int button) throws Exception {
        // The inherited overload does the picking, and the button then shows the chosen question,
        // so its text identifies the choice.
        pickFirstQuestion(page.findViewById(button));
        return ((Button) page.findViewById(button)).getText().toString();
    }

    @Test
    public void securityAnswersResetThePasswordAndLeadToMyIDLogin() throws Exception {
        ActivityController<GameActivity> game = startGame();
        String token = registerElsewhere("hawk_rider", "secret12");
        // The answers are stored through a server action, so the UI flow meets an account that
        // already has questions.
        call("do=account.changeSecretQA&token=" + token
                + "&firstQuestionId=1&firstAnswer=Su&secondQuestionId=2&secondAnswer=Hill School");
        ActivityController<LoginActivity> login = openLogin(game);
        click(login, R.id.forgotPassword);
        View page = page(login);
        type(page, R.id.txtUserName, "hawk_rider");
        assertEquals("What is your mother's maiden name?", pickFirstQuestion(page, R.id.question1));
        assertEquals("What was the name of your first school?", pickFirstQuestion(page, R.id.question2));
        // The first answer is typed as "su" against the stored "Su" and the flow still reaches
        // ChangePasswordFragment, so this comparison accepts a difference in case.
        type(page, R.id.answer1, "su");
        type(page, R.id.answer2, "Hill School");
        // Because of the pause and resume before the tap, the picked questions and typed answers
        // must outlast that lifecycle cycle for the reset to go through.
        login.pause().resume();
        tap(page, R.id.btnResetPassword);

        waitFor(() -> login.get().getSupportFragmentManager().findFragmentById(R.id.frame_container)
                instanceof ChangePasswordFragment);
        page = page(login);
        // A three-letter password is rejected with the too-short message and the form stays, so
        // the fields are retyped on the same page.
        type(page, R.id.txtNewPassword, "abc");
        type(page, R.id.txtReNewPassword, "abc");
        tap(page, R.id.btnConfirm);
        assertEquals(login.get().getString(R.string.too_short_password), answerPopup());
        type(page, R.id.txtNewPassword, "newpass12");
        type(page, R.id.txtReNewPassword, "newpass12");
        tap(page, R.id.btnConfirm);
        assertEquals("Your password is changed", answerPopup());
        // After the change, the screen moves to MyIDLoginFragment rather than finishing, so the
        // new password can be used at once.
        assertTrue(login.get().getSupportFragmentManager().findFragmentById(R.id.frame_container)
                instanceof MyIDLoginFragment);

        page = page(login);
        type(page, R.id.txtUserName, "hawk_rider");
        type(page, R.id.txtPassword, "newpass12");
        tap(page, R.id.btnLogin);
        finishInto(game, login);
        assertTrue(gameEvents(game).contains("Logged in: hawk_rider"));
    }

    @Test
    public void theSecondQuestionListLeavesOutTheFirstChoice() throws Exception {
        ActivityController<LoginActivity> login = openLogin(startGame());
        click(login, R.id.forgotPassword);
        View page = page(login);
        String first = pickFirstQuestion(page, R.id.question1);
        pickFirstQuestion(page, R.id.question2);
        // Both lists are picked first, then the second list is reopened; the loop compares each
        // item's content with the first button's text.
        page.findViewById(R.id.question2).performClick();
        idle();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listQuestion);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertNotEquals(first, ((QuestionDialog.Question) list.getAdapter().getItem(i)).content);
        }
    }
}
