/*
 * Shows a yes/no confirmation built from its arguments. On yes it sends one charge request: a
 * wallet charge for the current package when no PhoneBill was passed, otherwise a phone-bill
 * charge with the passed amount and charge type. Either success replaces the screen with
 * PaymentNoticeFragment, which shows the server's return message and wallet coin. Errors go to the
 * shared handler, and no closes the host activity.
 */
package com.miterex.sdk.uisdk.payment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.miterex.sdk.MiteRexSDK;
import com.miterex.sdk.R;
import com.miterex.sdk.internal.RequestAsyncTask;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.model.req.ChargePhoneBillReq;
import com.miterex.sdk.model.req.PaymentChargeWalletReq;
import com.miterex.sdk.model.res.ChargePhoneBillRes;
import com.miterex.sdk.model.res.ErrorRes;
import com.miterex.sdk.model.res.PaymentChargeWalletRes;
import com.miterex.sdk.uisdk.base.BaseFragment;
import com.miterex.sdk.uisdk.payment.model.PhoneBill;
import com.miterex.sdk.utils.Utils;

/**
 * A simple {@link BaseFragment} subclass.
 * Use the {@link PaymentConfirmFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PaymentConfirmFragment extends BaseFragment {
    /**
     * Keys for the arguments built by setupBundleConfirm and setupBundleNotice.
     */
    public static final String ARG_TITLE = "ARG_TITLE";
    public static final String ARG_CONTENT = "ARG_CONTENT";
    public static final String ARG_CHARGE_TYPE = "ARG_CHARGE_TYPE";
    public static final String ARG_AMOUNT = "ARG_AMOUNT";
    /**
     * A wallet balance above 0 adds a balance line above the content.
     */
    public static final String ARG_WALLET = "ARG_WALLET";

    /**
     * When non-null, yes charges the phone bill; when null, yes charges the wallet.
     */
    private PhoneBill phoneBill;
    private String title;
    private int payType;
    private String content;
    /**
     * chargeType and amount are read only by the phone-bill request.
     */
    private String chargeType;
    private int amount;
    private int walletCoin;

    private TextView txtContent;
    private TextView txtSubTitle;
    private Button btnNo;
    private Button btnYes;

    public PaymentConfirmFragment() {
        // Required empty public constructor
    }

    public static PaymentConfirmFragment newInstance() {
        return new PaymentConfirmFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all fields keep their defaults: texts are null, numbers are 0 and
        // phoneBill is null, so yes would charge the wallet.
        if (getArguments() != null) {
            phoneBill = (PhoneBill) getArguments().getSerializable(ARG_PHONE_BILL);
            title = getArguments().getString(ARG_TITLE);
            payType = getArguments().getInt(ARG_PAY_TYPE);
            content = getArguments().getString(ARG_CONTENT);
            chargeType = getArguments().getString(ARG_CHARGE_TYPE);
            amount = getArguments().getInt(ARG_AMOUNT);
            walletCoin = getArguments().getInt(ARG_WALLET);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_payment_confirm, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtContent = (TextView) view.findViewById(R.id.txtContent);
        txtSubTitle = (TextView) view.findViewById(R.id.subTitle);
        btnNo = (Button) view.findViewById(R.id.btnNo);
        btnYes = (Button) view.findViewById(R.id.btnYes);
        setTitle(title);

        // Example: walletCoin 120 puts the formatted your_balance line for "120" on its own line
        // above content, while 0 shows the content alone.
        if (walletCoin > 0) {
            String myCoin = String.valueOf(walletCoin);
            myCoin =  String.format(getResources().getString(R.string.your_balance),myCoin) + "\n";
            txtContent.setText(myCoin+ content);
        }else
            txtContent.setText(content);

        // The subtitle naming the package is shown only for a phone-bill charge that has a current
        // package name and package info; otherwise it keeps the layout's visibility.
        if (phoneBill != null
                && !Utils.isEmpty(getHostActivity().getCurrentPackageName())
                && getHostActivity().getPackageInfo()!=null ){
            txtSubTitle.setVisibility(View.VISIBLE);
            txtSubTitle.setText(getString(R.string.buy)+getHostActivity().getPackageInfo().getPackageName());
        }

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No finishes the whole host activity rather than going back one screen.
                getHostActivity().finish();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phoneBill==null) { // case charge wallet
                    // This path needs only the token, server ID and current package name; nothing
                    // from the arguments other than payType is used.
                    PaymentChargeWalletReq req = new PaymentChargeWalletReq(
                            sdkInfoManager.getMytoken(),
                            MiteRexSDK.getInstance().getServerID(),
                            Constant.CHARGE_TYPE.GAME_PACKAGE, // fix values
                            getHostActivity().getCurrentPackageName(),
                            0 // fix value
                    );
                    new RequestAsyncTask<PaymentChargeWalletRes>(
                            getHostActivity(),
                            PaymentChargeWalletRes.class,
                            new RequestAsyncTask.OnRequestResponse<PaymentChargeWalletRes>() {
                                @Override
                                public void onSuccess(PaymentChargeWalletRes paymentChargeWalletRes) {
                                    // The notice reports the server's message and the wallet coin
                                    // returned after the charge, with payType passed along.
                                    Bundle bundle = setupBundleNotice(
                                            messageStorage.getString(R.string.miterex_wallet),
                                            paymentChargeWalletRes.getReturnMessage(),
                                            PaymentNoticeFragment.PaymentNoticeType.OK,
                                            false,
                                            paymentChargeWalletRes.getWalletCoin(),payType);
                                    getHostActivity().setView(PaymentNoticeFragment.newInstance(),true,bundle);
                                }

                                @Override
                                public void onError(ErrorRes errorRes) {
                                    handleCommonErrorRequest(errorRes);
                                }
                            }
                    ).execute(req);
                }else { // case charge phone bill
                    // The amount is sent as a decimal string, so 20000 becomes "20000".
                    String serverId = MiteRexSDK.getInstance().getServerID();
                    ChargePhoneBillReq req = new ChargePhoneBillReq(
                            phoneBill.name,
                            getLoginToken(),
                            String.valueOf(amount),
                            serverId,
                            getHostActivity().getCurrentPackageName(),
                            chargeType
                    );
                    new RequestAsyncTask<ChargePhoneBillRes>(getHostActivity(), ChargePhoneBillRes.class, new RequestAsyncTask.OnRequestResponse<ChargePhoneBillRes>() {
                        @Override
                        public void onSuccess(ChargePhoneBillRes res) {
                            // An in-game charge gets the same OK notice as a wallet charge.
                            int paymentNote = PaymentNoticeFragment.PaymentNoticeType.ADD_MORE_COIN;
                            // Any other payType, such as WALLET, gets the ADD_MORE_COIN notice.
                            if (payType == Constant.PAYMENT_TYPE.GAME){
                                paymentNote = PaymentNoticeFragment.PaymentNoticeType.OK;
                            }
                            // The notice is titled with the phone bill's display name rather than
                            // the wallet title.
                            Bundle bundle = setupBundleNotice(phoneBill.displayName,res.getReturnMessage(),paymentNote,false,res.getWalletCoin(),payType);
                            getHostActivity().setView(PaymentNoticeFragment.newInstance(),true,bundle);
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
