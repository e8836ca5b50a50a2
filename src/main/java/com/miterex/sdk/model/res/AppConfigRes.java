/*
 * Parses the app configuration reply and pushes parts of it into shared SDK state as it reads.
 * Both constructors pass a JSON object to setValue. setValue fills the fields, switches payment on
 * or off on the SDK singleton, caches banner and help-link JSON in shared preferences, and may
 * start OneSignal. The getters then return what was read. setValue runs only when the reply
 * succeeded or defaultSuccess was passed, so otherwise no shared state changes.
 */
package com.miterex.sdk.model.res;

import com.miterex.sdk.MiteRexSDK;
import com.miterex.sdk.MiteRexSdkApplication;
import com.miterex.sdk.internal.MiteRexSDKDebug;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.utils.CacheUtils;
import com.miterex.sdk.utils.Utils;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigRes extends MiteRexRes{
	private String gameId;
	private String fanPage;
	private String facebookAppID;
	private String currency;
	private String oneSignalAppId;
	private String googleProjectId;
	private int minTransferCoin;
	private int minTransferMoney;
	private JSONObject paymentGate;
	
	/**
	 * Config is read from the envelope's result object and only when returnCode is 1. Otherwise
	 * every field keeps its default (null or 0).
	 */
	public AppConfigRes(String jsonString) throws JSONException {
		super(jsonString);
		if(isSuccess()){
			setValue(result);
		}
	}
	
	/**
	 * With defaultSuccess true, the whole string is treated as the config object itself. Fields
	 * then come from top-level keys rather than from result, whatever the returnCode.
	 */
	public AppConfigRes(String jsonString, boolean defaultSuccess) throws JSONException {
		super(jsonString);
		if(defaultSuccess){
			JSONObject jsonObject = new JSONObject(jsonString);
			setValue(jsonObject);
		}
		else if(isSuccess()){
			setValue(result);
		}
		
		MiteRexSDKDebug.log(this, "RegisterInfoRes:" + jsonString);
	}
	
	/**
	 * Each call overwrites the payment flag and both cached preferences, so the last parsed config
	 * wins. Scalar fields change only when their key is present, and a missing int stays 0.
	 */
	private void setValue(JSONObject result) throws JSONException {
		// Payment is enabled only when paymentGate is a JSON object. A string, array or missing
		// key turns it off.
		if(result.has("paymentGate") && result.get("paymentGate") instanceof JSONObject){
			paymentGate = result.getJSONObject("paymentGate");
			MiteRexSDK.getInstance().setEnablePayment(true);
		}
		else{
			MiteRexSDK.getInstance().setEnablePayment(false);
		}
	    if(result.has("gameId"))
	    	gameId = result.getString("gameId");
	    
	    if(result.has("facebookAppId"))
	    	facebookAppID = result.getString("facebookAppId");
	    
	    if(result.has("currency"))
	    	currency = result.getString("currency");
	    
	    if(result.has("fanPage"))
	    	fanPage = result.getString("fanPage");
	    
	    if(result.has("oneSignalAppId"))
	    	oneSignalAppId = result.getString("oneSignalAppId");
	    
	    if(result.has("googleProjectId")){
	    	googleProjectId = result.getString("googleProjectId");
	    }
	    if(result.has("minTransferCoin")){
	    	minTransferCoin = result.getInt("minTransferCoin");
	    }
	    if(result.has("minTransferMoney"))
	    	minTransferMoney = result.getInt("minTransferMoney");

	    // A missing banner, or one that is not an object, clears the cache to an empty string so
	    // stale banner data is not shown.
	    if(result.optJSONObject("banner") != null)
	    {
	    	CacheUtils.setSharedPreferenceString(MiteRexSdkApplication.getMiteRexAppContext(), Constant.PREF_KEY.BANNER_INFO, result.optJSONObject("banner").toString());
	    }else {
	    	CacheUtils.setSharedPreferenceString(MiteRexSdkApplication.getMiteRexAppContext(), Constant.PREF_KEY.BANNER_INFO, "");
	    }
	    
	    // Help links follow the same rule as the banner: if the value is absent or not an object,
	    // the cached value is reset to an empty string.
	    if(result.optJSONObject("helperLinks") != null)
	    {
	    	CacheUtils.setSharedPreferenceString(MiteRexSdkApplication.getMiteRexAppContext(), Constant.PREF_KEY.HELP_LINKS, result.optJSONObject("helperLinks").toString());
	    }else {
	    	CacheUtils.setSharedPreferenceString(MiteRexSdkApplication.getMiteRexAppContext(), Constant.PREF_KEY.HELP_LINKS, "");
	    }
	    
	    // OneSignal starts only when both ids are non-empty in this reply. If either key is
	    // absent, its field is still null and the init is skipped.
	    if(!Utils.isEmpty(oneSignalAppId) && !Utils.isEmpty(googleProjectId))
	    	OneSignal.init(MiteRexSdkApplication.getMiteRexAppContext(), googleProjectId, oneSignalAppId);
	}

	public JSONObject getPaymentGate() {
		return paymentGate;
	}

	public String getGameId() {
		return gameId;
	}

	public String getFacebookAppID() {
		return facebookAppID;
	}

	public String getCurrency() {
		return currency;
	}

	public String getFanPage() {
		return fanPage;
	}

	public String getOneSignalAppId() {
		return oneSignalAppId;
	}

	public String getGoogleProjectId() {
		return googleProjectId;
	}
	
	public int getMinTransferCoin(){
		return minTransferCoin;
	}
	
	public int getMinTransferMoney(){
		return minTransferMoney;
	}

}
