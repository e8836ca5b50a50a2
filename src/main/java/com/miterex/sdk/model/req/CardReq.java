/*
 * Builds the payment.card request for a card pin, with a payment type, an optional server id and a
 * package id. getAuthCode signs the pin and the payment type with the secret key and app id.
 * getQuery assembles the fixed parameters, then the payment fragment, the server fragment and the
 * extend params. toString lists every field raw. The cardType argument is sent as apiType, and
 * paymentType is sent as type.
 */
package com.miterex.sdk.model.req;

import com.miterex.sdk.internal.MiteRexSDKConfig;
import com.miterex.sdk.internal.constant.Constant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CardReq extends MiteRexReq {

	private String token;
	private String cardPin;
	private String cardType;
	private String paymentType;
	private String serverId;
	private String packageId;

	public CardReq(String token, String cardPin, String paymentType,
			String serverId, String packageId, String cardType) {
		super("payment", "card");

		this.token = token;
		this.cardPin = cardPin;
		this.paymentType = paymentType;
		this.serverId = serverId;
		this.packageId = packageId;
		this.cardType = cardType;
	}

	@Override
	protected String getAuthCode() {
		StringBuilder authCode = new StringBuilder();

		// Example for pin P and type T: payment_card_<SECRET_KEY>_<APP_ID>_P_T; the token, card
		// type and server id are not signed.
		authCode.append(type).append("_").append(method).append("_")
				.append(MiteRexSDKConfig.SECRET_KEY).append("_")
				.append(MiteRexSDKConfig.APP_ID).append("_").append(cardPin)
				.append("_").append(paymentType);

		return getMd5(authCode.toString());
	}

	@Override
	public String toString() {
		StringBuilder url = new StringBuilder();
		url.append(MiteRexSDKConfig.MITEREX_DOMAIN).append("?do=")
				.append(type).append(".").append(method)
				.append("&authCode=").append(getAuthCode())
				.append("&appId=").append(MiteRexSDKConfig.APP_ID)
				.append("&token=").append(token)
				.append("&apiType=").append(cardType)
				.append("&cardPin=").append(cardPin)
				.append("&type=").append(paymentType)
				.append("&serverId=").append(serverId)
				.append("&packageId=").append(packageId);
		return url.toString();
	}

	/**
	 * Yields "&serverId=<encoded>" only for a non-null, non-empty id, and nothing otherwise.
	 */
	private String getServerIdQuery() throws UnsupportedEncodingException {

		return (serverId != null && !serverId.contentEquals("")) ? String
				.format("&serverId=%s",
						URLEncoder.encode(serverId, "UTF-8")) : "";
	}

	/**
	 * paymentType must be non-null because contentEquals is called on it. For GAME_PACKAGE the
	 * packageId is also encoded and must be non-null; for any other type packageId is omitted.
	 */
	private String getPaymentParam() throws UnsupportedEncodingException {

		return paymentType.contentEquals(Constant.CHARGE_TYPE.GAME_PACKAGE) ? String.format(
				"&type=%s&packageId=%s", URLEncoder.encode(paymentType,
						"UTF-8"), URLEncoder.encode(packageId, "UTF-8"))
				: String.format("&type=%s",
						URLEncoder.encode(paymentType, "UTF-8"));
	}

	@Override
	public String getQuery() throws UnsupportedEncodingException {

		return String
				.format("do=%s&authCode=%s&appId=%s&token=%s&apiType=%s&cardPin=%s%s%s%s",
						URLEncoder.encode(type + "." + method, "UTF-8"),
						URLEncoder.encode(getAuthCode(), "UTF-8"),
						URLEncoder.encode(MiteRexSDKConfig.APP_ID, "UTF-8"),
						URLEncoder.encode(token, "UTF-8"),
						URLEncoder.encode(cardType, "UTF-8"),
						URLEncoder.encode(cardPin, "UTF-8"), getPaymentParam(),
						getServerIdQuery(), getExtendParam());
	}
}
