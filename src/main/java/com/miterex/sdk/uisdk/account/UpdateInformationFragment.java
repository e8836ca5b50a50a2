/*
 * Shows the signed-in user's profile in editable fields prefilled from stored user info, and sends
 * edits to the server when Save is tapped. Save checks email, phone, address and date of birth in
 * that order, stops at the first failure, and never checks the name. updateInfo sends a request
 * only while logged in, using the session token, and copies the same values into the local info
 * manager only after the server accepts them. The date field opens a picker seeded from its text,
 * with one yyyy-MM-dd format used for both parsing and writing. The security-question link is
 * hidden whenever a stored flag is set.
 */
package com.miterex.sdk.uisdk.account;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.miterex.sdk.MiteRexSdkApplication;
import com.miterex.sdk.R;
import com.miterex.sdk.internal.MiteRexSDKDebug;
import com.miterex.sdk.internal.RequestAsyncTask;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.internal.storage.MessageStorage;
import com.miterex.sdk.internal.storage.SDKInfoManager;
import com.miterex.sdk.model.req.AccountUpdateInfoReq;
import com.miterex.sdk.model.res.AccountUpdateInfoRes;
import com.miterex.sdk.model.res.ErrorRes;
import com.miterex.sdk.uisdk.base.BaseFragment;
import com.miterex.sdk.uisdk.extend.ForgotPasswordFragment;
import com.miterex.sdk.utils.CacheUtils;
import com.miterex.sdk.utils.Utils;
import com.miterex.sdk.utils.ValidateInfoUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * use to update user information
 */
public class UpdateInformationFragment extends BaseFragment implements View.OnClickListener {

  /**
   * Holds the inflated root so onViewCreated can look up child views through it.
   */
  private View controlView;

  private EditText txtDob, txtName, txtPhone, txtAddr, txtEmail;
  private TextView txtMyID;

  private Button btnSave;
  private TextView btnSecurity;

  /**
   * Locale.US keeps the digits ASCII whatever the device locale. Parsing in onClick and writing in
   * onDateSet share this one pattern, so a value written by the picker, such as 1990-03-07, always
   * parses back.
   */
  SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);

  public static UpdateInformationFragment newInstance() {

    return new UpdateInformationFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    controlView = inflater.inflate(R.layout.fragment_update_information, container, false);
    return controlView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    super.onViewCreated(view, savedInstanceState);

    txtMyID = (TextView) controlView.findViewById(R.id.txtMyID);
    txtName = (EditText) controlView.findViewById(R.id.txtName);
    txtAddr = (EditText) controlView.findViewById(R.id.txtAddress);
    txtEmail = (EditText) controlView.findViewById(R.id.txtEmail);
    txtPhone = (EditText) controlView.findViewById(R.id.txtPhone);
    txtDob = (EditText) controlView.findViewById(R.id.txtDob);
    btnSave = (Button) controlView.findViewById(R.id.btnSave);
    btnSecurity = (TextView) controlView.findViewById(R.id.btnSecurity);

    // The fragment itself listens only on the date field, and onClick tells it apart by its id.
    txtDob.setOnClickListener(this);

    btnSave.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Each check must pass before the next runs, so only the first failing field is reported
        // and no request is sent.
        if (ValidateInfoUtil.getInstance().validateEmail(txtEmail.getText().toString(), getContext())) {
          if (ValidateInfoUtil.getInstance().validatePhone(txtPhone.getText().toString(), getContext())) {
            if (ValidateInfoUtil.getInstance().validateAddress(txtAddr.getText().toString(), getContext())) {
              if (ValidateInfoUtil.getInstance().validateDob(txtDob.getText().toString(), getContext())) {
                updateInfo(txtDob.getText().toString(), txtName.getText().toString(),
                    txtEmail.getText().toString(), txtAddr.getText().toString(), txtPhone.getText().toString());
              }
            }
          }
        }
      }
    });

    // Runs here and again in onResume, so a flag set while another screen was on top hides the
    // link on return.
    checkUpdateSecurityQuestion();

    btnSecurity.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        Bundle bundle = new Bundle();
        // The flag tells the next screen it was opened from profile editing.
        bundle.putBoolean(ForgotPasswordFragment.FROM_UPDATE_INFO, true);
        getHostActivity().setView(ForgotPasswordFragment.newInstance(), true, bundle);
      }
    });

    // Shows the MyID label text followed by a space and the id.
    txtMyID.setText(MessageStorage.getInstance().getString(R.string.your_myid) + " " + sdkInfoManager.getMyID());

    // With no stored user info the fields stay empty, and the user can fill them in.
    if (sdkInfoManager.getUserInfo() != null) {
      txtName.setText(sdkInfoManager.getUserInfo().getName());
      txtAddr.setText(sdkInfoManager.getUserInfo().getAddr());
      txtPhone.setText(sdkInfoManager.getUserInfo().getPhone());
      txtEmail.setText(sdkInfoManager.getUserInfo().getEmail());
      txtDob.setText(sdkInfoManager.getUserInfo().getBirthDay());
    }
  }

  @Override
  public void onResume() {

    super.onResume();

    checkUpdateSecurityQuestion();
  }

  private void checkUpdateSecurityQuestion() {

    // Defaults to false, so the link stays visible until the preference is written. This method
    // only ever hides the link and never shows it again.
    boolean checkUpdateSecurity = CacheUtils.getSharedPreferenceBoolean(MiteRexSdkApplication.getMiteRexAppContext(),
        Constant.UPDATE_SECRECT_QA.CHECK, false);

    if (checkUpdateSecurity) {
      btnSecurity.setVisibility(View.GONE);
    }
  }

  private void updateInfo(final String dob, final String name, final String email, final String address, final String phone) {

    // When not logged in, nothing is sent and no message is shown.
    if (SDKInfoManager.getInstance().isLogin()) {

      final String token = sdkInfoManager.getMytoken();

      AccountUpdateInfoReq req = new AccountUpdateInfoReq(token, dob, name, email, address, phone);
      new RequestAsyncTask<AccountUpdateInfoRes>(getHostActivity(), AccountUpdateInfoRes.class,
          new RequestAsyncTask.OnRequestResponse<AccountUpdateInfoRes>() {
            @Override
            public void onSuccess(AccountUpdateInfoRes accountUpdateInfoRes) {

              // The argument order here (name, email, phone, address, dob) differs from the
              // request constructor's order, so keep each value in its own slot when editing.
              sdkInfoManager.UpdateInfo(name, email, phone, address, dob);
            }

            @Override
            public void onError(ErrorRes errorRes) {
              handleCommonErrorRequest(errorRes);
            }
          }).execute(req);
    }
  }

  @Override
  public void onClick(View v) {

    if (v.getId() == txtDob.getId()) {

      // Starts at today, which remains the picker's start date when the field is empty or cannot
      // be parsed.
      Calendar myCalendar = Calendar.getInstance();

      if (!Utils.isEmpty(txtDob.getText().toString())) {
        try {
          Date date = format.parse(txtDob.getText().toString());
          myCalendar.setTime(date);
        } catch (ParseException e) {
          // On a parse failure, only a log entry is made and the calendar keeps today's date.
          MiteRexSDKDebug.error(this, "could not parse txtDob");
        }
      }

      DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

          // This Date constructor takes years since 1900 and a 0-based month, matching the
          // picker's 0-based monthOfYear. For example, 1990, 2, 7 becomes new Date(90, 2, 7),
          // which is written as 1990-03-07.
          Date date = new Date(year - 1900, monthOfYear, dayOfMonth);
          txtDob.setText(format.format(date));
        }

      };

      // Calendar.MONTH is also 0-based, so it can be passed to the picker without adjustment.
      new DatePickerDialog(getContext(), date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
          myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }
  }
}
