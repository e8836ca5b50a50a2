/*
 * Builds the signed "account.resetPassword" query from a forgot-password token and the new
 * password. Both are hashed after the app id and sent URL-encoded.
 */
package com.miterex.sdk.model.req;

import com.miterex.sdk.internal.MiteRexSDKConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ResetPasswordReq extends MiteRexReq {

	private String tokenForgotPass;
	private String password;
	
	public ResetPasswordReq(String tokenForgotPass, String password) {
		super("account", "resetPassword");
		this.tokenForgotPass = tokenForgotPass;
		this.password = password;
	}

	@Override
	protected String getAuthCode() {
		return getMd5(type + "_" + method + "_" + MiteRexSDKConfig.SECRET_KEY + "_" + MiteRexSDKConfig.APP_ID + "_" + tokenForgotPass + "_" + password);
	}

	@Override
	public String getQuery() throws UnsupportedEncodingException {
		// tokenForgotPass is sent under the parameter name forgotPasswordToken, and the extension
		// parameters come last.
		return String.format("do=%s&authCode=%s&appId=%s&forgotPasswordToken=%s&password=%s%s",
				URLEncoder.encode(type + "." + method,"UTF-8"),
				URLEncoder.encode(getAuthCode(),"UTF-8"),
				URLEncoder.encode(MiteRexSDKConfig.APP_ID,"UTF-8"),
				URLEncoder.encode(tokenForgotPass,"UTF-8"),
				URLEncoder.encode(password,"UTF-8"),
				getExtendParam());
	}
}
