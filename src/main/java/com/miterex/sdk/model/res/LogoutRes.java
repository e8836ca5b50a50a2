/*
 * Wraps a logout reply with only the base envelope fields and adds no parsing.
 */
package com.miterex.sdk.model.res;

import org.json.JSONException;

public class LogoutRes extends MiteRexRes {

	public LogoutRes(String jsonString) throws JSONException {
		super(jsonString);
	}
}
