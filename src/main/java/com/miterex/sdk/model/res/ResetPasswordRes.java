/*
 * A response with nothing beyond what MiteRexRes parses itself.
 */
package com.miterex.sdk.model.res;

import org.json.JSONException;

public class ResetPasswordRes extends MiteRexRes {

	public ResetPasswordRes(String jsonString) throws JSONException {
		super(jsonString);
	}
}
