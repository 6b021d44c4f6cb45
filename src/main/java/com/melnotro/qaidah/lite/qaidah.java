/*
 * Shows one word at a time. It starts from the bitmap and the wordIDX extra left by showWords. A
 * horizontal fling moves wordIDX through Words, decodes the Images entry at the same index and
 * loads a raw sound resource derived from the word. One static MediaPlayer holds the current
 * word's sound: onOptionsItemSelected starts or stops it, and a fling or a back or home key stops
 * it first. The activity is its own GestureDetector listener, and an empty Words list on resume
 * sends control back to splash.
 */
package com.melnotro.qaidah.lite;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

public class qaidah extends Activity implements GestureDetector.OnGestureListener {
	 private static final int MENU_PLAY = 0;
	 private static final int MENU_STOP = 1;
	 /**
	  * Static, so the player is shared by every instance of this activity. setAudio replaces it on
	  * each word change.
	  */
	 private static MediaPlayer mp = null;
	 private GestureDetector gestureScanner;
	 private ImageView iv = null;
	 private int i = 0;
	 /**
	  * Index into both Words and Images of the word on screen. It stays -1 until onCreate reads
	  * the extra.
	  */
	 int wordIDX = -1;
	 /**
	  * Fling limits in pixels and pixels per second. Example: x moving from 300 to 220 (80 > 50)
	  * with 40 px of vertical drift and velocityX -400 counts as a forward swipe. A vertical drift
	  * of 260 is rejected.
	  */
	 private static final int SWIPE_MIN_DISTANCE = 50;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.main);
	        gestureScanner = new GestureDetector(this);
	        iv = findViewById(R.id.img);
	        iv.setImageBitmap(Constants.bmp);
	        // Needs the wordIDX extra that showWords puts in. Without any extras, getExtras()
	        // returns null and this line throws.
	        wordIDX = this.getIntent().getExtras().getInt("wordIDX");
	        // setAudio reads Words at wordIDX, so it is skipped when the list is empty, and
	        // onResume then hands over to splash.
	        if(Constants.Words.size()>0)
	        	setAudio();
	        if(Constants.Debug)
	        	Log.d("OnCreate","WordIDX is "+wordIDX);
	    }
	 
	 @Override 
	    public boolean onTouchEvent(MotionEvent me) { 
	        return gestureScanner.onTouchEvent(me); 
	    } 
	 
	    /** 
	     * We have to re-dispatch all touch events through the gestureScanner, 
	     * otherwise we won't be able to pass them to the base implementation. 
	     */ 
	    @Override 
	    public boolean dispatchTouchEvent(MotionEvent ev) { 
	        // Child views still receive the event, but the value returned is the detector's
	        // result, not the view hierarchy's.
	        super.dispatchTouchEvent(ev); 
	        return gestureScanner.onTouchEvent(ev); 
	    }
	
	/**
	 * Returning true here is what dispatchTouchEvent reports for the down event.
	 */
	public boolean onDown(MotionEvent e) {
		return true;
	}

	/**
	 * Always returns false. Any exception thrown while stepping, such as an index outside Images,
	 * is swallowed, so a failed step leaves no visible error.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                return false;
 
            // right to left swipe
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
               stopAudio();
            	ViewFlipper vf = findViewById(R.id.details);
        		 vf.setOutAnimation(this, R.anim.push_left_out);
        	     vf.setInAnimation(this, R.anim.push_left_in);
                // The last valid index is size()-1. At the end of the list the index stays the
                // same and only the toast is shown.
                if(wordIDX < Constants.Words.size()-1){
                	wordIDX=wordIDX+1;
                	vf.showNext();
                	// wordIDX is updated before changeImage and setAudio because both read the new
                	// index.
                	changeImage();
                	setAudio();
            		if(Constants.Debug){
            			Log.d("ShowNext","WordIDX is "+wordIDX);
            			if(wordIDX==Constants.Words.size())
            			Log.d("ShowNext","WordIDX is = size");
            		}
                }
                else{
                	Toast toast = Toast
        			.makeText(this, "You have reached last letter.", Toast.LENGTH_LONG);
        			toast.show();
                	if(Constants.Debug)
                		Log.d("ShowNext","WordIDX is "+wordIDX);
                }
                
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            	stopAudio();
            	ViewFlipper vf = findViewById(R.id.details);
            	vf.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
            	// At index 0 the index stays the same and only the toast is shown.
            	if(wordIDX > 0){
            		wordIDX=wordIDX-1;
            		vf.showPrevious();
            		changeImage();
                	setAudio();
            		if(Constants.Debug)
            			Log.d("ShowNext","WordIDX is "+wordIDX);
            	}
            	else{
            		Toast toast = Toast
        			.makeText(this, "You have reached first letter.", Toast.LENGTH_LONG);
        			toast.show();
            	}
            	if(Constants.Debug)
            		Log.d("ShowNext","WordIDX is "+wordIDX);
            }
        } catch (Exception e) {
            // nothing
        }
		return false;
	}
	
	/**
	 * Decodes a new bitmap from the stored bytes on each call and keeps it in Constants.bmp, the
	 * same field showWords fills for onCreate.
	 */
	private void changeImage(){
		Constants.bmp = BitmapFactory.decodeByteArray(Constants.Images.get(wordIDX), 0, Constants.Images.get(wordIDX).length);
	    iv.setImageBitmap(Constants.bmp);
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
	return true;
	}
	/**
	 * Returns true for the two known ids and false for any other item.
	 */
	public boolean onOptionsItemSelected(MenuItem item)
	{
	boolean result = false;

	switch(item.getItemId()){
	case MENU_PLAY:
		mp.start();
		result = true;
		break;
	case MENU_STOP:
		 if(mp != null){
			stopAudio();}
		result = true;
		break;
	}
	
	return result;
	}
	/**
	 * Builds the raw resource name from the word. Example: "Ba.png" is lowercased to "ba.png", cut
	 * before the last dot to "ba", then becomes "ba1". getIdentifier returns 0 when no such
	 * resource exists. A word with no dot gives lastIndexOf -1, and substring throws before the
	 * try is reached.
	 */
	private void setAudio(){
		String audioName = Constants.Words.get(wordIDX).toLowerCase();
		audioName = audioName.substring(0, Constants.Words.get(wordIDX).lastIndexOf("."));
		audioName = audioName+"1";
		int res = getResources().getIdentifier("com.melnotro.qaidah.lite:raw/" + audioName, null, null);
	
		if(Constants.Debug)
		{
			Log.d("SetAudio","Resource ID is " + res);
			Log.d("SetAudio","RAW res ID is "+R.raw.alif1);
		}
		// The player in mp is released before a new one is created, for this word or the next.
		if(mp != null){
			mp.release();
			mp = null;}
		// A failure to create the player is swallowed here.
		try{
			 mp= MediaPlayer.create(getApplicationContext(), res);
			}
		catch(Exception e){
			}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
	    // Only the first, non-repeated press of back or home is handled: it stops the sound and
	    // finishes. Every other key keeps its default handling.
	    if ((keyCode == KeyEvent.KEYCODE_BACK||keyCode == KeyEvent.KEYCODE_HOME)
	            && event.getRepeatCount() == 0) {
	    	stopAudio();
	    	finish();
	        result = true;
	    } else 
	        result = super.onKeyDown(keyCode, event);

	    return result;
	    
	}
	/**
	 * A stopped and reset player cannot be started again, so setAudio releases it and creates a fresh
	 * one for the same word.
	 */
	private void stopAudio()
	{
		if(mp != null){
			mp.stop();
			mp.reset();
			setAudio();}
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// With no words there is nothing to show. active is set to true before handing over to
		// splash, and this screen finishes so it is not left on the back stack.
		if(Constants.Words.size() == 0){
			Constants.active = true;
			Intent i = new Intent(this, splash.class);
			startActivity(i);
			finish();
		}
	}
	
	
	
}
