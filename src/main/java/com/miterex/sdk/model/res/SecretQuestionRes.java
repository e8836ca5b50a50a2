package com.miterex.sdk.model.res;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Secret questions: result.questionList maps each question id to its text by language, {"en": ..,
 * "my": ..}.
 */
public class SecretQuestionRes extends MiteRexRes {
	private JSONObject questionList;

	public SecretQuestionRes(String jsonString) throws JSONException {
		super(jsonString);
		if (isSuccess()) {
			questionList = result.getJSONObject("questionList");
		}
	}

	public JSONObject getQuestionList() {
		return questionList;
	}
}
