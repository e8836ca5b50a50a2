package com.miterex.sdk.model.local.promotion;

public class PromotionDetails {
	/**
	 * id.
	 */
	public String id;
	/**
	 * name promotion.
	 */
	public String name;
	/**
	 * image promotion.
	 */
	public String image;
	/**
	 * condition promotion.
	 */
	public PromotionCondition promotionCondition;
	/**
	 * description promotion.
	 */
	public PromotionDescription promotionDescription;
}
