/*
 * Exercises the payment screens opened from the game, either with a package id or with null for
 * the coin screen. The tests walk the choice list, the top-up cards and the wallet through
 * PaymentTestCase's helpers. Charges succeed only in tests that set paid; otherwise the server
 * refuses them. Results reach the game through the screen's result intent passed on by
 * returnResult, or directly through the SDK's onActivityResult, and are checked in the game's
 * event log. The two private helpers chain the choice list, the card list and the PIN screen into
 * one top-up.
 */
package com.miterex.sdk.uisdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.miterex.sdk.MiteRexSDK;
import com.miterex.sdk.R;
import com.miterex.sdk.activity.LoginActivity;
import com.miterex.sdk.uisdk.account.UpgradeAccountFragment;
import com.miterex.sdk.uisdk.dialog.ActiveAccountDialog;
import com.miterex.sdk.uisdk.payment.topupcard.TopupCardChooseTypeFragment;
import com.miterex.sdk.uisdk.payment.topupcard.TopupCardFragment;
import com.telrorix.hawkheromini.GameActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PaymentTest extends PaymentTestCase {

    @Test
    public void buyingAPackageOffersTheStoredPaymentGatesAfterTheActivationChoice() throws Exception {
        ActivityController<LoginActivity> screen = openPayment("pack_small");

        assertEquals("Small pack", screen.get().getPackageInfo().getPackageName());
        ViewGroup choices = (ViewGroup) view(screen, R.id.payment_container);
        // A guest sees all three gates in this order; addMoreCoins later expects only two when the
        // wallet is left out.
        assertEquals(3, choices.getChildCount());
        String[] names = {"Top-up card", "MiteRex wallet", "Phone bill"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((Button) choices.getChildAt(i).findViewById(R.id.btnPayment)).getText().toString());
        }
        ((Button) choices.getChildAt(0).findViewById(R.id.btnPayment)).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // For the guest, the first gate shows the activation dialog before its screen, and
        // continuing goes on to the card list.
        assertTrue(dialog instanceof ActiveAccountDialog && dialog.isShowing());
        dialog.findViewById(R.id.btnContinue).performClick();
        waitForScreen(screen, TopupCardChooseTypeFragment.class);

        // Going back and choosing the same gate shows the dialog again; its other button leads to
        // the account upgrade screen instead.
        screen.get().findViewById(R.id.btnBack).performClick();
        waitForScreen(screen, ChoosePaymentTypeFragment.class);
        ((Button) ((ViewGroup) view(screen, R.id.payment_container)).getChildAt(0).findViewById(R.id.btnPayment))
                .performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnActiveNow).performClick();
        waitForScreen(screen, UpgradeAccountFragment.class);
    }

    @Test
    public void anUnknownPackageClosesTheScreenWithTheServersMessage() throws Exception {
        ActivityController<LoginActivity> screen = openPayment("pack_gold");

        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("The package pack_gold is not available",
                ((TextView) alert.findViewById(R.id.messageDialog)).getText().toString());
        assertFalse(screen.get().isFinishing()); // not before the player has read it
        alert.findViewById(R.id.btnActionDialog).performClick();
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void aPaymentThatFailedIsToldToTheGame() {
        ActivityController<GameActivity> game = startGame();
        // The result arrives as RESULT_CANCELED with RETURN_CODE 1, which the SDK passes to the
        // game as a failed payment.
        MiteRexSDK.getInstance().onActivityResult(104, Activity.RESULT_CANCELED,
                new Intent().putExtra("RETURN_CODE", 1));
        assertTrue(gameEvents(game).contains("Payment: failed"));
    }

    @Test
    public void myCoinEndsWithTheNoticesOkAndTheGameHearsThePayment() throws Exception {
        ActivityController<GameActivity> game = loginAsGuest();
        paid = true;
        ActivityController<LoginActivity> screen = openPayment(game, null);
        // With no package, the screen keeps an empty package name, not null.
        assertEquals("", screen.get().getCurrentPackageName());
        topUpWithCard(screen, "Red Dot card");
        assertEquals("You received 100 Gold", notice(screen));
        assertEquals("Continue", text(screen, R.id.btnAction));

        tap(screen, R.id.btnAction);
        assertTrue(screen.get().isFinishing());
        // Success carries RETURN_CODE 0; the -1 default would show that the extra is missing.
        assertEquals(0, shadowOf(screen.get()).getResultIntent().getIntExtra("RETURN_CODE", -1));
        returnResult(game, screen);
        assertTrue(gameEvents(game).contains("Payment: done"));
    }

    @Test
    public void anEmptyWalletShowsItsNotice() throws Exception {
        ActivityController<LoginActivity> screen = openPayment(null);
        choose(screen, "MiteRex wallet");

        assertEquals("Your wallet is empty. Add coins to it first.", notice(screen));
        // With nothing to move, the choose-value button is hidden and the action button offers a
        // top-up instead.
        assertEquals(View.GONE, view(screen, R.id.btnChooseValue).getVisibility());
        assertEquals("Add more coins", text(screen, R.id.btnAction));
    }

    @Test
    public void coinsAddedToTheWalletConvertIntoTheGameUpToTheBalance() throws Exception {
        paid = true;
        ActivityController<LoginActivity> screen = openPayment(null);
        choose(screen, "MiteRex wallet");
        // notice waits for the notice screen, whose action button addMoreCoins taps next.
        notice(screen);
        addMoreCoins(screen, "Red Dot card");
        assertEquals("You received 100 coins in your wallet", notice(screen));
        assertEquals("Move coins into the game", text(screen, R.id.btnAction));

        tap(screen, R.id.btnAction);
        waitForScreen(screen, WalletConvertIntoGameFragment.class);
        assertEquals("Your wallet holds 100 coins. How many do you want to move into the game?", text(screen, R.id.txtContent));
        // 101 is one coin above the 100-coin balance, so it is refused by a popup. Exactly the
        // balance goes through, here at one Gold per coin.
        type(screen, R.id.txtNumCoin, "101");
        tap(screen, R.id.btnConfirm);
        assertEquals("Your wallet does not hold that many coins.", popup());
        type(screen, R.id.txtNumCoin, "100");
        tap(screen, R.id.btnConfirm);
        assertEquals("You converted 100 coins into 100 Gold", notice(screen));
        assertEquals("Continue", text(screen, R.id.btnAction));
    }

    @Test
    public void aPackageIsBoughtWithWalletCoinsOnlyWhenTheBalanceReachesItsPrice() throws Exception {
        ActivityController<GameActivity> game = loginAsGuest();
        paid = true;
        ActivityController<LoginActivity> screen = openPayment(game, "pack_small");
        choose(screen, "MiteRex wallet");
        // With 0 coins against a 100-coin price, the choose-value button stays visible, unlike the
        // empty wallet opened without a package.
        assertEquals("Your wallet holds 0 coins, but this package costs 100 coins.", notice(screen));
        assertEquals(View.VISIBLE, view(screen, R.id.btnChooseValue).getVisibility());
        addMoreCoins(screen, "Red Dot card");
        assertEquals("You received 100 coins in your wallet", notice(screen));

        // Now the 100 card coins equal the price, so the same action button leads to the
        // confirmation.
        tap(screen, R.id.btnAction);
        waitForScreen(screen, PaymentConfirmFragment.class);
        assertEquals("Your balance: 100 coins\nPay 100 coins for Small pack (100 Gold)?", text(screen, R.id.txtContent));
        tap(screen, R.id.btnYes);
        assertEquals("You bought Small pack for 100 coins", notice(screen));
        tap(screen, R.id.btnAction);
        returnResult(game, screen);
        assertTrue(gameEvents(game).contains("Payment: done"));

        // The first purchase brought the wallet back to 0, so the bigger pack starts from an empty
        // balance.
        ActivityController<LoginActivity> big = openPayment(game, "pack_big");
        choose(big, "MiteRex wallet");
        assertEquals("Your wallet holds 0 coins, but this package costs 500 coins.", notice(big));
        addMoreCoins(big, "MEC Tel card");
        notice(big);
        tap(big, R.id.btnAction);
        // This card adds 110 coins, which is short of the 500 price. The action button therefore
        // returns to the balance text instead of the confirmation, and choose-value then offers to
        // move the 110 into the game.
        waitFor(() -> text(big, R.id.txtContent).equals("Your wallet holds 110 coins, but this package costs 500 coins."));
        tap(big, R.id.btnChooseValue);
        waitForScreen(big, WalletConvertIntoGameFragment.class);
        assertEquals("Your wallet holds 110 coins. How many do you want to move into the game?", text(big, R.id.txtContent));
    }

    @Test
    public void aCardChosenAfterLookingAtTheWalletTopsUpTheGame() throws Exception {
        paid = true;
        ActivityController<LoginActivity> screen = openPayment(null);
        choose(screen, "MiteRex wallet");
        notice(screen);
        // Leaving the wallet notice for the choice list must not keep the wallet as the target:
        // the card chosen afterwards tops up the game.
        screen.get().findViewById(R.id.btnBack).performClick();
        waitForScreen(screen, ChoosePaymentTypeFragment.class);

        topUpWithCard(screen, "Red Dot card");
        assertEquals("You received 100 Gold", notice(screen));
    }

    /** The notice's "add more coins": the choice again, without the wallet, then a card. */
    private void addMoreCoins(ActivityController<LoginActivity> screen, String card) throws Exception {
        tap(screen, R.id.btnAction);
        waitForScreen(screen, ChoosePaymentTypeFragment.class);
        assertEquals(2, ((ViewGroup) view(screen, R.id.payment_container)).getChildCount());
        topUpWithCard(screen, card);
    }

    /**
     * Chooses the card gate, taps the card row by its name and pays with a fresh PIN; callers read
     * the outcome with notice.
     */
    private void topUpWithCard(ActivityController<LoginActivity> screen, String card) throws Exception {
        choose(screen, "Top-up card");
        waitForScreen(screen, TopupCardChooseTypeFragment.class);
        tapRow(screen, card);
        waitForScreen(screen, TopupCardFragment.class);
        // The first 12 digits of System.nanoTime() give a digits-only PIN above the 10-digit
        // minimum that differs between calls.
        type(screen, R.id.txtPin, String.valueOf(System.nanoTime()).substring(0, 12));
        tap(screen, R.id.btnPay);
    }
}
