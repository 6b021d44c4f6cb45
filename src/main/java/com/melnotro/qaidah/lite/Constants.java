/*
 * Holds static state shared across the app: database name and path, an open flag, the word list
 * with its image bytes at the same positions, and the current bitmap. showWords fills bmp before
 * starting qaidah, and both activities index Words and Images by one shared position.
 */
package com.melnotro.qaidah.lite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class Constants {
	
	public static boolean Debug = false;
	
	public static String DB_Name  = "qaidah";
	public static int DB_Ver  = 1;
	public static String DB_User  = "";
	public static String DB_Pwd  = "";
	public static String Main_Table  = "Images";
	
	/**
	 * DBhelper.openDB sets this to true and closeDB sets it back to false.
	 */
	public static boolean dbOpen = false;
	public static String DB_PATH = "/data/data/com.melnotro.qaidah.lite/databases/";
	public static SQLiteDatabase myDataBase = null;
	public static Cursor c = null;
	
	public static String App_Pref = "android_metadata";
	public static Cursor pc = null;

	/**
	 * Entry i of Images holds the encoded image for entry i of Words. Both activities treat an
	 * empty Words list on resume as a reason to go back to splash.
	 */
	static ArrayList<String> Words = new ArrayList<String>();
	static ArrayList<byte[]> Images = new ArrayList<byte[]>();
	
	static Bitmap bmp = null;
	
	public static boolean active = true;
	
	
}
