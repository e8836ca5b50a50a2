package com.miterex.sdk.uisdk.payment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.miterex.sdk.MiteRexSDK;
import com.miterex.sdk.R;
import com.miterex.sdk.activity.LoginActivity;
import com.miterex.sdk.uisdk.dialog.ActiveAccountDialog;
import com.miterex.sdk.uisdk.dialog.MessageDialog;
import com.telrorix.hawkheromini.GameActivity;
import com.telrorix.hawkheromini.SdkTestCase;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;

/**
 * Opens the payment screens as the game does and walks them as a player taps. The stand-in server
 * bills nobody; a test that sets {@code paid} has its card and phone-bill charges go through.
 */
public abstract class PaymentTestCase extends SdkTestCase {

    protected volatile boolean paid;

    @Override
    protected StandInServer createServer() {
        return new StandInServer() {
            @Override
            protected boolean charge(String userName, String via, int amount) {
                return paid;
            }
        };
    }

    /** The game's "Buy package" (a package id) or "My coin" (null), after a guest login. */
    protected ActivityController<LoginActivity> openPayment(String packageId) throws Exception {
        ActivityController<GameActivity> game = loginAsGuest();
        return openPayment(game, packageId);
    }

    protected ActivityController<LoginActivity> openPayment(ActivityController<GameActivity> game, String packageId)
            throws Exception {
        if (packageId == null) {
            MiteRexSDK.getInstance().showMyCoin(game.get());
        } else {
            MiteRexSDK.getInstance().showPaymentWithPackageID(game.get(), packageId);
        }
        ActivityController<LoginActivity> screen = openSdkScreen(game);
        waitFor(() -> screen.get().isFinishing() || openPopup() != null
                || shown(screen) instanceof ChoosePaymentTypeFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return screen;
    }

    protected Fragment shown(ActivityController<LoginActivity> screen) {
        return screen.get().getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    protected void waitForScreen(ActivityController<LoginActivity> screen, Class<?> fragment) throws Exception {
        waitFor(() -> fragment.isInstance(shown(screen)));
    }

    /** Taps the payment choice with this text; an inactive guest then continues past the dialog. */
    protected void choose(ActivityController<LoginActivity> screen, String text) throws Exception {
        ViewGroup choices = (ViewGroup) view(screen, R.id.payment_container);
        for (int i = 0; i < choices.getChildCount(); i++) {
            Button button = (Button) choices.getChildAt(i).findViewById(R.id.btnPayment);
            if (button.getText().toString().equals(text)) {
                button.performClick();
                idle();
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog instanceof ActiveAccountDialog && dialog.isShowing()) {
                    dialog.findViewById(R.id.btnContinue).performClick();
                    idle();
                }
                return;
            }
        }
        throw new AssertionError("no payment choice " + text);
    }

    /** A view of the screen shown now (a replaced screen may still be sliding out). */
    protected View view(ActivityController<LoginActivity> screen, int id) {
        return shown(screen).getView().findViewById(id);
    }

    protected String text(ActivityController<LoginActivity> screen, int id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    protected void type(ActivityController<LoginActivity> screen, int id, String text) {
        ((EditText) view(screen, id)).setText(text);
    }

    protected void tap(ActivityController<LoginActivity> screen, int id) {
        view(screen, id).performClick();
        idle();
    }

    /** Taps a row of the card or phone-bill list by its name. */
    protected void tapRow(ActivityController<LoginActivity> screen, String name) {
        ViewGroup rows = (ViewGroup) view(screen, R.id.top_up_card_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.topup_card_name)).getText().toString().equals(name)) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Waits for a message popup, closes it and returns its text. */
    protected String popup() throws Exception {
        waitFor(() -> openPopup() != null);
        MessageDialog dialog = openPopup();
        String message = ((TextView) dialog.findViewById(R.id.messageDialog)).getText().toString();
        dialog.dismiss();
        idle();
        return message;
    }

    private MessageDialog openPopup() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MessageDialog && dialog.isShowing()) {
                return (MessageDialog) dialog;
            }
        }
        return null;
    }

    /** The notice screen's text, once the charge has answered. */
    protected String notice(ActivityController<LoginActivity> screen) throws Exception {
        waitForScreen(screen, PaymentNoticeFragment.class);
        return text(screen, R.id.txtContent);
    }
}
