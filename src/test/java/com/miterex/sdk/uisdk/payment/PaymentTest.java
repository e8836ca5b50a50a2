package com.miterex.sdk.uisdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;

import com.miterex.sdk.R;
import com.miterex.sdk.activity.LoginActivity;
import com.miterex.sdk.uisdk.dialog.ActiveAccountDialog;
import com.miterex.sdk.uisdk.payment.topupcard.TopupCardChooseTypeFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PaymentTest extends PaymentTestCase {

    @Test
    public void buyingAPackageOffersTheStoredPaymentGatesAfterTheActivationChoice() throws Exception {
        ActivityController<LoginActivity> screen = openPayment("pack_small");

        assertEquals("Small pack", screen.get().getPackageInfo().getPackageName());
        ViewGroup choices = (ViewGroup) view(screen, R.id.payment_container);
        assertEquals(3, choices.getChildCount());
        String[] names = {"Top-up card", "MiteRex wallet", "Phone bill"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((Button) choices.getChildAt(i).findViewById(R.id.btnPayment)).getText().toString());
        }
        ((Button) choices.getChildAt(0).findViewById(R.id.btnPayment)).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ActiveAccountDialog && dialog.isShowing());
        dialog.findViewById(R.id.btnContinue).performClick();
        waitForScreen(screen, TopupCardChooseTypeFragment.class);
    }

    @Test
    public void anUnknownPackageClosesTheScreenWithTheServersMessage() throws Exception {
        ActivityController<LoginActivity> screen = openPayment("pack_gold");

        assertTrue(screen.get().isFinishing());
        assertEquals("The package pack_gold is not available", popup());
    }
}
