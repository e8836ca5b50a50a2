/*
 * Takes a top-up card PIN for the card type chosen on the previous screen, sends it as a charge
 * request and shows the result notice. onCreate restores the pay type, the add-more-coin flag and
 * the serialized TopUpCard from the arguments. In onViewCreated, the confirm button validates the
 * trimmed PIN before calling doPayment. doPayment maps the pay type to a charge type and a notice
 * code and sends a CardReq. On success PaymentNoticeFragment opens with the server's message and
 * that notice code; on error the common error handler runs.
 */
package com.miterex.sdk.uisdk.payment.topupcard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.sdk.MiteRexSDK;
import com.miterex.sdk.R;
import com.miterex.sdk.internal.RequestAsyncTask;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.model.req.CardReq;
import com.miterex.sdk.model.res.CardRes;
import com.miterex.sdk.model.res.ErrorRes;
import com.miterex.sdk.uisdk.base.BaseFragment;
import com.miterex.sdk.uisdk.payment.PaymentNoticeFragment;
import com.miterex.sdk.uisdk.payment.model.TopUpCard;
import com.miterex.sdk.utils.ButtonHelper;
import com.miterex.sdk.utils.Utils;
import com.miterex.sdk.utils.ValidateInfoUtil;

public class TopupCardFragment extends BaseFragment {
    private TopUpCard topUpCard;
    /**
     * Argument key that TopupCardChooseTypeFragment uses when it stores the chosen card.
     */
    public final static String TOP_UP_CARD_OBJECT = "TOP_UP_CARD_OBJECT";
    private EditText txtPin;
    private TextView tvSubTitle;
    private int payType;
    private boolean isAddMoreCoin;
    private LinearLayout btnConfirm;
    /**
     * Set in doPayment before the request is sent and read in the success callback, so the notice
     * matches the branch taken for the latest payment.
     */
    private int paymentNoticeCode;

    public TopupCardFragment() {
        // Required empty public constructor
    }

    public static TopupCardFragment newInstance(Bundle bundle) {
        TopupCardFragment fragment = new TopupCardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            payType = getArguments().getInt(ARG_PAY_TYPE);
            isAddMoreCoin = getArguments().getBoolean(ADD_MORE_COIN, false);
            // topUpCard stays null when there are no arguments. onViewCreated reads its
            // displayName directly, while doPayment returns early on null.
            topUpCard = (TopUpCard) getArguments().getSerializable(TopupCardFragment.TOP_UP_CARD_OBJECT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_topup_card, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvSubTitle = (TextView) view.findViewById(R.id.subTitle);
        txtPin = (EditText) view.findViewById(R.id.txtPin);
        btnConfirm = (LinearLayout) view.findViewById(R.id.btnPay);
        ButtonHelper.setStateToView(btnConfirm);

        setTitle(topUpCard.displayName);
        // The subtitle appears only when the host has both a current package name and package
        // info. It shows the "buy" string followed directly by the package name, with no separator
        // added.
        if (!Utils.isEmpty(getHostActivity().getCurrentPackageName()) && getHostActivity().getPackageInfo() != null) {
            tvSubTitle.setVisibility(View.VISIBLE);
            tvSubTitle.setText(getString(R.string.buy) + getHostActivity().getPackageInfo().getPackageName());

        }
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so spaces typed around the PIN are neither validated nor sent.
                String pin = txtPin.getText().toString().trim();
                // When validateTopupCard returns false, no request is made.
                if (ValidateInfoUtil.getInstance().validateTopupCard(pin, getContext())) {
                    doPayment(pin);
                }
            }
        });
    }

    /**
     * Picks the charge type and notice from payType and whether the host is paying for a package.
     * For example, WALLET with a package gives charge type WALLET and notice
     * OK_BUT_REDIRECT_TO_BUY_PACKAGE. GAME with a package and isAddMoreCoin false gives
     * GAME_PACKAGE and notice OK.
     */
    private void doPayment(String pin) {
        if (topUpCard == null)
            return;

        // Stays empty when payType is neither GAME nor WALLET, and paymentNoticeCode then keeps its
        // previous value (0 at first).
        String paymentType = "";
        // PayType:
        // Charge in game : game_coin / game_package
        // Charge in wallet: wallet
        if (payType == Constant.PAYMENT_TYPE.WALLET) {
            paymentType = Constant.CHARGE_TYPE.WALLET;
            if (getHostActivity().isPaymentWithPackage())
                paymentNoticeCode = PaymentNoticeFragment.PaymentNoticeType.OK_BUT_REDIRECT_TO_BUY_PACKAGE;
            else
                paymentNoticeCode = PaymentNoticeFragment.PaymentNoticeType.TRANSFER_MORE_GAME;
        } else if (payType == Constant.PAYMENT_TYPE.GAME) {
            // In-game charges always use the OK notice; with a package, isAddMoreCoin selects
            // coins over the package itself.
            paymentNoticeCode = PaymentNoticeFragment.PaymentNoticeType.OK;
            if (getHostActivity().isPaymentWithPackage()) {
                if (isAddMoreCoin)
                    paymentType = Constant.CHARGE_TYPE.GAME_COIN;
                else
                    paymentType = Constant.CHARGE_TYPE.GAME_PACKAGE;
            } else {
                paymentType = Constant.CHARGE_TYPE.GAME_COIN;
            }
        }

        // The request carries the card's name field (not displayName), together with the token,
        // PIN, charge type, server id and current package name.
        CardReq cardReq = new CardReq(sdkInfoManager.getMytoken(),
                pin,
                paymentType,
                MiteRexSDK.getInstance().getServerID(),
                getHostActivity().getCurrentPackageName(),
                topUpCard.name);

        new RequestAsyncTask<CardRes>(getHostActivity(),
                CardRes.class,
                new RequestAsyncTask.OnRequestResponse<CardRes>() {
                    @Override
                    public void onSuccess(CardRes response) {
                        // The notice bundle is built from the card's display name, the server's
                        // return message, the notice code chosen in doPayment and payType; the
                        // false and 0 arguments are fixed.
                        Bundle bundle = setupBundleNotice(topUpCard.displayName, response.getReturnMessage(), paymentNoticeCode, false, 0, payType);

                        // The wallet total is added only when it is positive. Zero leaves the key
                        // out of the bundle.
                        if (response.getTotalWalletCoin() > 0) {
                            bundle.putInt(PaymentNoticeFragment.ARG_WALLET_COINT, response.getTotalWalletCoin());
                        }
                        getHostActivity().setView(PaymentNoticeFragment.newInstance(), true, bundle);
                    }

                    @Override
                    public void onError(ErrorRes ErrorResponse) {
                        // The common handler runs for every error, before the switch on the code.
                        handleCommonErrorRequest(ErrorResponse);
                        // These codes get no handling beyond the common one.
                        switch (ErrorResponse.getCode()) {
                            case Constant.BACKEND_ERROR_CODE.API_CODE_PAYMENT_NOT_ENOUGH_COIN_IN_WALLET:
                                break;
                            case Constant.BACKEND_ERROR_CODE.API_CODE_PAYMENT_PAYMENT_TYPE_NOT_SUPPORT:

                                break;
                        }
                    }
                }).execute(cardReq);

    }

}
