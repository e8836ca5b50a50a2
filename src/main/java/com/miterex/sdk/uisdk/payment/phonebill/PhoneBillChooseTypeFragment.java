/*
 * Shows one row for each phone-bill operator listed in the payment gate's "phoneBill" child array,
 * and sends a tap to the right next screen. On a tap it reads the stored phone-bill info JSON. If
 * that info is empty, or the operator's name is not a key in it, the user goes to registration.
 * For a registered operator, a package payment goes straight to confirmation with the game-package
 * charge type, and any other payment goes to the amount-conversion screen. The payType and
 * PhoneBill from the arguments are forwarded in every bundle this screen builds.
 */
package com.miterex.sdk.uisdk.payment.phonebill;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.sdk.R;
import com.miterex.sdk.internal.MiteRexSDKDebug;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.internal.lazyload.MultipleImageLoader;
import com.miterex.sdk.uisdk.base.BaseFragment;
import com.miterex.sdk.uisdk.payment.PaymentConfirmFragment;
import com.miterex.sdk.uisdk.payment.model.PhoneBill;
import com.miterex.sdk.uisdk.widget.HelpView;
import com.miterex.sdk.utils.AppUtils;
import com.miterex.sdk.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBillChooseTypeFragment extends BaseFragment {
    /**
     * Holds one inflated row per operator entry, added in the order the JSON array lists them.
     */
    private LinearLayout llTopUpCardContainer;
    /**
     * Created in onCreate so that it already exists when onViewCreated binds the row icons.
     */
    private MultipleImageLoader multipleImageLoader;
    /**
     * Argument bill, used only for the screen title. The rows build their own PhoneBill objects,
     * and the local variables in the loop and listener shadow this field.
     */
    private PhoneBill phoneBill;
    /**
     * Stays 0 when there are no arguments. It is forwarded unchanged to the register, convert and
     * confirm screens.
     */
    private int payType;

    public static PhoneBillChooseTypeFragment newInstance() {

        return new PhoneBillChooseTypeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must supply the bill, because onViewCreated reads its displayName before
        // any JSON parsing.
        if (getArguments() != null) {
            payType = getArguments().getInt(ARG_PAY_TYPE);
            phoneBill = (PhoneBill) getArguments().getSerializable(ARG_PHONE_BILL);

        }
        multipleImageLoader = new MultipleImageLoader(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topup_card_choose_type, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        llTopUpCardContainer = (LinearLayout) view.findViewById(R.id.top_up_card_container);

        // Only JSONException is caught here. A missing "phoneBill" or "child" key, or a non-object
        // element, ends the loop and leaves any rows already added.
        try {
            setTitle(phoneBill.displayName);
            JSONObject paymentGate = sdkInfoManager.getPaymentGate();
            JSONObject supportDenomination = paymentGate.getJSONObject("phoneBill");
            JSONArray phoneBillList = supportDenomination.getJSONArray("child");
            for (int i = 0; i < phoneBillList.length(); i++) {
                // The row is inflated with attachToRoot false, so it gets the container's layout
                // params but is attached only by the addView call at the end of the loop.
                View phoneBillPaymentItem = getActivity().getLayoutInflater().inflate(R.layout.phone_bill_item, llTopUpCardContainer, false);
                HelpView helpView = (HelpView) phoneBillPaymentItem.findViewById(R.id.help_top_up_card);
                PhoneBill phoneBill = new PhoneBill();
                JSONObject phoneBillData = phoneBillList.getJSONObject(i);
                // optString does not throw for absent fields, so an incomplete entry still
                // produces a row.
                phoneBill.name = phoneBillData.optString("name");
                phoneBill.displayName = phoneBillData.optString("displayName");
                phoneBill.type = phoneBillData.optString("type");
                phoneBill.image = phoneBillData.optString("image");
                // The help icon and the row both carry the same PhoneBill as their tag.
                helpView.setTag(phoneBill);
                phoneBillPaymentItem.setTag(phoneBill);
                bindData(phoneBill, phoneBillPaymentItem);

                // The listener reads the bill back from the clicked view's tag instead of
                // capturing the loop variable.
                phoneBillPaymentItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhoneBill phoneBill = (PhoneBill) v.getTag();
                        onClickPhoneBill(phoneBill);
                    }
                });
                llTopUpCardContainer.addView(phoneBillPaymentItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onClickPhoneBill(PhoneBill phoneBill) {
        try {
            String phoneBillInfo = sdkInfoManager.getPhoneBillInfo();
            // With no stored info at all, every operator must be registered first.
            if (Utils.isEmpty(phoneBillInfo)) {
                registerPhoneBill(phoneBill);
            } else {
                JSONObject jsonObject = new JSONObject(phoneBillInfo);
                // Stored info is a JSON object keyed by operator; here the key tested is
                // phoneBill.name.
                if (jsonObject.has(phoneBill.name)) {
                    if (getHostActivity().isPaymentWithPackage()) {
                        // Arguments are phone number, package price, current package name and
                        // description, in that order.
                        String message = messageStorage.getStringFormat(R.string.confirm_buy_phone_bill, AppUtils.getPhoneNumberByPBName(phoneBill.name),
                                getHostActivity().getPackageInfo().getPackagePrice(), getHostActivity().getCurrentPackageName(), getHostActivity().getPackageInfo().getDescription());
                        // The amount is 0 on this path; the charge type set next marks the payment
                        // as a game package.
                        Bundle bundle = setupBundleConfirm(phoneBill.displayName, message, 0, phoneBill);
                        bundle.putString(PaymentConfirmFragment.ARG_CHARGE_TYPE, Constant.CHARGE_TYPE.GAME_PACKAGE);
                        getHostActivity().setView(PaymentConfirmFragment.newInstance(), true, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt(ARG_PAY_TYPE, payType);
                        bundle.putSerializable(ARG_PHONE_BILL, phoneBill);
                        getHostActivity().setView(PhoneBillConvertToGameFragment.newInstance(), true, bundle);
                    }
                } else {
                    registerPhoneBill(phoneBill);
                }
            }
        } catch (Exception exp) {
            // Any exception, such as malformed stored JSON, is only logged, and the tap then
            // leaves the screen unchanged.
            MiteRexSDKDebug.logMessage(exp.getMessage());
        }
    }

    private void registerPhoneBill(PhoneBill phoneBill) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_PHONE_BILL, phoneBill);
        bundle.putInt(ARG_PAY_TYPE, payType);
        getHostActivity().setView(PhoneBillRegisterFragment.newInstance(), true, bundle);
    }

    /**
     * Rows with a null bill or view are left unbound.
     */
    private void bindData(PhoneBill phoneBill, View view) {
        if (phoneBill == null || view == null) return;

        ImageView cardIcon = (ImageView) view.findViewById(R.id.icon_topup_card);
        multipleImageLoader.DisplayImage(phoneBill.image, cardIcon);
        TextView cardName = (TextView) view.findViewById(R.id.topup_card_name);
        cardName.setText(phoneBill.displayName);
    }
}
