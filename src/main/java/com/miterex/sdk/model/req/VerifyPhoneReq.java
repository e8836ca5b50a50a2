/*
 * Builds the signed "phoneBill.verify" query carrying a phone-bill token and an OTP. Both values
 * are hashed after the app id and sent URL-encoded, with the extension parameters last.
 */
package com.miterex.sdk.model.req;

import com.miterex.sdk.internal.MiteRexSDKConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class VerifyPhoneReq extends MiteRexReq {

	private String phoneBillToken;
	private String otp;

	public VerifyPhoneReq(String phoneBillToken, String otp) {
		super("phoneBill", "verify");
		this.phoneBillToken = phoneBillToken;
		this.otp = otp;
	}

	@Override
	protected String getAuthCode() {
		// With token t1 and OTP 123456, the hash input ends as "..._t1_123456"; swapping the two
		// values changes the hash.
		return getMd5(type + "_" + method + "_" + MiteRexSDKConfig.SECRET_KEY + "_" + MiteRexSDKConfig.APP_ID + "_"
				+ phoneBillToken + "_" + otp);
	}

	@Override
	public String getQuery() throws UnsupportedEncodingException {
		return String.format("do=%s&authCode=%s&appId=%s&phoneBillToken=%s&otp=%s%s",
				URLEncoder.encode(type + "." + method,"UTF-8"),
				URLEncoder.encode(getAuthCode(),"UTF-8"),
				URLEncoder.encode(MiteRexSDKConfig.APP_ID,"UTF-8"),
				URLEncoder.encode(phoneBillToken,"UTF-8"),
				URLEncoder.encode(otp,"UTF-8"),
				getExtendParam());
	}
}
