/*
 * Lets a logged-in user whose account is not yet active activate it by choosing a password.
 * Confirm validates the trimmed password, compares it with the trimmed confirmation, and on a
 * match sends an activation request with the session token. On success, the local user is marked
 * active and a notice is shown whose button closes the host activity. Server errors go to the
 * shared base-class handler. showUpgradeSuccess swaps the form for a success message.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.sdk.R;
import com.miterex.sdk.internal.RequestAsyncTask;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.internal.storage.MessageStorage;
import com.miterex.sdk.internal.storage.SDKInfoManager;
import com.miterex.sdk.model.req.AccountActivateReq;
import com.miterex.sdk.model.res.AccountActiveRes;
import com.miterex.sdk.model.res.ErrorRes;
import com.miterex.sdk.uisdk.base.BaseFragment;
import com.miterex.sdk.uisdk.widget.MMTextView;
import com.miterex.sdk.utils.UIUtils;
import com.miterex.sdk.utils.ValidateInfoUtil;

/**
 * use to display upgrade account information
 */
public class UpgradeAccountFragment extends BaseFragment {

  private Button btnConfirm;
  private EditText txtPassword, txtRePassword;
  private TextView txtMyID, txtMessage;
  private LinearLayout linearLayoutForm;

  public static UpgradeAccountFragment newInstance() {

    return new UpgradeAccountFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    return inflater.inflate(R.layout.fragment_upgrade_account, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    super.onViewCreated(view, savedInstanceState);

    btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
    txtPassword = (EditText) view.findViewById(R.id.txtPassword);
    txtRePassword = (EditText) view.findViewById(R.id.txtRePassword);
    // The layout must supply an MMTextView here, because this view is cast to that type to set its
    // text.
    txtMyID = (TextView) view.findViewById(R.id.txtMyID);
    txtMessage = (TextView) view.findViewById(R.id.txtSuccessMessage);
    linearLayoutForm = (LinearLayout) view.findViewById(R.id.layoutForm);

    setTitle(getString(R.string.upgrade_account));

    ((MMTextView) txtMyID)
        .setMyanmarText(MessageStorage.getInstance().getString(R.string.your_myid) + " " + SDKInfoManager.getInstance().getMyID());

    btnConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        String password = txtPassword.getText().toString().trim();
        // If the password fails validation, nothing further happens in this handler.
        if (ValidateInfoUtil.getInstance().validatePassword(password, getContext())) {
          // Both the password and its confirmation are trimmed before they are compared.
          if (!password.contentEquals(txtRePassword.getText().toString().trim())) {
            // A mismatch shows a notice with no button action and leaves both fields as typed.
            UIUtils.showAlertPopup(getContext(), MessageStorage.getInstance().getString(R.string.notice),
                MessageStorage.getInstance().getString(R.string.no_match_confirm_password), null);
          } else {
            // upgrade account
            onUpgradeAccConfirmBtnClicked(password);
          }
        }
      }
    });
  }

  /**
   * INVISIBLE keeps the form's space in the layout, so the message appears without the rest of the
   * screen shifting.
   */
  public void showUpgradeSuccess() {

    linearLayoutForm.setVisibility(View.INVISIBLE);
    txtMessage.setVisibility(View.VISIBLE);
  }

  private void onUpgradeAccConfirmBtnClicked(String password) {

    // Activation is sent only for a logged-in session that is not a MyID login. In every other
    // case the tap does nothing and shows no message.
    if (SDKInfoManager.getInstance().isLogin() && SDKInfoManager.getInstance().getLoginType() != Constant.LoginType.MYID) {
      // An account that is already active sends no request.
      if (!SDKInfoManager.getInstance().getUserInfo().isActive()) {
        final String token = sdkInfoManager.getMytoken();
        AccountActivateReq activateReq = new AccountActivateReq(token, password);
        new RequestAsyncTask<>(getHostActivity(), AccountActiveRes.class, new RequestAsyncTask.OnRequestResponse<AccountActiveRes>() {
          @Override
          public void onSuccess(AccountActiveRes accountActiveRes) {

            // The local state is marked active before the dialog appears, so it is already updated
            // even if the dialog is never tapped.
            sdkInfoManager.setUserActive();
            UIUtils.showAlertPopup(getHostActivity(), MessageStorage.getInstance().getString(R.string.notice),
                getString(R.string.upgrade_success), new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Finishing the host activity closes this screen together with anything else
                    // that activity is showing.
                    getHostActivity().finish();
                  }
                });
          }

          @Override
          public void onError(ErrorRes errorRes) {
            handleCommonErrorRequest(errorRes);
          }
        }).execute(activateReq);
      }
    }

  }

}
