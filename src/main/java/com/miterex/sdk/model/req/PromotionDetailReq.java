/*
 * Builds the signed "promotion.detail" query for one promotion. The hash covers the type, method,
 * secret, app id, promotionId and token, in that order. getQuery sends the token and promotionId
 * URL-encoded, with the extension parameters last.
 */
package com.miterex.sdk.model.req;

import com.miterex.sdk.internal.MiteRexSDKConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PromotionDetailReq extends MiteRexReq {

	private String token;
	private String promotionId;
	
	public PromotionDetailReq(String token, String promotionId) {
		super("promotion", "detail");
		this.token = token;
		this.promotionId = promotionId;
	}

	@Override
	protected String getAuthCode() {
		return getMd5(type + "_" + method + "_" + MiteRexSDKConfig.SECRET_KEY + "_" + MiteRexSDKConfig.APP_ID + "_" + promotionId + "_" + token);
	}

	@Override
	public String getQuery() throws UnsupportedEncodingException {
		// Both token and promotionId must be non-null, as URLEncoder.encode rejects null.
		return String.format("do=%s&authCode=%s&appId=%s&token=%s&promotionId=%s%s",
				URLEncoder.encode(type + "." + method,"UTF-8"),
				URLEncoder.encode(getAuthCode(),"UTF-8"),
				URLEncoder.encode(MiteRexSDKConfig.APP_ID,"UTF-8"),
				URLEncoder.encode(token,"UTF-8"),
				URLEncoder.encode(promotionId,"UTF-8"),
				getExtendParam());
	}
}
