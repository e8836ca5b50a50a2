package com.miterex.sdk.model.local.promotion;

public class PromotionListItem {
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
	 * last promotion.
	 */
	public int last;
	/**
	 * handler promotion.
	 */
	public String handler;
	/**
	 * description promotion.
	 */
	public PromotionDescription promotionDescription;
}
