/*
 * Static helpers for the SDK: they run callbacks after a delay or on AsyncTask's thread pool,
 * check connectivity and running services, read total RAM from /proc/meminfo, and read cached SDK
 * state. For the channel, isFixedChannel reads an asset config and, when it finds a channel,
 * stores it in the shared static Constant.FIX_CHANNEL. getFixedChannel only returns that stored
 * value, so callers test isFixedChannel first. Exchange rates come from the JSON payment gate held
 * by SDKInfoManager, and the help link and banner come from JSON strings cached in shared
 * preferences. Most failures are logged and turned into null, "unknown", "-1" or a sentinel rather
 * than thrown.
 */
package com.miterex.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import com.miterex.sdk.MiteRexSdkApplication;
import com.miterex.sdk.internal.MiteRexSDKDebug;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.internal.storage.SDKInfoManager;
import com.miterex.sdk.model.res.Banner;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
	/**
	 * new Handler() binds to the calling thread's Looper, so the caller must be on a thread that
	 * has one, such as the main thread. The callback then runs on that same thread once
	 * delay_milli milliseconds have passed.
	 */
	public static void runCallbackWithDelay(final Callback callback, int delay_milli) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				callback.call();
			}
		}, delay_milli);
	}

	/**
	 * Runs callback.call() on a worker thread with no UI-thread stages. The callback must be
	 * non-null, or the call throws NullPointerException on the worker.
	 */
	public static void runCallbackInBackground(final Callback callback) {

		AsyncTask<Void, Void, Void> myTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {
				callback.call();
				return null;
			}
		};

		// From Honeycomb on, execute() runs tasks one after another, so executeOnExecutor with
		// THREAD_POOL_EXECUTOR lets several callbacks run at once. Older versions fall back to
		// execute().
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			myTask.execute();
		}
	}

	/**
	 * The callback's onPreExecute and onPostExecute run on the UI thread, around doInBackground on
	 * a worker thread. A null callback is ignored.
	 */
	public static void runAsyncCallbackInBackground(final AsynCallback callback) {
		if (callback == null) {
			return;
		}

		AsyncTask<Void, Void, Void> myTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				callback.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... arg0) {
				callback.doInBackground();
				return null;
			}

			@Override
			protected void onPostExecute(Void v) {
				callback.onPostExecute();
			}
		};

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			myTask.execute();
		}
	}

	/**
	 * getActiveNetworkInfo returns null when there is no network, so this is true only when an
	 * active network exists and reports connected.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Passing Integer.MAX_VALUE asks for every running service. The match is on fully qualified
	 * class name, using the SDK's app context rather than a caller's.
	 */
	public static boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) MiteRexSdkApplication.getMiteRexAppContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Example: a first line holding 3867580 (kB) gives gb = 3867580 / 1048576 ≈ 3.688, which
	 * prints as "3.69 GB". An IOException yields "". A line with no digits leaves value empty, and
	 * parseDouble then throws NumberFormatException, which this catch does not handle.
	 */
	public static String getTotalRAM() {

		String lastValue = "";
		DecimalFormat twoDecimalForm = new DecimalFormat("#.##");
		double totRam = 0;
		String lastValuetemp = "";

		try {
			RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
			String load = reader.readLine();

			// Take the last number found on the first line (total memory in kB)
			Pattern p = Pattern.compile("(\\d+)");

			Matcher m = p.matcher(load);
			String value = "";
			while (m.find()) {
				value = m.group(1);
			}
			reader.close();

			totRam = Double.parseDouble(value);

			double mb = totRam / 1024.0;
			double gb = totRam / 1048576.0;
			double tb = totRam / 1073741824.0;

			// The tests are strict, so exactly 1048576 kB gives gb = 1 and falls to the MB branch
			// as "1024 MB".
			if (tb > 1) {
				lastValuetemp = twoDecimalForm.format(tb);
				lastValue = lastValuetemp.concat(" TB");
			} else if (gb > 1) {
				lastValuetemp = twoDecimalForm.format(gb);
				lastValue = lastValuetemp.concat(" GB");
			} else if (mb > 1) {
				lastValuetemp = twoDecimalForm.format(mb);
				lastValue = lastValuetemp.concat(" MB");
			} else {
				lastValuetemp = twoDecimalForm.format(totRam);
				lastValue = lastValuetemp.concat(" KB");
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return lastValue;
	}

	/**
	 * A source is stored only when it is non-empty and no fixed channel is configured. Each call
	 * rereads the config asset through isFixedChannel.
	 */
	public static void cacheUtmSource(String utm_source) {
		if (Utils.isEmpty(utm_source) == false && isFixedChannel() == false) {
			CacheUtils.setSharedPreferenceString(MiteRexSdkApplication.getMiteRexAppContext(),
					Constant.PREF_KEY.CACHE_UTM_SOURCE, utm_source);
		}
	}

	/**
	 * A fixed channel takes precedence over the cached source. Without either, the result is null.
	 */
	public static String getUtmSource() {
		if (isFixedChannel()) {
			return getFixedChannel();
		}

		return CacheUtils.getSharedPreferenceString(MiteRexSdkApplication.getMiteRexAppContext(),
				Constant.PREF_KEY.CACHE_UTM_SOURCE, null);
	}

	/**
	 * Compares against the raw cached preference, not getUtmSource, so a fixed channel plays no
	 * part. An empty or null argument gives false, and any non-empty value counts as new when
	 * nothing is cached.
	 */
	public static boolean isNewChannel(String newUtmSource) {
		String currentUtmSource = null;
		if (Utils.isEmpty(newUtmSource) == false) {

			currentUtmSource = CacheUtils.getSharedPreferenceString(MiteRexSdkApplication.getMiteRexAppContext(),
					Constant.PREF_KEY.CACHE_UTM_SOURCE, null);
			if (newUtmSource.equals(currentUtmSource) == false) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Expects paymentGate.phoneBill.child to be an array of objects with "name" and
	 * "walletExchangeRate". The first entry whose name equals key decides the result, and a
	 * missing level or field ends in the catch.
	 */
	public static double getWalletExchangeRateByPaymentTypePhoneBill(String key) {
		try {
			JSONArray phonebillArr = SDKInfoManager.getInstance().getPaymentGate().getJSONObject("phoneBill")
					.getJSONArray("child");
			for (int i = 0; i < phonebillArr.length(); i++) {
				JSONObject pb = phonebillArr.getJSONObject(i);
				if (pb.getString("name").equals(key)) {
					return pb.getDouble("walletExchangeRate");
				}
			}
		} catch (Exception exp) {
			MiteRexSDKDebug.logMessage(exp.getMessage());
		}
		// Integer.MIN_VALUE is the not-found or failure sentinel shared by all four rate getters.
		return Integer.MIN_VALUE;
	}

	/**
	 * Same walk as the wallet-rate lookup above, but it returns the matching entry's
	 * "gameExchangeRate".
	 */
	public static double getgameExchangeRatePaymentTypePhoneBill(String key) {
		try {
			JSONArray phonebillArr = SDKInfoManager.getInstance().getPaymentGate().getJSONObject("phoneBill")
					.getJSONArray("child");
			for (int i = 0; i < phonebillArr.length(); i++) {
				JSONObject pb = phonebillArr.getJSONObject(i);
				if (pb.getString("name").equals(key)) {
					return pb.getDouble("gameExchangeRate");
				}
			}
		} catch (Exception exp) {
			MiteRexSDKDebug.logMessage(exp.getMessage());
		}
		return Integer.MIN_VALUE;
	}

	/**
	 * Reads wallet.content.walletExchangeRate. If any level is missing, the initial sentinel
	 * stays.
	 */
	public static double getWalletExchangeRateByPaymentTypeMyCoin() {
		double minimumTopup = Integer.MIN_VALUE;
		try {
			minimumTopup = SDKInfoManager.getInstance().getPaymentGate().getJSONObject("wallet")
					.getJSONObject("content").getDouble("walletExchangeRate");
		} catch (Exception exp) {
			MiteRexSDKDebug.logMessage(exp.getMessage());
		}
		return minimumTopup;
	}

	/**
	 * Reads wallet.content.gameExchangeRate, keeping the sentinel on failure.
	 */
	public static double getgameExchangeRatePaymentTypeMyCoin() {
		double minimumTopup = Integer.MIN_VALUE;
		try {
			minimumTopup = SDKInfoManager.getInstance().getPaymentGate().getJSONObject("wallet")
					.getJSONObject("content").getDouble("gameExchangeRate");
		} catch (Exception exp) {
			MiteRexSDKDebug.logMessage(exp.getMessage());
		}
		return minimumTopup;
	}

	/**
	 * The cached HELP_LINKS JSON maps keyName to an object with "my" and "en" entries. The
	 * language preference, read through the given context, defaults to MY, so an unset preference
	 * picks "my" and any other language id picks "en". An empty cache or an unknown key returns
	 * null.
	 */
	public static String getHelpLink(Context context, String keyName) {
		String linkValue = null;
		try {
			String cacheHelpLink = CacheUtils.getSharedPreferenceString(
					MiteRexSdkApplication.getMiteRexAppContext(), Constant.PREF_KEY.HELP_LINKS, null);
			if (!Utils.isEmpty(cacheHelpLink)) {
				JSONObject linkJsonObj = new JSONObject(cacheHelpLink);
				if (linkJsonObj.has(keyName)) {
					linkJsonObj = linkJsonObj.getJSONObject(keyName);
					String temp = CacheUtils.getSharedPreferenceString(context, Constant.PREF_KEY.LANGUAGE_ID,
							Constant.LANG_ID.MY);
					if (temp.equals(Constant.LANG_ID.MY)) {
						linkValue = linkJsonObj.getString("my");
					} else {
						linkValue = linkJsonObj.getString("en");
					}
				}
			}
		} catch (Exception exp) {
			MiteRexSDKDebug.logMessage(exp.getMessage());
		}
		return linkValue;
	}

	/**
	 * Returns null when nothing is cached. Otherwise it returns a Banner with only the fields
	 * present in the JSON set.
	 */
	public static Banner getBanner() {
		Banner banner = null;
		try {
			String cacheBannerInfo = CacheUtils.getSharedPreferenceString(
					MiteRexSdkApplication.getMiteRexAppContext(), Constant.PREF_KEY.BANNER_INFO, null);
			if (Utils.isEmpty(cacheBannerInfo) == false) {
				JSONObject jsonObj = new JSONObject(cacheBannerInfo);
				banner = new Banner();
				if (jsonObj.has("image")) {
					banner.setImage(jsonObj.getString("image"));
				}
				if (jsonObj.has("link")) {
					banner.setLink(jsonObj.getString("link"));
				}
				if (jsonObj.has("name")) {
					banner.setName(jsonObj.getString("name"));
				}
			}
		} catch (Exception exp) {
			MiteRexSDKDebug.logMessage(exp.getMessage());
			// Resetting here means a failure never hands back a partly filled Banner.
			banner = null;
		}
		return banner;
	}

	public static String getPackageName() {
		return MiteRexSdkApplication.getMiteRexAppContext().getPackageName();
	}

	public static String getAppVersion() {
		String versionName = "unknown";
		try {
			PackageInfo pInfo = MiteRexSdkApplication.getMiteRexAppContext().getApplicationContext().getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (Exception e) {
			MiteRexSDKDebug.logMessage(e.getMessage());
		}
		return versionName;
	}

	/**
	 * versionCode is an int turned into a string. "-1" marks failure.
	 */
	public static String getAppCodeVersion() {
		String versionCode = String.valueOf(-1);
		try {
			PackageInfo pInfo = MiteRexSdkApplication.getMiteRexAppContext().getApplicationContext().getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			versionCode = String.valueOf(pInfo.versionCode);
		} catch (Exception e) {
			MiteRexSDKDebug.logMessage(e.getMessage());
		}
		return versionCode;
	}

	/**
	 * The value is kept as a string preference. An unset preference parses the UNKNOWN default.
	 */
	public static int getInstallSource() {
		String installSource = CacheUtils.getSharedPreferenceString(MiteRexSdkApplication.getMiteRexAppContext(),
				Constant.PREF_KEY.INSTALL_UTM_SOURCE, String.valueOf(Constant.CURRENT_UTM_SOURCE.UNKNOWN));
		// Returns UNKNOWN when unset. A stored non-numeric value makes parseInt throw.
		return Integer.parseInt(installSource);
	}

	public static void setInstallSource(int installSource) {
		CacheUtils.setSharedPreferenceString(MiteRexSdkApplication.getMiteRexAppContext(),
				Constant.PREF_KEY.INSTALL_UTM_SOURCE, String.valueOf(installSource));
	}

	/**
	 * The phone-bill info is parsed as a JSON object keyed by name. A missing name throws
	 * JSONException, which leaves null.
	 */
	public static String getPhoneNumberByPBName(String pbName) {
		JSONObject jsonPB;
		String phonebillNumber = null;
		try {
			jsonPB = new JSONObject(SDKInfoManager.getInstance().getPhoneBillInfo());
			phonebillNumber = jsonPB.getString(pbName);
		} catch (JSONException e) {
			MiteRexSDKDebug.logMessage(e.getMessage());
		}
		return phonebillNumber;
	}

	/**
	 * Precedence is the fixed channel, then the cached UTM source, then "in_app", so the result is
	 * never empty.
	 */
	public static String getChannel() {
		String channel;
		if (isFixedChannel() == false) {
			channel = AppUtils.getUtmSource();
			if (Utils.isEmpty(channel)) {
				channel = "in_app";
			}
		} else {
			channel = getFixedChannel();
		}
		return channel;
	}

	// check the game developer have set the channel
	public static boolean isFixedChannel() {
		// Reads assets/config/miterex_sdk_config.json on every call. A non-empty "channel" is
		// stored via setFixedChannel and gives true. A missing file, invalid JSON, or an absent or
		// empty channel gives false and leaves FIX_CHANNEL unchanged.
		boolean flag = false;
		try {
			String json = Utils.readAsset(MiteRexSdkApplication.getMiteRexAppContext().getAssets(),
					"config/miterex_sdk_config.json");
			String channel = "";
			if (Utils.isEmpty(json) == false) {
				JSONObject configJsonData = new JSONObject(json);
				if (configJsonData.has("channel")) {
					channel = configJsonData.getString("channel");
					if (Utils.isEmpty(channel) == false) {
						MiteRexSDKDebug.logMessage("channel fixed = " + true);
						// This side effect must happen before getFixedChannel is used, because
						// that method only returns the stored value.
						setFixedChannel(channel);
						return true;
					}
				}
				MiteRexSDKDebug.logMessage("channel fixed = " + flag);
			}

		} catch (Exception exp) {
			MiteRexSDKDebug.logMessage(exp.getMessage());
		}
		return flag;
	}

	private static void setFixedChannel(String channel) {
		MiteRexSDKDebug.logMessage(channel);
		// FIX_CHANNEL is static state shared process-wide, so the last config read wins.
		Constant.FIX_CHANNEL = channel;
	}

	private static String getFixedChannel() {
		MiteRexSDKDebug.logMessage(Constant.FIX_CHANNEL);
		return Constant.FIX_CHANNEL;
	}
}
