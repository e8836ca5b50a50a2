/*
 * Checks the top-up card gate: the card list with its sale mark, icons and help page, the PIN
 * checks made before any charge, and purchases made with a card. Buying the pack with the first
 * card also puts the card's surplus into the wallet. A card reached from the wallet's convert
 * screen tops up the game, even when the screen was opened for a package.
 */
package com.miterex.sdk.uisdk.payment.topupcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.miterex.sdk.R;
import com.miterex.sdk.activity.LoginActivity;
import com.miterex.sdk.uisdk.dialog.WebViewDialog;
import com.miterex.sdk.uisdk.payment.ChoosePaymentTypeFragment;
import com.miterex.sdk.uisdk.payment.PaymentTestCase;
import com.miterex.sdk.uisdk.payment.WalletConvertIntoGameFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class TopupCardTest extends PaymentTestCase {

    @Test
    public void aTopUpCardBuysThePackageAndShowsTheNotice() throws Exception {
        paid = true;
        ActivityController<LoginActivity> screen = openPayment("pack_small");
        choose(screen, "Top-up card");
        waitForScreen(screen, TopupCardChooseTypeFragment.class);

        ViewGroup rows = (ViewGroup) view(screen, R.id.top_up_card_container);
        assertEquals(2, rows.getChildCount());
        View mectel = rows.getChildAt(0), reddot = rows.getChildAt(1);
        // Only the first card row shows the sale mark.
        assertEquals(View.VISIBLE, mectel.findViewById(R.id.saleoff).getVisibility());
        assertEquals(View.GONE, reddot.findViewById(R.id.saleoff).getVisibility());
        // Both icons must get a drawable, and waitFor polls until they do.
        waitFor(() -> ((ImageView) mectel.findViewById(R.id.icon_topup_card)).getDrawable() != null
                && ((ImageView) reddot.findViewById(R.id.icon_topup_card)).getDrawable() != null);

        mectel.findViewById(R.id.help_top_up_card).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof WebViewDialog && help.isShowing());
        // The help button opens a WebViewDialog on that card's help page with the language
        // parameter; it is dismissed before the row is tapped.
        assertTrue(shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/help/mectel?lang=my"));
        help.dismiss();

        tapRow(screen, "MEC Tel card");
        waitForScreen(screen, TopupCardFragment.class);
        assertEquals("Buy: Small pack", text(screen, R.id.subTitle));
        type(screen, R.id.txtPin, "1234567890");
        tap(screen, R.id.btnPay);
        // The card covers the 100-coin price, and the 10 coins left over go to the wallet.
        assertEquals("You bought Small pack; 10 coins went to your wallet", notice(screen));
    }

    @Test
    public void thePinIsCheckedBeforeTheCardIsChargedAndARefusalShowsWhy() throws Exception {
        ActivityController<LoginActivity> screen = openPayment(null);
        choose(screen, "Top-up card");
        waitForScreen(screen, TopupCardChooseTypeFragment.class);
        tapRow(screen, "Red Dot card");
        waitForScreen(screen, TopupCardFragment.class);

        // Each pair is a PIN and its popup: empty, five digits (under the 10 minimum), letters,
        // and a well-formed PIN with spaces around it. The last one passes the checks and is
        // refused at the charge, because paid is false.
        String[][] refused = {{"", "Enter the card PIN."}, {"12345", "The PIN is too short (at least 10 digits)."},
                {"12345abcde", "The PIN may hold only digits."}, {" 1234567890 ", "The card could not be charged"}};
        for (String[] pin : refused) {
            type(screen, R.id.txtPin, pin[0]);
            tap(screen, R.id.btnPay);
            assertEquals(pin[1], popup());
            // Each refusal leaves the PIN screen shown, so the next PIN can be typed.
            assertTrue(shown(screen) instanceof TopupCardFragment);
        }
    }

    @Test
    public void coinsAddedFromTheWalletScreenOfAPackageGoToTheGame() throws Exception {
        paid = true;
        ActivityController<LoginActivity> screen = openPayment("pack_small");
        choose(screen, "MiteRex wallet");
        notice(screen);
        tap(screen, R.id.btnChooseValue);
        waitForScreen(screen, WalletConvertIntoGameFragment.class);
        tap(screen, R.id.btnAddMoreCoin);
        waitForScreen(screen, ChoosePaymentTypeFragment.class);
        choose(screen, "Top-up card");
        waitForScreen(screen, TopupCardChooseTypeFragment.class);
        tapRow(screen, "Red Dot card");
        waitForScreen(screen, TopupCardFragment.class);
        type(screen, R.id.txtPin, "1234567890");
        tap(screen, R.id.btnPay);

        // Though opened for a package, this card went through the wallet's convert screen, so it
        // tops up the game instead of buying the pack.
        assertEquals("You received 100 Gold", notice(screen));
    }
}
