/*
 * Builds the account.forgotPassword request from a user name and two security question and answer
 * pairs. getAuthCode signs all five values in a fixed order together with the secret key and app
 * id. getQuery sends the same values URL-encoded, so every one of them must be non-null.
 */
package com.miterex.sdk.model.req;

import com.miterex.sdk.internal.MiteRexSDKConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ForgotPassReq extends MiteRexReq {
	private String firstQuestionId;
	private String firstAnswer;
	private String secondQuestionId;
	private String secondAnswer;
	private String userName;
	private boolean fromUpdateInfo;

	public ForgotPassReq(String userName, String firstQuestionId,
                         String firstAnswer, String secondQuestionId, String secondAnswer, boolean fromUpdateInfo) {
		super("account", "forgotPassword");

		this.firstQuestionId = firstQuestionId;
		this.firstAnswer = firstAnswer;
		this.secondQuestionId = secondQuestionId;
		this.secondAnswer = secondAnswer;
		this.userName = userName;
		this.fromUpdateInfo = fromUpdateInfo;
	}

	@Override
	protected String getAuthCode() {

		StringBuilder authCode = new StringBuilder();

		// Order is user, first question id, first answer, second question id, second answer. For
		// user u, questions 1 and 2 and answers a and b, the input is
		// account_forgotPassword_<SECRET_KEY>_<APP_ID>_u_1_a_2_b.
		authCode.append(type).append("_").append(method).append("_")
				.append(MiteRexSDKConfig.SECRET_KEY).append("_")
				.append(MiteRexSDKConfig.APP_ID).append("_").append(userName)
				.append("_").append(firstQuestionId).append("_")
				.append(firstAnswer).append("_")
				.append(secondQuestionId).append("_")
				.append(secondAnswer);

		return getMd5(authCode.toString());
	}

	@Override
	public String getQuery() throws UnsupportedEncodingException {

		// The answers are URL-encoded here but enter the signed input raw.
		return String
				.format("do=%s&authCode=%s&appId=%s&userName=%s&firstQuestionId=%s&firstAnswer=%s&secondQuestionId=%s&secondAnswer=%s%s",
						URLEncoder.encode(type + "." + method, "UTF-8"),
						URLEncoder.encode(getAuthCode(), "UTF-8"),
						URLEncoder.encode(MiteRexSDKConfig.APP_ID, "UTF-8"),
						URLEncoder.encode(userName, "UTF-8"),
						URLEncoder.encode(firstQuestionId, "UTF-8"),
						URLEncoder.encode(firstAnswer, "UTF-8"),
						URLEncoder.encode(secondQuestionId, "UTF-8"),
						URLEncoder.encode(secondAnswer, "UTF-8"),
						getExtendParam());
	}
}
