/*
 * Holds the coin balances from a card payment call: wallet, game and total wallet coins, each read
 * from result only on success. The setters let callers overwrite the parsed values later.
 */
package com.miterex.sdk.model.res;

import org.json.JSONException;

public class CardRes extends MiteRexRes {

	private int walletCoin;
	private int gameCoin;
	private int totalWalletCoin;
	
	public CardRes(String jsonString) throws JSONException {
		super(jsonString);
		// A balance whose key is absent stays 0, so a 0 may mean a zero balance or that the key
		// was not sent.
		if (isSuccess()) {
			if (result.has("walletCoin")) 
				walletCoin = result.getInt("walletCoin");
			if (result.has("gameCoin")) 
				gameCoin = result.getInt("gameCoin");
			if (result.has("totalWalletCoin")) 
				totalWalletCoin = result.getInt("totalWalletCoin");
		}
	}

	public int getWalletCoin() {
		return walletCoin;
	}

	public void setWalletCoin(int walletCoin) {
		this.walletCoin = walletCoin;
	}

	public int getGameCoin() {
		return gameCoin;
	}

	public void setGameCoin(int gameCoin) {
		this.gameCoin = gameCoin;
	}

	public int getTotalWalletCoin() {
		return totalWalletCoin;
	}

	public void setTotalWalletCoin(int totalWalletCoin) {
		this.totalWalletCoin = totalWalletCoin;
	}

}
