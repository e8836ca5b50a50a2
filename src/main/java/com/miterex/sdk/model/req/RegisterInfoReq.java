/*
 * Builds the "register.submit" query for a new account. The hash covers the type, method, secret,
 * app id, user name and password, and getQuery adds the device id from the SDK config. toString
 * gives the same fields unencoded after the configured domain, including the plain password.
 */
package com.miterex.sdk.model.req;

import com.miterex.sdk.internal.MiteRexSDKConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RegisterInfoReq extends MiteRexReq {

	private String userName;
	private String passWord;

	public RegisterInfoReq(String userName, String passWord) {
		super("register", "submit");

		this.userName = userName;
		this.passWord = passWord;
	}

	@Override
	protected String getAuthCode() {
		return getMd5(type + "_" + method + "_" + MiteRexSDKConfig.SECRET_KEY
				+ "_" + MiteRexSDKConfig.APP_ID + "_" + userName + "_"
				+ passWord);
	}

	@Override
	public String toString() {
		return MiteRexSDKConfig.MITEREX_DOMAIN + "?do=" + type + "." + method
				+ "&authCode=" + getAuthCode() + "&appId="
				+ MiteRexSDKConfig.APP_ID + "&deviceId="
				+ MiteRexSDKConfig.getDeviceID() + "&userName=" + userName
				+ "&password=" + passWord;
	}

	@Override
	public String getQuery() throws UnsupportedEncodingException {
		// The device id is read from MiteRexSDKConfig on each call, so getQuery and toString use
		// its value at call time. A null device id makes URLEncoder.encode throw.
		return String.format("do=%s&authCode=%s&appId=%s&deviceId=%s&userName=%s&password=%s%s",
				URLEncoder.encode(type + "." + method,"UTF-8"),
				URLEncoder.encode(getAuthCode(),"UTF-8"),
				URLEncoder.encode(MiteRexSDKConfig.APP_ID,"UTF-8"),
				URLEncoder.encode(MiteRexSDKConfig.getDeviceID(),"UTF-8"),
				URLEncoder.encode(userName,"UTF-8"),
				URLEncoder.encode(passWord, "UTF-8"),
				getExtendParam());
	}
}
