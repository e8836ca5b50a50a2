/*
 * Reads a promotion's description, gift code, user status and promotion status from a successful
 * reply. Each is optional and keeps null or 0 when absent.
 */
package com.miterex.sdk.model.res;

import org.json.JSONException;

public class PromotionConditionRes extends MiteRexRes {
	
	private String description;
	private String giftcode;
	private int userStatus;
	private int promotionStatus;

	public PromotionConditionRes(String jsonString) throws JSONException {
		super(jsonString);
		// Status numbers are stored exactly as sent. A failed reply leaves both statuses at 0, the
		// same as a sent 0.
		if (isSuccess()) {

			if (result.has("description")) {
				description = result.getString("description");
			}

			if (result.has("giftcode")) {
				giftcode = result.getString("giftcode");
			}

			if (result.has("userStatus")) {
				userStatus = result.getInt("userStatus");
			}
			
			if (result.has("promotionStatus")) {
				promotionStatus = result.getInt("promotionStatus");
			}
		}
	}

	public String getDescription() {
		return description;
	}

	public String getGiftcode() {
		return giftcode;
	}

	public int getUserStatus() {
		return userStatus;
	}

	public int getPromotionStatus() {
		return promotionStatus;
	}
	
}
