/*
 * A response with nothing beyond what MiteRexRes parses itself.
 */
package com.miterex.sdk.model.res;

import org.json.JSONException;

public class AccountActiveRes extends MiteRexRes {

	public AccountActiveRes(String jsonString) throws JSONException {
		super(jsonString);
	}
}
