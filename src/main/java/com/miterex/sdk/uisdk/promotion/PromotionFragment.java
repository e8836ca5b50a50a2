/*
 * Fragment that requests the promotion list for the stored token through RequestAsyncTask. It
 * fills an in-memory list behind a ListView adapter and shows a status line while loading or when
 * the list is empty. Rows show a name, an optional description and an optional banner loaded
 * through the base fragment's multipleImageLoader. Taps are routed by openPromotion.
 */
package com.miterex.sdk.uisdk.promotion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miterex.sdk.R;
import com.miterex.sdk.internal.RequestAsyncTask;
import com.miterex.sdk.model.local.promotion.PromotionListItem;
import com.miterex.sdk.model.req.PromotionReq;
import com.miterex.sdk.model.res.ErrorRes;
import com.miterex.sdk.model.res.PromotionRes;
import com.miterex.sdk.uisdk.base.BaseFragment;
import com.miterex.sdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the promotions (events) from the server; a Facebook promotion opens its conditions in
 * FBPromotionFragment.
 */
public class PromotionFragment extends BaseFragment {
    private ListView lvPromotion;
    private TextView tvEventStatus;
    /**
     * Shared by the adapter and the click handler. It is only changed in place with clear and
     * addAll, so the adapter keeps seeing the same list.
     */
    private List<PromotionListItem> promotionList = new ArrayList<>();
    private PromotionAdapter adapter;

    public PromotionFragment() {
        // Required empty public constructor
    }

    public static PromotionFragment newInstance() {
        return new PromotionFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_promotion, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.events));
        // The first screen of this activity: back would only close it, which close already does.
        enableBack(false);
        lvPromotion = (ListView) view.findViewById(R.id.listPromotion);
        tvEventStatus = (TextView) view.findViewById(R.id.event_status);
        adapter = new PromotionAdapter();
        lvPromotion.setAdapter(adapter);
        lvPromotion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes promotionList directly; no header view is added here, so
                // position 0 is the first promotion.
                openPromotion(promotionList.get(position));
            }
        });
        // Loaded each time the view is made, so coming back from a promotion shows the current
        // list.
        loadPromotionList();
    }

    private void loadPromotionList() {
        // The status line doubles as loading text; showStatusIfEmpty later hides it or replaces it
        // with the no-events text.
        tvEventStatus.setText(getString(R.string.loading_events));
        tvEventStatus.setVisibility(View.VISIBLE);
        PromotionReq promotionReq = new PromotionReq(sdkInfoManager.getMytoken());
        new RequestAsyncTask<PromotionRes>(getHostActivity(),
                PromotionRes.class, new RequestAsyncTask.OnRequestResponse<PromotionRes>() {
            @Override
            public void onSuccess(PromotionRes response) {
                // The response can arrive after the user has left this screen, and getString and
                // view updates would fail on a detached fragment.
                if (!isAdded()) {
                    return;
                }
                // Cleared before adding, so a reload replaces the previous entries instead of
                // appending duplicates.
                promotionList.clear();
                promotionList.addAll(response.getPromotionListItemList());
                adapter.notifyDataSetChanged();
                showStatusIfEmpty();
            }

            @Override
            public void onError(ErrorRes errorResponse) {
                if (!isAdded()) {
                    return;
                }
                // On error any earlier list stays visible; the status line appears only when
                // nothing has been loaded.
                showStatusIfEmpty();
                handleCommonErrorRequest(errorResponse);
            }
        }).execute(promotionReq);
    }

    private void showStatusIfEmpty() {
        if (promotionList.isEmpty()) {
            tvEventStatus.setText(getString(R.string.no_events));
            tvEventStatus.setVisibility(View.VISIBLE);
        } else {
            tvEventStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Only Facebook promotions (handler "facebook_...") have a screen to open; others are shown in
     * the list only.
     */
    private void openPromotion(PromotionListItem promotion) {
        // startsWith is case-sensitive: a handler such as "facebook_like" opens
        // FBPromotionFragment, while "Facebook_like" or an empty handler does nothing.
        if (!Utils.isEmpty(promotion.handler) && promotion.handler.startsWith("facebook_")) {
            Bundle bundle = new Bundle();
            bundle.putString(FBPromotionFragment.PROMOTION_ID, promotion.id);
            getHostActivity().setView(FBPromotionFragment.newInstance(), true, bundle);
        }
    }

    private class PromotionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return promotionList.size();
        }

        @Override
        public Object getItem(int position) {
            return promotionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id does not stay with the same promotion across
            // reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field of a reused row, visibility included, is set again
            // below and nothing carries over from its previous promotion.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.adapter_promotion, parent, false);
            }
            PromotionListItem promotion = promotionList.get(position);
            ImageView ivBanner = (ImageView) convertView.findViewById(R.id.bannerPromotion);
            TextView tvName = (TextView) convertView.findViewById(R.id.promotionName);
            TextView tvDescription = (TextView) convertView.findViewById(R.id.promotionDes);

            tvName.setText(promotion.name);
            if (promotion.promotionDescription != null && !Utils.isEmpty(promotion.promotionDescription.text)) {
                tvDescription.setText(promotion.promotionDescription.text);
                tvDescription.setVisibility(View.VISIBLE);
            } else {
                tvDescription.setVisibility(View.GONE);
            }
            if (!Utils.isEmpty(promotion.image)) {
                ivBanner.setVisibility(View.VISIBLE);
                // DisplayImage remembers the last URL per ImageView, so a late image for the row's
                // previous promotion is not drawn into the recycled view.
                multipleImageLoader.DisplayImage(promotion.image, ivBanner);
            } else {
                ivBanner.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
