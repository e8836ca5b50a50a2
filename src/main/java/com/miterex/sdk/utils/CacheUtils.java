/*
 * Stores string and boolean settings in one private SharedPreferences file, fetched on each call
 * through the given context, and returns the caller's default for a missing key.
 */
package com.miterex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's small settings, kept in one SharedPreferences file.
 */
public class CacheUtils {
	/**
	 * Changing this name points reads at a new empty file, so values stored earlier would no
	 * longer be found.
	 */
	private static final String PREF_NAME = "miterex_sdk";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getSharedPreferenceString(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static void setSharedPreferenceString(Context context, String key, String value) {
		// apply updates the in-memory value at once and writes to disk in the background.
		getPreferences(context).edit().putString(key, value).apply();
	}

	public static boolean getSharedPreferenceBoolean(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public static void setSharedPreferenceBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).apply();
	}
}
