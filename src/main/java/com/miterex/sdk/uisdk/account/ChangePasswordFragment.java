/*
 * Serves two flows on one form. If the fragment's arguments carry a non-empty token, it runs in
 * reset mode. In that mode the current-password field and MyID label are hidden, and the new
 * password is sent with the token as a ResetPasswordReq, after which the user goes to MyID login.
 * Otherwise it changes the password of the logged-in account with AccountChangePasswordReq and
 * returns to the active-account screen. Both requests run through RequestAsyncTask, show the
 * server's return message in an alert on success, and pass errors to handleCommonErrorRequest.
 */
package com.miterex.sdk.uisdk.account;

import android.content.DialogInterface;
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
import com.miterex.sdk.internal.storage.MessageStorage;
import com.miterex.sdk.internal.storage.SDKInfoManager;
import com.miterex.sdk.model.req.AccountChangePasswordReq;
import com.miterex.sdk.model.req.ResetPasswordReq;
import com.miterex.sdk.model.res.AccountChangePasswordRes;
import com.miterex.sdk.model.res.ErrorRes;
import com.miterex.sdk.model.res.ResetPasswordRes;
import com.miterex.sdk.uisdk.base.BaseFragment;
import com.miterex.sdk.uisdk.login.MyIDLoginFragment;
import com.miterex.sdk.utils.UIUtils;
import com.miterex.sdk.utils.Utils;
import com.miterex.sdk.utils.ValidateInfoUtil;

public class ChangePasswordFragment extends BaseFragment {
    private EditText txtCurrentPassword;
    private EditText txtNewPassword;
    private EditText txtReTypeNewPassword;
    private Button btnConfirm;
    private TextView txtMyID;
    /**
     * An empty value means change mode. It is read once in onCreate and decides every mode branch
     * below.
     */
    private String tokenForRequestForgotPass;
    /**
     * Bundle key for the reset token. onCreate reads the token under this constant, so a caller
     * must store it under the same constant.
     */
    public static final String ARG_FORGOT_PASS_TOKEN = "";

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset mode depends on the token read here; a fragment created without arguments never
        // reads one.
        if (getArguments() != null) {
            tokenForRequestForgotPass = getArguments().getString(ARG_FORGOT_PASS_TOKEN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtCurrentPassword = (EditText) view.findViewById(R.id.txtCurPassword);
        txtNewPassword = (EditText) view.findViewById(R.id.txtNewPassword);
        txtReTypeNewPassword = (EditText) view.findViewById(R.id.txtReNewPassword);
        btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        txtMyID = (TextView) view.findViewById(R.id.txtMyID);
        if (!Utils.isEmpty(tokenForRequestForgotPass)) {
            btnConfirm.setText(getString(R.string.reset_password));
            txtCurrentPassword.setVisibility(View.GONE);
            txtMyID.setVisibility(View.GONE);
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three inputs are trimmed before any check, so the passwords that are
                // compared and sent never carry leading or trailing spaces.
                String curPassword = txtCurrentPassword.getText().toString().trim();
                String newPassword = txtNewPassword.getText().toString().trim();
                String reTypePass = txtReTypeNewPassword.getText().toString().trim();

                // The current password is validated only in change mode, since reset mode hides it;
                // the new password is validated in both modes.
                if ((!Utils.isEmpty(tokenForRequestForgotPass) || ValidateInfoUtil.getInstance().validatePassword(curPassword, getContext())) && ValidateInfoUtil.getInstance().validatePassword(newPassword, getContext())) {
                    // The checks run in this order, and each one shows a single alert and stops:
                    // first same-as-current (change mode only), then a retype mismatch. For
                    // example, in change mode a current "abc123" and new "abc123" gives the
                    // must-differ alert even if the retype matches. In reset mode, new "abc123"
                    // with retype "abc124" gives the mismatch alert.
                    if (Utils.isEmpty(tokenForRequestForgotPass) && newPassword.contentEquals(curPassword)) {
                        UIUtils.showAlertPopup(getContext(), MessageStorage.getInstance().getString(R.string.notice), MessageStorage.getInstance().getString(R.string.new_password_have_to_be_different),null);
                    } else if (!newPassword.contentEquals(reTypePass)) {
                        UIUtils.showAlertPopup(getContext(), MessageStorage.getInstance().getString(R.string.notice), MessageStorage.getInstance().getString(R.string.no_match_confirm_password),null);
                    } else {
                        if (Utils.isEmpty(tokenForRequestForgotPass)) {
                            changePassword(curPassword, newPassword);
                        } else {
                            ResetPasswordReq req = new ResetPasswordReq(tokenForRequestForgotPass, newPassword);
                            // The host activity is the context of the request task, and the
                            // response is parsed as ResetPasswordRes.
                            new RequestAsyncTask<>(getHostActivity(), ResetPasswordRes.class, new RequestAsyncTask.OnRequestResponse<ResetPasswordRes>() {
                                @Override
                                public void onSuccess(ResetPasswordRes resetPasswordRes) {
                                    UIUtils.showAlertPopup(getHostActivity(), getHostActivity().getString(R.string.notice), resetPasswordRes.getReturnMessage(), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The view is replaced with MyID login only after the
                                            // user dismisses the alert. It passes false, not the
                                            // true used when the account screens open these
                                            // fragments.
                                            getHostActivity().setView(MyIDLoginFragment.newInstance(), false, null);
                                        }
                                    });
                                }

                                @Override
                                public void onError(ErrorRes errorRes) {
                                    handleCommonErrorRequest(errorRes);
                                }
                            }).execute(req);
                        }

                    }
                }
            }
        });

        // This is set even in reset mode, where the label is already hidden.
        txtMyID.setText(MessageStorage.getInstance().getString(R.string.your_myid) + " " + SDKInfoManager.getInstance().getMyID());
    }


    /**
     * Sends the change request only for a logged-in user who either logged in by MyID or has an
     * active account. Otherwise it returns without a request or a message.
     */
    private void changePassword(String currentPass, String newPass) {
        if (SDKInfoManager.getInstance().isLogin()) {
            boolean couldChangePassword = false;
            // A MyID login may change the password even if the account is not active.
            if (SDKInfoManager.getInstance().getLoginType() == Constant.LoginType.MYID)
                couldChangePassword = true;
            // Either condition alone enables the change; the two are checked separately rather
            // than as else-if.
            if (SDKInfoManager.getInstance().getUserInfo().isActive())
                couldChangePassword = true;

            if (couldChangePassword) {
                // The request carries the stored account token together with both passwords,
                // already trimmed by the click handler.
                String token = sdkInfoManager.getMytoken();
                AccountChangePasswordReq req = new AccountChangePasswordReq(token, currentPass, newPass);
                new RequestAsyncTask<>(getHostActivity(), AccountChangePasswordRes.class, new RequestAsyncTask.OnRequestResponse<AccountChangePasswordRes>() {
                    @Override
                    public void onSuccess(final AccountChangePasswordRes accountChangePasswordRes) {
                        UIUtils.showAlertPopup(getHostActivity(), MessageStorage.getInstance().getString(R.string.notice), accountChangePasswordRes.getReturnMessage(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Once the alert is dismissed, the screen returns to the
                                // active-account view.
                                getHostActivity().setView(ActiveAccountFragment.newInstance(), false, null);
                            }
                        });
                    }


                    @Override
                    public void onError(ErrorRes errorRes) {
                        handleCommonErrorRequest(errorRes);
                    }
                }).execute(req);
            }
        }
    }
}
