/*
 * A response with nothing beyond what MiteRexRes parses itself.
 */
package com.miterex.sdk.model.res;

import org.json.JSONException;

public class AccountChangePasswordRes extends MiteRexRes {

	public AccountChangePasswordRes(String jsonString) throws JSONException {
		super(jsonString);
	}
}
