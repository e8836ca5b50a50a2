/*
 * Parses the reply to a phone bill charge into wallet and game coin balances plus amount and
 * package price. All of these are read from result only when returnCode is 1.
 */
package com.miterex.sdk.model.res;

import org.json.JSONException;

public class ChargePhoneBillRes extends MiteRexRes {
	private int walletCoin;
	private int gameCoin;
	private int amount;
	private int packagePrice;

	public ChargePhoneBillRes(String jsonString) throws JSONException {
		super(jsonString);
		// On failure, or when a key is missing, each value stays 0. A successful reply is expected
		// to carry a result object.
		if (isSuccess()) {
			if (result.has("walletCoin")) {
				walletCoin = result.getInt("walletCoin");
			}
			if (result.has("gameCoin")) {
				gameCoin = result.getInt("gameCoin");
			}
			if (result.has("amount")) {
				amount = result.getInt("amount");
			}
			if (result.has("packagePrice")) {
				packagePrice = result.getInt("packagePrice");
			}
		}
	}

	public int getWalletCoin() {
		return walletCoin;
	}

	public int getGameCoin() {
		return gameCoin;
	}

	public int getAmount() {
		return amount;
	}

	public int getPackagePrice() {
		return packagePrice;
	}


}
