/*
 * Builds the signed "account.changeSecretQA" query that replaces a user's two security questions
 * and answers. The constructor stores the token and both question-and-answer pairs, getAuthCode
 * hashes the pairs, and getQuery sends all five values URL-encoded.
 */
package com.miterex.sdk.model.req;

import com.miterex.sdk.internal.MiteRexSDKConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UpdateSecurityQuestionReq extends MiteRexReq {

	private String token, firstQuestionId, firstAnswer;
	private String secondQuestionId, secondAnswer;
	
	/**
	 * The hash covers both question ids and answers, first pair before second, but not the token,
	 * which is only sent in the query.
	 */
	@Override
	protected String getAuthCode() {
		return getMd5(type + "_" + method + "_" + MiteRexSDKConfig.SECRET_KEY
				+ "_" + MiteRexSDKConfig.APP_ID + "_"
				+ firstQuestionId + "_"
				+ firstAnswer + "_"
				+ secondQuestionId + "_"
				+ secondAnswer);	}

	public UpdateSecurityQuestionReq(String token, String firstQuestionId, String firstAnswer, String secondQuestionId, String secondAnswer, boolean fromUpdateInfo) {
		super("account", "changeSecretQA");
		this.firstQuestionId = firstQuestionId;
		this.firstAnswer = firstAnswer;
		this.secondQuestionId = secondQuestionId;
		this.secondAnswer = secondAnswer;
		this.token = token;
	}

	@Override
	public String getQuery() throws UnsupportedEncodingException {
		// All five fields must be non-null, because URLEncoder.encode throws on null.
		return String.format(
				"do=%s&authCode=%s&appId=%s&token=%s&firstQuestionId=%s&firstAnswer=%s&secondQuestionId=%s&secondAnswer=%s%s",
				URLEncoder.encode(type + "." + method, "UTF-8"),
				URLEncoder.encode(getAuthCode(), "UTF-8"),
				URLEncoder.encode(MiteRexSDKConfig.APP_ID, "UTF-8"),
				URLEncoder.encode(token, "UTF-8"),
				URLEncoder.encode(firstQuestionId, "UTF-8"),
				URLEncoder.encode(firstAnswer, "UTF-8"),
				URLEncoder.encode(secondQuestionId, "UTF-8"),
				URLEncoder.encode(secondAnswer, "UTF-8"),
				getExtendParam());
	}

}
