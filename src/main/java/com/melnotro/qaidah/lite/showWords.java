/*
 * Lists every entry of Constants.Words in a filterable, fast-scrolling list and opens qaidah for
 * the tapped word. A tap maps the row back to its index in Words, decodes the image at that index
 * into Constants.bmp and passes the index as the wordIDX extra. The options menu holds one item
 * that shows a change-log dialog. On resume with an empty Words list, the screen hands over to
 * splash and finishes.
 */
package com.melnotro.qaidah.lite;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

public class showWords extends ListActivity{
	ListView lv = null;
	private static final int MENU_LOG = 0;
	private ProgressDialog progDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListView();
	
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
	// MENU_LOG is the only item added, and onOptionsItemSelected handles only that id.
	menu.add(0, MENU_LOG, 0, "Change Log").setIcon(R.drawable.ic_change_log);
	return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
	boolean result = false;

	switch(item.getItemId()){
	case MENU_LOG:
			showLog();
			result = true;
				break;
	}
	
	return result;
	}
	
	
	
	private void showLog()
	{
		// The text sits in a ScrollView inside a FrameLayout, so long content can scroll within
		// the dialog.
		FrameLayout fl = new FrameLayout(this);
		TextView input = new TextView(this);
		ScrollView sc = new ScrollView(this);
		input.setGravity(Gravity.LEFT);
		String titledescription = "";
		input.setTextSize(13f);
		sc.addView(input);
		fl.addView(sc, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
		titledescription += "Version 1.0 - Initial Release.<br/><br/>";
		titledescription += "Pro version includes audio for each charater and no ads.<br/>";
		// Html.fromHtml turns the tags into the bold and coloured styling shown in the TextView.
		input.setText(Html.fromHtml("<b><font color=\"#FFFFFF\">" + titledescription
				+ "</font></b><br/><br/><br/><br/><b><font color=\"#6e7eba\">Follow us " +
						"on Twitter to find out about our Islamic apps: <big>@ExampleStudio</big></font></b>"));
		// The OK button only dismisses the dialog. Nothing else is done when it is pressed.
		new AlertDialog.Builder(this).setView(fl).setTitle("Qaidah Lite - Change Log").setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
					}
				}).create().show();
		}

	

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if(Constants.Debug)
			Log.d("OnListClick","Item clicked is  "+position);
		// A filtered list shows only some words, so the tapped row's own entry is found in Words;
		// names repeat, so it is matched by identity, not by equals.
		int wordIDX = 0;
		// Example: Words [a, b, c] filtered to [c] puts c at position 0; the loop tests 0, 1 and 2
		// and stops at 2. An item absent from Words would make get throw once wordIDX reaches the
		// list size.
		while(Constants.Words.get(wordIDX) != l.getItemAtPosition(position))
			wordIDX++;
		// Decoded before starting qaidah, which shows Constants.bmp in onCreate; wordIDX indexes
		// Images in step with Words.
		Constants.bmp = BitmapFactory.decodeByteArray(Constants.Images.get(wordIDX), 0, Constants.Images.get(wordIDX).length);
		Intent i = new Intent(this, qaidah.class);
		i.putExtra("wordIDX", wordIDX);
		startActivity(i);
	}
	
	
	private void setListView()
	{
		if(Constants.Debug)
			Log.d("Main","Setting LV");
	lv = getListView();
	// Typing narrows the rows, so list positions stop matching indexes in Words; onListItemClick
	// allows for this.
	lv.setTextFilterEnabled(true);
	// A transparent cache hint lets the background drawable show through while the list scrolls.
	lv.setCacheColorHint(Color.TRANSPARENT);
	lv.setFastScrollEnabled(true);
	
	lv.setBackgroundResource(R.drawable.fling_bg);
	setListAdapter(new IconicAdapter());
	if(Constants.Debug)
		Log.d("Main","Setting LV done");
	}

	
	 /**
	  * Backed by the Constants.Words list itself, so the row count follows that list until a
	  * filter gives the adapter a list of its own.
	  */
	 public class IconicAdapter extends ArrayAdapter {
		 TextView tx = null;
	 IconicAdapter() {
	 super(showWords.this, R.layout.list_view, Constants.Words);
	 
	 }

	 /**
	  * Inflates a new row on every call and never reuses convertView. getItem follows the filtered
	  * list, so the text always matches the visible position.
	  */
	 public View getView(int position, View convertView, ViewGroup parent)
	{
	 View row=getLayoutInflater().inflate(R.layout.list_view, parent, false);
	 tx = row.findViewById(R.id.myNr);
	 tx.setText(getItem(position).toString());	 
	return(row);
	 }
	}

	

	@Override
	protected void onResume()
	{
		super.onResume();
		// Words is already empty here, so clear() changes nothing. The handover matches
		// qaidah.onResume.
		if(Constants.Words.size() == 0){
			Constants.Words.clear();
			Constants.active = true;
			Intent i = new Intent(this, splash.class);
			startActivity(i);
			finish();
		}
	}
	
	
	
}
