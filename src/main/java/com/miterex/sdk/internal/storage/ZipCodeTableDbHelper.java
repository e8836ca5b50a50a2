/*
 * Copies a prebuilt SQLite file from the app's assets into its databases directory and opens it.
 * createDataBase checks whether the file exists; if it does not, it lets SQLiteOpenHelper create
 * an empty database and then overwrites that file with the asset bytes. openDataBase opens the
 * file directly, and close releases that handle along with the helper's own. onCreate and
 * onUpgrade only log, so the schema comes from the copied asset.
 */
package com.miterex.sdk.internal.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.miterex.sdk.internal.MiteRexSDKDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

public class ZipCodeTableDbHelper extends SQLiteOpenHelper
{
	/**
	 * Static, so each new helper overwrites the path that every instance uses; it stays empty
	 * until the first constructor runs.
	 */
	private static String DATABASE_PATH = "";
	
	public static final String DATABASE_NAME = "zipcode.sqlite";

	private final Context context;
	
	private SQLiteDatabase database;
	
	public ZipCodeTableDbHelper(Context context)
	{
		super(context, DATABASE_NAME, null, 1);
		// On API 17 and later the data directory comes from ApplicationInfo; older versions build
		// the /data/data path from the package name.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
			DATABASE_PATH = context.getApplicationInfo().dataDir + "/databases/";
        }
		else
        {
           DATABASE_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        }
        this.context = context;
        MiteRexSDKDebug.error(this, "path:" + DATABASE_PATH + " name:" + DATABASE_NAME);
	}

	@Override
    public void onCreate(SQLiteDatabase db)
    {
	    MiteRexSDKDebug.log(this, "onCreate");
    }

	 @Override
	 public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	 {
		 MiteRexSDKDebug.log(this, "onUpgrade");
	 }
	 
	 public void createDataBase() throws IOException
	 {
		 boolean mDataBaseExist = checkDataBase();
		 
		 if(!mDataBaseExist)
		 {
			 // Opening and closing through the helper makes SQLite create the databases directory
			 // and a placeholder file, so the output stream below has somewhere to write.
			 this.getReadableDatabase();
			 this.close();
			 try 
			 {
				 copyDataBase();
				 MiteRexSDKDebug.log(this, "createDatabase database created");
	         }
			 catch (IOException mIOException)
	         {
				 // A copy failure becomes an Error, so the ZipCodeAdapter handler for IOException
				 // does not catch it.
				 throw new Error("ErrorCopyingDataBase");
	         }
		 }
	 }
	 
	 private boolean checkDataBase()
	 {
		 File dbFile = new File(DATABASE_PATH + DATABASE_NAME);
		 // Only the file's existence is checked, not its contents.
		 return dbFile.exists();
	 }

	 private void copyDataBase() throws IOException
	 {
		 String outFileName = DATABASE_PATH + DATABASE_NAME;
		 // Both streams are closed even when a read or write fails.
		 try (InputStream mInput = context.getAssets().open(DATABASE_NAME);
		      OutputStream mOutput = new FileOutputStream(outFileName))
		 {
	        byte[] mBuffer = new byte[1024];
	        int mLength;
	        // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the stream.
	        while ((mLength = mInput.read(mBuffer)) > 0)
	        {
	            mOutput.write(mBuffer, 0, mLength);
	        }
	        mOutput.flush();
		 }
	 }
	 
	 public boolean openDataBase() throws SQLException {
		 // CREATE_IF_NECESSARY creates an empty database when the file is missing, so a non-null
		 // handle does not prove the copied data is present.
		 database = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY);
		 return database != null;
	 }

	 @Override
	 public synchronized void close() 
	 {
		 // Closes the directly opened handle first, then the one the helper opened itself.
		 if(database != null) database.close();
		 super.close();
	 }
	 
}
