/*
 * Reads the remaining wallet coin from a successful reply.
 */
package com.miterex.sdk.model.res;

import java.io.Serializable;

import org.json.JSONException;

public class PaymentWalletRemainCoinRes extends MiteRexRes implements Serializable {

	private int walletCoin;
	
	public PaymentWalletRemainCoinRes(String jsonString) throws JSONException {
		super(jsonString);
		// walletCoin is required on success, and its absence throws JSONException. On failure it
		// stays 0.
		if (isSuccess()) {
			walletCoin = result.getInt("walletCoin");
		}
	}

	public int getWalletCoin() {
		return walletCoin;
	}
	
}
