/*
 * Builds the list of top-up card providers from the payment gate configuration and opens the
 * card-entry screen for the one the user taps. onCreate reads the pay type and the add-more-coin
 * flag from the arguments. onViewCreated inflates one row for each "card"-typed child of the
 * gate's "card" entry and tags that row with a TopUpCard. onClick reads the tag back and forwards
 * it, with both flags, to TopupCardFragment.
 */
package com.miterex.sdk.uisdk.payment.topupcard;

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
import com.miterex.sdk.internal.lazyload.MultipleImageLoader;
import com.miterex.sdk.internal.storage.SDKInfoManager;
import com.miterex.sdk.uisdk.base.BaseFragment;
import com.miterex.sdk.uisdk.payment.model.TopUpCard;
import com.miterex.sdk.uisdk.widget.HelpView;
import com.miterex.sdk.uisdk.widget.LabelTextView;
import com.miterex.sdk.utils.ButtonHelper;
import com.miterex.sdk.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopupCardChooseTypeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Passed unchanged to the next screen; this fragment never branches on it.
     */
    private int payType;
    private MultipleImageLoader multipleImageLoader;
    private LinearLayout llTopUpCardContainer;
    private boolean isAddMoreCoin;

    public TopupCardChooseTypeFragment() {
        // Required empty public constructor
    }

    public static TopupCardChooseTypeFragment newInstance() {
        return new TopupCardChooseTypeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, payType stays 0 and isAddMoreCoin stays false.
            payType = getArguments().getInt(ARG_PAY_TYPE);
            isAddMoreCoin = getArguments().getBoolean(ADD_MORE_COIN ,false);
        }
        // Created in onCreate so it already exists when bindData runs from onViewCreated.
        multipleImageLoader = new MultipleImageLoader(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topup_card_choose_type, container, false);
    }

    /**
     * Fills one inflated row with the card's icon and display name. The sale-off label is shown
     * only when the promotion text is non-empty; otherwise it keeps its layout visibility.
     */
    private void bindData(TopUpCard topUpcardData, View convertView ) {
        if(topUpcardData != null && convertView != null) {
            ImageView cardIcon = (ImageView) convertView.findViewById(R.id.icon_topup_card);
            multipleImageLoader.DisplayImage(topUpcardData.image,cardIcon);
            TextView cardName = (TextView) convertView.findViewById(R.id.topup_card_name);
            cardName.setText(topUpcardData.displayName);
            if(topUpcardData != null && !Utils.isEmpty(topUpcardData.promotion) ){
                LabelTextView labelTextView = (LabelTextView) convertView.findViewById(R.id.saleoff);
                labelTextView.setVisibility(View.VISIBLE);
                labelTextView.setLabelText(topUpcardData.promotion);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        llTopUpCardContainer = (LinearLayout) view.findViewById(R.id.top_up_card_container);
        setTitle(getString(R.string.topup_card));
        try {
            // A missing "card" or "child" key throws JSONException, which is only logged. The
            // container then keeps the rows added before the failure, which is none if this lookup
            // fails.
            JSONArray topupCard = SDKInfoManager.getInstance().getPaymentGate().getJSONObject("card").getJSONArray("child");
            for (int i = 0; i < topupCard.length(); i++) {
                // attachToRoot is false, so the row gets the container's layout params but is
                // added only after the type check below.
                View topupcardItemView = getActivity().getLayoutInflater().inflate(R.layout.top_up_card_item, llTopUpCardContainer, false);
                ButtonHelper.setStateToView(topupcardItemView);
                topupcardItemView.setOnClickListener(this);
                HelpView helpView = (HelpView) topupcardItemView.findViewById(R.id.help_top_up_card);

                TopUpCard topUpCardObj = new TopUpCard();
                JSONObject topUpcardData = topupCard.getJSONObject(i);

                // optString returns "" for absent keys, so type is never null and an entry without
                // a type simply fails the check below.
                topUpCardObj.name = topUpcardData.optString("name");
                topUpCardObj.displayName = topUpcardData.optString("displayName");
                topUpCardObj.type = topUpcardData.optString("type");
                topUpCardObj.image = topUpcardData.optString("image");
                topUpCardObj.promotion = topUpcardData.optString("promotion");

                // Only entries whose type is exactly "card" get a row. For example, children typed
                // card, bank, card produce two rows.
                if(topUpCardObj.type.equals("card")) {
                    // The help icon carries the same TopUpCard as its row.
                    helpView.setTag(topUpCardObj);
                    topupcardItemView.setTag(topUpCardObj);
                    bindData(topUpCardObj, topupcardItemView);
                    llTopUpCardContainer.addView(topupcardItemView);
                }

            }
        } catch (JSONException e) {
            MiteRexSDKDebug.logMessage(e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the card rows get this listener. The null check skips a view that carries no tag.
        TopUpCard topUpCard = (TopUpCard) v.getTag();
        if( topUpCard != null){
            Bundle bundle = new Bundle();
            bundle.putInt(ARG_PAY_TYPE, payType);
            bundle.putBoolean(ADD_MORE_COIN, isAddMoreCoin);
            bundle.putSerializable(TopupCardFragment.TOP_UP_CARD_OBJECT, topUpCard);
            BaseFragment targetFragment = TopupCardFragment.newInstance(bundle);
            // The same bundle becomes the new fragment's arguments and is also passed to setView.
            getHostActivity().setView(targetFragment, true, bundle);
        }
    }
}
