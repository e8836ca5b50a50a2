package com.miterex.sdk.uisdk.payment.phonebill;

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
import com.miterex.sdk.model.req.PhoneBillReq;
import com.miterex.sdk.model.res.ErrorRes;
import com.miterex.sdk.model.res.PhoneBillRes;
import com.miterex.sdk.uisdk.base.BaseFragment;
import com.miterex.sdk.uisdk.payment.model.PhoneBill;
import com.miterex.sdk.utils.Utils;
import com.miterex.sdk.utils.ValidateInfoUtil;

/**
 * Asks for the phone number to link to the chosen operator and shows the user's MyID. It sends a
 * PhoneBillReq with the stored token, the phone and the operator name. On success it forwards
 * payType, the bill and the server response to the verification screen; failures go to the base
 * class's common error handling.
 */
public class PhoneBillRegisterFragment extends BaseFragment {
    private EditText editPhone;
    private TextView tvMyId;
    private Button btnRegister;
    private int payType;
    private PhoneBill phoneBill;

    public static PhoneBillRegisterFragment newInstance() {
        return new PhoneBillRegisterFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            payType = getArguments().getInt(ARG_PAY_TYPE);
            phoneBill = (PhoneBill) getArguments().getSerializable(ARG_PHONE_BILL);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_phone_bill, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        editPhone = (EditText) view.findViewById(R.id.txtPhone);
        tvMyId = (TextView) view.findViewById(R.id.myId);
        btnRegister = (Button) view.findViewById(R.id.btnRegister);
        // The bill must be supplied in the arguments, or this call fails before the button is
        // wired.
        setTitle(phoneBill.displayName);
        tvMyId.setText("MyID: " + sdkInfoManager.getMyID());

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The raw text is not trimmed, so it is validated exactly as typed.
                String phone = editPhone.getText().toString();

                // An invalid phone ends the click here, before any token check or request.
                if (!ValidateInfoUtil.getInstance().validatePhone(phone, getContext())) {
                    return;
                }
                String token = sdkInfoManager.getMytoken();

                // Without a stored token no request is sent, and the click does nothing.
                if (!Utils.isEmpty(token)) {
                    PhoneBillReq req = new PhoneBillReq(token, phone, phoneBill.name);
                    // The request runs asynchronously, and its result arrives in one of these
                    // callbacks.
                    new RequestAsyncTask<PhoneBillRes>(getHostActivity(), PhoneBillRes.class, new RequestAsyncTask.OnRequestResponse<PhoneBillRes>() {
                        @Override
                        public void onSuccess(PhoneBillRes phoneBillRes) {
                            Bundle bundle = new Bundle();
                            bundle.putInt(ARG_PAY_TYPE, payType);
                            bundle.putSerializable(ARG_PHONE_BILL, phoneBill);
                            // The response is passed along because the verification request needs
                            // its phone-bill token.
                            bundle.putSerializable(PhoneBillVerifyPhoneFragment.ARG_PHONE_BILL_REGISTER, phoneBillRes);
                            getHostActivity().setView(PhoneBillVerifyPhoneFragment.newInstance(), true, bundle);
                        }

                        @Override
                        public void onError(ErrorRes errorRes) {
                            handleCommonErrorRequest(errorRes);
                        }
                    }).execute(req);
                }
            }
        });
    }
}
