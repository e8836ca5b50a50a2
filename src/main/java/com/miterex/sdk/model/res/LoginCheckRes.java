/*
 * Reads the user name, app info and phone bill data from a login check reply.
 */
package com.miterex.sdk.model.res;

import com.miterex.sdk.internal.MiteRexSDKDebug;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCheckRes extends MiteRexRes {

	private String userName;
	private JSONObject appInfo;
	private JSONObject phoneBill;

	public LoginCheckRes(String jsonString) throws JSONException {
		super(jsonString);
		MiteRexSDKDebug.log(this, "RegisterInfoRes:" + jsonString);
		// Unlike most replies here, these fields are read whenever result is an object, whatever
		// the returnCode.
		if (result != null) {

			if (result.has("userName")) {
				userName = result.getString("userName");
			}

			if (result.has("appInfo")) {
				appInfo = result.getJSONObject("appInfo");
			}

			if (result.has("phoneBill")) {
				// phoneBill arrives as JSON text inside a string and is parsed a second time into
				// an object. If that text is not valid JSON, the constructor throws JSONException.
				String pb = result.getString("phoneBill");
				phoneBill = new JSONObject(pb);
			}
		}
	}

	public JSONObject getAppInfo() {
		return appInfo;
	}

	public JSONObject getPhoneBill() {
		return phoneBill != null ? phoneBill : null;
	}

	public String getUserName() {
		return userName;
	}

}
