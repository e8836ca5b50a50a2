/*
 * Base class for SDK screens hosted in LoginActivity. onCreate caches the host activity and the
 * shared storage singletons, then turns on the host's back and close buttons. Subclasses use these
 * cached objects through helpers for error popups, payment argument bundles, view tags built from
 * JSON, token choice, the channel update request and the title and toolbar controls. Every helper
 * works through the cached loginActivity, so onCreate must run before any of them is called.
 */
package com.miterex.sdk.uisdk.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.miterex.sdk.MiteRexSdkApplication;
import com.miterex.sdk.R;
import com.miterex.sdk.activity.LoginActivity;
import com.miterex.sdk.internal.MiteRexSDKDebug;
import com.miterex.sdk.internal.RequestAsyncTask;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.internal.lazyload.MultipleImageLoader;
import com.miterex.sdk.internal.storage.MessageStorage;
import com.miterex.sdk.internal.storage.SDKInfoManager;
import com.miterex.sdk.model.req.AccountUpdateInfoReq;
import com.miterex.sdk.model.res.AccountUpdateInfoRes;
import com.miterex.sdk.model.res.ErrorRes;
import com.miterex.sdk.uisdk.payment.PaymentConfirmFragment;
import com.miterex.sdk.uisdk.payment.PaymentNoticeFragment;
import com.miterex.sdk.uisdk.payment.model.PhoneBill;
import com.miterex.sdk.uisdk.payment.model.TopUpCard;
import com.miterex.sdk.uisdk.payment.model.Wallet;
import com.miterex.sdk.utils.AppUtils;
import com.miterex.sdk.utils.CacheUtils;
import com.miterex.sdk.utils.UIUtils;
import com.miterex.sdk.utils.Utils;

import org.json.JSONObject;

/**
 * T is the response body type whose getWaitTime method handleCommonErrorAfterLogin reads by
 * reflection.
 */
public abstract class BaseFragment<T> extends Fragment {

    public static final String ARG_PHONE_BILL = "ARG_PHONE_BILL";
    public static final String ARG_PAY_TYPE = "ARG_PAY_TYPE";
    public static final String ADD_MORE_COIN = "ADD_MORE_COIN";

    protected SDKInfoManager sdkInfoManager;
    protected MessageStorage messageStorage;
    protected MultipleImageLoader multipleImageLoader;
    protected LayoutInflater mInflater;

    protected LoginActivity loginActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a LoginActivity; any other host throws
        // ClassCastException here.
        loginActivity = (LoginActivity) getActivity();
        sdkInfoManager = SDKInfoManager.getInstance();
        messageStorage = MessageStorage.getInstance();
        // Uses getHostActivity, so the cast above must come first or the loader and the enableBack
        // and enableClose calls would get null.
        multipleImageLoader = new MultipleImageLoader(getHostActivity());
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        getHostActivity().enableBack(true);
        getHostActivity().enableClose(true);
    }

    protected LoginActivity getHostActivity() {
        return loginActivity;
    }

    /**
     * Shows a popup for a failed request made after login. It reads the wait time from the error
     * body through modelClass and shows either a wait message or the server's message; any
     * exception is only logged, and in that case no popup appears.
     */
    protected void handleCommonErrorAfterLogin(ErrorRes errorRes, Class<T> modelClass) {
        try {
            if (errorRes.getBody() != null) {
                MiteRexSDKDebug.logMessage(errorRes.getErrMsg());
                // User data is cleared on an invalid token unless the login type is quick login.
                if (errorRes.getCode() == Constant.BACKEND_ERROR_CODE.API_CODE_TOKEN_INVALID && sdkInfoManager.getLoginType() != Constant.LoginType.QUICK_LOGIN) {
                    sdkInfoManager.clearUserData();
                }
                T res = (T) errorRes.getBody();
                // modelClass must declare a no-argument getWaitTime returning an int or Integer;
                // otherwise the exception skips the popup.
                int waitTime = (Integer) modelClass.getDeclaredMethod(
                        "getWaitTime").invoke(res);
                // For example, a wait time of 30 fills "30" into the login_fail_and_wait text,
                // while 0 falls back to the server's error message.
                if(waitTime != 0){
                    UIUtils.ShowPopupNotice(getHostActivity(), MessageStorage.getInstance()
                            .getStringFormat(R.string.login_fail_and_wait,Integer.toString(waitTime)));
                }else {
                    UIUtils.ShowPopupNotice(getHostActivity(), errorRes.getErrMsg());
                }
            } else {
                // A null body is treated as a connectivity failure.
                UIUtils.ShowPopupNotice(getHostActivity(), getHostActivity().getString(R.string.check_your_network));
            }
        } catch (Exception exp) {
            MiteRexSDKDebug.logMessage(exp.getMessage());
        }
    }

    /**
     * Like handleCommonErrorAfterLogin but with no token or wait-time handling: it shows an alert
     * titled "notice" with either the server message or the network message.
     */
    protected void handleCommonErrorRequest(ErrorRes errorRes) {
        if (errorRes.getBody() != null) {
            MiteRexSDKDebug.logMessage(errorRes.getErrMsg());
            UIUtils.showAlertPopup(getHostActivity(), MessageStorage.getInstance().getString(R.string.notice), errorRes.getErrMsg(), null);
        } else {
            UIUtils.showAlertPopup(getHostActivity(), MessageStorage.getInstance().getString(R.string.notice), MessageStorage.getInstance().getString(R.string.check_your_network), null);
        }
    }

    /**
     * Builds the arguments for PaymentNoticeFragment, with the pay type stored under this class's
     * ARG_PAY_TYPE key.
     */
    protected Bundle setupBundleNotice(String title, String content, int paymentNote, boolean chooseValue, int walletCoin, int payType) {
        Bundle args = new Bundle();
        args.putString(PaymentNoticeFragment.ARG_TITLE, title);
        args.putString(PaymentNoticeFragment.ARG_CONTENT, content);
        args.putInt(PaymentNoticeFragment.ARG_PAY_NOTE, paymentNote);
        args.putBoolean(PaymentNoticeFragment.CHOOSE_VALUE, chooseValue);
        // The wallet coin value is stored with putSerializable under this key. setupBundleConfirm
        // stores its coin value with putInt under ARG_WALLET.
        args.putSerializable(PaymentNoticeFragment.ARG_WALLET_COINT, walletCoin);
        args.putInt(ARG_PAY_TYPE, payType);
        return args;
    }

    /**
     * Builds the arguments for PaymentConfirmFragment. The phone bill is stored as a Serializable
     * under ARG_PHONE_BILL, so the reader must fetch it with getSerializable.
     */
    protected Bundle setupBundleConfirm(String title, String content, int walletCoin, PhoneBill phoneBill) {
        Bundle args = new Bundle();
        args.putString(PaymentConfirmFragment.ARG_TITLE, title);
        args.putString(PaymentConfirmFragment.ARG_CONTENT, content);
        args.putInt(PaymentConfirmFragment.ARG_WALLET, walletCoin);
        args.putSerializable(ARG_PHONE_BILL, phoneBill);
        return args;
    }

    /**
     * optString gives an empty string for missing keys, so the tag is always set even when the
     * JSON lacks those fields.
     */
    protected void setTagForPhoneBillView(View view, JSONObject jsonObject) {
        try {
            PhoneBill phoneBill = new PhoneBill();
            phoneBill.name = jsonObject.optString("name");
            phoneBill.displayName = jsonObject.optString("displayName");
            view.setTag(phoneBill);
        } catch (Exception exp) {
            MiteRexSDKDebug.logMessage(exp.getMessage());
        }
    }

    protected void setTagForTopupCardView(View view, JSONObject jsonObject) {
        try {
            TopUpCard topUpCard = new TopUpCard();
            topUpCard.name = jsonObject.optString("name");
            topUpCard.displayName = jsonObject.optString("displayName");
            view.setTag(topUpCard);
        } catch (Exception exp) {
            MiteRexSDKDebug.logMessage(exp.getMessage());
        }
    }

    protected void setTagForWallet(View view, JSONObject jsonObject) {
        try {
            Wallet wallet = new Wallet();
            wallet.name = jsonObject.optString("name");
            wallet.displayName = jsonObject.optString("displayName");
            view.setTag(wallet);
        } catch (Exception exp) {
            MiteRexSDKDebug.logMessage(exp.getMessage());
        }
    }

    /**
     * Prefers the user token and falls back to the guest token when the user token is empty.
     */
    protected String getLoginToken() {
        return !Utils.isEmpty(sdkInfoManager.getMytoken()) ? sdkInfoManager.getMytoken() : sdkInfoManager.getGuestToken();
    }

    /**
     * Sends the UTM source to the backend only when one exists. The request runs asynchronously,
     * and its result touches only the preference and the log.
     */
    protected void updateChannelIfNeed() {
        final String utmSource = AppUtils.getUtmSource();
        if (!Utils.isEmpty(utmSource)) {
            AccountUpdateInfoReq accountUpdateInfoReq = new AccountUpdateInfoReq(sdkInfoManager.getMytoken(), utmSource);
            RequestAsyncTask requestAsyncTask = new RequestAsyncTask<>(getHostActivity(), AccountUpdateInfoRes.class, new RequestAsyncTask.OnRequestResponse<AccountUpdateInfoRes>() {
                @Override
                public void onSuccess(AccountUpdateInfoRes response) {
                    MiteRexSDKDebug.logMessage("update channel : " + utmSource);
                    // Once an update succeeds, the UPDATE_CHANNEL preference is set to false; a
                    // failure leaves it unchanged.
                    CacheUtils.setSharedPreferenceBoolean(MiteRexSdkApplication.getMiteRexAppContext(), Constant.PREF_KEY.UPDATE_CHANNEL, false);
                    MiteRexSDKDebug.logMessage("Update channel successfuly");
                }

                @Override
                public void onError(ErrorRes errorRes) {
                    MiteRexSDKDebug.logMessage("Update channel failed");
                }
            });
            requestAsyncTask.execute(accountUpdateInfoReq);
        }
    }

    /**
     * Applies only when logged in: it sets the login background and stretches the container to
     * full width in portrait or full height in landscape.
     */
    protected void resizeLoginUI() {
        if (SDKInfoManager.getInstance().isLogin()) {
            getHostActivity().getViewContainer().setBackgroundResource(R.drawable.new_login_background);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                getHostActivity().getViewContainer().getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            else
                getHostActivity().getViewContainer().getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
        }
    }

    protected void setTitle(String title) {
        getHostActivity().setSDKTitle(title);
    }

    protected void enableClose(boolean status) {
        getHostActivity().enableClose(status);
    }

    protected void enableBack(boolean status) {
        getHostActivity().enableBack(status);
    }

    protected void enableToolbar(boolean status) {
        getHostActivity().enableToolbar(status);
    }
}
