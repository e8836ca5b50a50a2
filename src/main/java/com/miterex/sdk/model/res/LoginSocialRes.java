/*
 * Parses a social login: token and user info on success, and both keys are required then. On
 * failure both stay null.
 */
package com.miterex.sdk.model.res;

import org.json.JSONException;

public class LoginSocialRes extends MiteRexRes {

	private String token;
	private UserInfo userInfo;

	public LoginSocialRes(String jsonString) throws JSONException {
		super(jsonString);
		if (isSuccess()) {
			token = result.getString("token");
			userInfo = new UserInfo(result.getJSONObject("userInfo").toString());
		}

	}

	public String getToken() {
		return token;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

}
