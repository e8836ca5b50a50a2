/*
 * Checks that launching the game activity binds a service, leaves a nonempty device ID and, once
 * background work finishes, makes the test server record a log.submit request of type app_start.
 */
package com.telrorix.hawkheromini;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.miterex.sdk.internal.storage.SDKInfoManager;
import com.miterex.sdk.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

public class GameStartTest extends SdkTestCase {

    @Test
    public void startingTheGameBindsTheServiceAndLogsTheStart() throws Exception {
        startGame();

        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        assertFalse(Utils.isEmpty(SDKInfoManager.getInstance().getDeviceID()));
        // The log request is sent asynchronously, so waitFor reruns this check between main-looper
        // idles and fails after about 20 seconds.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Map<String, String> log : server.logs) {
                    if ("log.submit".equals(log.get("do")) && "app_start".equals(log.get("type"))) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
