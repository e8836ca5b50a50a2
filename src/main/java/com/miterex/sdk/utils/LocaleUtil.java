/*
 * Builds a Locale from an id such as "my_MM" and applies it as the JVM default and to both the
 * given context's and the application's resources.
 */
package com.miterex.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches the SDK's texts between English ("en") and Myanmar ("my_MM").
 */
public class LocaleUtil {

	public static void setLocale(Context context, String langId) {
		// "my_MM" splits into language my and country MM; "en" gives one part and so a
		// language-only Locale.
		String[] parts = langId.split("_");
		Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
		Locale.setDefault(locale);
		updateResources(context.getResources(), locale);
		updateResources(context.getApplicationContext().getResources(), locale);
	}

	@SuppressWarnings("deprecation")
	private static void updateResources(Resources resources, Locale locale) {
		Configuration config = new Configuration(resources.getConfiguration());
		config.setLocale(locale);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
