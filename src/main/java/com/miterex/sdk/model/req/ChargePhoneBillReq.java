/*
 * Builds the payment.phoneBill request. Only the payment type is added to type, method, secret key
 * and app id in the input passed to getMd5. getQuery is the only renderer here and URL-encodes all
 * six constructor values, so none may be null, including serverId and packageId, which always
 * appear.
 */
package com.miterex.sdk.model.req;

import com.miterex.sdk.internal.MiteRexSDKConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ChargePhoneBillReq extends MiteRexReq {

	private String apiType;
	private String token;
	private String amount;
	private String serverId;
	private String packageId;
	private String typePayment;

	public ChargePhoneBillReq(String apiType, String token, String amount,
			String serverId, String packageId, String typePayment) {
		super("payment", "phoneBill");

		this.apiType = apiType;
		this.token = token;
		this.amount = amount;
		this.serverId = serverId;
		this.packageId = packageId;
		this.typePayment = typePayment;
	}

	@Override
	protected String getAuthCode() {
		StringBuilder authCode = new StringBuilder();

		// Example for typePayment G: payment_phoneBill_<SECRET_KEY>_<APP_ID>_G; the amount and
		// token are outside the signed input.
		authCode.append(type).append("_").append(method).append("_")
				.append(MiteRexSDKConfig.SECRET_KEY).append("_")
				.append(MiteRexSDKConfig.APP_ID).append("_")
				.append(typePayment);

		return getMd5(authCode.toString());
	}

	@Override
	public String getQuery() throws UnsupportedEncodingException {

		// Parameter order is token, apiType, amount, serverId, packageId and type, followed by the
		// extend params.
		return String
				.format("do=%s&authCode=%s&appId=%s&token=%s&apiType=%s&amount=%s&serverId=%s&packageId=%s&type=%s%s",
						URLEncoder.encode(type + "." + method, "UTF-8"),
						URLEncoder.encode(getAuthCode(), "UTF-8"),
						URLEncoder.encode(MiteRexSDKConfig.APP_ID, "UTF-8"),
						URLEncoder.encode(token, "UTF-8"),
						URLEncoder.encode(apiType, "UTF-8"),
						URLEncoder.encode(amount, "UTF-8"),
						URLEncoder.encode(serverId, "UTF-8"),
						URLEncoder.encode(packageId, "UTF-8"),
						URLEncoder.encode(typePayment, "UTF-8"),
						getExtendParam());
	}
}
