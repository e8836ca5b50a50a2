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
import com.miterex.sdk.internal.MiteRexSDKDebug;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.uisdk.base.BaseFragment;
import com.miterex.sdk.uisdk.payment.PaymentConfirmFragment;
import com.miterex.sdk.uisdk.payment.model.PhoneBill;
import com.miterex.sdk.utils.AppUtils;
import com.miterex.sdk.utils.UIUtils;
import com.miterex.sdk.utils.Utils;

/**
 * Collects an amount for the chosen operator and checks it against a minimum of 100. It then
 * builds a confirmation message that depends on payType and opens the payment confirm screen. A
 * second button reopens registration so the user can link another phone number. The bill and
 * payType arrive as arguments and are passed on unchanged.
 */
public class PhoneBillConvertToGameFragment extends BaseFragment {
    /**
     * Smallest amount accepted. Below it, a popup shows this number formatted into the limit
     * message.
     */
    private static final int LIMIT_COIN_PHONE_BILL = 100;
    private EditText editAmountKyats;
    private TextView tvContent;
    private Button btnConfirm, btnChangePhone;

    private int payType;
    private PhoneBill phoneBill;

    public static PhoneBillConvertToGameFragment newInstance() {
        return new PhoneBillConvertToGameFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            phoneBill = (PhoneBill) getArguments().getSerializable(ARG_PHONE_BILL);
            payType = getArguments().getInt(ARG_PAY_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_bill_convert_to_game, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editAmountKyats = (EditText) view.findViewById(R.id.txtNumCoin);
        tvContent = (TextView) view.findViewById(R.id.txtContent);
        btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        btnChangePhone = (Button) view.findViewById(R.id.btnChangePhone);

        // The bill must come from the arguments, since both the title and the message read it.
        setTitle(phoneBill.displayName);
        // The message names the phone number linked to this operator's name.
        String from = messageStorage.getStringFormat(R.string.convert_phone_bill_to_any, AppUtils.getPhoneNumberByPBName(phoneBill.name));

        // If the formatted text is empty, the layout's own text stays.
        if (!Utils.isEmpty(from)) {
            tvContent.setText(from);
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Empty or whitespace-only input is ignored with no feedback.
                    String amount = editAmountKyats.getText().toString().trim();
                    if (!Utils.isEmpty(amount)) {
                        // Non-numeric input, or a number outside the int range, throws here and is
                        // only logged. For example, "50" shows the limit popup and "150" goes on
                        // to convertMoney.
                        int amountNumber = Integer.parseInt(amount);
                        if (amountNumber >= LIMIT_COIN_PHONE_BILL) {
                            convertMoney(phoneBill, amountNumber);
                        } else {
                            String error = String.format(getString(R.string.limit_convert_phonebill), Integer.toString(LIMIT_COIN_PHONE_BILL));
                            UIUtils.ShowPopupNotice(getActivity(), error);
                        }
                    }
                } catch (Exception exp) {
                    MiteRexSDKDebug.logMessage(exp.getMessage());
                }
            }
        });

        btnChangePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(ARG_PHONE_BILL, phoneBill);
                bundle.putInt(ARG_PAY_TYPE, payType);
                // The same bill and payType are sent back to registration, where a new number
                // replaces the stored one after verification.
                getHostActivity().setView(PhoneBillRegisterFragment.newInstance(), true, bundle);
            }
        });
    }

    /**
     * A WALLET payType converts to wallet, GAME to game coin; any other value leaves chargeType
     * null so nothing is shown.
     */
    private void convertMoney(PhoneBill phoneBill, int amount) {
        String chargeType = null;
        String message = null;

        if (payType == Constant.PAYMENT_TYPE.WALLET) {
            chargeType = Constant.CHARGE_TYPE.WALLET;
            // The shown result is rounded down. For example, amount 150 at rate 0.5 gives
            // floor(75.0), shown as 75.
            double walletExchangeRate = AppUtils.getWalletExchangeRateByPaymentTypePhoneBill(phoneBill.name);
            message = messageStorage.getStringFormat(R.string.exchange_phone_bill, String.valueOf(amount), String.valueOf((int) Math.floor(amount * walletExchangeRate)));

        } else if (payType == Constant.PAYMENT_TYPE.GAME) {
            chargeType = Constant.CHARGE_TYPE.GAME_COIN;
            double gameExchangeRate = AppUtils.getgameExchangeRatePaymentTypePhoneBill(phoneBill.name);
            // The game-coin text adds the SDK currency after the converted number.
            message = messageStorage.getStringFormat(R.string.transfer_phone_bill, String.valueOf(amount), String.valueOf((int) Math.floor(amount * gameExchangeRate)) + " " + sdkInfoManager.getCurrency());
        }

        if (!Utils.isEmpty(chargeType) && !Utils.isEmpty(message)) {
            // setupBundleConfirm gets 0, and the real entered amount is added separately under
            // ARG_AMOUNT.
            Bundle bundle = setupBundleConfirm(phoneBill.displayName, message, 0, phoneBill);
            bundle.putSerializable(ARG_PHONE_BILL, phoneBill);
            bundle.putString(PaymentConfirmFragment.ARG_CHARGE_TYPE, chargeType);
            // This is the entered amount, not the converted value shown in the message.
            bundle.putInt(PaymentConfirmFragment.ARG_AMOUNT, amount);
            bundle.putInt(ARG_PAY_TYPE, payType);

            getHostActivity().setView(PaymentConfirmFragment.newInstance(), true, bundle);
        }
    }
}
