package com.miterex.sdk;

import com.miterex.sdk.model.res.UserInfo;

/**
 * Set by the game with MiteRexSDK.setMiteRexSDKListener to hear what the SDK's screens did.
 */
public interface MiteRexSDKListener {

	void onLoggedIn(UserInfo userInfo, String token);

	void onLoggedOut();

	void onPaymentResult(boolean success);

	void onDetectUtmSource(String utmSource);

	void onShouldResumeGame();
}
