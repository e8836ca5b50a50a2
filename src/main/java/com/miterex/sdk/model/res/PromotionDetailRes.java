/*
 * Turns a promotion list reply into PromotionDetails objects and keeps the raw JSON array
 * alongside. Because result here is an array, the base class leaves its result field null. The
 * constructor therefore parses the whole string again and walks result itself. Each entry gets id,
 * name and image, an optional condition built from the first condition element and its Facebook
 * params, and an optional description with its image list.
 */
package com.miterex.sdk.model.res;

import com.miterex.sdk.model.local.promotion.FbConditionParam;
import com.miterex.sdk.model.local.promotion.PromotionCondition;
import com.miterex.sdk.model.local.promotion.PromotionDescription;
import com.miterex.sdk.model.local.promotion.PromotionDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionDetailRes extends MiteRexRes {

	
	private List<PromotionDetails> promotionList = new ArrayList<PromotionDetails>();
	private JSONArray promotionListJsonArr;

	public PromotionDetailRes(String jsonString) throws JSONException {
		super(jsonString);
		
		// isSuccess still comes from the base parse of returnCode; only result needs the second
		// parse. On success, result must be an array or getJSONArray throws.
		if (isSuccess()) {
			JSONObject data = new JSONObject(jsonString);
			promotionListJsonArr = data.getJSONArray("result");
			int size = promotionListJsonArr.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObject = promotionListJsonArr.getJSONObject(i);
				
				PromotionDetails promotion = new PromotionDetails();
				// optString returns an empty string for a missing key, so these three reads do not
				// throw.
				promotion.id = jsonObject.optString("id");
				promotion.name = jsonObject.optString("name");
				promotion.image = jsonObject.optString("image");
				
				// Only the first condition is read. An empty condition array makes
				// getJSONObject(0) throw JSONException, which fails the whole list.
				if(jsonObject.has("condition") && (jsonObject.get("condition") instanceof JSONArray))
				{
					JSONObject jsonCondition =  jsonObject.getJSONArray("condition").getJSONObject(0);
					
					FbConditionParam fbConditionParam = new FbConditionParam();
					// Keys absent from params leave FbConditionParam fields at their defaults. The
					// condition still gets an FbConditionParam even when params is missing.
					if(jsonCondition.has("params"))
					{
						JSONObject paramObject = jsonCondition.getJSONObject("params");
						if(paramObject != null)
						{
							if(paramObject.has("link"))
								fbConditionParam.link = paramObject.getString("link");
							
							if(paramObject.has("invite_title"))
								fbConditionParam.inviteTitle = paramObject.getString("invite_title");
							
							if(paramObject.has("invite_message"))
								fbConditionParam.inviteMessage = paramObject.getString("invite_message");
							
							if(paramObject.has("share_title"))
								fbConditionParam.shareTitle = paramObject.getString("share_title");
						}
					}
					
					PromotionCondition promotionCondition = new PromotionCondition();
					promotionCondition.fbConditionParam = fbConditionParam;
					// Once a condition exists, id, handler and status are required, and a missing
					// one throws.
					promotionCondition.id = jsonCondition.getString("id");
					promotionCondition.handler = jsonCondition.getString("handler");
					promotionCondition.status = jsonCondition.getInt("status");

					promotion.promotionCondition = promotionCondition;
				}
				
				if(jsonObject.has("description") && (jsonObject.get("description") instanceof JSONObject))
				{
					JSONObject jsonDescription = jsonObject.getJSONObject("description");
					PromotionDescription promotionDescription = new PromotionDescription();
					
					// text is required whenever description is an object.
					promotionDescription.text = jsonDescription.getString("text");
					
					// imageList is set only when image is an array, and the images keep their
					// order. Otherwise imageList keeps the PromotionDescription default.
					if(jsonDescription.has("image") && (jsonDescription.get("image") instanceof JSONArray))
					{
						List<String> arrImages = new ArrayList<String>();
						JSONArray arrImagesJson =  jsonDescription.getJSONArray("image");
						for(int j = 0; j < arrImagesJson.length(); j++)
						{
							String imageItem =  arrImagesJson.getString(j);
							arrImages.add(imageItem);
						}
						promotionDescription.imageList = arrImages;
					}
					
					promotion.promotionDescription = promotionDescription;
				}
				
				// Every entry is added in the server's order, even one with no condition or
				// description.
				promotionList.add(promotion);
			}
		}
	}

	public List<PromotionDetails> getPromotionList() {
		return promotionList;
	}
	
	/**
	 * Returns the same array that was parsed, or null when the reply failed.
	 */
	public JSONArray getPromotionListJsonArr() {
		return promotionListJsonArr;
	}
	
}
