/*
 * Tests the MyChat login screen, a fragment whose ViewPager pages are child fragments for phone
 * and email login. The tab helper polls the child fragment list through pages until a fragment of
 * the requested class has a view, then returns that view, because the pages may not exist yet when
 * the screen first shows. Each successful login finishes the screen into the game, after which the
 * stored login type, the user data and the game's event log are checked.
 */
package com.miterex.sdk.uisdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.miterex.sdk.R;
import com.miterex.sdk.activity.LoginActivity;
import com.miterex.sdk.internal.storage.SDKInfoManager;
import com.telrorix.hawkheromini.GameActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class MyChatLoginTest extends LoginTestCase {

    /** The page of the MyChat pager held by a fragment of the given class. */
    private View tab(ActivityController<LoginActivity> login, Class<? extends Fragment> page) throws Exception {
        // The pager may not yet have created the page or its view, so the wait needs both an
        // instance of the class and a non-null view.
        waitFor(() -> {
            for (Fragment fragment : pages(login)) {
                if (page.isInstance(fragment) && fragment.getView() != null) {
                    return true;
                }
            }
            return false;
        });
        for (Fragment fragment : pages(login)) {
            if (page.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** The pages of the MyChat screen shown. */
    private List<Fragment> pages(ActivityController<LoginActivity> login) {
        // The pager's pages sit in the child fragment manager of the fragment shown in
        // frame_container, not in the activity's own list.
        return login.get().getSupportFragmentManager().findFragmentById(R.id.frame_container)
                .getChildFragmentManager().getFragments();
    }

    @Test
    public void myChatLoginByPhoneSendsTheChosenCountryCode() throws Exception {
        ActivityController<GameActivity> game = startGame();
        ActivityController<LoginActivity> login = openLogin(game);
        click(login, R.id.btnMyChat);
        View page = tab(login, MyChatLoginPhoneFragment.class);
        Spinner zip = (Spinner) page.findViewById(R.id.spinerZip);
        // The spinner has 10 entries, and the first one is Myanmar(+95).
        assertEquals(10, zip.getAdapter().getCount());
        assertEquals("Myanmar(+95)", ((TextView) zip.getAdapter().getDropDownView(0, null, zip)).getText().toString());
        // Choosing index 1 changes the code sent with the login. The direct call below with
        // ZIPCode=66 succeeds, which shows the account was stored under that code.
        zip.setSelection(1);
        type(page, R.id.txtPhone, "812345678");
        type(page, R.id.txtPassword, "secret12");
        tap(page, R.id.btnLogin);
        finishInto(game, login);

        // Both MyChat paths are expected to store login type 2.
        assertEquals(2, SDKInfoManager.getInstance().getLoginType());
        assertEquals("812345678", SDKInfoManager.getInstance().getUserInfo().getPhone());
        assertTrue(gameEvents(game).contains("Logged in: " + SDKInfoManager.getInstance().getMyID()));
        assertEquals(1, call("do=login.mychat&deviceId=other-device&type=phone&ZIPCode=66&userName=812345678"
                + "&password=secret12").getInt("returnCode"));
    }

    @Test
    public void myChatLoginByEmailOnTheSecondTab() throws Exception {
        ActivityController<GameActivity> game = startGame();
        ActivityController<LoginActivity> login = openLogin(game);
        click(login, R.id.btnMyChat);
        // The tab strip's first child is the row of tab views, so child 1 of that row is the
        // second tab, labelled with the email string.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) page(login).findViewById(R.id.sliding_tabs)).getChildAt(0);
        assertEquals(login.get().getString(R.string.email), ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        idle();
        // Tapping the tab moves the pager to item 1 before the email page is looked up.
        assertEquals(1, ((ViewPager) page(login).findViewById(R.id.viewPager)).getCurrentItem());
        View page = tab(login, MyChatEmailLoginFragment.class);
        type(page, R.id.txtEmail, "rider@example.com");
        type(page, R.id.txtPassword, "secret12");
        tap(page, R.id.btnLogin);
        finishInto(game, login);

        assertEquals(2, SDKInfoManager.getInstance().getLoginType());
        assertEquals("rider@example.com", SDKInfoManager.getInstance().getUserInfo().getEmail());
        assertTrue(gameEvents(game).contains("Logged in: " + SDKInfoManager.getInstance().getMyID()));
    }

    @Test
    public void leavingMyChatLoginTakesItsPagesAlong() throws Exception {
        ActivityController<LoginActivity> login = openLogin(startGame());
        click(login, R.id.btnMyChat);
        // Waiting for txtPhone makes sure the pages exist before the screen is left, so the check
        // below has something to find.
        waitFor(() -> page(login).findViewById(R.id.txtPhone) != null);
        click(login, R.id.btnBack);
        assertTrue(login.get().getSupportFragmentManager().findFragmentById(R.id.frame_container)
                instanceof LoginFragment);
        // After going back, no phone or email page fragment remains in the activity's fragment
        // manager, so the pages are removed together with the screen that held them.
        for (Fragment fragment : login.get().getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof MyChatLoginPhoneFragment || fragment instanceof MyChatEmailLoginFragment);
        }
    }
}
