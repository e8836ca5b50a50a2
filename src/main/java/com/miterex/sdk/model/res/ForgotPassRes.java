/*
 * Extracts the forgot-password token and its expiry from a successful reply. On failure, or when a
 * key is absent, the token stays null and expireTime stays 0.
 */
package com.miterex.sdk.model.res;

import org.json.JSONException;

public class ForgotPassRes extends MiteRexRes {
	private String forgotPasswordToken;
	private int expireTime;

	public ForgotPassRes(String jsonString) throws JSONException {
		super(jsonString);
		if (isSuccess()) {
			if (result.has("forgotPasswordToken")) {
				forgotPasswordToken = result.getString("forgotPasswordToken");
			}
			if (result.has("expireTime")) {
				expireTime = result.getInt("expireTime");
			}
		}
	}

	public String getForgotPasswordToken() {
		return forgotPasswordToken;
	}

	public int getExpireTime() {
		return expireTime;
	}

}
