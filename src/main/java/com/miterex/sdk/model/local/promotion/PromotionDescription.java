package com.miterex.sdk.model.local.promotion;

import java.util.List;

public class PromotionDescription {
	/**
	 * text description.
	 */
	public String text;
	/**
	 * image urls of the description.
	 */
	public List<String> imageList;
}
