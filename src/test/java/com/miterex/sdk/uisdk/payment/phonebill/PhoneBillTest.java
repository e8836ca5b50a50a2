/*
 * Walks the phone-bill gate: pick a bill type, register a phone number, verify it with a code,
 * then charge an amount or confirm a package. A verified number is saved per bill type in
 * SDKInfoManager. A later purchase with the same type therefore goes straight to the confirmation,
 * while another type asks for registration again. The register and verify helpers wrap the
 * register and code screens.
 */
package com.miterex.sdk.uisdk.payment.phonebill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.miterex.sdk.R;
import com.miterex.sdk.activity.LoginActivity;
import com.miterex.sdk.internal.storage.SDKInfoManager;
import com.miterex.sdk.uisdk.payment.ChoosePaymentTypeFragment;
import com.miterex.sdk.uisdk.payment.PaymentConfirmFragment;
import com.miterex.sdk.uisdk.payment.PaymentTestCase;
import com.telrorix.hawkheromini.GameActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class PhoneBillTest extends PaymentTestCase {

    @Test
    public void aVerifiedPhoneBillConvertsAnAmountIntoTheGame() throws Exception {
        paid = true;
        ActivityController<LoginActivity> screen = openPayment(null);
        choose(screen, "Phone bill");
        register(screen, "MPT", "0912345678");
        verify(screen, "123456");

        waitForScreen(screen, PhoneBillConvertToGameFragment.class);
        // The verified number is stored as JSON keyed by the bill type in lower case.
        assertEquals("{\"mpt\":\"0912345678\"}", SDKInfoManager.getInstance().getPhoneBillInfo());
        assertEquals("How many kyat do you want to charge to the phone bill of 0912345678?", text(screen, R.id.txtContent));
        type(screen, R.id.txtNumCoin, "150");
        tap(screen, R.id.btnConfirm);
        waitForScreen(screen, PaymentConfirmFragment.class);
        // 150 kyat gives 15 Gold, that is 10 kyat per Gold; the last test shows 100 kyat giving 10
        // wallet coins at the same rate.
        assertEquals("Charge 150 kyat to your phone bill for 15 Gold?", text(screen, R.id.txtContent));
        tap(screen, R.id.btnYes);
        assertEquals("You received 15 Gold", notice(screen));
    }

    @Test
    public void aPackageIsConfirmedAtOnceAndTheNumberIsKeptPerBillType() throws Exception {
        ActivityController<GameActivity> game = loginAsGuest();
        ActivityController<LoginActivity> screen = openPayment(game, "pack_small");
        choose(screen, "Phone bill");
        register(screen, "MPT", "0912345678");
        verify(screen, "123456");
        waitForScreen(screen, PaymentConfirmFragment.class);
        assertEquals("Buy: Small pack", text(screen, R.id.subTitle));
        tap(screen, R.id.btnYes);
        // paid stays false here, so the charge is refused and the confirmation remains open for
        // btnNo, which closes the screen.
        assertEquals("Your MPT bill could not be charged", popup());

        tap(screen, R.id.btnNo);
        assertTrue(screen.get().isFinishing());
        returnResult(game, screen);
        ActivityController<LoginActivity> again = openPayment(game, "pack_small");
        choose(again, "Phone bill");
        waitForScreen(again, PhoneBillChooseTypeFragment.class);
        tapRow(again, "MPT");
        waitForScreen(again, PaymentConfirmFragment.class);
        // The saved number is reused without asking; 1000 kyat matches 10 kyat per Gold for the
        // 100-Gold pack.
        assertEquals("Buy with the phone bill of 0912345678: 1000, pack_small, 100 Gold?", text(again, R.id.txtContent));
        tap(again, R.id.btnNo);
        returnResult(game, again);
        ActivityController<LoginActivity> telenor = openPayment(game, "pack_small");
        choose(telenor, "Phone bill");
        waitForScreen(telenor, PhoneBillChooseTypeFragment.class);
        // A bill type with no saved number goes to the register screen.
        tapRow(telenor, "Telenor");
        waitForScreen(telenor, PhoneBillRegisterFragment.class);
    }

    @Test
    public void addingCoinsByPhoneBillChecksNumberCodeAndTheLeastAmount() throws Exception {
        ActivityController<LoginActivity> screen = openPayment(null);
        choose(screen, "MiteRex wallet");
        notice(screen);
        tap(screen, R.id.btnAction);
        waitForScreen(screen, ChoosePaymentTypeFragment.class);
        choose(screen, "Phone bill");
        register(screen, "MPT", "09-123");
        assertEquals("The phone number is not valid.", popup());
        register(screen, "MPT", "0912345678");
        verify(screen, "654321");
        assertEquals("The verification code is wrong", popup());
        verify(screen, "123456");

        waitForScreen(screen, PhoneBillConvertToGameFragment.class);
        // 99 is one below the least amount; 100 passes.
        type(screen, R.id.txtNumCoin, "99");
        tap(screen, R.id.btnConfirm);
        assertEquals("The amount must be at least 100 kyat.", popup());
        type(screen, R.id.txtNumCoin, "100");
        tap(screen, R.id.btnConfirm);
        waitForScreen(screen, PaymentConfirmFragment.class);
        assertEquals("Charge 100 kyat to your phone bill for 10 coins in your wallet?", text(screen, R.id.txtContent));
    }

    /** From the bill list (or the register screen already shown), sends the phone number. */
    private void register(ActivityController<LoginActivity> screen, String bill, String phone) throws Exception {
        // A refused number leaves the register screen shown, so a second call types straight into
        // it instead of going through the list.
        if (!(shown(screen) instanceof PhoneBillRegisterFragment)) {
            waitForScreen(screen, PhoneBillChooseTypeFragment.class);
            tapRow(screen, bill);
            waitForScreen(screen, PhoneBillRegisterFragment.class);
        }
        // The title is read from the activity rather than the shown fragment and must name the
        // chosen bill; the screen also shows the logged-in MyID.
        assertEquals(bill, ((TextView) screen.get().findViewById(R.id.title)).getText().toString());
        assertEquals("MyID: " + SDKInfoManager.getInstance().getMyID(), text(screen, R.id.myId));
        type(screen, R.id.txtPhone, phone);
        tap(screen, R.id.btnRegister);
    }

    private void verify(ActivityController<LoginActivity> screen, String code) throws Exception {
        waitForScreen(screen, PhoneBillVerifyPhoneFragment.class);
        type(screen, R.id.txtCode, code);
        tap(screen, R.id.btnVerify);
    }
}
