/*
 * Hosts the SDK's screens as fragments in one container, under a toolbar whose title, back and
 * close buttons the screens switch through public setters. onCreate binds the toolbar, applies the
 * cached language and registers this activity as the Facebook login callback. It then hands the
 * launch intent to IntentHandler to choose what to show. Facebook login and like results return
 * through onActivityResult, and a Facebook login is exchanged for an SDK session before the
 * activity finishes with a result intent. The activity also holds the payment package name and
 * info for payment screens, and tells the game to resume when it returns after a pause.
 */
package com.miterex.sdk.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.miterex.sdk.MiteRexSDK;
import com.miterex.sdk.R;
import com.miterex.sdk.internal.IntentHandler;
import com.miterex.sdk.internal.MiteRexSDKDebug;
import com.miterex.sdk.internal.RequestAsyncTask;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.internal.storage.MessageStorage;
import com.miterex.sdk.internal.storage.SDKInfoManager;
import com.miterex.sdk.model.req.LoginSocialReq;
import com.miterex.sdk.model.res.ErrorRes;
import com.miterex.sdk.model.res.LoginSocialRes;
import com.miterex.sdk.model.res.PaymentPackageInfoRes;
import com.miterex.sdk.uisdk.account.ActiveAccountFragment;
import com.miterex.sdk.uisdk.account.NotActiveAccountFragment;
import com.miterex.sdk.uisdk.base.BaseActivity;
import com.miterex.sdk.uisdk.extend.SettingFragment;
import com.miterex.sdk.uisdk.login.LoginFragment;
import com.miterex.sdk.uisdk.payment.ChoosePaymentTypeFragment;
import com.miterex.sdk.uisdk.promotion.PromotionFragment;
import com.miterex.sdk.utils.CacheUtils;
import com.miterex.sdk.utils.LocaleUtil;
import com.miterex.sdk.utils.UIUtils;
import com.miterex.sdk.utils.Utils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity
        implements FacebookCallback<LoginResult> {
    public static final String ARG_SHOW_LOGIN = "ARG_SHOW_LOGIN";
    public static final String ARG_SHOW_ACCOUNT = "ARG_SHOW_ACCOUNT";
    public static final String ARG_SHOW_COIN = "ARG_SHOW_COIN";
    public static final String ARG_SHOW_PROMOTION = "ARG_SHOW_PROMOTION";
    public static final String ARG_SHOW_SETTINGS = "ARG_SHOW_SETTINGS";
    public static final String ARG_SHOW_PAYMENT = "ARG_SHOW_PAYMENT";

    public static final String ARG_PACKAGE_NAME = "ARG_PACKAGE_NAME";
    private LinearLayout llToolbar;
    private FrameLayout btnClose;
    private CallbackManager callbackManager;
    private FrameLayout btnBack;
    private TextView txtTitle;
    /**
     * Request code checked in onActivityResult; when it comes back on Android M or later, the
     * login screen is shown only if drawing overlays is now allowed.
     */
    public static final int OVERLAY_PERMISSION_REQ_CODE = 5469;
    /**
     * An empty name means no package purchase, which is what isPaymentWithPackage tests.
     */
    private String packageName = "";
    private PaymentPackageInfoRes packageInfo;
    /**
     * Set by onPause and onDestroy and cleared in onResume, so the resume notice fires only on a
     * resume that follows a pause, not on the first resume after creation.
     */
    private boolean activityPaused = false;
    /**
     * Only one listener is held, and setting another replaces it; while it is null, like results
     * are dropped.
     */
    private FbLikeListener likeListener;

    public void setLikeListener(FbLikeListener likeListener) {
        this.likeListener = likeListener;
    }

    public interface FbLikeListener {
        public void onLikeActionResponse(String result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_miterex_sdk);
        setupToolbar();
        // Falls back to Constant.LANG_ID.MY when no language is cached, and runs before
        // IntentHandler creates any screen.
        String langId = CacheUtils.getSharedPreferenceString(this, Constant.PREF_KEY.LANGUAGE_ID, Constant.LANG_ID.MY);
        LocaleUtil.setLocale(this, langId);
        callbackManager = CallbackManager.Factory.create();
        // Registering here routes Facebook login results to onSuccess, onCancel and onError, as
        // long as onActivityResult forwards them to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, this);
        // Runs last because setView and the toolbar setters use the views bound in setupToolbar,
        // and setView reads llToolbar without a null check.
        new IntentHandler(this).processIntent(getIntent());
    }

    /**
     * Replaces the fragment in frame_container and gives it bundle as its arguments; a null
     * fragment is ignored, and any exception is logged rather than thrown.
     */
    public void setView(Fragment fragment, boolean addBacksate, Bundle bundle) {
        try {
            if (fragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction();
                // These top-level screens appear without animation; any other fragment slides in,
                // and the last two animations play when it is popped from the back stack.
                if (!(fragment instanceof LoginFragment)
                        && !(fragment instanceof ActiveAccountFragment)
                        && !(fragment instanceof PromotionFragment)
                        && !(fragment instanceof SettingFragment)
                        && !(fragment instanceof NotActiveAccountFragment)
                        && !(fragment instanceof ChoosePaymentTypeFragment)) {
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_out_right, R.anim.slide_in_right,
                            R.anim.slide_out_left);
                }
                // The login screen hides the toolbar; every other screen shows it, and when a user
                // is logged in the container is also given the content width and the login
                // background.
                if (fragment instanceof LoginFragment) {
                    llToolbar.setVisibility(View.GONE);
                } else {
                    if (SDKInfoManager.getInstance().isLogin()) {
                        getViewContainer().getLayoutParams().width = (int) getResources().getDimension(R.dimen.sdk_content_width);
                        getViewContainer().setBackgroundResource(R.drawable.login_background);
                    }
                    llToolbar.setVisibility(View.VISIBLE);
                }
                // The class name serves as both the back stack entry name and the fragment tag, so
                // a screen can be found by tag with its class name.
                String backStackName = fragment.getClass().getName();
                if (addBacksate) {
                    fragmentTransaction.addToBackStack(backStackName);
                }
                fragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.frame_container, fragment, backStackName);
                // commit schedules the transaction on the main thread rather than running it at
                // once.
                fragmentTransaction.commit();
            }
        } catch (Exception ex) {
            MiteRexSDKDebug.logMessage(ex.getMessage());
        }
    }

    private void setupToolbar() {
        btnBack = (FrameLayout) findViewById(R.id.btnBack);
        btnClose = (FrameLayout) findViewById(R.id.btnClose);
        txtTitle = (TextView) findViewById(R.id.title);
        llToolbar = (LinearLayout) findViewById(R.id.toolbar);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null is what lets handleBackPress run the normal back navigation.
                handleBackPress(null);
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setting a result, unlike finishWithLoginedInformation.
                finish();
            }
        });
    }

    /**
     * A null or empty title hides the view instead of showing blank text; before the toolbar is
     * bound, the call does nothing.
     */
    public void setSDKTitle(String title) {
        if (txtTitle != null) {
            if (Utils.isEmpty(title)) {
                txtTitle.setVisibility(View.GONE);
            } else {
                txtTitle.setVisibility(View.VISIBLE);
                txtTitle.setText(title);
            }
        }
    }

    public void enableClose(boolean enable) {
        if (btnClose != null) {
            if (enable) {
                btnClose.setVisibility(View.VISIBLE);
            } else {
                btnClose.setVisibility(View.GONE);
            }
        }
    }

    public void enableToolbar(boolean enable) {
        if (llToolbar != null) {
            if (enable) {
                llToolbar.setVisibility(View.VISIBLE);
            } else {
                llToolbar.setVisibility(View.GONE);
            }
        }
    }

    public void enableBack(boolean enable) {
        if (btnBack != null) {
            if (enable) {
                btnBack.setVisibility(View.VISIBLE);
            } else {
                btnBack.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MiteRexSDKDebug.log(this, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        // Forwarded first, for every request code, so Facebook login results reach the callbacks
        // whatever the later checks do.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
                // canDrawOverlays exists only from API 23, which the version check above guards.
                if (!Settings.canDrawOverlays(this)) {
                    UIUtils.showToast("You need to accept this permision");
                } else {
                    setView(LoginFragment.newInstance(), false, null);
                }
            }
        }

        // Facebook like results arrive in the protocol result bundle
        try {
            if (data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras().getBundle("com.facebook.platform.protocol.RESULT_ARGS");
                if (bundle != null) {
                    JSONObject jsonObject = new JSONObject();
                    boolean like = false;
                    for (String key : bundle.keySet()) {
                        Object value = bundle.get(key);
                        // Each entry, the like flag included, is also copied into the JSON as its
                        // string form; for example {object_is_liked=true} becomes
                        // {"object_is_liked":"true"} and the listener is called.
                        if (key.equals("object_is_liked")) {
                            like = (boolean) value;
                        }
                        jsonObject.put(key, String.valueOf(value));
                    }
                    // The listener is called only when the result reports a like; an unlike or a
                    // missing key sends nothing.
                    if (likeListener != null && like) {
                        likeListener.onLikeActionResponse(jsonObject.toString());
                    }
                }
            }
        }catch (JSONException exp) {
            MiteRexSDKDebug.logMessage(exp.getMessage());
        }
    }

    public LinearLayout getViewContainer() {
        // Looked up again on each call rather than cached in a field.
        return (LinearLayout) findViewById(R.id.sdk_frame_container);
    }

    public void hideViewContainer() {
        getViewContainer().setVisibility(View.GONE);
    }

    /**
     * Posts to the main looper so the result is set and the activity finished on the UI thread,
     * even from a background callback. ACTION_TYPE LOGIN and RETURN_CODE OK are the values the
     * caller receives here.
     */
    public void finishWithLoginedInformation() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra(Constant.Result.ACTION_TYPE, Constant.ActionType.LOGIN);
                // The login type is whatever SDKInfoManager last stored, such as FACEBOOK from
                // onSuccess.
                intent.putExtra(Constant.Result.LOGIN_TYPE, SDKInfoManager.getInstance().getLoginType());
                intent.putExtra(Constant.Result.RETURN_CODE, Constant.Result.OK);
                intent.putExtra(Constant.Result.MESSAGE, MessageStorage.getInstance().getString(R.string.login_success));
                intent.putExtra(Constant.Result.MYID, SDKInfoManager.getInstance().getMyID());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    public void handleBackPress(Bundle bundle) {
        // A non-null bundle returns at once and nothing is popped; only null leads to back
        // navigation.
        if (bundle != null) {
            return;
        }
        try {
            // Calls the superclass handler directly because this class's own onBackPressed does
            // nothing, so the toolbar back button is the path that navigates back.
            super.onBackPressed();
        } catch (Exception ex) {
            MiteRexSDKDebug.logMessage(ex.getMessage());
        }
    }

    /**
     * Left empty, so the hardware back key does nothing on this activity.
     */
    @Override
    public void onBackPressed() {
    }

    public void requestLoginFB() {
        // The outcome returns through onActivityResult to the callback registered in onCreate.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    /**
     * Swaps the Facebook access token for an SDK login. The session is stored before finishing,
     * and the Facebook login type is recorded for this path.
     */
    @Override
    public void onSuccess(LoginResult loginResult) {
        String facebook_token = loginResult.getAccessToken().getToken();
        LoginSocialReq req = new LoginSocialReq(facebook_token);
        // The request runs asynchronously; the activity finishes only on success, while on error a
        // popup is shown and the screen stays open.
        new RequestAsyncTask<LoginSocialRes>(this, LoginSocialRes.class, new RequestAsyncTask.OnRequestResponse<LoginSocialRes>() {
            @Override
            public void onSuccess(LoginSocialRes res) {
                SDKInfoManager.getInstance().setLogin(true);
                // The ID is stored before finishWithLoginedInformation runs, because its posted
                // task reads getMyID for the result intent.
                SDKInfoManager.getInstance().storeMyID(res.getUserInfo().getUserID());
                SDKInfoManager.getInstance().storeMyToken(res.getToken());
                SDKInfoManager.getInstance().storeUserInfo(res.getUserInfo().toString());
                SDKInfoManager.getInstance().setLoginType(Constant.LoginType.FACEBOOK);
                finishWithLoginedInformation();
            }

            @Override
            public void onError(ErrorRes error) {
                UIUtils.ShowPopupNotice(LoginActivity.this, error.getErrMsg());
            }
        }).execute(req);
    }

    @Override
    public void onCancel() {
        UIUtils.ShowPopupNotice(LoginActivity.this, MessageStorage.getInstance().getString(R.string.login_fail));
        // Logs out of Facebook after a cancel, so the next requestLoginFB call begins with no
        // Facebook session.
        LoginManager.getInstance().logOut();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (activityPaused) {
            if (MiteRexSDK.getInstance().getMiteRexSDKListener() != null) {
                // The game is notified only when a listener is registered, but the flag is cleared
                // either way.
                MiteRexSDK.getInstance().getMiteRexSDKListener().onShouldResumeGame();
            }
            activityPaused = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityPaused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destruction also marks the activity as paused.
        activityPaused = true;
    }

    @Override
    public void onError(FacebookException error) {
        // Logs out before showing the error text with a retry hint appended.
        LoginManager.getInstance().logOut();
        UIUtils.ShowPopupNotice(LoginActivity.this, error.getMessage() + ". Try again!");
    }

    public void setPackageName(String paymentPackageName) {
        this.packageName = paymentPackageName;
    }

    public String getCurrentPackageName() {
        return packageName;
    }

    public boolean isPaymentWithPackage() {
        // Returns true for any non-empty name set through setPackageName; with the default "" it
        // returns false.
        return !Utils.isEmpty(packageName);
    }

    /**
     * Stays null until setPackageInfo is called.
     */
    public PaymentPackageInfoRes getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(PaymentPackageInfoRes packageInfo) {
        this.packageInfo = packageInfo;
    }

    /**
     * Returns the same manager that onActivityResult forwards results to.
     */
    public CallbackManager getCallbackManager() {
        return callbackManager;
    }
}
