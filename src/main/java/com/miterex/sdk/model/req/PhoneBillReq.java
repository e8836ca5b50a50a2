/*
 * Builds the signed "phoneBill.register" query carrying a token, a phone number and a registration
 * type. The hash covers the type, method, secret, app id, phone and registration type, but not the
 * token.
 */
package com.miterex.sdk.model.req;

import com.miterex.sdk.internal.MiteRexSDKConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PhoneBillReq extends MiteRexReq {

	private String token;
	private String phone;
	private String typeReg;

	public PhoneBillReq(String token, String phone, String type) {
		super("phoneBill", "register");
		this.token = token;
		this.phone = phone;
		// The constructor's type argument is kept in typeReg because the inherited field type is
		// already used for the do parameter and the hash prefix.
		this.typeReg = type;
	}

	@Override
	protected String getAuthCode() {
		return getMd5(type + "_" + method + "_" + MiteRexSDKConfig.SECRET_KEY + "_" + MiteRexSDKConfig.APP_ID + "_"
				+ phone + "_" + typeReg);
	}

	@Override
	public String getQuery() throws UnsupportedEncodingException {
		return String.format("do=%s&authCode=%s&appId=%s&token=%s&phone=%s&type=%s%s",
				URLEncoder.encode(type + "." + method,"UTF-8"),
				URLEncoder.encode(getAuthCode(),"UTF-8"),
				URLEncoder.encode(MiteRexSDKConfig.APP_ID,"UTF-8"),
				URLEncoder.encode(token,"UTF-8"),
				URLEncoder.encode(phone,"UTF-8"),
				URLEncoder.encode(typeReg,"UTF-8"),				
				getExtendParam());
	}
}
