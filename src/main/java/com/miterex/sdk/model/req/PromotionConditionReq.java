/*
 * Builds the signed "promotion.condition" query. promotionId, conditionId and token go into both
 * the MD5 input and the query, while extra is only sent.
 */
package com.miterex.sdk.model.req;

import com.miterex.sdk.internal.MiteRexSDKConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PromotionConditionReq extends MiteRexReq{

	private String promotionId;
	private String conditionId;
	private String token;
	private String extra;
	
	public PromotionConditionReq(String promotionId, String conditionId, String token, String extra) {
		super("promotion", "condition");
		this.promotionId = promotionId;
		this.conditionId = conditionId;
		this.token = token;
		this.extra = extra;
	}

	@Override
	protected String getAuthCode() {
		// Parts are joined with underscores in a fixed order, so promotion p1, condition c2 and
		// token tok end the input as "..._p1_c2_tok". Reordering the parts changes the hash.
		return getMd5(type + "_" + method + "_" + MiteRexSDKConfig.SECRET_KEY + "_" + MiteRexSDKConfig.APP_ID + "_" + promotionId + "_" + conditionId + "_" + token);
	}

	@Override
	public String getQuery() throws UnsupportedEncodingException {
		// extra is always included, so it must be non-null even when it carries nothing, because
		// URLEncoder.encode throws on null.
		return String.format("do=%s&authCode=%s&appId=%s&token=%s&promotionId=%s&conditionId=%s&extra=%s%s",
				URLEncoder.encode(type + "." + method,"UTF-8"),
				URLEncoder.encode(getAuthCode(),"UTF-8"),
				URLEncoder.encode(MiteRexSDKConfig.APP_ID,"UTF-8"),
				URLEncoder.encode(token,"UTF-8"),
				URLEncoder.encode(promotionId,"UTF-8"),
				URLEncoder.encode(conditionId,"UTF-8"),
				URLEncoder.encode(extra,"UTF-8"),
				getExtendParam());
	}
}
