/*
 * Lets the user move a typed number of wallet coins into the game, capped by the balance passed in
 * the arguments. onCreate reads the balance and pay type. onViewCreated shows the balance in the
 * message and wires two buttons. Confirm checks the input, then sends a game-coin charge request
 * in the background. On success it opens PaymentNoticeFragment with type OK, whose continue action
 * finishes the host activity. Add more coin opens the payment type chooser, flagged for adding
 * coins and carrying the pay type.
 */
package com.miterex.sdk.uisdk.payment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.miterex.sdk.MiteRexSDK;
import com.miterex.sdk.R;
import com.miterex.sdk.internal.MiteRexSDKDebug;
import com.miterex.sdk.internal.RequestAsyncTask;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.internal.storage.MessageStorage;
import com.miterex.sdk.model.req.PaymentChargeWalletReq;
import com.miterex.sdk.model.res.ErrorRes;
import com.miterex.sdk.model.res.PaymentChargeWalletRes;
import com.miterex.sdk.uisdk.base.BaseFragment;
import com.miterex.sdk.uisdk.widget.MMTextView;
import com.miterex.sdk.utils.UIUtils;

public class WalletConvertIntoGameFragment extends BaseFragment {
    public static final String ARG_BALANCE = "ARG_BALANCE";

    /**
     * Upper limit for a conversion. It is 0 when there are no arguments, so every positive amount
     * then fails the check below and shows the popup.
     */
    private int balance;

    private int payType;

    private TextView txtContent;
    private Button btnConfirm;
    private EditText txtNumCoin;
    private Button btnAddMoreCoin;

    public static WalletConvertIntoGameFragment newInstance() {
        return new WalletConvertIntoGameFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            balance = getArguments().getInt(ARG_BALANCE);
            payType = getArguments().getInt(ARG_PAY_TYPE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallet_convert_into_game, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtContent = (TextView) view.findViewById(R.id.txtContent);
        btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        txtNumCoin = (EditText) view.findViewById(R.id.txtNumCoin);
        btnAddMoreCoin = (Button) view.findViewById(R.id.btnAddMoreCoin);
        setTitle(getString(R.string.miterex_wallet));
        ((MMTextView) txtContent).setMyanmarText(MessageStorage.getInstance().getStringFormat(R.string.wallet_convert_message, Integer.toString(balance)));

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Empty text, non-digits or values outside the int range throw
                    // NumberFormatException. The catch below only logs it, so the user gets no
                    // feedback.
                    int numConvert = Integer.parseInt(txtNumCoin.getText().toString());
                    // A value equal to the balance is allowed. Zero and negative numbers are not
                    // sent; the field is focused again.
                    if (numConvert <= 0) {
                        UIUtils.clickEditText(txtNumCoin);
                    } else if (numConvert > balance) {
                        UIUtils.ShowPopupNotice(getActivity(), MessageStorage.getInstance().getString(R.string.not_enough_coin_to_convert));
                        UIUtils.clickEditText(txtNumCoin);
                    } else {
                        // The request carries the session token, the server ID, the game-coin
                        // charge type, a null fourth value and the checked amount.
                        PaymentChargeWalletReq req = new PaymentChargeWalletReq(sdkInfoManager.getMytoken(), MiteRexSDK.getInstance().getServerID(), Constant.CHARGE_TYPE.GAME_COIN,
                                null, numConvert);
                        RequestAsyncTask requestAsyncTask = new RequestAsyncTask<>(getHostActivity(), PaymentChargeWalletRes.class, new RequestAsyncTask.OnRequestResponse<PaymentChargeWalletRes>() {
                            @Override
                            public void onSuccess(PaymentChargeWalletRes paymentChargeWalletRes) {
                                // The server's return message becomes the text of an OK-type
                                // notice, so that screen's continue button returns the payment
                                // result and closes the host activity.
                                Bundle bundle = setupBundleNotice(messageStorage.getString(R.string.miterex_wallet), paymentChargeWalletRes.getReturnMessage(), PaymentNoticeFragment.PaymentNoticeType.OK, false, 0, payType);
                                getHostActivity().setView(PaymentNoticeFragment.newInstance(), true, bundle);
                            }

                            @Override
                            public void onError(ErrorRes errorRes) {
                                // Failures go to the shared handler in the base fragment; no
                                // notice screen is opened.
                                handleCommonErrorRequest(errorRes);
                            }
                        });
                        requestAsyncTask.execute(req);
                    }
                } catch (NumberFormatException ex) {
                    MiteRexSDKDebug.logMessage(ex.getMessage());
                }
            }
        });

        // Lets the user top up instead of converting. Like the notice screen's add-more-coin path,
        // it opens the payment type chooser with the pay type.
        btnAddMoreCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean(ADD_MORE_COIN, true);
                bundle.putInt(ARG_PAY_TYPE, payType);
                getHostActivity().setView(ChoosePaymentTypeFragment.newInstance(), true, bundle);
            }
        });
    }
}
