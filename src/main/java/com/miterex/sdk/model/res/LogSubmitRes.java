/*
 * Carries only the base envelope fields for a log submission and adds no parsing.
 */
package com.miterex.sdk.model.res;

import org.json.JSONException;

public class LogSubmitRes extends MiteRexRes {

	public LogSubmitRes(String jsonString) throws JSONException {
		super(jsonString);
	}

}
