/*
 * Wraps a SQLiteOpenHelper around one table of images, each stored with a name and a lesson
 * number. Callers get a writable handle through openDB or getHandle and release it with closeDB.
 * An opened flag stops a second getWritableDatabase call while a handle is open, and its value is
 * mirrored into Constants.dbOpen. createImageEntry compresses a bitmap to PNG and inserts it as
 * one row, opening and closing the database around the insert. Reset drops and recreates the
 * table, and checkDataBase tries to open a fixed file path read-only to learn whether the database
 * exists.
 */
package com.melnotro.qaidah.lite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public class DBhelper {
	
	public static final String KEY_ID = "_id";
	public static final String KEY_IMG = "image";
	public static final String KEY_NAME = "name";
	public static final String KEY_LESSON = "lesson";
	public static final String IMAGES_TABLE = "Images";

	private static final int DATABASE_VERSION = 1;

	/**
	 * Columns are an auto-incrementing _id, the PNG bytes, the name and the lesson number. None of
	 * the three data columns accepts null.
	 */
	private static final String CREATE_IMAGES_TABLE = 
		"create table " + IMAGES_TABLE + " (_id integer primary key autoincrement, "
		+ "image blob not null, "
		+ "name text not null, "
		+ "lesson integer not null);";

	private static final String DATABASE_NAME = "qaidah";

	private DatabaseHelper mDbHelper;

	private SQLiteDatabase mDb;

	private final Context mCtx;
	/**
	 * True from openDB until closeDB.
	 */
	private boolean opened = false;

	private static class DatabaseHelper extends SQLiteOpenHelper {



		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			if(Constants.Debug)
				Log.d("----->","DatabaseHelper Constructor called");
		}

		/**
		 * Creates the table. SQLiteOpenHelper calls this once it has made the new database file,
		 * and onUpgrade calls it after the drop.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			if(Constants.Debug)
				Log.d("----->","OnCreate called");
			db.execSQL(CREATE_IMAGES_TABLE);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if(Constants.Debug)
				Log.d("----->","OnUpgrade called");
			// There is no migration: every existing row is lost and onCreate builds an empty
			// table.
			db.execSQL("DROP TABLE IF EXISTS " + IMAGES_TABLE);
			onCreate(db);
		}
	}

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx the Context within which to work
	 */
	public DBhelper(Context ctx) {
		this.mCtx = ctx;
		mDbHelper = new DatabaseHelper(mCtx);
		if(Constants.Debug)
			Log.d("----->","DBHelper constructor called");
	}
	
	/**
	 * Calls onUpgrade directly with equal versions, so the table is always dropped and recreated
	 * empty, whatever version is stored. closeDB then closes the handle, including one that was
	 * handed out earlier by getHandle.
	 */
	public void Reset(){
		openDB();
		mDbHelper.onUpgrade(mDb, DATABASE_VERSION, DATABASE_VERSION);
		closeDB();
		
	}
	
	/**
	 * While a handle is open, the same mDb is returned and no new handle is requested.
	 */
	SQLiteDatabase openDB()
	{
		if(!opened)
		{
			mDb = mDbHelper.getWritableDatabase();
		}
		opened = true;
		Constants.dbOpen = true;
		return mDb;
	}

	public SQLiteDatabase getHandle()
	{
		if(Constants.Debug)
			Log.d("----->","getHandle called");
		return openDB();
	}
	/**
	 * Closing the helper also closes mDb, so any reference to it taken earlier can no longer be
	 * used.
	 */
	void closeDB()
	{
		if(opened){
			mDbHelper.close();
		}
		opened = false;
		Constants.dbOpen = false;
	}
	
	/**
	 * Uses the path from Constants, not the helper. A missing or unreadable file makes
	 * openDatabase throw SQLiteException, which leaves checkDB null and returns false. A
	 * successful probe handle is closed at once.
	 */
	public static boolean checkDataBase(){   	 
		SQLiteDatabase checkDB = null;
		try{
			String myPath = Constants.DB_PATH + Constants.DB_Name;
			if(Constants.Debug)
				Log.d("CheckDataBase","Path is "+myPath);
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		}catch(SQLiteException e){ 
			if(Constants.Debug)
				Log.d("CheckDataBase","DB doesn't exists");
		}

		if(checkDB != null){
			checkDB.close(); 
		}
		return checkDB != null;
	}
	
	 /**
	  * Each call opens and closes the database, so a series of inserts reopens it every time. The
	  * return value of insert is ignored.
	  */
	 public void createImageEntry(Images img) {
		 	openDB();
		 	ByteArrayOutputStream out = new ByteArrayOutputStream();
		 	// PNG is lossless, so the quality of 100 has no effect on the stored bytes.
		 	img.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
		 	ContentValues cv = new ContentValues();
			cv.put(KEY_IMG, out.toByteArray());
			cv.put(KEY_NAME, img.getName());
			cv.put(KEY_LESSON, img.getlesson());
			mDb.insert(IMAGES_TABLE, null, cv);
	        closeDB();
	    }
}
