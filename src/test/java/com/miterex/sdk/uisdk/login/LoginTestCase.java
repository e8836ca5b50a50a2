package com.miterex.sdk.uisdk.login;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.miterex.sdk.MiteRexSDK;
import com.miterex.sdk.R;
import com.miterex.sdk.activity.LoginActivity;
import com.miterex.sdk.internal.MiteRexSDKConfig;
import com.telrorix.hawkheromini.GameActivity;
import com.telrorix.hawkheromini.SdkTestCase;

import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Helpers of the login tests: the login screen opened as the game opens it, the view of the
 * screen shown, taps and typing there, the popup shown last, and direct calls to the stand-in.
 */
public abstract class LoginTestCase extends SdkTestCase {

    /** The game calls MiteRexSDK.login; the login screen opens and shows its first answer. */
    protected ActivityController<LoginActivity> openLogin(ActivityController<GameActivity> game) {
        MiteRexSDK.getInstance().login(game.get());
        return openSdkScreen(game);
    }

    /** The view of the screen that LoginActivity shows now. */
    protected View page(ActivityController<LoginActivity> screen) {
        return screen.get().getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
    }

    protected void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    /** Waits until the view is enabled, then taps it. */
    protected void tap(View page, int id) throws Exception {
        waitFor(() -> page.findViewById(id).isEnabled());
        page.findViewById(id).performClick();
        idle();
    }

    /** The message of the popup shown last (MessageDialog), or null when none shows. */
    protected String popup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.messageDialog) == null) {
            return null;
        }
        return ((TextView) dialog.findViewById(R.id.messageDialog)).getText().toString();
    }

    /** Waits for a popup, returns its message and closes it with its button. */
    protected String answerPopup() throws Exception {
        waitFor(() -> popup() != null);
        String message = popup();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnActionDialog).performClick();
        idle();
        return message;
    }

    /** Waits until the screen finishes and hands its result to the game. */
    protected void finishInto(ActivityController<GameActivity> game, ActivityController<LoginActivity> screen)
            throws Exception {
        waitFor(() -> screen.get().isFinishing());
        returnResult(game, screen);
    }

    /** Sends an action to the stand-in directly, as another device would (after startGame: it reads the SDK's config). */
    protected JSONObject call(String query) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(MiteRexSDKConfig.MITEREX_DOMAIN).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write((query + "&appId=" + MiteRexSDKConfig.APP_ID).getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
        }
        return new JSONObject(body.toString("UTF-8"));
    }

    /** A MyID made on the stand-in by another device; returns its token. */
    protected String registerElsewhere(String userName, String password) throws Exception {
        return call("do=register.submit&deviceId=other-device&userName=" + userName + "&password=" + password)
                .getJSONObject("result").getString("token");
    }
}
