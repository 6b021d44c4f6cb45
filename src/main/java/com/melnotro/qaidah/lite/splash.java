/*
 * Splash screen that, on a background thread, fills an SQLite database with thirty letter images
 * if it does not exist yet. It then reads every name and image row into the shared Constants.Words
 * and Constants.Images lists and opens showWords once at least 30 words are loaded.
 * Constants.active limits loading to one pass and is cleared only after both steps succeed. The
 * splash finishes itself whether or not the next screen starts.
 */
package com.melnotro.qaidah.lite;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class splash extends Activity {
	
	private ImageView splash_2;
	/**
	 * Created fresh on each InsertImages call and used only there to write the seed rows.
	 */
	DBhelper myDbHelper =null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.splash);
		
		if(Constants.Debug)
			Log.d("Splash","Before thread start");
		
		// Database work runs off the UI thread, and the finally block decides where to go next
		// even when loading throws.
		Thread splashThread = new Thread() {
			@Override
			public void run() {
				try {
					// When active is already false, loading is skipped and the size check below
					// uses whatever the shared lists already hold.
					if (Constants.active) {
						if(Constants.Debug)
							Log.d("Splash","Running thread");
						
						// Seeding must come before reading, or getData could find no rows in a new
						// database.
						processDatabase();
						getData();
						
					
						// Any exception from the two calls jumps past this line, so active stays
						// true.
						Constants.active=false;
						if(Constants.Debug)
							Log.d("Splash","_active is false start");
					}
				
				}catch (Exception e) 
				{
					if(Constants.Debug)
						Log.d("Splash",String.valueOf(e.getMessage()));
				
				} finally {
					
					if(Constants.Debug)
					{
					Log.d("thread","Total number of words in database are "+Constants.Words.size());
					Log.d("thread","Total number of images in database are "+Constants.Images.size());
					}
					
					// The threshold 30 matches the thirty images seeded in InsertImages. If
					// reading stopped after, say, 12 rows, 12 is below 30, so the splash only
					// closes.
					if(Constants.Words.size()>=30)
					{
						finish();
						if(Constants.Debug)
							Log.d("Splash","Starting activity");
					
						Intent i = new Intent(splash.this, showWords.class);
						startActivity(i);
					if(Constants.Debug)
						Log.d("Splash","after stop");

					}
					else
					{
						finish();
					}
				}
					
				}
			};
			splashThread.start();
		
	}
	
	private void getData()
	{
	
		// There is no ORDER BY, so list order follows whatever order SQLite returns the rows in.
		String selectQuery="Select name,image from Images";
		String myPath = Constants.DB_PATH + Constants.DB_Name;
		
		SQLiteDatabase dbObj=SQLiteDatabase.openDatabase(myPath,null,SQLiteDatabase.OPEN_READONLY);
		
		Cursor c=dbObj.rawQuery(selectQuery, null);
		
		if(Constants.Debug)
		{
			Log.d("Splash","db path is "+myPath);
			Log.d("Splash","Query to execute is "+selectQuery);
			Log.d("Splash","Query executed");
		}
		
		// Column indexes are looked up once and reused for every row.
		int NameColumnIndex = c.getColumnIndex("name");
		int ImageColumnIndex= c.getColumnIndex("image");
		
		if(Constants.Debug && c==null)
	
			Log.d("CreateIndex","Cursor is null");
	
		if(c!=null)
		{
			if(Constants.Debug)
				Log.d("Splash-CreateIndex","Cursor is not null");
	
			// The do-while reads the current row before advancing, so the first row is added
			// before moveToNext is tested.
			c.moveToFirst();
	 
			do
			{
				// Each name gets a trailing period, for example "Alif" becomes "Alif.". Both lists
				// grow together, so index i pairs a word with its image blob.
				Constants.Words.add(c.getString(NameColumnIndex)+".");
				Constants.Images.add(c.getBlob(ImageColumnIndex));
			}while(c.moveToNext());
	
			c.close();
			dbObj.close();
		}
}
	
	
	/**
	 * Seeding is delegated to InsertImages, which writes nothing if the database already exists.
	 */
	private void processDatabase()
	{
	
	if(Constants.Debug)
		Log.d("Splash", "Creating DBHelper");
	
	InsertImages();
	
	}
	
	
	/**
	 * Streams from fileURL into a file named qaidah under dir1/dir2 on external storage. Any
	 * exception is caught and logged.
	 */
	private void DownloadDBtoSD(){
        try {
        	
        	String fileURL = "https://files.example/qaidah/qaidah";

        	File root = Environment.getExternalStorageDirectory();
            File dir = new File (root.getAbsolutePath() + "/dir1/dir2");
            // mkdirs creates any missing parent folders and leaves existing ones alone.
            dir.mkdirs();
            File file = new File(dir, "qaidah");

            URL u = new URL(fileURL);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            FileOutputStream f = new FileOutputStream(file);
           
            InputStream in = c.getInputStream();
            
            byte[] buffer = new byte[1024];
            in.read(buffer);
            		
            f.write(buffer);
            
            if(Constants.Debug)
            	Log.d("writetosd","........writing........");
            
            f.close();
        } catch (Exception e) {
        	// Logged even when Constants.Debug is off.
        	Log.d("Downloader",e.getMessage());
            
        }

    }
	/**
	 * When DBhelper.checkDataBase reports no database, it decodes thirty drawables into Images
	 * objects, each with a display name and the value 1, and writes them in a single open–close
	 * session. "Haa" and "Yaa" each appear twice with different drawables, so names are not
	 * unique.
	 */
	private void InsertImages()
	{
		
		myDbHelper = new DBhelper(this);
		
		// Populate the database with the letter images on first run only
		if(!DBhelper.checkDataBase())
		{
			Images i1=new Images(BitmapFactory.decodeResource(getResources(),R.drawable.alif),"Alif", 1);
			Images i2=new Images(BitmapFactory.decodeResource(getResources(),R.drawable.baa),"Baa",1);
			Images i3=new Images(BitmapFactory.decodeResource(getResources(),R.drawable.taa),"Taa",1);
			Images i4=new Images(BitmapFactory.decodeResource(getResources(),R.drawable.thaa),"Thaa",1);
			Images i5=new Images(BitmapFactory.decodeResource(getResources(),R.drawable.jeem),"Jeem",1);
			Images i6=new Images(BitmapFactory.decodeResource(getResources(),R.drawable.haa),"Haa",1);
			Images i7=new Images(BitmapFactory.decodeResource(getResources(),R.drawable.khaa),"Khaa",1);
			Images i8=new Images(BitmapFactory.decodeResource(getResources(),R.drawable.daal),"Daal",1);
			Images i9=new Images(BitmapFactory.decodeResource(getResources(),R.drawable.zhaal),"Zhaal",1);
			Images i10=new Images(BitmapFactory.decodeResource(getResources(),R.drawable.raa),"Raa",1);
			Images i11=new Images(BitmapFactory.decodeResource(getResources(),R.drawable.zaa),"Zaa",1);
			Images i12=new Images(BitmapFactory.decodeResource(getResources(),R.drawable.seen),"Seen",1);
			Images i13=new Images(BitmapFactory.decodeResource(getResources(),R.drawable.sheen),"Sheen",1);
			Images i14=new Images(BitmapFactory.decodeResource(getResources(),R.drawable.saad),"Saad",1);
			Images i15=new Images(BitmapFactory.decodeResource(getResources(),R.drawable.daad),"Daad",1);
			Images i16=new Images(BitmapFactory.decodeResource(getResources(),R.drawable.tua),"Tua",1);
			Images i17=new Images(BitmapFactory.decodeResource(getResources(),R.drawable.zua),"Zua",1);
			Images i18=new Images(BitmapFactory.decodeResource(getResources(),R.drawable.ain),"A'in",1);
			Images i19=new Images(BitmapFactory.decodeResource(getResources(),R.drawable.ghain),"Ghain",1);
			Images i20=new Images(BitmapFactory.decodeResource(getResources(),R.drawable.faa),"Faa",1);
			Images i21=new Images(BitmapFactory.decodeResource(getResources(),R.drawable.qaaf),"Qaaf",1);
			Images i22=new Images(BitmapFactory.decodeResource(getResources(),R.drawable.kaaf),"Kaaf",1);
			Images i23=new Images(BitmapFactory.decodeResource(getResources(),R.drawable.laam),"Laam",1);
			Images i24=new Images(BitmapFactory.decodeResource(getResources(),R.drawable.meem),"Meem",1);
			Images i25=new Images(BitmapFactory.decodeResource(getResources(),R.drawable.noon),"Noon",1);
			Images i26=new Images(BitmapFactory.decodeResource(getResources(),R.drawable.waau),"Waau",1);
			Images i27=new Images(BitmapFactory.decodeResource(getResources(),R.drawable.haa2),"Haa",1);
			Images i28=new Images(BitmapFactory.decodeResource(getResources(),R.drawable.hamzah),"Hamzah",1);
			Images i29=new Images(BitmapFactory.decodeResource(getResources(),R.drawable.yaa),"Yaa",1);
			Images i30=new Images(BitmapFactory.decodeResource(getResources(),R.drawable.yaa2),"Yaa",1);
		
		    // The connection must be opened before the inserts and closed after the last one.
		    myDbHelper.openDB();
		
		    // Insert order here sets the order of rows written, i1 through i30.
		    myDbHelper.createImageEntry(i1);
		    myDbHelper.createImageEntry(i2);
		    myDbHelper.createImageEntry(i3);
		    myDbHelper.createImageEntry(i4);
		    myDbHelper.createImageEntry(i5);
		    myDbHelper.createImageEntry(i6);
		    myDbHelper.createImageEntry(i7);
		    myDbHelper.createImageEntry(i8);
		    myDbHelper.createImageEntry(i9);
		    myDbHelper.createImageEntry(i10);
		    myDbHelper.createImageEntry(i11);
		    myDbHelper.createImageEntry(i12);
		    myDbHelper.createImageEntry(i13);
		    myDbHelper.createImageEntry(i14);
		    myDbHelper.createImageEntry(i15);
		    myDbHelper.createImageEntry(i16);
		    myDbHelper.createImageEntry(i17);
		    myDbHelper.createImageEntry(i18);
		    myDbHelper.createImageEntry(i19);
		    myDbHelper.createImageEntry(i20);
		    myDbHelper.createImageEntry(i21);
		    myDbHelper.createImageEntry(i22);
		    myDbHelper.createImageEntry(i23);
		    myDbHelper.createImageEntry(i24);
		    myDbHelper.createImageEntry(i25);
		    myDbHelper.createImageEntry(i26);
		    myDbHelper.createImageEntry(i27);
		    myDbHelper.createImageEntry(i28);
		    myDbHelper.createImageEntry(i29);
		    myDbHelper.createImageEntry(i30);
		    
		    myDbHelper.closeDB();
		
		}
		else
		{
			// With an existing database no rows are added, so getData reads whatever that database
			// already holds.
			if(Constants.Debug)
				Log.d("splash","database exists existing insert images");
		}
	}
	
}
