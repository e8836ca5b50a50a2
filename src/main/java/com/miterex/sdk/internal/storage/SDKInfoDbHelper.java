/*
 * Stores string key-value pairs in one SQLite table, with one row per key, through
 * SQLiteOpenHelper at schema version 1. get reads a single value, and set inserts or replaces it,
 * so writing an existing key overwrites it.
 */
package com.miterex.sdk.internal.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miterex.sdk.internal.MiteRexSDKDebug;

public class SDKInfoDbHelper extends SQLiteOpenHelper
{
	public static final String DATABASE_NAME = "AndroidSDK.db";

	public static final String HASHTABLE_TABLE_NAME = "HashTable";
	public static final String HASHTABLE_COLUMN_KEY = "key";
	public static final String HASHTABLE_COLUMN_VALUE = "value";

	public SDKInfoDbHelper(Context context)
	{
		// Raising this version number makes onUpgrade run on existing installs, and onUpgrade
		// drops every stored pair.
		super(context, DATABASE_NAME, null, 1);
	}

	public void onCreate(SQLiteDatabase db)
	{
		// Because key is the primary key, set's replace-on-conflict write can overwrite a row.
		db.execSQL("CREATE TABLE " + HASHTABLE_TABLE_NAME + " (key TEXT PRIMARY KEY, value TEXT)");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("DROP TABLE IF EXISTS " + HASHTABLE_TABLE_NAME);
		onCreate(db);
	}

	public String get(String key)
	{
		String result = null;
		Cursor cursor = null;
		try
		{
			SQLiteDatabase db = this.getReadableDatabase();
			String[] params = new String[] {key};
			cursor = db.rawQuery("SELECT VALUE FROM " + HASHTABLE_TABLE_NAME + " WHERE key=?", params);
			// For a key with no row, the method returns null, and the finally block still closes
			// the cursor.
			if (cursor.getCount() <= 0)
				return result;
			cursor.moveToFirst();

			result = cursor.getString(cursor.getColumnIndex(HASHTABLE_COLUMN_VALUE));
		}
		catch (Exception exp)
		{
			// Errors are only logged, so the caller gets null, the same result as a missing key.
			MiteRexSDKDebug.logMessage(exp.getMessage());
		}
		finally
		{
			cursor.close();
		}
		return result;
	}

	public boolean set(String key, String value)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(HASHTABLE_COLUMN_KEY, key);
		contentValues.put(HASHTABLE_COLUMN_VALUE, value);
		db.insertWithOnConflict(HASHTABLE_TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
		// Returns true whatever insertWithOnConflict returned.
		return true;
	}

}
