package com.miterex.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class Utils {

	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * Returns the asset's text, or null when it cannot be read (for example when it is absent).
	 */
	public static String readAsset(AssetManager assets, String fileName) {
		try {
			InputStream in = assets.open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException exp) {
			return null;
		}
	}

	/**
	 * Splits "a=1&b=2" into its decoded keys and values.
	 */
	public static HashMap<String, String> getHashMapFromQuery(String query) {
		HashMap<String, String> map = new HashMap<>();
		for (String pair : query.split("&")) {
			int index = pair.indexOf('=');
			if (index > 0) {
				map.put(Uri.decode(pair.substring(0, index)), Uri.decode(pair.substring(index + 1)));
			}
		}
		return map;
	}

	public static float convertPixelsToDp(int px, Context context) {
		return px / context.getResources().getDisplayMetrics().density;
	}

	/**
	 * The class name of the app's launcher activity, or "" when it has none.
	 */
	public static String getLaunchClass(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent == null || intent.getComponent() == null) {
			return "";
		}
		return intent.getComponent().getClassName();
	}
}
