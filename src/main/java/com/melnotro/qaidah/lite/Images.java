/*
 * Holds a bitmap with its name and lesson number; DBhelper.createImageEntry stores these three
 * values as one table row.
 */
package com.melnotro.qaidah.lite;

import android.graphics.Bitmap;

public class Images {
	private String name;
	private Bitmap bmp;
	private int lesson; 
	public Images(Bitmap b,String n,int l){
		bmp = b;
		name = n;
		lesson = l;
	}
	public Bitmap getBitmap() {
		return bmp;
	}
	public String getName() {
		return name;
	}
	public int getlesson() {
		return lesson;
	}
}
