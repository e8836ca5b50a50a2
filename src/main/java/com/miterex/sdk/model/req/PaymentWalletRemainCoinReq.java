/*
 * Builds the signed "payment.walletRemainCoin" request. The auth hash covers only the type,
 * method, secret key and app id; the token is sent in the query but is not part of the hash input.
 */
package com.miterex.sdk.model.req;

import com.miterex.sdk.internal.MiteRexSDKConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PaymentWalletRemainCoinReq extends MiteRexReq {

	private String token;
	
	public PaymentWalletRemainCoinReq(String token) {
		super("payment", "walletRemainCoin");
		this.token = token;
	}

	@Override
	protected String getAuthCode() {
		return getMd5(type + "_" + method + "_" + MiteRexSDKConfig.SECRET_KEY + "_" + MiteRexSDKConfig.APP_ID);
	}

	@Override
	public String toString() {
		return MiteRexSDKConfig.MITEREX_DOMAIN + "?do=" + type + "." + method
				+ "&authCode=" + getAuthCode() + "&appId="
				+ MiteRexSDKConfig.APP_ID + "&token=" + token;
	}

	@Override
	public String getQuery() throws UnsupportedEncodingException {
		// Every value is URL-encoded as UTF-8, so the token must be non-null. The output of
		// getExtendParam is appended as it is.
		return String.format("do=%s&authCode=%s&appId=%s&token=%s%s",
				URLEncoder.encode(type + "." + method,"UTF-8"),
				URLEncoder.encode(getAuthCode(),"UTF-8"),
				URLEncoder.encode(MiteRexSDKConfig.APP_ID,"UTF-8"),
				URLEncoder.encode(token,"UTF-8"),
				getExtendParam());
	}
}
