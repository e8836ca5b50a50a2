/*
 * Parses a chat-login reply: token and user info on success, or waitTime on failure. It has the
 * same shape as the guest login but no guest token.
 */
package com.miterex.sdk.model.res;

import com.miterex.sdk.internal.MiteRexSDKDebug;

import org.json.JSONException;

public class LoginMyChatRes extends MiteRexRes {

	private String token;
	private UserInfo userInfo;
	private int waitTime;

	public LoginMyChatRes(String jsonString) throws JSONException {
		super(jsonString);
		MiteRexSDKDebug.log(this, "LoginMyChatRes:" + jsonString);
		// token and userInfo are required when returnCode is 1. A missing key throws JSONException
		// out of the constructor.
		if (isSuccess()) {
			token = result.getString("token");
			userInfo = new UserInfo(result.getJSONObject("userInfo").toString());
		}
		else
		{
			// waitTime stays 0 when the failed reply has no result object or no waitTime key.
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
