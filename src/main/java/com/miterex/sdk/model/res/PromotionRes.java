/*
 * Turns a promotion-list response into PromotionListItem objects. The constructor passes the raw
 * JSON to the parent first. Only when isSuccess() holds does it parse the same string again as a
 * top-level object. It reads one handler string from the first promotionCondition entry, then
 * builds one item per element of the result array and stamps that handler on each. On failure the
 * list stays empty and getHandler() returns null.
 */
package com.miterex.sdk.model.res;

import com.miterex.sdk.model.local.promotion.PromotionDescription;
import com.miterex.sdk.model.local.promotion.PromotionListItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionRes extends MiteRexRes {

    private String handler;
    private JSONArray listPromotion;
    private List<PromotionListItem> promotionListItemList = new ArrayList<>();

    public PromotionRes(String jsonString) throws JSONException {
        super(jsonString);
        if (isSuccess()) {
            JSONObject data = new JSONObject(jsonString);
            // The handler comes only from index 0. An empty promotionCondition array makes
            // getJSONObject(0) throw JSONException out of the constructor.
            if (data.has("promotionCondition") && data.get("promotionCondition") instanceof JSONArray) {
                handler = data.getJSONArray("promotionCondition").getJSONObject(0).getString("handler");
            }
            listPromotion = data.getJSONArray("result");
            int size = listPromotion.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = listPromotion.getJSONObject(i);
                PromotionListItem promotionListItem = new PromotionListItem();
                promotionListItem.id = jsonObject.optString("id");
                promotionListItem.name = jsonObject.optString("name");
                promotionListItem.image = jsonObject.optString("image");
                // Unlike the optString fields, which fall back to an empty string, a missing or
                // non-numeric last throws JSONException and aborts the whole parse.
                promotionListItem.last = jsonObject.getInt("last");
                promotionListItem.handler = handler;
                // Items without a description object keep promotionDescription unset.
                if (jsonObject.has("description") && jsonObject.get("description") instanceof JSONObject) {
                    JSONObject jsonDescription = jsonObject.getJSONObject("description");
                    PromotionDescription promotionDescription = new PromotionDescription();
                    promotionDescription.text = jsonDescription.getString("text");
                    promotionListItem.promotionDescription = promotionDescription;
                }
                promotionListItemList.add(promotionListItem);
            }
        }

    }

    public List<PromotionListItem> getPromotionListItemList() {
        return promotionListItemList;
    }

    public String getHandler() {
        return handler;
    }
}
