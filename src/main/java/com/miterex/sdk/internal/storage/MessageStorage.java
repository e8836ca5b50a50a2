package com.miterex.sdk.internal.storage;

import android.app.Activity;
import android.content.Context;

/**
 * Reads the SDK's user-facing texts from resources, in the language the context is set to.
 */
public class MessageStorage
{
	private static MessageStorage instance = null;

	private Context context;

	public static synchronized MessageStorage getInstance()
	{
		if (instance == null)
		{
			instance = new MessageStorage();
		}
		return instance;
	}

	/**
	 * Keeps the application context, so the texts follow the language LocaleUtil sets.
	 */
	public void initialize(Activity activity)
	{
		this.context = activity.getApplicationContext();
	}

	public String getString(int resId)
	{
		return context.getString(resId);
	}

	public String getStringFormat(int resId, Object... args)
	{
		return context.getString(resId, args);
	}
}
