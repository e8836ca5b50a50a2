/*
 * Provides the MyID login page, which also holds a link to registration. A login tap reads the
 * user name and password, runs the name and password checks, and then sends a LoginMyIDReq through
 * RequestAsyncTask. On success the user ID, token and user info are stored in sdkInfoManager as a
 * MyID login, the host activity is finished, and updateChannelIfNeed runs; errors go to the shared
 * handleCommonErrorAfterLogin. The register link sends nothing and instead swaps the host's view
 * to a new MyIDRegisterFragment.
 */
package com.miterex.sdk.uisdk.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.miterex.sdk.R;
import com.miterex.sdk.internal.RequestAsyncTask;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.model.req.LoginMyIDReq;
import com.miterex.sdk.model.res.ErrorRes;
import com.miterex.sdk.model.res.LoginMyIDRes;
import com.miterex.sdk.uisdk.base.BaseFragment;
import com.miterex.sdk.utils.ValidateInfoUtil;

public class MyIDLoginFragment extends BaseFragment {

    private EditText txtUserName;

    private EditText txtPassword;

    private Button btnLogin;

    private TextView btnRegister;


    public static MyIDLoginFragment newInstance() {
        return new MyIDLoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_idlogin, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtUserName = view.findViewById(R.id.txtUserName);
        txtPassword = view.findViewById(R.id.txtPassword);
        btnLogin = view.findViewById(R.id.btnLogin);
        btnRegister = view.findViewById(R.id.btnRegister);

        // Clears the title, hides the close control and applies the login layout sizing. This is
        // the same setup the tab container and the register page use.
        setTitle("");
        enableClose(false);
        resizeLoginUI();

        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both values are taken exactly as typed; unlike the register page, nothing is
                // trimmed, so any leading or trailing spaces reach both the checks and the
                // request.
                String userName = txtUserName.getText().toString();
                String password = txtPassword.getText().toString();

                // && short-circuits, so the password is only validated once the user name passes.
                if (ValidateInfoUtil.getInstance().validateUserName(userName, getContext())
                        && ValidateInfoUtil.getInstance().validatePassword(password, getContext()))
                {
                    onMyIDLoginBtnClicked(userName, password);
                }
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh register fragment is created on every tap, so its local wait-time
                // lockout always starts at zero.
                getHostActivity().setView(MyIDRegisterFragment.newInstance(),true, null);
            }
        });
    }

    private void onMyIDLoginBtnClicked(String userName, String password) {

        LoginMyIDReq req = new LoginMyIDReq(userName, password);

        // RequestAsyncTask sends the request and returns either a parsed LoginMyIDRes or an
        // ErrorRes.
        new RequestAsyncTask<>(getHostActivity(), LoginMyIDRes.class, new RequestAsyncTask.OnRequestResponse<LoginMyIDRes>() {

            @Override
            public void onSuccess(LoginMyIDRes loginMyIDRes) {
                // Saving ends by asking the host to finish, so updateChannelIfNeed runs after
                // that.
                saveDataAfterLoginMyID(loginMyIDRes);
                updateChannelIfNeed();
            }

            @Override
            public void onError(ErrorRes errorRes) {
                handleCommonErrorAfterLogin(errorRes,LoginMyIDRes.class);
            }

        }).execute(req);
    }

    /**
     * Stores the MyID login type, as registration does, so both count as a MyID session.
     */
    private void saveDataAfterLoginMyID(LoginMyIDRes res) {

        //Save login state
        sdkInfoManager.setLogin(true);

        //SaveMyID
        sdkInfoManager.storeMyID(res.getUserInfo().getUserID());

        //Save token
        sdkInfoManager.storeMyToken(res.getToken());

        //Save User Information
        sdkInfoManager.storeUserInfo(res.getUserInfo().toString());

        //Save login type
        sdkInfoManager.setLoginType(Constant.LoginType.MYID);

        // Runs last, once every session field above has been stored.
        getHostActivity().finishWithLoginedInformation();
    }

}
