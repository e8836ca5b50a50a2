/*
 * A response with nothing beyond what MiteRexRes parses itself.
 */
package com.miterex.sdk.model.res;

import org.json.JSONException;

public class UpdateSecurityQuestionRes extends MiteRexRes {

	public UpdateSecurityQuestionRes(String jsonString) throws JSONException {
		super(jsonString);
	}
}
