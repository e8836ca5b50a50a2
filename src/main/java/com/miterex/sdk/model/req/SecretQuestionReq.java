/*
 * Builds the "account.getListSecretQuestion" query, which needs no user input. The hash covers
 * only the type, method, secret key and app id, and the query sends do, authCode, appId and the
 * extension parameters.
 */
package com.miterex.sdk.model.req;

import com.miterex.sdk.internal.MiteRexSDKConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SecretQuestionReq extends MiteRexReq{


	public SecretQuestionReq() {
		super("account", "getListSecretQuestion");
	}

	@Override
	protected String getAuthCode() {
		return getMd5(type + "_" + method + "_" + MiteRexSDKConfig.SECRET_KEY
				+ "_" + MiteRexSDKConfig.APP_ID);
	}

	@Override
	public String getQuery() throws UnsupportedEncodingException {
		return String.format("do=%s&authCode=%s&appId=%s%s",
				URLEncoder.encode(type + "." + method,"UTF-8"),
				URLEncoder.encode(getAuthCode(),"UTF-8"),
				URLEncoder.encode(MiteRexSDKConfig.APP_ID,"UTF-8"),
				getExtendParam());
	}
}
