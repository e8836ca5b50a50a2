package com.telrorix.hawkheromini;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.miterex.sdk.MiteRexSDK;
import com.miterex.sdk.MiteRexService;
import com.miterex.sdk.MiteRexServiceManager;
import com.miterex.sdk.internal.EventBus;
import com.miterex.sdk.internal.storage.MessageStorage;
import com.miterex.sdk.internal.storage.SDKInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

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

    /** Runs the main looper until the condition holds, while background requests finish. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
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
