/*
 * Provides the email tab of the MyChat login. A tap reads the email and password and checks both
 * locally. Only when both checks pass does it send a LoginMyChatReq of the EMAIL kind through
 * RequestAsyncTask. On success the reply's user ID, token and user info are written into
 * sdkInfoManager, the host activity is finished with the login result, and updateChannelIfNeed
 * runs after that; on failure the ErrorRes goes to the shared handleCommonErrorAfterLogin. The
 * view fields are only set in onViewCreated, so the click handler relies on them being found
 * there.
 */
package com.miterex.sdk.uisdk.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.miterex.sdk.R;
import com.miterex.sdk.internal.RequestAsyncTask;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.model.req.LoginMyChatReq;
import com.miterex.sdk.model.res.ErrorRes;
import com.miterex.sdk.model.res.LoginMyChatRes;
import com.miterex.sdk.uisdk.base.BaseFragment;
import com.miterex.sdk.utils.ValidateInfoUtil;

public class MyChatEmailLoginFragment extends BaseFragment {

    private Button btnLogin;

    private EditText txtEmail;

    private EditText txtPassword;

    public static MyChatEmailLoginFragment newInstance() {
        return new MyChatEmailLoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_chat_email_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the close control for this page, just as the tab container that hosts this page
        // does for itself.
        enableClose(false);
        btnLogin = view.findViewById(R.id.btnLogin);
        txtEmail = view.findViewById(R.id.txtEmail);
        txtPassword = view.findViewById(R.id.txtPassword);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String email = txtEmail.getText().toString();
                final String password = txtPassword.getText().toString();

                // The && short-circuits, so the password is only validated once the email check
                // passes. Both values are passed exactly as typed, without trimming.
                if (ValidateInfoUtil.getInstance().validateEmail(email, getContext())
                        && ValidateInfoUtil.getInstance().validatePassword(password, getContext()))
                {
                    onMyChatEmailLoginBtnClicked(email, password);
                }
            }
        });
    }

    private void onMyChatEmailLoginBtnClicked(String email, String password) {

        // The phone tab sends a zip code, and email sends null there.
        LoginMyChatReq req = new LoginMyChatReq(LoginMyChatReq.EMAIL, email, password, null);

        // RequestAsyncTask is given the host activity and the reply class, then executed with the
        // request; the callbacks below receive either the parsed LoginMyChatRes or an ErrorRes.
        new RequestAsyncTask<>(getHostActivity(), LoginMyChatRes.class, new RequestAsyncTask.OnRequestResponse<LoginMyChatRes>() {

            @Override
            public void onSuccess(LoginMyChatRes loginMyChatRes) {
                // Saving runs first and ends by asking the host to finish, so updateChannelIfNeed
                // runs after the session is already stored.
                saveDataAfterLoginWithMyChatByEmail(loginMyChatRes);
                updateChannelIfNeed();
            }

            @Override
            public void onError(ErrorRes errorRes) {
                handleCommonErrorAfterLogin(errorRes, LoginMyChatRes.class);
            }
        }).execute(req);
    }

    /**
     * Stores the MyChat login type, the same value the phone tab stores, so email and phone MyChat
     * logins are not told apart afterwards.
     */
    private void saveDataAfterLoginWithMyChatByEmail(LoginMyChatRes loginMyChatRes) {

        //Save login state
        sdkInfoManager.setLogin(true);

        //SaveMyID
        sdkInfoManager.storeMyID(loginMyChatRes.getUserInfo().getUserID());

        //Save token
        sdkInfoManager.storeMyToken(loginMyChatRes.getToken());

        //Save User Information
        sdkInfoManager.storeUserInfo(loginMyChatRes.getUserInfo().toString());

        //Save login type
        sdkInfoManager.setLoginType(Constant.LoginType.MYCHAT);

        // Runs last, only after the login flag, ID, token, user info and login type have all been
        // stored.
        getHostActivity().finishWithLoginedInformation();
    }

}
