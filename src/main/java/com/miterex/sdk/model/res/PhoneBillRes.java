/*
 * Parses a phone bill token, the phone number and an expiry time from a successful reply.
 */
package com.miterex.sdk.model.res;

import java.io.Serializable;

import org.json.JSONException;

public class PhoneBillRes extends MiteRexRes implements Serializable{
	
	private String phoneBillToken;
	private String phone;
	/**
	 * expireTime stays -1 on failure or when the key is absent, which separates it from a sent
	 * value of 0.
	 */
	private int expireTime = -1;
	
	public PhoneBillRes(String jsonString) throws JSONException {
		super(jsonString);
		
		// The token and phone stay null unless the reply succeeded and carried those keys.
		if (isSuccess()) {
			if (result.has("phoneBillToken")) {
				phoneBillToken = result.getString("phoneBillToken");
			}

			if (result.has("expireTime")) {
				expireTime = result.getInt("expireTime");
			}
			if (result.has("phone")) {
				phone = result.getString("phone");
			}
		}
	}

	public String getPhoneBillToken() {
		return phoneBillToken;
	}
	
	public String getCurrentPhone() {
		return phone;
	}
	
	public int getExpireTime() {
		return expireTime;
	}
}
