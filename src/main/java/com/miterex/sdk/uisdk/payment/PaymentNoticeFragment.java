/*
 * Shows a payment notice screen whose title, message and single action button are set from
 * fragment arguments, then sends the user onward according to the note type. onCreate copies the
 * arguments into fields. onViewCreated fills the views, labels the action button for the note type
 * and wires both buttons. The action click switches on the same note type. It opens the
 * wallet-to-game conversion screen, the payment type chooser, a package confirmation or another
 * notice, or it finishes the host activity with a payment result.
 */
package com.miterex.sdk.uisdk.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.miterex.sdk.R;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.internal.storage.MessageStorage;
import com.miterex.sdk.model.res.PaymentPackageInfoRes;
import com.miterex.sdk.uisdk.base.BaseFragment;
import com.miterex.sdk.uisdk.widget.MMButtonView;
import com.miterex.sdk.utils.Utils;

public class PaymentNoticeFragment extends BaseFragment {
    public static final String ARG_TITLE = "ARG_TITLE";
    public static final String ARG_CONTENT = "ARG_CONTENT";
    public static final String ARG_PAY_NOTE = "ARG_PAY_NOTE";
    public static final String ARG_WALLET_COINT = "ARG_WALLET_COINT";
    public static final String CHOOSE_VALUE = "CHOOSE_VALUE";

    /**
     * Note-type codes read from ARG_PAY_NOTE; each one picks both the action button's label and
     * what a click on it does. CONVERT_COIN_INTO_GAME_WITH_PACKAGE has no case in either switch
     * below, so it keeps the layout's default label and its click does nothing.
     */
    public class PaymentNoticeType {
        public static final int TRANSFER_MORE_GAME = 1;
        public static final int ADD_MORE_COIN = 2;
        public static final int OK = 3;
        public static final int OK_BUT_REDIRECT_TO_BUY_PACKAGE = 4;
        public static final int CONVERT_COIN_INTO_GAME_WITHOUT_PACKAGE = 5;
        public static final int CONVERT_COIN_INTO_GAME_WITH_PACKAGE = 6;
    }

    private String title;

    private String content;

    /**
     * Holds one of the PaymentNoticeType codes, or 0 when the fragment has no arguments.
     */
    private int payNote;

    private int payType;

    /**
     * Read only for ADD_MORE_COIN and CONVERT_COIN_INTO_GAME_WITHOUT_PACKAGE, where it shows or
     * hides the choose value button.
     */
    private boolean showChooseValue;

    private TextView txtContent;
    private Button btnChooseValue;
    private Button btnAction;
    /**
     * Wallet coin count; it is handed on as the conversion balance and compared against the
     * package price.
     */
    private int walletCoin;

    public static PaymentNoticeFragment newInstance() {
        return new PaymentNoticeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its Java default (null text, 0 codes, false), so no
        // note type matches and the action button does nothing.
        if (getArguments() != null) {
            title = getArguments().getString(ARG_TITLE);
            content = getArguments().getString(ARG_CONTENT);
            payType = getArguments().getInt(ARG_PAY_TYPE);
            payNote = getArguments().getInt(ARG_PAY_NOTE);
            showChooseValue = getArguments().getBoolean(CHOOSE_VALUE);
            walletCoin = getArguments().getInt(ARG_WALLET_COINT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_notice, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtContent = (TextView) view.findViewById(R.id.txtContent);
        btnChooseValue = (Button) view.findViewById(R.id.btnChooseValue);
        btnAction = (Button) view.findViewById(R.id.btnAction);
        setTitle(title);
        // A null or empty message leaves the layout's own text in place.
        if (!Utils.isEmpty(content)) {
            txtContent.setText(content);
        }

        //set event click on choose value button
        btnChooseValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt(WalletConvertIntoGameFragment.ARG_BALANCE, walletCoin);
                getHostActivity().setView(WalletConvertIntoGameFragment.newInstance(), true, bundle);
            }
        });

        //set event click on action button
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The pay type is put in first so every branch that forwards this bundle passes it
                // along.
                bundle.putInt(ARG_PAY_TYPE, payType);
                switch (payNote) {
                    case PaymentNoticeType.TRANSFER_MORE_GAME:
                        transferMoreCoin(bundle);
                        break;
                    case PaymentNoticeType.CONVERT_COIN_INTO_GAME_WITHOUT_PACKAGE:
                    // Both codes share one path: the payment type chooser, flagged as adding more
                    // coins.
                    case PaymentNoticeType.ADD_MORE_COIN:
                        bundle.putBoolean(ADD_MORE_COIN, true);
                        getHostActivity().setView(ChoosePaymentTypeFragment.newInstance(), true, bundle);
                        break;
                    // Ends the whole host activity, returning a payment action type and an OK
                    // return code to the caller.
                    case PaymentNoticeType.OK:
                        Intent intent = new Intent();
                        intent.putExtra(Constant.Result.ACTION_TYPE, Constant.ActionType.PAYMENT);
                        intent.putExtra(Constant.Result.RETURN_CODE, Constant.Result.OK);
                        getHostActivity().setResult(0, intent);
                        getHostActivity().finish();
                        break;
                    case PaymentNoticeType.OK_BUT_REDIRECT_TO_BUY_PACKAGE:
                        //check coin amount. if coin amount less than coin for package -> show popup "not enough coin to buy package", else show confirm payment.
                        PaymentPackageInfoRes packageInfo = getHostActivity().getPackageInfo();
                        // Equal coins count as enough. For example, with walletCoin 50 and a
                        // package price of 80, 50 < 80 shows another notice of type ADD_MORE_COIN.
                        // With 80 or more, the confirmation screen opens instead. The host must
                        // have package info here, since it is used without a null check.
                        if (walletCoin < packageInfo.getWalletCoin()) {
                            Bundle bundle1 = setupBundleNotice(messageStorage.getString(R.string.miterex_wallet),
                                    messageStorage.getStringFormat(R.string.wallet_not_enough_money_to_buy_package_id,
                                            walletCoin, packageInfo.getWalletCoin()),
                                    PaymentNoticeType.ADD_MORE_COIN, true, walletCoin, payType);
                            getHostActivity().setView(PaymentNoticeFragment.newInstance(), true, bundle1);
                        } else {
                            Bundle bundle1 = setupBundleConfirm(messageStorage.getString(R.string.miterex_wallet),
                                    messageStorage.getStringFormat(R.string.payment_confirm_buy_package_with_coin, Integer.toString(packageInfo.getWalletCoin()), packageInfo.getPackageName(), packageInfo.getDescription())
                                    , walletCoin, null);
                            getHostActivity().setView(PaymentConfirmFragment.newInstance(), true, bundle1);
                        }
                        break;
                }
            }
        });

        // Each cast requires btnAction to be an MMButtonView in the layout, otherwise it throws
        // ClassCastException. The choose value button's visibility changes only in the
        // add-more-coin cases; other types keep the layout's default.
        switch (payNote) {
            case PaymentNoticeType.TRANSFER_MORE_GAME:
                ((MMButtonView) btnAction).setMyanmarText(MessageStorage.getInstance().getString(R.string.transfer_more_gems));
                break;
            case PaymentNoticeType.CONVERT_COIN_INTO_GAME_WITHOUT_PACKAGE:
            case PaymentNoticeType.ADD_MORE_COIN:
                if (showChooseValue) {
                    btnChooseValue.setVisibility(View.VISIBLE);
                } else {
                    btnChooseValue.setVisibility(View.GONE);
                }
                ((MMButtonView) btnAction).setMyanmarText(MessageStorage.getInstance().getString(R.string.add_more_coins));
                break;
            case PaymentNoticeType.OK:
            case PaymentNoticeType.OK_BUT_REDIRECT_TO_BUY_PACKAGE:
                ((MMButtonView) btnAction).setMyanmarText(MessageStorage.getInstance().getString(R.string.continue_button));
                break;
        }
    }

    /**
     * With zero or a negative balance nothing happens, so the click is silently ignored. The
     * incoming bundle already holds the pay type, so the conversion screen receives both values.
     */
    private void transferMoreCoin(Bundle bundle) {
        if (walletCoin > 0) {
            bundle.putInt(WalletConvertIntoGameFragment.ARG_BALANCE, walletCoin);
            getHostActivity().setView(WalletConvertIntoGameFragment.newInstance(), true, bundle);
        }
    }
}
