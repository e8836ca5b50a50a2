/*
 * Builds the signed query for a card payment. The constructor stores the card and order fields.
 * getAuthCode hashes the request type and method, the configured secret, the app id, the card pin
 * and the payment type, joined by underscores. getQuery URL-encodes each value and appends
 * optional fragments from getPaymentParam, getServerIdQuery and the inherited getExtendParam.
 * toString renders the same values, unencoded, after the configured domain.
 */
package com.miterex.sdk.model.req;

import com.miterex.sdk.internal.MiteRexSDKConfig;
import com.miterex.sdk.internal.constant.Constant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PaymentReddotCardReq extends PaymentBaseReq {

	private String token;
	private String cardPin;
	private String paymentType;
	private String serverId;
	private String packageId;
	private String cardType;

	public PaymentReddotCardReq(String token, String cardPin, String paymentType, String serverId, String packageId,
			String cardType) {
		this.token = token;
		this.cardPin = cardPin;
		this.paymentType = paymentType;
		this.serverId = serverId;
		this.packageId = packageId;
		this.cardType = cardType;
	}

	@Override
	protected String getAuthCode() {
		return getMd5(type + "_" + method + "_" + MiteRexSDKConfig.SECRET_KEY + "_" + MiteRexSDKConfig.APP_ID
				+ "_" + cardPin + "_" + paymentType);
	}

	@Override
	public String toString() {
		return MiteRexSDKConfig.MITEREX_DOMAIN + "?do=" + type + "." + method + "&authCode=" + getAuthCode()
				+ "&appId=" + MiteRexSDKConfig.APP_ID + "&token=" + token + "&apiType=" + cardType + "&cardPin="
				+ cardPin + "&type=" + paymentType + "&serverId=" + serverId + "&packageId=" + packageId;
	}
	
	/**
	 * Returns an empty string when serverId is null or empty, so the parameter is left out.
	 * Otherwise it returns "&serverId=" with the encoded value, so "s 1" becomes "&serverId=s+1".
	 */
	private String getServerIdQuery() throws UnsupportedEncodingException{
		if (serverId == null || serverId.contentEquals("")) {
			return "";
		}
		return String.format("&serverId=%s", URLEncoder.encode(serverId,"UTF-8"));
	}
	
	private String getPaymentParam() throws UnsupportedEncodingException {
		// Only the game-package charge type also sends packageId. paymentType must be non-null
		// here, and packageId must be non-null in this branch, because URLEncoder.encode throws on
		// null.
		if (paymentType.contentEquals(Constant.CHARGE_TYPE.GAME_PACKAGE)) {
			return String.format("&type=%s&packageId=%s", URLEncoder.encode(paymentType,"UTF-8"), URLEncoder.encode(packageId,"UTF-8"));
		}
		
		return String.format("&type=%s", URLEncoder.encode(paymentType,"UTF-8"));
	}
	
	@Override
	public String getQuery() throws UnsupportedEncodingException {
		// The three trailing %s slots take already-prefixed fragments in a fixed order: payment,
		// then server, then extension parameters.
		return String.format("do=%s&authCode=%s&appId=%s&token=%s&apiType=%s&cardPin=%s%s%s%s",
				URLEncoder.encode(type + "." + method,"UTF-8"),
				URLEncoder.encode(getAuthCode(),"UTF-8"),
				URLEncoder.encode(MiteRexSDKConfig.APP_ID,"UTF-8"),
				URLEncoder.encode(token,"UTF-8"),
				URLEncoder.encode(cardType,"UTF-8"),
				URLEncoder.encode(cardPin,"UTF-8"),
				getPaymentParam(),
				getServerIdQuery(),
				getExtendParam());
	}
}
