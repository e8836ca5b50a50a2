/*
 * Provides MyID registration. A tap reads the user name, password and confirmation, all trimmed,
 * checks the name and password, and requires the two passwords to match before sending a
 * RegisterInfoReq through RequestAsyncTask. A successful reply is stored as a MyID session and the
 * host activity is finished, as in the login pages. An error reply carrying a RegisterInfoRes with
 * a non-zero wait time sets rejectRegisterTimestam. Taps made before that second show the
 * remaining wait instead of sending a request, and this lockout exists only in this fragment
 * instance.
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
import com.miterex.sdk.internal.storage.MessageStorage;
import com.miterex.sdk.model.req.RegisterInfoReq;
import com.miterex.sdk.model.res.ErrorRes;
import com.miterex.sdk.model.res.RegisterInfoRes;
import com.miterex.sdk.uisdk.base.BaseFragment;
import com.miterex.sdk.utils.UIUtils;
import com.miterex.sdk.utils.ValidateInfoUtil;

import java.util.Date;

public class MyIDRegisterFragment extends BaseFragment {

    private EditText txtUserName;

    private EditText txtPassWord;

    private EditText txtRePassWord;

    private Button btnRegister;

    /**
     * Epoch second before which registration is refused locally. The starting value 0 means no
     * lockout, because the current time in seconds is always larger.
     */
    private long rejectRegisterTimestam = 0;


    public static MyIDRegisterFragment newInstance() {
        return new MyIDRegisterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_idregister, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txtUserName = view.findViewById(R.id.txtUserName);
        txtPassWord = view.findViewById(R.id.txtPassword);
        txtRePassWord = view.findViewById(R.id.txtRePassword);
        btnRegister = view.findViewById(R.id.btnRegister);

        setTitle("");
        enableClose(false);
        resizeLoginUI();

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All three inputs are trimmed, so a password typed with surrounding spaces is
                // both compared and registered without them.
                final String userName = txtUserName.getText().toString().trim();
                final String password = txtPassWord.getText().toString().trim();
                final String reTypePass = txtRePassWord.getText().toString().trim();

                // The match check below runs only after both of these checks pass, and the
                // password check runs only after the name check passes.
                if (ValidateInfoUtil.getInstance().validateUserName(userName, getContext())
                        && ValidateInfoUtil.getInstance().validatePassword(password, getContext())) {

                    // contentEquals compares the characters exactly, so any difference, including
                    // case, shows the mismatch notice and nothing is sent.
                    if (!password.contentEquals(reTypePass)) {
                        UIUtils.showAlertPopup(
                                getContext(),
                                MessageStorage.getInstance().getString(R.string.notice),
                                MessageStorage.getInstance().getString(R.string.no_match_confirm_password),
                                null);
                    }else
                    {
                        onMyIDRegisterRegisterBtnClicked(userName, password);
                    }
                }

            }
        });
    }

    private void onMyIDRegisterRegisterBtnClicked(String userName, String password) {

    //register by my id
        long current = new Date().getTime() / 1000;
        // current is in whole seconds, since the milliseconds are divided by 1000. Example: a wait
        // time of 30 received at second 1000 sets the limit to 1030; a tap at second 1012 lands
        // here and shows 18 as the remaining wait.
        if (current < rejectRegisterTimestam) {

            UIUtils.ShowPopupNotice(getHostActivity(),

                    MessageStorage.getInstance().getStringFormat(R.string.login_fail_and_wait, Long.toString((rejectRegisterTimestam - current))));

        } else {
            // Reached only when no lockout is active; the request carries the trimmed name and
            // password.
            RegisterInfoReq req = new RegisterInfoReq(userName, password);

            new RequestAsyncTask<>(getHostActivity(), RegisterInfoRes.class, new RequestAsyncTask.OnRequestResponse<RegisterInfoRes>() {

                @Override
                public void onSuccess(RegisterInfoRes registerInfoRes) {
                    // Saving ends by asking the host to finish, so updateChannelIfNeed runs after
                    // that.
                    saveDataAfterRegisterMyID(registerInfoRes);
                    updateChannelIfNeed();
                }

                @Override
                public void onError(ErrorRes errorRes) {
                    // A null body shows the check-network notice. Otherwise the body is cast to
                    // RegisterInfoRes, so the error path must deliver that type for this request.
                    if (errorRes.getBody() != null) {
                        RegisterInfoRes registerInfoRes = (RegisterInfoRes) errorRes.getBody();

                        // A zero wait time shows the server's return message and leaves any
                        // earlier limit unchanged.
                        if (registerInfoRes.getWaitTime() != 0) {

                            // The limit is the current second plus the wait time. This notice
                            // shows the full wait from the reply, while later refused taps show
                            // only what remains.
                            rejectRegisterTimestam = new Date().getTime() / 1000 + registerInfoRes.getWaitTime();

                            UIUtils.ShowPopupNotice(getHostActivity(),

                                    MessageStorage.getInstance().getStringFormat(R.string.login_fail_and_wait, Integer.toString(registerInfoRes.getWaitTime())));
                        } else {
                            UIUtils.ShowPopupNotice(getHostActivity(), registerInfoRes.getReturnMessage());

                        }
                    } else {
                        UIUtils.ShowPopupNotice(getHostActivity(), getHostActivity().getString(R.string.check_your_network));
                    }
                }

            }).execute(req);
        }

    }

    /**
     * Saves the session from the registration reply as a MyID login, then closes the host
     * activity.
     */
    private void saveDataAfterRegisterMyID(RegisterInfoRes res) {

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

        //Save login status
        sdkInfoManager.setLogin(true);

        // Runs last, after the session fields and MyID login type are stored.
        getHostActivity().finishWithLoginedInformation();
    }
}
