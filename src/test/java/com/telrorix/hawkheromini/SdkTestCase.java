package com.telrorix.hawkheromini;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.miterex.sdk.MiteRexSDK;
import com.miterex.sdk.MiteRexService;
import com.miterex.sdk.MiteRexServiceManager;
import com.miterex.sdk.R;
import com.miterex.sdk.activity.LoginActivity;
import com.miterex.sdk.internal.EventBus;
import com.miterex.sdk.internal.storage.MessageStorage;
import com.miterex.sdk.internal.storage.SDKInfoManager;
import com.miterex.sdk.uisdk.dialog.BannerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Starts the stand-in server where ProductFlavors points, gives Robolectric the overlay service's
 * binder as Android would, and clears the SDK's singletons that outlive a test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    protected StandInServer server;
    protected MiteRexService service;

    protected StandInServer createServer() {
        return new StandInServer();
    }

    @Before
    public void startServer() throws Exception {
        for (Class<?> singleton : new Class<?>[] {MiteRexSDK.class, SDKInfoManager.class, MessageStorage.class,
                EventBus.class, MiteRexServiceManager.class}) {
            for (Field field : singleton.getDeclaredFields()) {
                if (field.getType() == singleton) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        server = createServer();
        server.start(8780);
        service = Robolectric.buildService(MiteRexService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(RuntimeEnvironment.getApplication(), MiteRexService.class),
                new ComponentName(RuntimeEnvironment.getApplication(), MiteRexService.class), service.onBind(null));
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected ActivityController<GameActivity> startGame() {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        idle();
        return game;
    }

    /** The SDK screen (LoginActivity) that the activity started last, created as Android would. */
    protected ActivityController<LoginActivity> openSdkScreen(ActivityController<? extends Activity> from) {
        Intent intent = shadowOf(from.get()).peekNextStartedActivityForResult().intent;
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        idle();
        return screen;
    }

    /** Hands the finished SDK screen's result back to the game, as Android would. */
    protected void returnResult(ActivityController<GameActivity> game, ActivityController<LoginActivity> screen) {
        Intent intent = shadowOf(game.get()).getNextStartedActivityForResult().intent;
        shadowOf(game.get()).receiveResult(intent, shadowOf(screen.get()).getResultCode(),
                shadowOf(screen.get()).getResultIntent());
        idle();
    }

    /** Starts the game and logs in with quick login, the way a player does. */
    protected ActivityController<GameActivity> loginAsGuest() throws Exception {
        ActivityController<GameActivity> game = startGame();
        MiteRexSDK.getInstance().login(game.get());
        ActivityController<LoginActivity> login = openSdkScreen(game);
        click(login, R.id.btnQuickLogin);
        waitFor(() -> login.get().isFinishing());
        returnResult(game, login);
        // The welcome banner shows once its image has loaded; the player closes it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BannerDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.close_img_popup).performClick();
        idle();
        return game;
    }

    /** Waits until the view is enabled (the screen's requests have answered), then taps it. */
    protected void click(ActivityController<? extends Activity> screen, int id) throws Exception {
        waitFor(() -> screen.get().findViewById(id) != null && screen.get().findViewById(id).isEnabled());
        screen.get().findViewById(id).performClick();
        idle();
    }

    /** What the game's screen shows of the SDK listener's calls. */
    protected String gameEvents(ActivityController<GameActivity> game) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) game.get().findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) layout.getChildAt(layout.getChildCount() - 1)).getText().toString();
    }

    /** The text of a view in the windows on screen (the service's overlay among them), or null. */
    protected String overlayText(int id) {
        WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            View view = window.findViewById(id);
            if (view instanceof TextView) {
                return ((TextView) view).getText().toString();
            }
        }
        return null;
    }

    /** Picks the first question of a security-question button's list, tapping again until the list has loaded. */
    protected void pickFirstQuestion(View button) throws Exception {
        waitFor(() -> {
            button.performClick();
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView list = (ListView) dialog.findViewById(R.id.listQuestion);
            if (list.getAdapter().getCount() == 0) {
                dialog.dismiss();
                return false;
            }
            list.getAdapter().getView(0, null, list).performClick();
            idle();
            return true;
        });
    }

    /** Runs the main looper until the condition holds, while background requests finish. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
            idle();
        }
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
