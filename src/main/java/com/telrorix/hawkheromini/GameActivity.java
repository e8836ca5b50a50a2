/*
 * Hosts a game screen built in code: text fields and buttons that call the MiteRexSDK singleton,
 * plus a text view where each listener callback adds one line. onCreate builds the views, then
 * opens the SDK's stored info, selects the development environment, registers itself as listener
 * and initializes the SDK. The lifecycle overrides and onActivityResult forward to the SDK, so its
 * overlay and the screens it starts for result follow this activity.
 */
package com.telrorix.hawkheromini;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.sdk.MiteRexSDK;
import com.miterex.sdk.MiteRexSDKListener;
import com.miterex.sdk.internal.MiteRexSDKConfig;
import com.miterex.sdk.internal.ProductFlavors;
import com.miterex.sdk.internal.storage.SDKInfoManager;
import com.miterex.sdk.model.res.UserInfo;
import com.miterex.sdk.uisdk.base.BaseActivity;

/**
 * The game's part, the game itself being absent: starts the SDK against the stand-in server,
 * offers the calls a game makes and shows what the SDK's listener hears.
 */
public class GameActivity extends BaseActivity implements MiteRexSDKListener {

    /**
     * Grows by one line for each listener callback and is never cleared.
     */
    private TextView txtEvents;
    private EditText txtPackageId;
    private EditText txtServerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Prefilled id. The click handler reads the field at tap time, so an edit made before
        // tapping is what gets bought.
        txtPackageId = addInput(layout, "pack_small");
        addButton(layout, "Buy package", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiteRexSDK.getInstance().showPaymentWithPackageID(GameActivity.this,
                        txtPackageId.getText().toString());
            }
        });
        addButton(layout, "Login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiteRexSDK.getInstance().login(GameActivity.this);
            }
        });
        addButton(layout, "My coin", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiteRexSDK.getInstance().showMyCoin(GameActivity.this);
            }
        });
        addButton(layout, "Logout", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes true. LogoutTest shows this path starting the SDK's login screen for
                // result once the session is gone.
                MiteRexSDK.getInstance().logout(GameActivity.this, true);
            }
        });
        txtServerId = addInput(layout, "1");
        addButton(layout, "Set server ID", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is sent as the field's raw text, without parsing.
                MiteRexSDK.getInstance().setServerID(txtServerId.getText().toString());
            }
        });
        txtEvents = new TextView(this);
        layout.addView(txtEvents);
        setContentView(layout);

        // MiteRexSDKConfig reads the SDK's database when first loaded, so that is opened first.
        SDKInfoManager.getInstance().initialize(this);
        // Environment and listener are set before initialize, so anything initialize reports, such
        // as the install source, reaches this activity.
        MiteRexSDKConfig.setEnv(ProductFlavors.DEVELOPMENT);
        MiteRexSDK.getInstance().setMiteRexSDKListener(this);
        MiteRexSDK.getInstance().initialize(this);
    }

    private EditText addInput(LinearLayout layout, String text) {
        EditText input = new EditText(this);
        input.setText(text);
        layout.addView(input);
        return input;
    }

    private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    private void show(String event) {
        txtEvents.append(event + "\n");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, results from the screens the SDK starts from this activity,
        // such as the login screen started with request code 101, would go no further than this
        // activity.
        MiteRexSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MiteRexSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MiteRexServiceTest shows the bubble hiding on pause and coming back on resume only while
        // a session exists.
        MiteRexSDK.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        // The SDK hears of the destruction before the activity's own teardown runs.
        MiteRexSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLoggedIn(UserInfo userInfo, String token) {
        show("Logged in: " + userInfo.getUserID());
    }

    @Override
    public void onLoggedOut() {
        show("Logged out");
    }

    @Override
    public void onPaymentResult(boolean success) {
        show("Payment: " + (success ? "done" : "failed"));
    }

    @Override
    public void onDetectUtmSource(String utmSource) {
        show("Install source: " + utmSource);
    }

    @Override
    public void onShouldResumeGame() {
        show("Resume game");
    }
}
