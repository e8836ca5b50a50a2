/*
 * Plain public holder for invite and share text plus a link.
 */
package com.miterex.sdk.model.local.promotion;

public class FbConditionParam {

	public String inviteTitle;
	public String inviteMessage;
	public String shareTitle;
	public String link;
}
