/*
 * Gives access to a bundled table of country names and phone codes. createDatabase copies the
 * packaged file into place if needed, open gets a readable handle, and getCodeCursor queries it.
 * open must come before getCodeCursor, because mDb stays null until then.
 */
package com.miterex.sdk.internal.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miterex.sdk.internal.MiteRexSDKDebug;

import java.io.IOException;
import java.sql.SQLException;

public class ZipCodeAdapter
{
	private final Context mContext;

	private ZipCodeTableDbHelper mDbHelper;

	private SQLiteDatabase mDb;

	public ZipCodeAdapter(Context context)
	{
		this.mContext = context;
		mDbHelper = new ZipCodeTableDbHelper(mContext);
	}

	public ZipCodeAdapter createDatabase() throws SQLException
	{
		try
		{
			mDbHelper.createDataBase();
		}
		catch (IOException mIOException)
		{
			MiteRexSDKDebug.error(this,
					mIOException.toString() + "  " + "UnableToCreateDatabase");
			// A failure is rethrown as an Error, which handlers that catch Exception do not catch.
			throw new Error("UnableToCreateDatabase");
		}
		return this;
	}

	public ZipCodeAdapter open() throws SQLException
	{
		try
		{
			// The file is opened directly and closed again, then reopened through the helper, so
			// mDb is the helper-managed handle that close releases.
			mDbHelper.openDataBase();
			mDbHelper.close();
			mDb = mDbHelper.getReadableDatabase();
		}
		catch (SQLException mSQLException)
		{
			MiteRexSDKDebug.error(this, "open >>" + mSQLException.toString());
			throw mSQLException;
		}
		return this;
	}

	public void close()
	{
		mDbHelper.close();
	}

	public Cursor getCodeCursor()
	{
		String sql = "select nicename, phonecode from country";

		// The caller owns the returned cursor and must close it.
		return mDb.rawQuery(sql, null);
	}
}
