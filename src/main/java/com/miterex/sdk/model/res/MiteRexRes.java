/*
 * Base envelope for every server reply. It parses returnCode, returnMessage, the result object and
 * params, and isSuccess reports returnCode == 1. Subclasses call super(jsonString) first and then
 * read their own fields from result. It also records in shared preferences whether result carried
 * isUpdateSecretQA.
 */
package com.miterex.sdk.model.res;

import com.miterex.sdk.MiteRexSdkApplication;
import com.miterex.sdk.R;
import com.miterex.sdk.internal.MiteRexSDKDebug;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.internal.storage.MessageStorage;
import com.miterex.sdk.utils.CacheUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MiteRexRes {

	protected int isUpdateSecretQA = 0;
	protected int returnCode;
	protected String returnMessage;
	protected JSONObject result;
	protected JSONObject params;

	/**
	 * Leaves returnCode at 0, so isSuccess is false until setSuccess(true) is called.
	 */
	public MiteRexRes() {

	}

	public MiteRexRes(String jsonString) throws JSONException {
		MiteRexSDKDebug.log(this, "Receive jsonString:" + jsonString);
		// A null body throws JSONException with the localized no-response message. Callers
		// therefore see the same exception type as for malformed JSON.
		if (jsonString == null) {
			throw new JSONException(MessageStorage.getInstance().getString(R.string.no_response));
		}
		JSONObject objRes = new JSONObject(jsonString);
		// A missing returnCode leaves it at 0, which isSuccess reports as failure.
		if (objRes.has("returnCode")) {
			returnCode = objRes.getInt("returnCode");
		}
		if (objRes.has("returnMessage")) {
			returnMessage = objRes.getString("returnMessage");
		}
		// result is kept only when it is an object; an array or scalar leaves it null. A list
		// reply such as the promotion list therefore skips this block.
		if (objRes.has("result") && objRes.get("result") instanceof JSONObject) {
			result = objRes.getJSONObject("result");
			// The flag records that the key is present, not its value: isUpdateSecretQA 0 still
			// stores true. When result is not an object, the flag is left as it was.
			if (result.has("isUpdateSecretQA")) {
				isUpdateSecretQA = result.getInt("isUpdateSecretQA");
				CacheUtils.setSharedPreferenceBoolean(MiteRexSdkApplication.getMiteRexAppContext(), Constant.UPDATE_SECRECT_QA.CHECK, true);
			}else{
				CacheUtils.setSharedPreferenceBoolean(MiteRexSdkApplication.getMiteRexAppContext(), Constant.UPDATE_SECRECT_QA.CHECK, false);
			}
		}
		// If params is present it must be an object, or getJSONObject throws.
		if (objRes.has("params")) {
			params = objRes.getJSONObject("params");
		}
	}

	public String toString() {
		return "Ret:" + returnCode + " message:" + returnMessage + " result:" + result + " params:" + params;
	}

	/**
	 * Marks the response successful (returnCode 1) or failed (returnCode 0).
	 */
	public void setSuccess(boolean success) {
		returnCode = success ? 1 : 0;
	}

	public boolean isSuccess() {
		return (returnCode == 1);
	}

	public String getReturnMessage() {
		return returnMessage;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public int getIsUpdateSecretQA() {
		return isUpdateSecretQA;
	}
}
