/*
 * Picks the screen that the SDK's LoginActivity shows, based on boolean flags in its launch
 * intent. The flags are checked in a fixed order (account, payment, coin, settings, promotion,
 * login), and only the first one that is true is acted on. Most branches make the view container
 * visible and set a fragment. Payment first stores the package name and fetches that package's
 * info over the network; it shows the payment screen on success and finishes the activity after an
 * error alert. With no flag set, it either asks for the overlay permission or shows login if that
 * screen is not already present.
 */
package com.miterex.sdk.internal;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;

import com.miterex.sdk.R;
import com.miterex.sdk.activity.LoginActivity;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.internal.storage.MessageStorage;
import com.miterex.sdk.internal.storage.SDKInfoManager;
import com.miterex.sdk.model.req.PaymentPackageInfoReq;
import com.miterex.sdk.model.res.ErrorRes;
import com.miterex.sdk.model.res.PaymentPackageInfoRes;
import com.miterex.sdk.uisdk.account.ActiveAccountFragment;
import com.miterex.sdk.uisdk.account.NotActiveAccountFragment;
import com.miterex.sdk.uisdk.base.BaseFragment;
import com.miterex.sdk.uisdk.extend.SettingFragment;
import com.miterex.sdk.uisdk.login.LoginFragment;
import com.miterex.sdk.uisdk.payment.ChoosePaymentTypeFragment;
import com.miterex.sdk.uisdk.promotion.PromotionFragment;
import com.miterex.sdk.utils.AppUtils;
import com.miterex.sdk.utils.Callback;
import com.miterex.sdk.utils.UIUtils;

public class IntentHandler {

    /**
     * Activity that every branch works through: fragment swaps, the view container, the stored
     * package data and the alert dialogs.
     */
    private LoginActivity loginActivity;

    public IntentHandler(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    /**
     * A flag missing from the intent counts as false. Example: an intent with both
     * ARG_SHOW_PAYMENT and ARG_SHOW_SETTINGS set to true opens only the payment flow, because
     * payment is checked first.
     */
    public void processIntent(final Intent intent) {
        boolean hasAccountParam = intent.getBooleanExtra(LoginActivity.ARG_SHOW_ACCOUNT, false);
        if (hasAccountParam) {
            loginActivity.getViewContainer().setVisibility(View.VISIBLE);
            // Which account screen appears depends on the user's active state as stored by
            // SDKInfoManager.
            if (SDKInfoManager.getInstance().isUserActive()) {
                loginActivity.setView(ActiveAccountFragment.newInstance(), false, null);
            } else {
                loginActivity.setView(NotActiveAccountFragment.newInstance(), false, null);
            }
        } else {
            boolean hasPaymentParam = intent.getBooleanExtra(LoginActivity.ARG_SHOW_PAYMENT, false);
            if (hasPaymentParam) {
                // The package name is not checked and may be null if the extra is absent; it is
                // stored on the activity and then used as the request parameter.
                String packageName = intent.getStringExtra(LoginActivity.ARG_PACKAGE_NAME);
                loginActivity.setPackageName(packageName);
                // The container is not made visible in this branch; getPackageInfo does that only
                // after a successful lookup.
                getPackageInfo(packageName);
            } else {
                boolean hasCoinParam = intent.getBooleanExtra(LoginActivity.ARG_SHOW_COIN, false);
                if (hasCoinParam) {
                    loginActivity.getViewContainer().setVisibility(View.VISIBLE);
                    Bundle bundle = new Bundle();
                    // The payment type GAME matches the value used after a successful package
                    // lookup, so both paths open the same payment screen.
                    bundle.putInt(BaseFragment.ARG_PAY_TYPE, Constant.PAYMENT_TYPE.GAME);
                    loginActivity.setView(ChoosePaymentTypeFragment.newInstance(), false, bundle);
                } else {
                    boolean hasSettingParam = intent.getBooleanExtra(LoginActivity.ARG_SHOW_SETTINGS, false);
                    if (hasSettingParam) {
                        loginActivity.getViewContainer().setVisibility(View.VISIBLE);
                        loginActivity.setView(SettingFragment.newInstance(), false, null);
                    } else {
                        boolean hasPromotionParam = intent.getBooleanExtra(LoginActivity.ARG_SHOW_PROMOTION, false);
                        if (hasPromotionParam) {
                            loginActivity.getViewContainer().setVisibility(View.VISIBLE);
                            loginActivity.setView(PromotionFragment.newInstance(), false, null);
                        } else {
                            boolean hasLoginParam = intent.getBooleanExtra(LoginActivity.ARG_SHOW_LOGIN, false);
                            if (hasLoginParam) {
                                loginActivity.getViewContainer().setVisibility(View.VISIBLE);
                                loginActivity.setView(LoginFragment.newInstance(), false, null);
                            } else {
                                // Overlay permission exists only from API 23. The activity checks
                                // this request code in onActivityResult, and login is not shown
                                // from this branch. No new task: one would answer cancelled at once.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(loginActivity)) {
                                    Intent intentTarget = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:" + loginActivity.getPackageName()));
                                    intentTarget.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    loginActivity.startActivityForResult(intentTarget, LoginActivity.OVERLAY_PERMISSION_REQ_CODE);
                                } else {
                                    // Reached below API 23 or when the overlay permission is
                                    // already granted.
                                    showLogin();
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Looks up a fragment tagged with LoginFragment's class name and sets a new LoginFragment only
     * when none of that type is found, so an existing login screen is kept as it is.
     */
    private void showLogin() {
        Fragment fragment = loginActivity.getSupportFragmentManager().findFragmentByTag(LoginFragment.class.getName());
        if (!(fragment instanceof LoginFragment)) {
            loginActivity.setView(LoginFragment.newInstance(), false, null);
        }
    }

    /**
     * get package info, to check available or not
     */
    private void getPackageInfo(String packageName) {
        PaymentPackageInfoReq req = new PaymentPackageInfoReq(packageName);
        // RequestAsyncTask shows a progress dialog by default, runs the request off the main
        // thread and calls onSuccess or onError below from onPostExecute, on the main thread.
        new RequestAsyncTask<>(loginActivity, PaymentPackageInfoRes.class,
                new RequestAsyncTask.OnRequestResponse<PaymentPackageInfoRes>() {

                    @Override
                    public void onSuccess(PaymentPackageInfoRes paymentPackageInfoRes) {
                        // The package info is stored on the activity before the payment screen is
                        // set.
                        loginActivity.setPackageInfo(paymentPackageInfoRes);
                        Bundle bundle = new Bundle();
                        bundle.putInt(BaseFragment.ARG_PAY_TYPE, Constant.PAYMENT_TYPE.GAME);
                        loginActivity.setView(ChoosePaymentTypeFragment.newInstance(), false, bundle);
                        // The container becomes visible 500 ms after the payment fragment is set,
                        // not immediately.
                        AppUtils.runCallbackWithDelay(new Callback() {
                            @Override
                            public void call() {
                                loginActivity.getViewContainer().setVisibility(View.VISIBLE);
                            }
                        }, 500);

                    }

                    @Override
                    public void onError(ErrorRes errorRes) {
                        // The activity finishes once the user has read the alert.
                        DialogInterface.OnClickListener finish = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                loginActivity.finish();
                            }
                        };
                        // With a body, the server's error message is logged and shown; without
                        // one, a generic network message is shown. Either alert finishes the
                        // activity when dismissed.
                        if (errorRes.getBody() != null) {
                            MiteRexSDKDebug.logMessage(errorRes.getErrMsg());
                            UIUtils.showAlertPopup(loginActivity,
                                    MessageStorage.getInstance().getString(R.string.notice), errorRes.getErrMsg(), finish);
                        } else {
                            UIUtils.showAlertPopup(loginActivity,
                                    MessageStorage.getInstance().getString(R.string.notice), MessageStorage.getInstance().getString(R.string.check_your_network)
                                    , finish);
                        }
                    }
                }).execute(req);


    }
}
