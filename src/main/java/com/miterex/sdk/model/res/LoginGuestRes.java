/*
 * Parses a guest login. On success it reads the session token, user info and guest token; on
 * failure it reads a waitTime if the result carries one.
 */
package com.miterex.sdk.model.res;

import com.miterex.sdk.internal.MiteRexSDKDebug;

import org.json.JSONException;

public class LoginGuestRes extends MiteRexRes {

	private String token;
	private UserInfo userInfo;
	private String guestToken;
	private int waitTime;

	public LoginGuestRes(String jsonString) throws JSONException {
		super(jsonString);
		MiteRexSDKDebug.log(this, "RegisterInfoRes:" + jsonString);
		// token, userInfo and guestToken are required once returnCode is 1, and a missing one
		// throws JSONException. userInfo is serialised back to a string because UserInfo is built
		// from a string.
		if (isSuccess()) {
			token = result.getString("token");
			userInfo = new UserInfo(result.getJSONObject("userInfo").toString());
			guestToken = result.getString("guestToken");
		} else {
			// A failed reply may have no result object, hence the null check. waitTime stays 0
			// when the key is absent.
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

	public String getGuestToken() {
		return guestToken;
	}

	public int getWaitTime() {
		return waitTime;
	}
}
