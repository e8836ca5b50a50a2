/*
 * Entry screen for signing in. It first checks any stored token with the server, and otherwise
 * loads app config before enabling its login buttons. onViewCreated wires every button to onClick
 * and calls checkLogin, which disables the buttons. If the token is accepted, the host finishes
 * with the login information. With no token, loadAppConfig runs, and its success enables the
 * buttons. Failures either recover app config from the error body or show a retry dialog that runs
 * checkLogin again. The buttons lead to other login fragments, the forgot-password screen, a
 * Facebook request on the host, or a guest login whose success stores user ID, token, guest token
 * and user info in SDKInfoManager.
 */
package com.miterex.sdk.uisdk.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.miterex.sdk.R;
import com.miterex.sdk.internal.MiteRexSDKDebug;
import com.miterex.sdk.internal.RequestAsyncTask;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.internal.storage.SDKInfoManager;
import com.miterex.sdk.model.req.AppConfigReq;
import com.miterex.sdk.model.req.LoginCheckReq;
import com.miterex.sdk.model.req.LoginGuestReq;
import com.miterex.sdk.model.res.AppConfigRes;
import com.miterex.sdk.model.res.ErrorRes;
import com.miterex.sdk.model.res.LoginCheckRes;
import com.miterex.sdk.model.res.LoginGuestRes;
import com.miterex.sdk.uisdk.base.BaseFragment;
import com.miterex.sdk.uisdk.dialog.MessageDialog;
import com.miterex.sdk.uisdk.extend.ForgotPasswordFragment;
import com.miterex.sdk.utils.Utils;

/**
 * Login UI fragment
 */

public class LoginFragment extends BaseFragment implements View.OnClickListener {
    private Button btnLoginMyID;
    private Button btnLoginMyChat;
    private Button btnLoginFacebook;
    private Button btnQuickLogin;
    private TextView btnRegisterMyID;
    private TextView btnForgotPassword;

    /**
     * The arguments bundle is empty; the fragment reads nothing from it.
     */
    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The toolbar is hidden on this screen.
        enableToolbar(false);

        btnLoginMyID = (Button)view.findViewById(R.id.btnMyID);
        btnLoginMyChat = (Button)view.findViewById(R.id.btnMyChat);
        btnLoginFacebook = (Button)view.findViewById(R.id.btnFacebook);
        btnQuickLogin = (Button)view.findViewById(R.id.btnQuickLogin);
        btnRegisterMyID = (TextView) view.findViewById(R.id.btnRegister);
        btnForgotPassword = (TextView) view.findViewById(R.id.forgotPassword);

        btnLoginMyID.setOnClickListener(this);
        btnLoginMyChat.setOnClickListener(this);
        btnLoginFacebook.setOnClickListener(this);
        btnQuickLogin.setOnClickListener(this);
        btnRegisterMyID.setOnClickListener(this);
        btnForgotPassword.setOnClickListener(this);

        // Makes the host container fill the screen in both directions.
        getHostActivity().getViewContainer().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        getHostActivity().getViewContainer().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        // This must run after the buttons are looked up, because checkLogin calls setReady, which
        // touches them.
        this.checkLogin();
    }

    private void checkLogin() {

        // The container is made visible again by the success callbacks and by the recovering
        // branch of handleErrorAfterCheckLogin. It stays hidden while the retry dialog is shown.
        if (SDKInfoManager.getInstance().isLogin()) {
            getHostActivity().hideViewContainer();
        }

        // All login buttons stay disabled until a response enables them. The forgot-password link
        // is not part of setReady and stays clickable.
        setReady(false);

        String token = SDKInfoManager.getInstance().getMytoken();

        if (!Utils.isEmpty(token)) {
            LoginCheckReq loginCheckReq = new LoginCheckReq(token, 1);
            new RequestAsyncTask<LoginCheckRes>(getHostActivity(), LoginCheckRes.class,
                                                new RequestAsyncTask.OnRequestResponse<LoginCheckRes>() {
                @Override
                public void onSuccess(LoginCheckRes loginCheckRes) {
                    getHostActivity().getViewContainer().setVisibility(View.VISIBLE);
                    // App config carried in the check response is stored before the host finishes.
                    storeAppConfigWhenCheckLogin(loginCheckRes);
                    getHostActivity().finishWithLoginedInformation();
                    sdkInfoManager.setLogin(true);
                }


                @Override
                public void onError(ErrorRes errorRes) {
                    handleErrorAfterCheckLogin(errorRes);
                }
            }).execute(loginCheckReq);
        } else {
            // With an empty token, no login check is made and only app config is fetched.
            loadAppConfig();
        }
    }

    private void loadAppConfig() {
        AppConfigReq checkRequest = new AppConfigReq();

        new RequestAsyncTask<AppConfigRes>(getHostActivity(), AppConfigRes.class,
                                           new RequestAsyncTask.OnRequestResponse<AppConfigRes>() {
            @Override
            public void onSuccess(AppConfigRes appConfigRes) {
                getHostActivity().getViewContainer().setVisibility(View.VISIBLE);
                sdkInfoManager.storeAppConfig(appConfigRes);
                setReady(true);
            }


            @Override
            public void onError(ErrorRes errorRes) {
                handleErrorAfterLoadAppConfig(errorRes);
            }
        }).execute(checkRequest);
    }

    private void handleErrorAfterCheckLogin(ErrorRes errorRes) {
        // These two codes clear stored user data. The check below still decides whether the screen
        // recovers or shows the retry dialog.
        if (errorRes != null && (errorRes.getCode() == Constant.BACKEND_ERROR_CODE.API_CODE_TOKEN_INVALID || errorRes.getCode() == Constant.BACKEND_ERROR_CODE.API_CODE_LOGGED_OTHER_DEVICE)) {
            sdkInfoManager.clearUserData();
        }

        // A failed check that still carries a body (except FAIL_CHECK_LOGIN) holds app config, so
        // the login buttons are enabled. Otherwise a retry dialog is shown, using a network message
        // when errorRes is null.
        if (errorRes != null && errorRes.getBody() != null && errorRes.getCode() != Constant.BACKEND_ERROR_CODE.FAIL_CHECK_LOGIN) {
            // The cast assumes any error body from this request is a LoginCheckRes.
            LoginCheckRes lcr = (LoginCheckRes)errorRes.getBody();
            storeAppConfigWhenCheckLogin(lcr);

            setReady(true);
            getHostActivity().getViewContainer().setVisibility(View.VISIBLE);
        } else {
            // The retry dialog reruns checkLogin from the start, including the token check.
            showErrorInitAPI(errorRes == null ? getHostActivity().getString(R.string.check_your_network) : errorRes.getErrMsg());
        }
    }

    private void handleErrorAfterLoadAppConfig(ErrorRes errorRes) {
        String errorMessage;
        // An internal error is shown as a network problem instead of the server message. errorRes
        // is dereferenced without a null check here.
        if (errorRes.getCode() == Constant.BACKEND_ERROR_CODE.INTERNAL_ERROR) {
            errorMessage = getHostActivity().getString(R.string.check_your_network);
        } else {
            errorMessage = errorRes.getErrMsg();

        }

        showErrorInitAPI(errorMessage);

        // The server message is logged even when the user was shown the network text instead.
        MiteRexSDKDebug.log(this, errorRes.getErrMsg());
    }

    /**
     * Stores the phone bill info only when it is present and its string form is not empty. The app
     * info is rebuilt as an AppConfigRes and stored when its string form is not empty. Any
     * exception is caught and logged, so callers go on. For example, a null getAppInfo() makes
     * toString throw a NullPointerException, which is caught here, and no app config is stored.
     */
    private void storeAppConfigWhenCheckLogin(LoginCheckRes loginCheckRes) {
        if (loginCheckRes != null) {
            try {
                //phonebill info
                if (loginCheckRes.getPhoneBill() != null) {
                    String phoneBillInfo = loginCheckRes.getPhoneBill().toString();

                    if(!Utils.isEmpty(phoneBillInfo)) {
                        sdkInfoManager.setPhoneBillInfo(phoneBillInfo);
                    }
                }

                String appInfo = loginCheckRes.getAppInfo().toString();
                if (!Utils.isEmpty(appInfo)) {
                    AppConfigRes appConfigRes = new AppConfigRes(loginCheckRes.getAppInfo().toString(), true);
                    sdkInfoManager.storeAppConfig(appConfigRes);
                }
            } catch (Exception exp) {
                MiteRexSDKDebug.logMessage(exp.getMessage());
            }
        }
    }

    private void showErrorInitAPI(String content) {
        // setCanceledOnTouchOutside(false) below keeps outside taps from dismissing the dialog,
        // which pushes the user toward the retry button.
        MessageDialog messageDialog = new MessageDialog(this.getActivity(), false);
        messageDialog.setTitle(getActivity().getString(R.string.notice));
        messageDialog.setMessage(content);
        messageDialog.setBtnText(getActivity().getString(R.string.try_again));
        messageDialog.setCallBack(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                checkLogin();
            }
        });
        messageDialog.show();
        messageDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Covers every login and register control but not the forgot-password link.
     */
    private void setReady(boolean state) {
        btnLoginMyID.setEnabled(state);
        btnLoginMyChat.setEnabled(state);
        btnLoginFacebook.setEnabled(state);
        btnQuickLogin.setEnabled(state);
        btnRegisterMyID.setEnabled(state);
    }

    /**
     * Dispatches on the view id; ids not listed here are ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btnMyID) {
            onMyIDclicked();
        } else if (id == R.id.btnMyChat) {
            onMyChatClicked();
        } else if (id == R.id.btnFacebook) {
            onFacebookClicked();
        } else if (id == R.id.btnQuickLogin) {
            onQuickLoginClicked();
        } else if (id == R.id.btnRegister) {
            onRegisterMyIDClicked();
        } else if (id == R.id.forgotPassword) {
            onForgotPasswordClicked();
        }
    }

    private void onForgotPasswordClicked() {
        // No arguments are passed, so ForgotPasswordFragment opens in forgot-password mode, not
        // update mode.
        getHostActivity().setView(ForgotPasswordFragment.newInstance(), true, null);
    }

    private void onRegisterMyIDClicked() {
        switchView(MyIDRegisterFragment.newInstance(), null);
    }

    private void onQuickLoginClicked() {
        // This may be the "null" string stored after an earlier rejected guest token.
        String guestToken = SDKInfoManager.getInstance().getGuestToken();

        LoginGuestReq loginGuestReq = new LoginGuestReq(guestToken);
        new RequestAsyncTask<LoginGuestRes>(getHostActivity(),
                                            LoginGuestRes.class,
                                            new RequestAsyncTask.OnRequestResponse<LoginGuestRes>() {
            @Override
            public void onSuccess(LoginGuestRes loginGuestRes) {

                saveDataAfterQuickLoginSuccess(loginGuestRes);
                getHostActivity().finishWithLoginedInformation();
                updateChannelIfNeed();
            }


            @Override
            public void onError(ErrorRes errorRes) {
                // A null errorRes is ignored here: no data changes and nothing is shown.
                if (errorRes != null) {
                    if (errorRes.getCode() == Constant.BACKEND_ERROR_CODE.API_CODE_TOKEN_INVALID || errorRes.getCode() == Constant.BACKEND_ERROR_CODE.API_CODE_LOGGED_OTHER_DEVICE) {
                        sdkInfoManager.clearUserData();
                    }

                    if (errorRes.getCode() == Constant.BACKEND_ERROR_CODE.API_CODE_TOKEN_INVALID || errorRes.getCode() == Constant.BACKEND_ERROR_CODE.API_CODE_LOGGED_OTHER_DEVICE) {
                        // The literal string "null" is stored as the guest token.
                        // saveDataAfterQuickLoginSuccess refuses to store that value back from a
                        // response.
                        sdkInfoManager.setGuestToken("null");
                    }
                    handleCommonErrorAfterLogin(errorRes, LoginGuestRes.class);
                }
            }
        }).execute(loginGuestReq);
    }

    private void saveDataAfterQuickLoginSuccess(LoginGuestRes loginGuestRes) {
        // Marks the login first, then stores user ID, token, optional guest token, user info and
        // the quick-login type. getUserInfo() is called twice and is expected to be non-null.
        sdkInfoManager.setLogin(true);
        sdkInfoManager.storeMyID(loginGuestRes.getUserInfo().getUserID());
        sdkInfoManager.storeMyToken(loginGuestRes.getToken());


        // Guest token is kept unless it is empty or equals the "null" sentinel.
        if (!Utils.isEmpty(loginGuestRes.getGuestToken()) && !loginGuestRes.getGuestToken().equals("null")) {
            sdkInfoManager.storeGuestToken(loginGuestRes.getGuestToken());

        }

        sdkInfoManager.storeUserInfo(loginGuestRes.getUserInfo().toString());
        sdkInfoManager.setLoginType(Constant.LoginType.QUICK_LOGIN);
    }

    private void onFacebookClicked() {
        // The Facebook flow is handled by the host activity, not this fragment.
        getHostActivity().requestLoginFB();
    }

    private void onMyIDclicked() {
        switchView(MyIDLoginFragment.newInstance(), null);
    }

    private void onMyChatClicked() {
        switchView(MyChatLoginFragment.newInstance(), null);
    }

    /**
     * Every login and register choice goes through the host's setView with the same true flag, so
     * they all open the same way.
     */
    private void switchView(Fragment next, Bundle args) {
        getHostActivity().setView(next, true, args);
    }
}
