package com.miterex.sdk.uisdk.payment.phonebill;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.miterex.sdk.R;
import com.miterex.sdk.internal.MiteRexSDKDebug;
import com.miterex.sdk.internal.RequestAsyncTask;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.model.req.VerifyPhoneReq;
import com.miterex.sdk.model.res.ErrorRes;
import com.miterex.sdk.model.res.PhoneBillRes;
import com.miterex.sdk.model.res.VerifyPhoneRes;
import com.miterex.sdk.uisdk.base.BaseFragment;
import com.miterex.sdk.uisdk.payment.PaymentConfirmFragment;
import com.miterex.sdk.uisdk.payment.model.PhoneBill;
import com.miterex.sdk.utils.AppUtils;
import com.miterex.sdk.utils.CacheUtils;
import com.miterex.sdk.utils.Utils;

import org.json.JSONObject;

/**
 * Sends the entered code together with the token from the registration response. On success it
 * saves the verified phone under the response's type in the stored phone-bill info JSON, which the
 * choose screen later checks by operator name. It then continues the same way as the choose
 * screen: a package payment goes to confirmation, and any other payment goes to amount conversion.
 * The code, the stored info, the language preference and the host's package info must all be
 * available in that order, and any exception after success is only logged.
 */
public class PhoneBillVerifyPhoneFragment extends BaseFragment {
    /**
     * Bundle key under which the registration screen places its PhoneBillRes.
     */
    public static final String ARG_PHONE_BILL_REGISTER = "ARG_PHONE_BILL_REGISTER";
    private EditText editCode;
    private Button btnVerifyPhone;
    /**
     * Must be present in the arguments, because verificationCode reads its token with no null
     * check.
     */
    private PhoneBillRes phoneBillRes;
    private PhoneBill phoneBill;
    private int payType;

    public static PhoneBillVerifyPhoneFragment newInstance() {
        return new PhoneBillVerifyPhoneFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            phoneBillRes = (PhoneBillRes) getArguments().getSerializable(ARG_PHONE_BILL_REGISTER);
            phoneBill = (PhoneBill) getArguments().getSerializable(ARG_PHONE_BILL);
            payType = getArguments().getInt(ARG_PAY_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verify_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editCode = (EditText) view.findViewById(R.id.txtCode);
        btnVerifyPhone = (Button) view.findViewById(R.id.btnVerify);
        setTitle(phoneBill.displayName);

        btnVerifyPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String verifyCode = editCode.getText().toString().trim();
                // An empty or whitespace-only code is ignored.
                if (!Utils.isEmpty(verifyCode)) {
                    verificationCode(verifyCode);
                }
            }
        });

    }

    private void verificationCode(final String verifyCode) {
        VerifyPhoneReq req = new VerifyPhoneReq(phoneBillRes.getPhoneBillToken(), verifyCode);
        new RequestAsyncTask<VerifyPhoneRes>(getHostActivity(), VerifyPhoneRes.class, new RequestAsyncTask.OnRequestResponse<VerifyPhoneRes>() {
            @Override
            public void onSuccess(VerifyPhoneRes res) {
                try {
                    String phoneBillInfo = sdkInfoManager.getPhoneBillInfo();
                    // Existing info is merged: entries for other types are kept, and any older
                    // phone for this type is replaced.
                    if (!Utils.isEmpty(phoneBillInfo)) {
                        JSONObject phoneBillJson = new JSONObject(phoneBillInfo);
                        if (phoneBillJson.has(res.getType())) {
                            phoneBillJson.remove(res.getType());
                        }
                        phoneBillJson.put(res.getType(), res.getPhone());
                        sdkInfoManager.setPhoneBillInfo(phoneBillJson.toString());
                    } else {
                        // On the first verification, a new JSON object is created with this single
                        // entry.
                        JSONObject phoneBillJson = new JSONObject();
                        phoneBillJson.put(res.getType(), res.getPhone());
                        sdkInfoManager.setPhoneBillInfo(phoneBillJson.toString());
                    }

                    if (getHostActivity().isPaymentWithPackage()) {
                        String message;
                        // The Myanmar string expects the arguments in a different order
                        if (CacheUtils.getSharedPreferenceString(getHostActivity(), Constant.PREF_KEY.LANGUAGE_ID, Constant.LANG_ID.MY).equals(Constant.LANG_ID.MY)) {
                            // When no language id is stored, the default MY is used, so this
                            // branch also runs. Its arguments are phone, package name, description
                            // and then price as text.
                            message = messageStorage.getStringFormat(R.string.confirm_buy_phone_bill, AppUtils.getPhoneNumberByPBName(phoneBill.name),
                                    getHostActivity().getPackageInfo().getPackageName(), getHostActivity().getPackageInfo().getDescription(),
                                    String.valueOf(getHostActivity().getPackageInfo().getPackagePrice()));

                        } else {
                            // Here the price comes second, followed by package name and
                            // description.
                            message = messageStorage.getStringFormat(R.string.confirm_buy_phone_bill, AppUtils.getPhoneNumberByPBName(phoneBill.name),
                                    String.valueOf(getHostActivity().getPackageInfo().getPackagePrice()),
                                    getHostActivity().getPackageInfo().getPackageName(), getHostActivity().getPackageInfo().getDescription());
                        }
                        // As on the choose screen, the package is charged with "game_package".
                        Bundle bundle = setupBundleConfirm(phoneBill.displayName, message, 0, phoneBill);
                        bundle.putString(PaymentConfirmFragment.ARG_CHARGE_TYPE, Constant.CHARGE_TYPE.GAME_PACKAGE);
                        getHostActivity().setView(PaymentConfirmFragment.newInstance(), true, bundle);
                    } else {
                        // Without a package, the user enters an amount on the conversion screen
                        // using the forwarded payType.
                        Bundle bundle = new Bundle();
                        bundle.putInt(ARG_PAY_TYPE, payType);
                        bundle.putSerializable(ARG_PHONE_BILL, phoneBill);
                        getHostActivity().setView(PhoneBillConvertToGameFragment.newInstance(), true, bundle);
                    }
                } catch (Exception exp) {
                    // Failures after a successful verification, such as bad stored JSON, are only
                    // logged and leave this screen in place.
                    MiteRexSDKDebug.logMessage(exp.getMessage());
                }

            }

            @Override
            public void onError(ErrorRes errorRes) {
                // Server or network errors go to the base class's common handling.
                handleCommonErrorRequest(errorRes);
            }
        }).execute(req);
    }
}
