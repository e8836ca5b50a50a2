/*
 * Exercises how the SDK settles a player's install source and channel from Play referrer
 * broadcasts, deep links, the server's log.track answer and a channel fixed in a bundled config
 * file. Each test checks the results through AppUtils and the requests recorded in server.logs. A
 * source given earlier wins over later ones, and a fixed channel wins over all of them.
 */
package com.miterex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;

import com.miterex.sdk.activity.DeepLinkActivity;
import com.miterex.sdk.internal.LogTrackManager;
import com.miterex.sdk.utils.AppUtils;
import com.telrorix.hawkheromini.GameActivity;
import com.telrorix.hawkheromini.SdkTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class InstallSourceTest extends SdkTestCase {

    /**
     * Holds the list's monitor while copying the entries whose do parameter equals the action, so
     * an append made under the same lock cannot interleave with the stream.
     */
    private List<Map<String, String>> logs(String action) {
        synchronized (server.logs) {
            return server.logs.stream().filter(log -> action.equals(log.get("do"))).collect(Collectors.toList());
        }
    }

    private void sendReferrer(String referrer) throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        idle();
        // Leaves 200 ms of real time for any work that idle() on the main looper does not cover.
        Thread.sleep(200);
    }

    private ActivityController<DeepLinkActivity> openDeepLink(String link) throws Exception {
        // setup() runs create, start and resume. The activity is expected to finish by itself once
        // it has handled the link.
        ActivityController<DeepLinkActivity> deepLink = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        waitFor(() -> deepLink.get().isFinishing());
        return deepLink;
    }

    /** Adds assets/config/miterex_sdk_config.json to the app, as a game that fixes its channel ships it. */
    private void fixChannel(String channel) throws Exception {
        // Writes a one-entry zip to a temporary file and adds it as an extra asset path through
        // the hidden addAssetPath method, called by reflection, so the app's AssetManager then
        // serves the JSON.
        File apk = File.createTempFile("channel", ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/config/miterex_sdk_config.json"));
            out.write(("{\"channel\":\"" + channel + "\"}").getBytes("UTF-8"));
        }
        AssetManager.class.getMethod("addAssetPath", String.class)
                .invoke(RuntimeEnvironment.getApplication().getAssets(), apk.getPath());
    }

    @Test
    public void installReferrerMakesGooglePlayTheSource() throws Exception {
        sendReferrer("utm_source=spring_ads&utm_medium=banner");
        // The source is cached after the install source is set: wait for the cache.
        waitFor(() -> "spring_ads".equals(AppUtils.getUtmSource()));
        assertEquals(1111, AppUtils.getInstallSource());
    }

    @Test
    public void deepLinkRecordsItsSourceAndOpensTheGame() throws Exception {
        ActivityController<DeepLinkActivity> deepLink = openDeepLink("hawkheromini://open?utm_source=friend_link");

        assertEquals(2222, AppUtils.getInstallSource());
        assertEquals("friend_link", AppUtils.getUtmSource());
        assertEquals(GameActivity.class.getName(),
                shadowOf(deepLink.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverTrackTellsTheGameTheSourceOnce() throws Exception {
        server.trackUtmSource = "partner_site";
        ActivityController<GameActivity> game = startGame();
        waitFor(() -> gameEvents(game).contains("Install source: partner_site"));

        assertEquals(3333, AppUtils.getInstallSource());
        // The first log.track request carries the screen size as three integers joined by x, and
        // the device's language tag.
        Map<String, String> track = logs("log.track").get(0);
        assertTrue(track.get("screenSize").matches("\\d+x\\d+x\\d+"));
        assertEquals("en-US", track.get("language"));
        // A second explicit call within 300 ms adds no log.track request, so the server is asked
        // for the source only once.
        LogTrackManager.getInstance().trackInstallSource();
        Thread.sleep(300);
        assertEquals(1, logs("log.track").size());
    }

    @Test
    public void serverWithoutASourceMeansInApp() throws Exception {
        ActivityController<GameActivity> game = startGame();
        waitFor(() -> gameEvents(game).contains("Install source: in_app"));
        // With no source from the server, the game hears in_app and the install-source code stays
        // at -1.
        assertEquals(-1, AppUtils.getInstallSource());
    }

    @Test
    public void logsCarryTheDeviceAndReportStartAndClose() throws Exception {
        ActivityController<GameActivity> game = startGame();
        waitFor(() -> !logs("log.submit").isEmpty());
        Map<String, String> start = logs("log.submit").get(0);
        assertEquals("app_start", start.get("type"));
        assertEquals("Android", start.get("osType"));
        assertEquals("com.telrorix.hawkheromini", start.get("gamePackageName"));
        assertEquals("in_app", start.get("channel"));
        assertEquals("2", start.get("SDKVersion"));

        // Tearing the game down through pause, stop and destroy is what produces the app_close
        // log.
        game.pause().stop().destroy();
        waitFor(() -> logs("log.submit").stream().anyMatch(log -> "app_close".equals(log.get("type"))));
    }

    @Test
    public void aFixedChannelWinsOverEverySource() throws Exception {
        fixChannel("partner_store");
        sendReferrer("utm_source=spring_ads");
        openDeepLink("hawkheromini://open?utm_source=friend_link");
        server.trackUtmSource = "partner_site";
        startGame();
        waitFor(() -> !logs("log.submit").isEmpty());

        assertEquals("partner_store", logs("log.submit").get(0).get("channel"));
        assertEquals("partner_store", MiteRexSDK.getInstance().getUtmSource());
        // With a channel fixed, none of the three sources is recorded: the install source stays -1
        // and no log.track request is sent.
        assertEquals(-1, AppUtils.getInstallSource());
        assertTrue(logs("log.track").isEmpty());
    }

    @Test
    public void earlierSourcesWinAndNotSetIsIgnored() throws Exception {
        // A referrer whose utm_source is (not set) is ignored: nothing is stored, which leaves
        // room for the next source.
        sendReferrer("utm_source=(not set)");
        assertEquals(-1, AppUtils.getInstallSource());
        assertNull(AppUtils.getUtmSource());

        sendReferrer("utm_source=store");
        waitFor(() -> "store".equals(AppUtils.getUtmSource()));
        // The deep link arrives after the referrer and changes neither stored value.
        openDeepLink("hawkheromini://open?utm_source=friend_link");
        assertEquals(1111, AppUtils.getInstallSource());
        assertEquals("store", AppUtils.getUtmSource());

        // A known source is not asked of the server again.
        server.trackUtmSource = "partner_site";
        startGame();
        // Gives any track request time to go out before the log is checked.
        Thread.sleep(300);
        idle();
        assertTrue(logs("log.track").isEmpty());
    }
}
