/*
 * Covers the settings screen that a guest opens from the bubble. The screen shows the MyID and
 * leads to NotActiveAccountFragment. Its language dialog stores the choice under the "language_id"
 * preference, applies the locale to both the activity and application resources, and rebuilds the
 * settings fragment. A settings screen opened later reads the stored language instead of the
 * default.
 */
package com.miterex.sdk.uisdk.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.miterex.sdk.BubbleTestCase;
import com.miterex.sdk.R;
import com.miterex.sdk.activity.LoginActivity;
import com.miterex.sdk.internal.storage.SDKInfoManager;
import com.miterex.sdk.uisdk.account.NotActiveAccountFragment;
import com.miterex.sdk.utils.CacheUtils;
import com.telrorix.hawkheromini.GameActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

public class SettingFragmentTest extends BubbleTestCase {

    @Test
    public void theSettingsLeadAGuestToTheNotActiveAccountScreen() throws Exception {
        ActivityController<GameActivity> game = loginAndWaitForBubble();
        ActivityController<LoginActivity> screen = openSettings(game);
        assertTrue(shown(screen) instanceof SettingFragment);
        String myId = SDKInfoManager.getInstance().getMyID();
        // Only the end of the field must match the MyID, so any label text before it is allowed.
        assertTrue(((TextView) view(screen, R.id.myId)).getText().toString().endsWith(myId));

        press(screen, R.id.btnAccount);
        assertTrue(shown(screen) instanceof NotActiveAccountFragment);
        // The account screen only needs to contain the MyID somewhere in its text.
        assertTrue(((TextView) view(screen, R.id.displayMyId)).getText().toString().contains(myId));
    }

    @Test
    public void theChosenLanguageIsStoredAndApplied() throws Exception {
        ActivityController<GameActivity> game = loginAndWaitForBubble();
        ActivityController<LoginActivity> screen = openSettings(game);
        // Nothing chosen yet: LoginActivity starts in Myanmar.
        assertEquals(new Locale("my", "MM"), screen.get().getResources().getConfiguration().locale);
        SettingFragment before = (SettingFragment) shown(screen);

        press(screen, R.id.btnSettings);
        // Picking English in the dialog writes the preference and changes the configuration, and
        // idle lets that run before the checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.english).performClick();
        idle();
        assertEquals("en", CacheUtils.getSharedPreferenceString(screen.get(), "language_id", ""));
        assertEquals(Locale.ENGLISH, screen.get().getResources().getConfiguration().locale);
        assertEquals(Locale.ENGLISH, screen.get().getApplicationContext().getResources().getConfiguration().locale);
        // A different SettingFragment instance shows that the screen was rebuilt to take the new
        // language.
        assertNotSame(before, shown(screen));
        assertTrue(shown(screen) instanceof SettingFragment);

        // A screen opened later starts in the stored language instead of Myanmar.
        screen.get().findViewById(R.id.btnClose).performClick();
        // Opening the screen again goes through the same path the game uses, so the locale has to
        // come from the stored preference.
        screen = openSettings(game);
        assertEquals(Locale.ENGLISH, screen.get().getResources().getConfiguration().locale);
    }
}
