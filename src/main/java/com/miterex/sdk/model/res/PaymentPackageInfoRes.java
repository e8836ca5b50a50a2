/*
 * Describes one payment package: id, name, price, required wallet coin and description, read from
 * result on success. Strings start empty and numbers start at 0, so a failed reply or an absent
 * key gives empty strings rather than null.
 */
package com.miterex.sdk.model.res;

import java.io.Serializable;

import org.json.JSONException;

public class PaymentPackageInfoRes extends MiteRexRes implements Serializable {

	String packageId = "";
	String packageName = "";
	int packagePrice = 0;
	int walletCoin = 0;
	String description = "";

	public PaymentPackageInfoRes(String jsonString) throws JSONException {
		super(jsonString);
		if (isSuccess()) {

			if (result.has("id")) {
				packageId = result.getString("id");
			}

			if (result.has("name")) {
				packageName = result.getString("name");
			}

			if (result.has("price")) {
				packagePrice = result.getInt("price");
			}

			// The requireWalletCoin key is stored as walletCoin, so getWalletCoin returns the
			// value of requireWalletCoin.
			if (result.has("requireWalletCoin")) {
				walletCoin = result.getInt("requireWalletCoin");
			}

			if (result.has("description")) {
				description = result.getString("description");
			}
		}
	}

	public String getPackageId() {
		return packageId;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getPackagePrice() {
		return packagePrice;
	}

	public int getWalletCoin() {
		return walletCoin;
	}

	public String getDescription() {
		return description;
	}


}
