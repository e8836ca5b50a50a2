/*
 * Parses a card payment reply into wallet, game and total wallet coins. It reads result whenever
 * that is an object, even when returnCode is not 1.
 */
package com.miterex.sdk.model.res;

import org.json.JSONException;

public class PaymentReddotCardRes extends MiteRexRes {

	private int walletCoin;
	private int gameCoin;
	private int totalWalletCoin = 0;

	public PaymentReddotCardRes(String jsonString) throws JSONException {
		super(jsonString);

		// Any key that is absent leaves its field at 0.
		if (result != null) {
			if (result.has("walletCoin")) {
				walletCoin = result.getInt("walletCoin");
			}

			if (result.has("gameCoin")) {
				gameCoin = result.getInt("gameCoin");
			}

			if (result.has("totalWalletCoin")) {
				totalWalletCoin = result.getInt("totalWalletCoin");
			}
		}
	}

	public int getWalletCoin() {
		return walletCoin;
	}

	public int getGameCoin() {
		return gameCoin;
	}

	public int getTotalWalletCoin() {
		return totalWalletCoin;
	}

}
