/*
 * Builds a list of payment methods from the payment gateway JSON held by SDKInfoManager and adds
 * one button row for each "card", "wallet" or "phoneBill" entry. The wallet row is left out while
 * adding more coin. A click goes through handlePaymentClicked, which shows ActiveAccountDialog
 * first if the user is inactive. Then handleUserActivedOrContinue sets payType and opens the
 * top-up card screen or the phone-bill screen, or requests the wallet balance. For a wallet
 * payment, whether there is a current package name and whether the balance covers its price decide
 * between a notice, a convert-into-game screen and a purchase confirmation.
 */
package com.miterex.sdk.uisdk.payment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.miterex.sdk.R;
import com.miterex.sdk.internal.MiteRexSDKDebug;
import com.miterex.sdk.internal.RequestAsyncTask;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.internal.storage.SDKInfoManager;
import com.miterex.sdk.model.req.PaymentWalletRemainCoinReq;
import com.miterex.sdk.model.res.ErrorRes;
import com.miterex.sdk.model.res.PaymentPackageInfoRes;
import com.miterex.sdk.model.res.PaymentWalletRemainCoinRes;
import com.miterex.sdk.uisdk.account.UpgradeAccountFragment;
import com.miterex.sdk.uisdk.base.BaseFragment;
import com.miterex.sdk.uisdk.dialog.ActiveAccountDialog;
import com.miterex.sdk.uisdk.payment.model.PhoneBill;
import com.miterex.sdk.uisdk.payment.phonebill.PhoneBillChooseTypeFragment;
import com.miterex.sdk.uisdk.payment.topupcard.TopupCardChooseTypeFragment;
import com.miterex.sdk.uisdk.widget.HelpView;
import com.miterex.sdk.utils.Utils;

import org.json.JSONObject;

/**
 * A  fragment.
 * Use the {@link ChoosePaymentTypeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ChoosePaymentTypeFragment extends BaseFragment {
    /**
     * Package being bought, taken from the host activity in onCreate; onCoinWithPackage compares
     * its wallet coin price with the fetched balance.
     */
    private PaymentPackageInfoRes packageInfo;
    /**
     * Built once in onCreate and reused by every click from an inactive user; dismissed in
     * onPause.
     */
    private ActiveAccountDialog dialog;
    /**
     * True when the screen was opened to add coin: back stays enabled, the wallet row is hidden,
     * and a click keeps the incoming payType instead of overwriting it.
     */
    private boolean isAddMoreCoin = false;
    /**
     * Read from the arguments, 0 when there are none; forwarded in every bundle this screen sends
     * on.
     */
    private int payType;
    private LinearLayout llPaymentContainer;
    /**
     * Set from the wallet response in onCoinWithPackage and formatted into the not-enough-coin
     * message.
     */
    private int my_balance = 0;
    public ChoosePaymentTypeFragment() {
        // Required empty public constructor
    }

    public static ChoosePaymentTypeFragment newInstance() {
        return new ChoosePaymentTypeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is tied to the host activity, which is also the source of the package info
        // read next.
        dialog = new ActiveAccountDialog(getHostActivity());
        packageInfo = getHostActivity().getPackageInfo();
        // Without arguments payType stays 0 and isAddMoreCoin stays false, which is the normal
        // purchase mode.
        if (getArguments() != null) {
            payType = getArguments().getInt(ARG_PAY_TYPE);
            isAddMoreCoin = getArguments().getBoolean(ADD_MORE_COIN, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_choose_payment_type, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        llPaymentContainer = (LinearLayout) view.findViewById(R.id.payment_container);
        setTitle(getString(R.string.mysquare_payment));
        // Back is disabled only in purchase mode.
        if (!isAddMoreCoin) {
            enableBack(false);
        }

        // Add dynamic view
        try {
            // Rows are added in the fixed order card, wallet, phone bill. A JSON error, such as an
            // entry without "displayName", jumps to the catch below, so the rows added before it
            // remain and the later ones are never built.
            final JSONObject paymentType = SDKInfoManager.getInstance().getPaymentGate();
            if (paymentType.has("card")){
                // Inflated with the container for layout params but not attached (false), so the
                // addView below is what puts it on screen.
                View paymenItemView = getActivity().getLayoutInflater().inflate(R.layout.payment_item, llPaymentContainer, false);
                HelpView helpView = (HelpView) paymenItemView.findViewById(R.id.payment_help);
                Button btnPayment = (Button) paymenItemView.findViewById(R.id.btnPayment);

                // The help view is configured from the card entry of the gateway.
                setTagForTopupCardView(helpView, paymentType.getJSONObject("card"));

                String displayName =  paymentType.getJSONObject("card").getString("displayName");
                // An empty display name keeps the button text from the layout.
                if (!Utils.isEmpty(displayName))
                    btnPayment.setText(displayName);


                llPaymentContainer.addView(paymenItemView);

                btnPayment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handlePaymentClicked(null,PAYMENT_WITH.TOPUP_CARD);
                    }
                });

            }
            // The wallet is offered only in purchase mode.
            if (paymentType.has("wallet") && isAddMoreCoin == false){
                View PaymenItemView = getActivity().getLayoutInflater().inflate(R.layout.payment_item, llPaymentContainer, false);
                HelpView helpView = (HelpView) PaymenItemView.findViewById(R.id.payment_help);
                Button btnPayment = (Button) PaymenItemView.findViewById(R.id.btnPayment);

                setTagForWallet(helpView, paymentType.getJSONObject("wallet"));

                String displayName =  paymentType.getJSONObject("wallet").getString("displayName");
                if (!Utils.isEmpty(displayName))
                    btnPayment.setText(displayName);

                llPaymentContainer.addView(PaymenItemView);
                btnPayment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handlePaymentClicked(null,PAYMENT_WITH.MY_COIN);
                    }
                });

            }

            if (paymentType.has("phoneBill")){
                View PaymenItemView = getActivity().getLayoutInflater().inflate(R.layout.payment_item, llPaymentContainer, false);
                HelpView helpView = (HelpView) PaymenItemView.findViewById(R.id.payment_help);
                Button btnPayment = (Button) PaymenItemView.findViewById(R.id.btnPayment);

                setTagForPhoneBillView(helpView, paymentType.getJSONObject("phoneBill"));

                String displayName =  paymentType.getJSONObject("phoneBill").getString("displayName");
                // Unlike the card and wallet rows, the phone-bill display name is applied even
                // when empty.
                btnPayment.setText(displayName);
                llPaymentContainer.addView(PaymenItemView);

                btnPayment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The PhoneBill is built at click time from the gateway object captured by
                        // the listener. A JSON failure here is only logged, and nothing opens.
                        try {
                            PhoneBill phoneBill = new PhoneBill();
                            // optString returns "" rather than throwing when the key is missing.
                            phoneBill.name = paymentType.getJSONObject("phoneBill").optString("name");
                            phoneBill.displayName = paymentType.getJSONObject("phoneBill").optString("displayName");
                            handlePaymentClicked(phoneBill,PAYMENT_WITH.PHONE_BILL);
                        } catch (Exception exp) {
                            MiteRexSDKDebug.logMessage(exp.getMessage());
                        }
                    }
                });
            }
        } catch (Exception exp) {
            MiteRexSDKDebug.logMessage(exp.getMessage());
        }
    }


    /**
     * Button kinds local to this screen, used only as the switch cases in
     * handleUserActivedOrContinue.
     */
    private class PAYMENT_WITH{
        public static final int TOPUP_CARD = 1;
        public static final int MY_COIN = 2;
        public static final int PHONE_BILL = 3;
    }

    /**
     * object is the PhoneBill for the phone-bill button and null for the others. For an inactive
     * user, "active now" opens UpgradeAccountFragment and drops this payment, and "continue" goes
     * on exactly as for an active user.
     */
    private void handlePaymentClicked(final Object object,final int btnType){
        // has activate?
        if (!SDKInfoManager.getInstance().getUserInfo().isActive()){
            dialog.setSuggessListenerAction(new ActiveAccountDialog.SuggessListener() {
                @Override
                public void onClickActiveNow() {
                    dialog.dismiss();
                    getHostActivity().setView(UpgradeAccountFragment.newInstance(), true, null);
                }

                @Override
                public void onClickContinue() {
                    dialog.dismiss();
                    handleUserActivedOrContinue(object, btnType);
                }
            });
            dialog.show();
        } else {
            handleUserActivedOrContinue(object, btnType);
        }
    }

    /**
     * The bundle receives payType before the switch below updates it, so the top-up card path
     * puts it again after the update. The phone-bill and wallet paths read payType after the
     * update.
     */
    private void handleUserActivedOrContinue(Object object, int btnType) {
        // Only the top-up card path sends this bundle; the phone-bill and wallet paths build their
        // own bundles later from the updated field.
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_PAY_TYPE,payType);
        bundle.putBoolean(ADD_MORE_COIN,isAddMoreCoin);
        switch (btnType){
            case PAYMENT_WITH.TOPUP_CARD:
                // Example: in purchase mode the card button sets payType to GAME. With
                // isAddMoreCoin true, the incoming payType passes through unchanged.
                if (!isAddMoreCoin)
                    payType = Constant.PAYMENT_TYPE.GAME;
                bundle.putInt(ARG_PAY_TYPE,payType);
                getHostActivity().setView(TopupCardChooseTypeFragment.newInstance(), true, bundle);
                break;
            case  PAYMENT_WITH.MY_COIN:
                if (!isAddMoreCoin)
                    payType = Constant.PAYMENT_TYPE.WALLET;
                handleCoinPaymentClicked();
                break;
            case  PAYMENT_WITH.PHONE_BILL:
                if (!isAddMoreCoin)
                    payType = Constant.PAYMENT_TYPE.GAME;
                handlePhoneBillClicked(object);
                break;
        }
    }

    /**
     * The cast relies on the phone-bill button passing its PhoneBill. The next screen gets the
     * PhoneBill together with the payType set by the switch.
     */
    private void handlePhoneBillClicked(Object object) {
        PhoneBill phoneBill = (PhoneBill) object;
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_PHONE_BILL, phoneBill);
        bundle.putInt(ARG_PAY_TYPE,payType);
        getHostActivity().setView(PhoneBillChooseTypeFragment.newInstance(), true, bundle);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here keeps the activation dialog from staying up after the fragment is
        // paused.
        if(dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * Asks the server for the wallet balance using the stored token. The callback branches on
     * whether the host activity has a current package name. On error the shared handler runs, and
     * this screen stays.
     */
    private void handleCoinPaymentClicked() {
        String token = SDKInfoManager.getInstance().getMytoken();
        PaymentWalletRemainCoinReq req = new PaymentWalletRemainCoinReq(token);
        new RequestAsyncTask<PaymentWalletRemainCoinRes>(getHostActivity(), PaymentWalletRemainCoinRes.class, new RequestAsyncTask.OnRequestResponse<PaymentWalletRemainCoinRes>() {
            @Override
            public void onSuccess(PaymentWalletRemainCoinRes paymentWalletRemainCoinRes) {
                String packageName = getHostActivity().getCurrentPackageName();
                if (Utils.isEmpty(packageName))
                    onCoinWithoutPackage(paymentWalletRemainCoinRes);
                else
                    onCoinWithPackage(paymentWalletRemainCoinRes);
            }

            @Override
            public void onError(ErrorRes errorRes) {
                handleCommonErrorRequest(errorRes);
            }
        }).execute(req);

    }

    /**
     * No package is selected: a zero balance opens a notice offering to add coin, and any other
     * balance opens WalletConvertIntoGameFragment with that balance and payType. Example: 0 gives
     * the notice, and 50 gives the convert screen.
     */
    private void onCoinWithoutPackage(PaymentWalletRemainCoinRes paymentWalletRemainCoinRes) {
        int balance = paymentWalletRemainCoinRes.getWalletCoin();
        MiteRexSDKDebug.log(this, "wallet balance:" + balance);

        if (balance == 0) {
            Bundle bundle = setupBundleNotice(messageStorage.getString(R.string.miterex_wallet), messageStorage.getString(R.string.wallet_balance_is_zero), PaymentNoticeFragment.PaymentNoticeType.ADD_MORE_COIN, false, paymentWalletRemainCoinRes.getWalletCoin(),payType);
            getHostActivity().setView(PaymentNoticeFragment.newInstance(), true, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(WalletConvertIntoGameFragment.ARG_BALANCE, paymentWalletRemainCoinRes.getWalletCoin());
            bundle.putInt(ARG_PAY_TYPE, payType);
            getHostActivity().setView(WalletConvertIntoGameFragment.newInstance(), true, bundle);
        }

    }

    /**
     * A package is selected, so the balance must reach its wallet coin price. Example: a balance
     * of 80 against a price of 100 gives the not-enough notice with both numbers filled in. A
     * balance of 100 meets the price and opens PaymentConfirmFragment with no PhoneBill, which
     * makes a yes there charge the wallet.
     */
    private void onCoinWithPackage(PaymentWalletRemainCoinRes paymentWalletRemainCoinRes) {

        my_balance = paymentWalletRemainCoinRes.getWalletCoin();
        MiteRexSDKDebug.log(this, "wallet balance:" + my_balance);

        if (my_balance < packageInfo.getWalletCoin()){
            Bundle bundle = setupBundleNotice(messageStorage.getString(R.string.miterex_wallet), messageStorage.getStringFormat(R.string.wallet_not_enough_money_to_buy_package_id,my_balance,packageInfo.getWalletCoin()), PaymentNoticeFragment.PaymentNoticeType.ADD_MORE_COIN, true, paymentWalletRemainCoinRes.getWalletCoin(),payType);
            getHostActivity().setView(PaymentNoticeFragment.newInstance(), true, bundle);
        } else {
            Bundle bundle = setupBundleConfirm(messageStorage.getString(R.string.miterex_wallet), messageStorage.getStringFormat(R.string.payment_confirm_buy_package_with_coin, Integer.toString(packageInfo.getWalletCoin()), packageInfo.getPackageName(), packageInfo.getDescription()), paymentWalletRemainCoinRes.getWalletCoin(),null);
            getHostActivity().setView(PaymentConfirmFragment.newInstance(), true, bundle);
        }
    }

}
