/*
 * Builds URL-style "key=value" fragments describing the device and host app, each value
 * URL-encoded as UTF-8. Values come from Build constants, TelephonyManager, WifiManager,
 * Settings.Secure, display metrics, a system property and AppUtils. Most getters catch any
 * exception, log it and return "", so a caller can drop that fragment. getDeviceSize returns
 * several pairs already joined with '&'. getOSType, getChannel and getVersionSDK have no catch,
 * and getRam, getPackageName and getAppVersion return "" when their source value is empty.
 */
package com.miterex.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.miterex.sdk.MiteRexSdkApplication;
import com.miterex.sdk.internal.MiteRexSDKDebug;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DeviceInfoUtils {
	public static String getOSType() {
		return String.format("osType=%s", "Android");
	}

	/**
	 * The throws clause is declared, but the encoding exception is caught inside and yields "".
	 */
	public static String getOSVersion() throws UnsupportedEncodingException {
		String os_version = "";
		try {
			os_version = String.format("osVersion=%s", URLEncoder.encode("Android " + Build.VERSION.RELEASE, "UTF-8"));
		} catch (Exception exp) {
			MiteRexSDKDebug.logMessage(exp.getMessage());
		}
		return os_version;
	}

	/**
	 * A SecurityException when phone-state access is not granted, or a null id (URLEncoder throws
	 * on null), lands in the catch and returns "".
	 */
	public static String getIMEI() throws UnsupportedEncodingException {
		String imei = "";
		try {
			TelephonyManager tm = (TelephonyManager) MiteRexSdkApplication.getMiteRexAppContext()
					.getSystemService(Context.TELEPHONY_SERVICE);

			imei = String.format("IMEI=%s", URLEncoder.encode(tm.getDeviceId(), "UTF-8"));
		} catch (Exception exp) {
			MiteRexSDKDebug.logMessage(exp.getMessage());
		}
		return imei;
	}

	/**
	 * Colons are removed before encoding, so "aa:bb:cc:dd:ee:ff" becomes
	 * "MACAddress=aabbccddeeff". A null address returns "" before formatting.
	 */
	public static String getMac() throws UnsupportedEncodingException {
		WifiManager wifiManager;
		String mac = "";
		try {
			wifiManager = (WifiManager) MiteRexSdkApplication.getMiteRexAppContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wifiManager.getConnectionInfo();
			mac = wInfo.getMacAddress();
			if (mac == null)
				return "";
			mac = mac.replace(":", "");
			mac = String.format("MACAddress=%s", URLEncoder.encode(mac, "UTF-8"));
		} catch (Exception exp) {
			MiteRexSDKDebug.logMessage(exp.getMessage());
			mac = "";
		}
		return mac;
	}

	public static String getManufacturer() throws UnsupportedEncodingException {
		String manufacturer = "";
		try {
			manufacturer = String.format("manufacturer=%s", URLEncoder.encode(Build.MANUFACTURER, "UTF-8"));
		} catch (Exception exp) {
			MiteRexSDKDebug.logMessage(exp.getMessage());
		}
		return manufacturer;
	}

	public static String getModel() throws UnsupportedEncodingException {
		String model = "";
		try {
			model = String.format("model=%s", URLEncoder.encode(Build.MODEL, "UTF-8"));
		} catch (Exception exp) {
			MiteRexSDKDebug.logMessage(exp.getMessage());
		}
		return model;
	}

	public static String getHardware() throws UnsupportedEncodingException {
		String hardware = "";
		try {
			hardware = String.format("hardware=%s", URLEncoder.encode(Build.HARDWARE, "UTF-8"));
		} catch (Exception exp) {
			MiteRexSDKDebug.logMessage(exp.getMessage());
		}
		return hardware;
	}

	public static String getBoard() throws UnsupportedEncodingException {
		String board = "";
		try {
			board = String.format("board=%s", URLEncoder.encode(Build.BOARD, "UTF-8"));
		} catch (Exception exp) {
			MiteRexSDKDebug.logMessage(exp.getMessage());
		}
		return board;
	}

	public static String getDevice() throws UnsupportedEncodingException {
		String device = "";
		try {
			// The "device" value is Settings.Secure.ANDROID_ID, not a Build field.
			device = String.format(
					"device=%s",
					URLEncoder.encode(Settings.Secure.getString(MiteRexSdkApplication.getMiteRexAppContext().getContentResolver(), Settings.Secure.ANDROID_ID),
							"UTF-8"));
		} catch (Exception exp) {
			MiteRexSDKDebug.logMessage(exp.getMessage());
		}
		return device;
	}

	public static String getBrand() throws UnsupportedEncodingException {
		String brand = "";
		try {
			brand = String.format("brand=%s", URLEncoder.encode(Build.BRAND, "UTF-8"));
		} catch (Exception exp) {
			MiteRexSDKDebug.logMessage(exp.getMessage());
		}
		return brand;
	}

	/**
	 * URLEncoder turns the space into '+', so "3.69 GB" becomes "ram=3.69+GB". An empty RAM
	 * string, from an IOException in getTotalRAM, gives "".
	 */
	public static String getRam() throws UnsupportedEncodingException {
		String ram = AppUtils.getTotalRAM();
		if (Utils.isEmpty(ram) == false) {
			return String.format("ram=%s", URLEncoder.encode(ram, "UTF-8"));
		}
		return "";
	}

	public static String getNetworkProvider() throws UnsupportedEncodingException {
		String networkProvider = "";
		try {
			TelephonyManager tm = (TelephonyManager) MiteRexSdkApplication.getMiteRexAppContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			networkProvider = String.format("networkProvider=%s",
					URLEncoder.encode(tm.getNetworkOperatorName(), "UTF-8"));
		} catch (Exception exp) {
			MiteRexSDKDebug.logMessage(exp.getMessage());
		}
		return networkProvider;
	}

	/**
	 * The value is TelephonyManager's integer phone-type constant written as digits, not a name.
	 */
	public static String getPhoneType() throws UnsupportedEncodingException {
		String phoneType = "";
		try {
			TelephonyManager tm = (TelephonyManager) MiteRexSdkApplication.getMiteRexAppContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			phoneType = String.format("phoneType=%s",
					URLEncoder.encode(String.valueOf(tm.getPhoneType()), "UTF-8"));
		} catch (Exception exp) {
			MiteRexSDKDebug.logMessage(exp.getMessage());
		}
		return phoneType;
	}

	/**
	 * Uses the JVM's "os.version" property. A null property makes encode throw, which leaves "".
	 */
	public static String getKernel() throws UnsupportedEncodingException {
		String kernel = "";
		try {
			kernel = String.format("kernel=%s",
					URLEncoder.encode(System.getProperty("os.version"), "UTF-8"));
		} catch (Exception exp) {
			MiteRexSDKDebug.logMessage(exp.getMessage());
		}
		return kernel;
	}

	/**
	 * getGlEsVersion returns the GLES version as text, for example "3.0".
	 */
	public static String getOpengl() throws UnsupportedEncodingException {
		String OpenGL = "";
		try {
			ActivityManager am = (ActivityManager) MiteRexSdkApplication.getMiteRexAppContext()
					.getSystemService(Context.ACTIVITY_SERVICE);
			ConfigurationInfo info = am.getDeviceConfigurationInfo();
			OpenGL = String.format("openGL=%s", URLEncoder.encode(info.getGlEsVersion(), "UTF-8"));
		} catch (Exception exp) {
			MiteRexSDKDebug.logMessage(exp.getMessage());
		}
		return OpenGL;
	}

	public static String getSoftwareVersion() throws UnsupportedEncodingException {
		String softwareVersion = "";
		try {
			TelephonyManager tm = (TelephonyManager) MiteRexSdkApplication.getMiteRexAppContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			softwareVersion = String.format("softwareVersion=%s",
					URLEncoder.encode(tm.getDeviceSoftwareVersion(), "UTF-8"));
		} catch (Exception exp) {
			MiteRexSDKDebug.logMessage(exp.getMessage());
		}
		return softwareVersion;
	}

	/**
	 * The diagonal in inches is the hypotenuse of physical width and height, pixels divided by
	 * dpi. Example: 1080x1920 at 440 dpi gives sqrt(2.4545² + 4.3636²) = sqrt(25.07) ≈ 5.01.
	 */
	public static String getDeviceSize() throws UnsupportedEncodingException {
		String size = "";
		try {
			DisplayMetrics dm = MiteRexSdkApplication.getMiteRexAppContext().getResources().getDisplayMetrics();

			double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
			double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
			double screenInches = Math.sqrt(x + y);
			size = String
					.format("diagonal=%s&width=%s&height=%s&density=%s&dpi=%s",
							URLEncoder.encode(String.valueOf(screenInches),
									"UTF-8"), URLEncoder.encode(
									String.valueOf(dm.widthPixels), "UTF-8"),
							URLEncoder.encode(
									String.valueOf(dm.heightPixels), "UTF-8"),
							URLEncoder.encode(String.valueOf(dm.density),
									"UTF-8"),
							URLEncoder.encode(String.valueOf(dm.densityDpi),
									"UTF-8"));
		} catch (Exception exp) {
			MiteRexSDKDebug.logMessage(exp.getMessage());
		}
		return size;
	}

	/**
	 * Build.CPU_ABI is the primary ABI string.
	 */
	public static String getCpu() throws UnsupportedEncodingException {
		String cpu = "";
		try {
			cpu = String.format("cpu=%s",
					URLEncoder.encode(Build.CPU_ABI, "UTF-8"));
		} catch (Exception exp) {
			MiteRexSDKDebug.logMessage(exp.getMessage());
		}
		return cpu;
	}

	/**
	 * There is no catch here. AppUtils.getChannel falls back to "in_app", so a channel pair is
	 * produced even when nothing is cached.
	 */
	public static String getChannel() throws UnsupportedEncodingException {
		return String.format("channel=%s", URLEncoder.encode(AppUtils.getChannel(), "UTF-8"));
	}

	public static String getPackageName() throws UnsupportedEncodingException {
		String packageName = AppUtils.getPackageName();
		if (Utils.isEmpty(packageName) == false) {
			return String.format("gamePackageName=%s", URLEncoder.encode(packageName, "UTF-8"));
		}
		return "";
	}

	/**
	 * The key is written "GameVersion", and an empty name gives "".
	 */
	public static String getAppVersion() throws UnsupportedEncodingException {
		String versionName = AppUtils.getAppVersion();
		if (Utils.isEmpty(versionName) == false) {
			return String.format("GameVersion=%s", URLEncoder.encode(versionName, "UTF-8"));
		}
		return "";
	}
	
	/**
	 * The SDK version is the literal 2, so this yields "SDKVersion=2".
	 */
	public static String getVersionSDK() throws UnsupportedEncodingException {
		return String.format("SDKVersion=%s", URLEncoder.encode(String.valueOf(2), "UTF-8"));
	}

}
