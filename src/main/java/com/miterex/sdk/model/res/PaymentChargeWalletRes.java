/*
 * Reads wallet and package coin counts after a wallet charge. Fields are read whenever result is
 * an object, even when returnCode is not 1, and absent keys leave 0.
 */
package com.miterex.sdk.model.res;

import org.json.JSONException;

public class PaymentChargeWalletRes extends MiteRexRes {

	private int walletCoin;
	private int packageCoin;

	public PaymentChargeWalletRes(String jsonString) throws JSONException {
		super(jsonString);

		if (result != null) {
			if (result.has("walletCoin")) {
				walletCoin = result.getInt("walletCoin");
			}

			if (result.has("packageCoin")) {
				packageCoin = result.getInt("packageCoin");
			}
		}
	}

	public int getWalletCoin() {
		return walletCoin;
	}

	public int getPackageCoin() {
		return packageCoin;
	}

}
