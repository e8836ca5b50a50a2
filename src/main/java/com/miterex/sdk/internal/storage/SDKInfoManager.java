/*
 * Keeps the SDK's login and account state on top of the SDKInfoDbHelper key-value table: tokens,
 * user ID, login flag and type, serialized user info, app config, and device and install IDs.
 * getInstance lazily creates one shared instance. initialize must run before most methods, because
 * they use the helper without a null check; only getUUID, isLogin and getMytoken return a default
 * when it is missing. Every value is stored as a string, so booleans, ints and JSON are converted
 * on write and parsed on read.
 */
package com.miterex.sdk.internal.storage;

import android.app.Activity;

import com.miterex.sdk.internal.MiteRexSDKConfig;
import com.miterex.sdk.internal.MiteRexSDKDebug;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.internal.constant.Constant.LoginType;
import com.miterex.sdk.model.res.AppConfigRes;
import com.miterex.sdk.model.res.UserInfo;
import com.miterex.sdk.utils.Utils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKInfoManager
{
	private static SDKInfoManager instance = null;

	/**
	 * Private key names for the table rows, so the stored layout is reached only through this
	 * class's methods.
	 */
	private static final String MYTOKEN = "MYTOKEN";

	private static final String GUEST_TOKEN = "GUEST_TOKEN";

	private static final String MYID = "MYID";

	private static final String USERINFO = "USERINFO";

	private static final String PAYMENT_GATE = "PAYMENT_GATE";

	private static final String CURRENCY = "CURRENCY";

	private static final String FAN_PAGE = "FAN_PAGE";

	private static final String PHONE_BILL = "PHONE_BILL";

	private static final String DEVICE_ID = "DEVICE_ID";

	private static final String GAME_ID = "GAME_ID";

	private static final String IS_LOGIN = "IS_LOGIN";

	private static final String LOGIN_TYPE = "LOGIN_TYPE";

	private static final String UUID = "UUID";

	private static final String LAST_CHECK_LOGIN = "LAST_CHECK_LOGIN";

	/**
	 * Stays null until initialize is called with an Activity.
	 */
	private SDKInfoDbHelper hashTableDbHelper = null;

	private SDKInfoManager()
	{
	}

	public static SDKInfoManager getInstance()
	{
		// Double-checked: the unlocked test skips locking once the instance exists, and the inner
		// test stops two threads that both saw null from each creating an instance.
		if (instance == null)
		{
			synchronized (SDKInfoManager.class)
			{
				if (instance == null)
				{
					instance = new SDKInfoManager();
				}
			}
		}

		return instance;
	}

	public void initialize(Activity activity)
	{
		// Uses the same class lock as getInstance, so the helper is built once; a later call finds
		// it already set and does nothing.
		synchronized (SDKInfoManager.class)
		{
			if (this.hashTableDbHelper == null)
			{
				this.hashTableDbHelper = new SDKInfoDbHelper(activity);

				// A missing IS_LOGIN row marks a fresh database, so the login keys are seeded as
				// logged out: flag false, type NONE (0), empty ID, tokens and user info, and a
				// last check of 0.
				if (this.hashTableDbHelper.get(IS_LOGIN) == null)
				{
					this.hashTableDbHelper.set(IS_LOGIN, Boolean.toString(false));
					this.hashTableDbHelper.set(LOGIN_TYPE, Integer.toString(LoginType.NONE));

					this.hashTableDbHelper.set(MYID, Constant.EMPTY);
					this.hashTableDbHelper.set(MYTOKEN, Constant.EMPTY);
					this.hashTableDbHelper.set(GUEST_TOKEN, Constant.EMPTY);
					this.hashTableDbHelper.set(USERINFO, Constant.EMPTY);
					this.hashTableDbHelper.set(LAST_CHECK_LOGIN, "0");
				}

				// Checked separately from the block above, so a device ID is generated even on an
				// existing database that lacks one.
				if (Utils.isEmpty(this.hashTableDbHelper.get(DEVICE_ID)))
				{
					hashTableDbHelper.set(DEVICE_ID, MiteRexSDKConfig.initDeviceID());
				}
			}
		}
	}

	public void setUUID(String uuid)
	{
		// Write-once: once a UUID is stored, later values are ignored.
		if (Utils.isEmpty(this.hashTableDbHelper.get(UUID))) this.hashTableDbHelper.set(UUID, uuid);
	}

	public String getUUID()
	{
		if (this.hashTableDbHelper != null) return this.hashTableDbHelper.get(UUID);
		return null;
	}

	public boolean isLogin()
	{
		// Boolean.parseBoolean gives false for null or any text other than "true", so a missing
		// row reads as logged out.
		if (this.hashTableDbHelper != null) return Boolean.parseBoolean(this.hashTableDbHelper.get(IS_LOGIN));
		return false;
	}

	public void setLogin(boolean isLogined)
	{
		this.hashTableDbHelper.set(IS_LOGIN, Boolean.toString(isLogined));

		// Logging in also records the current time as the last login check; logging out leaves it
		// unchanged.
		if (isLogined) setLastCheckLogin();
	}

	public void setPhoneBillInfo(String jsonData)
	{
		// Empty input is ignored, and the previous bill info stays in place.
		if (!Utils.isEmpty(jsonData))
		{
			this.hashTableDbHelper.set(PHONE_BILL, jsonData);
		}
	}

	public String getPhoneBillInfo()
	{
		String result = this.hashTableDbHelper.get(PHONE_BILL);
		if (Utils.isEmpty(result)) result = Constant.EMPTY;
		return result;
	}

	/**
	 * Resets the keys that initialize seeds, except GUEST_TOKEN, which is kept, and also empties
	 * PHONE_BILL; DEVICE_ID and UUID are not touched.
	 */
	public void clearUserData()
	{
		this.hashTableDbHelper.set(IS_LOGIN, Boolean.toString(false));
		this.hashTableDbHelper.set(LOGIN_TYPE, Integer.toString(LoginType.NONE));

		this.hashTableDbHelper.set(MYID, Constant.EMPTY);
		this.hashTableDbHelper.set(MYTOKEN, Constant.EMPTY);
		this.hashTableDbHelper.set(USERINFO, Constant.EMPTY);

		this.hashTableDbHelper.set(LAST_CHECK_LOGIN, "0");

		this.hashTableDbHelper.set(PHONE_BILL, Constant.EMPTY);
	}

	public void setGuestToken(String token)
	{
		this.hashTableDbHelper.set(GUEST_TOKEN, token);
	}

	public int getLoginType()
	{
		// Integer.parseInt throws NumberFormatException on a missing or non-numeric row, so this
		// relies on initialize having seeded LOGIN_TYPE.
		return Integer.parseInt(this.hashTableDbHelper.get(LOGIN_TYPE));
	}

	public void setLoginType(int loginType)
	{
		this.hashTableDbHelper.set(LOGIN_TYPE, Integer.toString(loginType));
	}

	public String getMyID()
	{
		return this.hashTableDbHelper.get(MYID);
	}

	public void storeAppConfig(AppConfigRes config)
	{
		if (config != null)
		{
			this.hashTableDbHelper.set(GAME_ID, config.getGameId());

			if (config.getPaymentGate() != null)
			{
				// The gate is stored as its toString text, which getPaymentGate parses back into
				// JSON. A missing gate is stored empty, so an earlier one does not linger.
				this.hashTableDbHelper.set(PAYMENT_GATE, config.getPaymentGate().toString());
			}
			else
			{
				this.hashTableDbHelper.set(PAYMENT_GATE, Constant.EMPTY);
			}
			this.hashTableDbHelper.set(CURRENCY, config.getCurrency());

			this.hashTableDbHelper.set(FAN_PAGE, config.getFanPage());
		}
	}

	/**
	 * Returns null when no config was stored yet or the stored text is not valid JSON, including
	 * the empty default.
	 */
	public JSONObject getPaymentGate()
	{
		JSONObject object = null;
		String paymentGate = this.hashTableDbHelper.get(PAYMENT_GATE);
		try
		{
			if (paymentGate != null)
				object = new JSONObject(paymentGate);
		}
		catch (JSONException exp)
		{
			MiteRexSDKDebug.logMessage(exp.getMessage());
		}
		return object;
	}

	public String getCurrency()
	{
		return this.hashTableDbHelper.get(CURRENCY);
	}

	public void storeMyID(String myID)
	{
		this.hashTableDbHelper.set(MYID, myID);
	}

	public void storeGuestToken(String guestToken)
	{
		this.hashTableDbHelper.set(GUEST_TOKEN, guestToken);
	}

	public String getGuestToken()
	{
		return this.hashTableDbHelper.get(GUEST_TOKEN);
	}

	public void storeMyToken(String myToken)
	{
		this.hashTableDbHelper.set(MYTOKEN, myToken);
	}

	public String getMytoken()
	{
		if (this.hashTableDbHelper != null) return this.hashTableDbHelper.get(MYTOKEN);
		return Constant.EMPTY;
	}

	public void storeUserInfo(String userInfoStr)
	{
		this.hashTableDbHelper.set(USERINFO, userInfoStr);
	}

	public UserInfo getUserInfo()
	{
		// Each call builds a new object from the stored text; setUserActive and UpdateInfo persist
		// changes by reading, modifying and then calling storeUserInfo.
		return new UserInfo(this.hashTableDbHelper.get(USERINFO));
	}

	public void setUserActive()
	{
		try
		{
			// If an exception is thrown before storeUserInfo, it is only logged and the stored
			// text stays as it was.
			UserInfo userInfo = new UserInfo(this.hashTableDbHelper.get(USERINFO));
			userInfo.setActive();
			storeUserInfo(userInfo.toString());
		}
		catch (Exception exp)
		{
			MiteRexSDKDebug.logMessage(exp.getMessage());
		}
	}

	public boolean isUserActive()
	{
		// Any exception makes the user read as inactive.
		boolean result = false;
		try
		{
			UserInfo userInfo = new UserInfo(this.hashTableDbHelper.get(USERINFO));
			result = userInfo.isActive();
		}
		catch (Exception exp)
		{
			MiteRexSDKDebug.logMessage(exp.getMessage());
		}
		return result;
	}

	public void setLastCheckLogin()
	{
		// Milliseconds are divided down to whole seconds and cast to int; for example,
		// 1700000000123 ms is stored as "1700000000".
		int currentTS = (int) (new Date().getTime() / 1000);
		this.hashTableDbHelper.set(LAST_CHECK_LOGIN, Integer.toString(currentTS));
	}

	public String getFanPageUrl()
	{
		return this.hashTableDbHelper.get(FAN_PAGE);
	}

	public void UpdateInfo(String name, String email, String phone, String addr, String dob)
	{
		try
		{
			// All five fields are replaced with the given arguments in one read and one write.
			UserInfo userInfo = new UserInfo(this.hashTableDbHelper.get(USERINFO));
			userInfo.setEmail(email);
			userInfo.setPhone(phone);
			userInfo.setAddr(addr);
			userInfo.setBirthDay(dob);
			userInfo.setName(name);
			storeUserInfo(userInfo.toString());
		}
		catch (Exception exp)
		{
			MiteRexSDKDebug.logMessage(exp.getMessage());
		}
	}

	public String getDeviceID()
	{
		return hashTableDbHelper.get(DEVICE_ID);
	}

	public void setDeviceId(String deviceID)
	{
		// Unlike initialize, this replaces an existing device ID.
		hashTableDbHelper.set(DEVICE_ID, deviceID);
	}
}
