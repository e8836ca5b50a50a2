/*
 * Builds the signed "promotion.getList" query for a user token. The token is hashed after the app
 * id and also sent as a URL-encoded parameter, followed by whatever getExtendParam returns.
 */
package com.miterex.sdk.model.req;

import com.miterex.sdk.internal.MiteRexSDKConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PromotionReq extends MiteRexReq {

	private String token;
	
	public PromotionReq(String token) {
		super("promotion", "getList");
		this.token = token;
	}

	@Override
	protected String getAuthCode() {
		// Changing the order of these underscore-joined parts changes the hash the request
		// carries.
		return getMd5(type + "_" + method + "_" + MiteRexSDKConfig.SECRET_KEY + "_" + MiteRexSDKConfig.APP_ID + "_" + token);
	}

	@Override
	public String getQuery() throws UnsupportedEncodingException {
		return String.format("do=%s&authCode=%s&appId=%s&token=%s%s",
				URLEncoder.encode(type + "." + method,"UTF-8"),
				URLEncoder.encode(getAuthCode(),"UTF-8"),
				URLEncoder.encode(MiteRexSDKConfig.APP_ID,"UTF-8"),
				URLEncoder.encode(token,"UTF-8"),
				getExtendParam());
	}
}
