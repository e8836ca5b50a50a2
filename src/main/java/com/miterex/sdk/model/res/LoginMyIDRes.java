/*
 * Parses an ID-login reply: the session token and user info on success, or a waitTime on failure.
 */
package com.miterex.sdk.model.res;

import com.miterex.sdk.internal.MiteRexSDKDebug;

import org.json.JSONException;

public class LoginMyIDRes extends MiteRexRes {

	private String token;
	private UserInfo userInfo;
	private int waitTime;

	public LoginMyIDRes(String jsonString) throws JSONException {
		super(jsonString);
		MiteRexSDKDebug.log(this, "LoginMyIDRes:" + jsonString);
		// Both keys are required on success. userInfo is turned back into text so UserInfo can
		// parse it from a string.
		if (isSuccess()) {
			token = result.getString("token");
			userInfo = new UserInfo(result.getJSONObject("userInfo").toString());
		} else {
			// result can be null on failure, so it is checked before reading waitTime, which
			// otherwise stays 0.
			if (result != null && result.has("waitTime")) {
				waitTime = result.getInt("waitTime");
			}
		}

	}

	public String getToken() {
		return token;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public int getWaitTime() {
		return waitTime;
	}

}
