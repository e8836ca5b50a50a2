package com.miterex.sdk.model.local.promotion;

public class PromotionCondition {
	/**
	 * id condition.
	 */
	public String id;
	/**
	 * handler condition, for example facebook_like.
	 */
	public String handler;
	/**
	 * user status of the condition.
	 */
	public int status;
	/**
	 * facebook params of the condition.
	 */
	public FbConditionParam fbConditionParam;
}
