/*
 * Provides the phone tab of the MyChat login, built from a zip-code spinner, a phone field and a
 * password field. After the phone and password checks pass, it sends a LoginMyChatReq of the PHONE
 * kind through RequestAsyncTask. The flow matches the email tab: on success the reply's user ID,
 * token and user info go into sdkInfoManager and the host activity is finished before
 * updateChannelIfNeed runs. On failure the shared handleCommonErrorAfterLogin handles the
 * ErrorRes. The spinner's adapter is set in onViewCreated, and the selected zip code is read from
 * it again on every tap.
 */
package com.miterex.sdk.uisdk.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.miterex.sdk.R;
import com.miterex.sdk.internal.RequestAsyncTask;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.model.req.LoginMyChatReq;
import com.miterex.sdk.model.res.ErrorRes;
import com.miterex.sdk.model.res.LoginMyChatRes;
import com.miterex.sdk.uisdk.adapter.SpinnerAdapterForZipCode;
import com.miterex.sdk.uisdk.base.BaseFragment;
import com.miterex.sdk.utils.ValidateInfoUtil;

public class MyChatLoginPhoneFragment extends BaseFragment {

    private Button btnLogin;

    private EditText txtPhone;

    private Spinner spinnerZip;

    private EditText txtPassword;

    public static MyChatLoginPhoneFragment newInstance() {
        return new MyChatLoginPhoneFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_chat_login_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enableClose(false);
        btnLogin = view.findViewById(R.id.btnLogin);
        txtPhone = view.findViewById(R.id.txtPhone);
        spinnerZip = view.findViewById(R.id.spinerZip);
        txtPassword = view.findViewById(R.id.txtPassword);

        // The adapter supplies the zip-code entries using the spinner_item row layout. The click
        // handler casts the selected item to String, so the adapter's entries must be Strings or
        // that cast fails.
        SpinnerAdapterForZipCode adapter = new SpinnerAdapterForZipCode(getContext(), R.layout.spinner_item);
        spinnerZip.setAdapter(adapter);

        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The zip code is not validated; only the phone number and password are checked
                // below. A spinner with no selection yields null here, and that null is what would
                // be sent.
                final String zipCode = (String) spinnerZip.getSelectedItem();
                final String phoneNumber = txtPhone.getText().toString();
                final String passWord = txtPassword.getText().toString();

                // && short-circuits, so the password check runs only after the phone check passes;
                // values are sent untrimmed.
                if (ValidateInfoUtil.getInstance().validatePhone(phoneNumber, getContext())
                        && ValidateInfoUtil.getInstance().validatePassword(passWord, getContext()))
                {
                    onMyChatPhoneLoginBtnClicked(zipCode, phoneNumber, passWord);
                }
            }
        });
    }

    private void onMyChatPhoneLoginBtnClicked(String zipCode, String phoneNumber, String passWord) {

        // The zip code travels as the last argument.
        LoginMyChatReq req = new LoginMyChatReq(LoginMyChatReq.PHONE, phoneNumber, passWord, zipCode);

        // RequestAsyncTask sends the request and calls back with either a parsed LoginMyChatRes or
        // an ErrorRes.
        new RequestAsyncTask<>(getHostActivity(), LoginMyChatRes.class, new RequestAsyncTask.OnRequestResponse<LoginMyChatRes>() {

            @Override
            public void onSuccess(LoginMyChatRes loginMyChatRes) {
                // Storing the session ends with the host being asked to finish, so
                // updateChannelIfNeed runs after that request.
                saveDataAfterLoginMyChatByPhone(loginMyChatRes);
                updateChannelIfNeed();
            }

            @Override
            public void onError(ErrorRes errorRes) {
                // Uses the same error handling as the other login pages, with LoginMyChatRes
                // passed as the reply class.
                handleCommonErrorAfterLogin(errorRes,LoginMyChatRes.class);
            }

        }).execute(req);
    }

    /**
     * Records the MyChat login type, shared with the email tab, then closes the host activity.
     */
    private void saveDataAfterLoginMyChatByPhone(LoginMyChatRes res) {

        //Save login state
        sdkInfoManager.setLogin(true);

        //SaveMyID
        sdkInfoManager.storeMyID(res.getUserInfo().getUserID());

        //Save token
        sdkInfoManager.storeMyToken(res.getToken());

        //Save User Information
        sdkInfoManager.storeUserInfo(res.getUserInfo().toString());

        //Save login type
        sdkInfoManager.setLoginType(Constant.LoginType.MYCHAT);

        // Runs only after every session field above has been stored.
        getHostActivity().finishWithLoginedInformation();
    }

}
