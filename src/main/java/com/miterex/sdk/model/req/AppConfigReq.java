/*
 * Builds the app.getInfo request, which carries only the method name, the app id and a code
 * computed over type, method, secret key and app id. getQuery URL-encodes these values, and
 * toString prefixes them with MITEREX_DOMAIN.
 */
package com.miterex.sdk.model.req;

import com.miterex.sdk.internal.MiteRexSDKConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * communicate with server for get app config
 * 
 */
public class AppConfigReq extends MiteRexReq {
	public AppConfigReq() {
		super("app", "getInfo");
	}

	/**
	 * This override is public, while the other requests here keep getAuthCode protected; its
	 * signed input is app_getInfo_<SECRET_KEY>_<APP_ID>.
	 */
	@Override
	public String getAuthCode() {
		StringBuilder authCode = new StringBuilder();
		authCode.append(type).append("_").append(method).append("_")
				.append(MiteRexSDKConfig.SECRET_KEY).append("_")
				.append(MiteRexSDKConfig.APP_ID);

		return getMd5(authCode.toString());
	}

	@Override
	public String toString() {

		StringBuilder url = new StringBuilder();
		url.append(MiteRexSDKConfig.MITEREX_DOMAIN).append("?do=")
				.append(type).append(".").append(method)
				.append("&authCode=").append(getAuthCode())
				.append("&appId=").append(MiteRexSDKConfig.APP_ID);
		return url.toString();
	}

	@Override
	public String getQuery() throws UnsupportedEncodingException {

		return String.format("do=%s&authCode=%s&appId=%s%s",
				URLEncoder.encode(type + "." + method, "UTF-8"),
				URLEncoder.encode(getAuthCode(), "UTF-8"),
				URLEncoder.encode(MiteRexSDKConfig.APP_ID, "UTF-8"),
				getExtendParam());
	}
}
