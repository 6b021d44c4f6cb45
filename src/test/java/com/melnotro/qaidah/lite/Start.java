/*
 * Shared launch helpers for QaidahTest, plus a test that prints every row the list shows. launch
 * points the database path at the application's database directory, opens splash from the
 * package's launcher intent, polls until splash finishes and has started its next screen, and
 * returns that intent. open then builds whichever activity an intent names.
 */
package com.melnotro.qaidah.lite;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the app's Android host here. Launches splash from the launcher as a
 * device would, waits for it to hand over, opens the screen that it asked for and prints the rows
 * that the list shows. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Intent next = launch();
		System.out.println("splash opened " + next.getComponent().getShortClassName() + ", which shows:");
		ListView list = ((showWords) open(next)).getListView();
		for (int i = 0; i < list.getCount(); i++)
			System.out.println(row(list, i));
	}

	/** The text of the list's row at that position, as the list's adapter draws it. */
	static String row(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.myNr)).getText().toString();
	}

	/** Starts splash from the launcher intent and returns what it started once it is finishing. */
	static Intent launch() throws Exception {
		// DB_PATH ends in a slash because callers such as rows join DB_PATH and DB_Name directly.
		Constants.DB_PATH = RuntimeEnvironment.getApplication().getDatabasePath(Constants.DB_Name).getParent() + "/";
		Activity splash = open(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.melnotro.qaidah.lite"));
		// Polls up to 600 times at 50 ms each, about 30 s, because splash finishes by itself after
		// its loading work.
		for (int wait = 0; !splash.isFinishing() && wait < 600; wait++)
			Thread.sleep(50);
		if (!splash.isFinishing())
			throw new IllegalStateException("splash is still open");
		// splash finishes just before it starts the list, so that start may follow a moment later.
		for (int wait = 0; shadowOf(splash).peekNextStartedActivity() == null && wait < 20; wait++)
			Thread.sleep(50);
		// Returns null when splash started nothing, as after a reset.
		return shadowOf(splash).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		// T is cast unchecked from the class named in the intent, so a caller expecting the wrong
		// screen gets a ClassCastException where it assigns the result.
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup drives the activity through creation to a resumed, visible state before it is
		// returned.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
