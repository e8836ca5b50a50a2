/*
 * Drives the promotion screens opened by posting a PromotionEvent on the SDK's EventBus: the list,
 * a Facebook promotion with one row per condition, and the message screen with a gift code or
 * reward text. The like dialog is never run. like() hands its result to the activity as Android
 * would, and outcomes are read from the server's own promotion.detail answer. The latest
 * Robolectric dialog serves as the loading indicator, so waits check that it has closed before the
 * next step.
 */
package com.miterex.sdk.uisdk.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.share.internal.LikeButton;
import com.facebook.share.widget.LikeView;
import com.miterex.sdk.R;
import com.miterex.sdk.activity.LoginActivity;
import com.miterex.sdk.internal.EventBus;
import com.miterex.sdk.internal.storage.SDKInfoManager;
import com.miterex.sdk.model.local.promotion.PromotionDetails;
import com.miterex.sdk.model.local.event.PromotionEvent;
import com.telrorix.hawkheromini.GameActivity;
import com.telrorix.hawkheromini.SdkTestCase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class PromotionTest extends SdkTestCase {

    @Test
    public void theBubblesPromotionItemListsThePromotionsAndOpensAFacebookOne() throws Exception {
        ActivityController<LoginActivity> screen = openPromotions();

        ListView list = (ListView) screen.get().findViewById(R.id.listPromotion);
        View first = row(list, 0);
        assertEquals("Fan page gift", text(first, R.id.promotionName));
        assertEquals("Like and share our fan page and get a gift code.", text(first, R.id.promotionDes));
        assertEquals("Invite your friends and get 100 Gold.", text(row(list, 1), R.id.promotionDes));
        // The banner image arrives later, so waitFor polls a freshly built row until its image has
        // a drawable.
        waitFor(() -> ((ImageView) row(list, 0).findViewById(R.id.bannerPromotion)).getDrawable() != null);
        // With promotions present, the no-events status stays hidden.
        assertEquals(View.GONE, screen.get().findViewById(R.id.event_status).getVisibility());

        list.performItemClick(first, 0, 0);
        // The Facebook promotion fragment replaces the list and fills its two condition rows after
        // its own request.
        waitFor(() -> rows(screen) != null && rows(screen).getChildCount() == 2);
        assertTrue(current(screen) instanceof FBPromotionFragment);
        assertEquals("fb_fanpage", current(screen).getArguments().getString(FBPromotionFragment.PROMOTION_ID));
        assertEquals("Like our fan page", text(rows(screen).getChildAt(0), R.id.fbAction));
    }

    @Test
    public void aLikeResultReadByTheActivitySendsTheLikeCondition() throws Exception {
        ActivityController<LoginActivity> screen = openFacebookPromotion(0);

        tapLike(screen);
        Intent asked = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        // The like goes out as an activity started for result, and its object id is the fan page
        // address.
        assertEquals(LikeButton.ACTION_PLATFORM_ACTIVITY, asked.getAction());
        assertEquals("http://127.0.0.1:8780/fanpage", asked.getStringExtra(LikeButton.EXTRA_OBJECT_ID));
        // A liked result is sent at once, and condition 0 turns to done.
        assertTrue(like(screen, asked, true));

        assertEquals(2, conditionStatus("fb_fanpage", 0));
        assertTrue(current(screen) instanceof FBPromotionFragment);
    }

    @Test
    public void aCompletedShareClaimsAGiftCodeThatCanBeCopied() throws Exception {
        ActivityController<LoginActivity> screen = openFacebookPromotion(0);
        tapLike(screen);
        like(screen, shadowOf(screen.get()).getNextStartedActivityForResult().intent, true);

        // The share control sits in the second row, and a completed share claims the gift code
        // that the message screen shows.
        rows(screen).getChildAt(1).findViewById(R.id.fbShareView).performClick();

        String code = shownGiftCode(screen);
        assertTrue(code.startsWith("HHM-"));
        assertEquals(2, conditionStatus("fb_fanpage", 1));
        // Tapping the code copies it to the system clipboard and confirms with a toast.
        screen.get().findViewById(R.id.btnCopyGifCode).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCompletedInviteClaimsTheRewardsMessage() throws Exception {
        ActivityController<LoginActivity> screen = openFacebookPromotion(1);
        Button invite = (Button) rows(screen).getChildAt(0).findViewById(R.id.fbInviteView);
        assertEquals("Invite friends", invite.getText().toString());

        invite.performClick();

        // The invite leads straight to the message screen with the reward text; with no code, the
        // copy button stays hidden.
        waitFor(() -> current(screen) instanceof PromotionMessageFragment);
        assertEquals("Thank you! 100 Gold were added to your account.",
                text(screen.get().getWindow().getDecorView(), R.id.promotionMessage));
        assertEquals(View.GONE, screen.get().findViewById(R.id.btnCopyGifCode).getVisibility());
    }

    @Test
    public void eachConditionHandlerGetsItsOwnRowControl() throws Exception {
        ActivityController<LoginActivity> screen = openFacebookPromotion(0);
        View likeRow = rows(screen).getChildAt(0), shareRow = rows(screen).getChildAt(1);

        assertEquals(View.VISIBLE, likeRow.findViewById(R.id.fbLikeView).getVisibility());
        assertEquals(View.GONE, likeRow.findViewById(R.id.fbShareView).getVisibility());
        assertEquals(View.GONE, likeRow.findViewById(R.id.fbInviteView).getVisibility());
        assertEquals(View.GONE, shareRow.findViewById(R.id.fbLikeView).getVisibility());
        assertEquals(View.VISIBLE, shareRow.findViewById(R.id.fbShareView).getVisibility());
        assertEquals("Share on facebook", text(shareRow, R.id.fbShareView));
        assertEquals(View.GONE, shareRow.findViewById(R.id.fbInviteView).getVisibility());
        // The inner like button takes no taps of its own: the row's LikeView does.
        assertFalse(likeButton(screen).isClickable());
    }

    @Test
    public void onlyALikedResultOfTheActiveLikeIsSent() throws Exception {
        ActivityController<LoginActivity> screen = openFacebookPromotion(0);
        tapLike(screen);
        Intent asked = shadowOf(screen.get()).getNextStartedActivityForResult().intent;

        // An unliked result sends nothing, and the like condition stays at 0.
        assertFalse(like(screen, asked, false));

        // A share makes it the active action: a like result that comes after it is not sent.
        rows(screen).getChildAt(1).findViewById(R.id.fbShareView).performClick();
        // The share must be done and its loading closed before the old like result is delivered;
        // otherwise loading() could still be true and be read as a request.
        waitFor(() -> conditionStatus("fb_fanpage", 1) == 2 && !loading());
        assertFalse(like(screen, asked, true));
        assertEquals(0, conditionStatus("fb_fanpage", 0));
        assertTrue(current(screen) instanceof FBPromotionFragment);
    }

    @Test
    public void aLikeTouchedAgainAfterAShareIsSentAsTheLike() throws Exception {
        ActivityController<LoginActivity> screen = openFacebookPromotion(0);
        View likeView = rows(screen).getChildAt(0).findViewById(R.id.fbLikeView);
        // touch reaches the inner like control through the row's LikeView, unlike tapLike's
        // performClick on the LikeView itself; both start the like activity.
        touch(likeView);
        assertFalse(like(screen, shadowOf(screen.get()).getNextStartedActivityForResult().intent, false));
        rows(screen).getChildAt(1).findViewById(R.id.fbShareView).performClick();
        waitFor(() -> conditionStatus("fb_fanpage", 1) == 2 && !loading());

        touch(likeView);
        // Touching the like again makes it the active action, so this liked result is sent.
        assertTrue(like(screen, shadowOf(screen.get()).getNextStartedActivityForResult().intent, true));
        assertEquals(2, conditionStatus("fb_fanpage", 0));
    }

    @Test
    public void aShareRowWithoutADescriptionStillShares() throws Exception {
        ActivityController<LoginActivity> screen = openFacebookPromotion(0);
        View share = rows(screen).getChildAt(1).findViewById(R.id.fbShareView);
        ((PromotionDetails) share.getTag()).promotionDescription = null; // as the server may send it

        // The share must still complete and mark condition 1 done with a null description.
        share.performClick();
        waitFor(() -> conditionStatus("fb_fanpage", 1) == 2 && !loading());
    }

    @Test
    public void leavingBeforeThePromotionsRowsArriveDoesNotCrash() throws Exception {
        ActivityController<LoginActivity> screen = openPromotions();
        ListView list = (ListView) screen.get().findViewById(R.id.listPromotion);
        list.performItemClick(row(list, 0), 0, 0);
        // Runs the item click's fragment transaction now, so the promotion fragment starts and
        // shows its loading dialog; that is the latest dialog read next.
        screen.get().getSupportFragmentManager().executePendingTransactions();
        Dialog loading = ShadowDialog.getLatestDialog();

        // Destroying the screen while the rows are loading must close that dialog without a crash.
        screen.pause().stop().destroy();
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void aClaimAfterTheRewardWasGivenShowsTheReceivedText() throws Exception {
        ActivityController<LoginActivity> screen = openFacebookPromotion(1);
        rows(screen).getChildAt(0).findViewById(R.id.fbInviteView).performClick();
        waitFor(() -> current(screen) instanceof PromotionMessageFragment);

        // Back returns to the promotion and reloads it; a second invite claim then gets the
        // already-received text.
        screen.get().findViewById(R.id.btnBack).performClick();
        waitFor(() -> rows(screen) != null && rows(screen).getChildCount() > 0 && !loading());
        rows(screen).getChildAt(0).findViewById(R.id.fbInviteView).performClick();

        waitFor(() -> current(screen) instanceof PromotionMessageFragment);
        assertEquals("You have received the reward of this promotion.",
                text(screen.get().getWindow().getDecorView(), R.id.promotionMessage));
        assertEquals(View.GONE, screen.get().findViewById(R.id.btnCopyGifCode).getVisibility());
    }

    @Test
    public void aListThatCannotBeLoadedSaysSoAndShowsNoEvents() throws Exception {
        ActivityController<GameActivity> game = loginAsGuest();
        // The server is stopped before the event, so the list request fails and both the status
        // text and an error dialog appear.
        server.stop();
        EventBus.getInstance().post(new PromotionEvent());
        ActivityController<LoginActivity> screen = openSdkScreen(game);

        waitFor(() -> "There are no events right now.".equals(text(screen.get().getWindow().getDecorView(),
                R.id.event_status)));
        assertEquals("Could not reach the server. Check your network and try again.",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.messageDialog));
    }

    // ---- helpers

    /** Logs in, taps the bubble's promotion item as the strip does, and opens the list once loaded. */
    private ActivityController<LoginActivity> openPromotions() throws Exception {
        ActivityController<GameActivity> game = loginAsGuest();
        EventBus.getInstance().post(new PromotionEvent());
        ActivityController<LoginActivity> screen = openSdkScreen(game);
        // The list is ready once the adapter holds the two promotions that the server offers.
        waitFor(() -> ((ListView) screen.get().findViewById(R.id.listPromotion)).getAdapter().getCount() == 2);
        return screen;
    }

    /** Opens the promotion at the position of the list and waits for its condition rows. */
    private ActivityController<LoginActivity> openFacebookPromotion(int position) throws Exception {
        ActivityController<LoginActivity> screen = openPromotions();
        ListView list = (ListView) screen.get().findViewById(R.id.listPromotion);
        list.performItemClick(row(list, position), position, position);
        // Rows present, at least one row, and no loading dialog together mean the fragment
        // finished its request.
        waitFor(() -> rows(screen) != null && rows(screen).getChildCount() > 0 && !loading());
        return screen;
    }

    private void tapLike(ActivityController<LoginActivity> screen) {
        // performClick goes to the LikeView itself, because the inner button is not clickable.
        rows(screen).getChildAt(0).findViewById(R.id.fbLikeView).performClick();
        idle();
    }

    /** A finger's tap on the middle of the view, reaching whichever view inside takes it. */
    private void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Takes the middle point, for example (50, 20) for a 100 by 40 view; down and up share one
        // timestamp.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // dispatchTouchEvent lets the view pass the event to whichever child takes it, which
        // performClick on the outer view would not do.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private LikeButton likeButton(ActivityController<LoginActivity> screen) {
        LikeView likeView = (LikeView) rows(screen).getChildAt(0).findViewById(R.id.fbLikeView);
        return (LikeButton) ((ViewGroup) likeView.getChildAt(0)).getChildAt(0);
    }

    /**
     * Hands the like dialog's result back to the SDK screen as Android would, and waits for the answer.
     *
     * @return whether a request went to the server (its loading dialog shows at once)
     */
    private boolean like(ActivityController<LoginActivity> screen, Intent asked, boolean liked) throws Exception {
        Bundle args = new Bundle();
        // The result follows the Facebook platform protocol: object_is_liked inside the
        // RESULT_ARGS bundle.
        args.putBoolean("object_is_liked", liked);
        Intent result = new Intent();
        result.putExtra("com.facebook.platform.protocol.RESULT_ARGS", args);
        shadowOf(screen.get()).receiveResult(asked, Activity.RESULT_OK, result);
        // Sampled straight after delivery, because a request shows its loading dialog at once;
        // after the wait below, the dialog would always be closed.
        boolean sent = loading();
        // Waiting for the dialog to close keeps the next step from overlapping the request.
        waitFor(() -> !loading());
        return sent;
    }

    private String shownGiftCode(ActivityController<LoginActivity> screen) throws Exception {
        waitFor(() -> current(screen) instanceof PromotionMessageFragment);
        // A gift-code claim shows this text, and the code itself is the copy button's label.
        assertEquals("Here is your gift code. Tap it to copy it.", text(screen.get().getWindow().getDecorView(),
                R.id.promotionMessage));
        return text(screen.get().getWindow().getDecorView(), R.id.btnCopyGifCode);
    }

    /** The stand-in's status of the user's condition at the index of the promotion's detail (2: done). */
    private int conditionStatus(String promotionId, int index) throws Exception {
        // Asks the server directly with the SDK's current token, without going through the
        // screens.
        URL url = new URL("http://127.0.0.1:8780/?do=promotion.detail&appId=hawkheromini-standin&promotionId="
                + promotionId + "&token=" + SDKInfoManager.getInstance().getMytoken());
        try (InputStream in = url.openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only the start of input, so next() returns the whole body
            // as one JSON text.
            JSONArray rows = new JSONObject(scanner.useDelimiter("\\A").next()).getJSONArray("result");
            // Reads the status of the first condition of the detail at index; for the fan page
            // promotion, index 0 is the like and index 1 is the share.
            return rows.getJSONObject(index).getJSONArray("condition").getJSONObject(0).getInt("status");
        }
    }

    private boolean loading() {
        // Null-safe: before any dialog there is no latest dialog, and nothing counts as loading.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    private static Fragment current(ActivityController<LoginActivity> screen) {
        return screen.get().getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static ViewGroup rows(ActivityController<LoginActivity> screen) {
        return (ViewGroup) screen.get().findViewById(R.id.fbPromotionContainer);
    }

    private static View row(ListView list, int position) {
        // Builds a new row from the adapter instead of reading a laid-out child, so it does not
        // depend on the list's layout; clicks still go through performItemClick.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        View view = parent.findViewById(id);
        // A missing view fails here with a clear assertion instead of a NullPointerException on
        // getText.
        assertNotNull(view);
        return ((TextView) view).getText().toString();
    }
}
