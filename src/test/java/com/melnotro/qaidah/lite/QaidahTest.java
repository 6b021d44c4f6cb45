/*
 * Robolectric tests that drive the app through its own screens. Each test launches splash through
 * Start.launch, which fills the database table and the static Constants lists, then opens the list
 * or letter screen from the intent that splash or a tap produced. Constants is static state shared
 * by every screen, so newProcess resets it before each test, and tests call it again partway
 * through to act as a restart that keeps the database on disk. Images are compared by the pixel at
 * (1,1) of each bitmap, not by resource id.
 */
package com.melnotro.qaidah.lite;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QaidahTest {

	/**
	 * Words, Images and active are static, so without this reset one test's loaded letters and
	 * flag would carry into the next test.
	 */
	@Before
	public void newProcess() {
		Constants.Words.clear();
		Constants.Images.clear();
		Constants.active = true;
	}

	@Test
	public void firstLaunchWritesAndLoadsTheLettersAndALaterOneWritesNothing() throws Exception {
		Intent next = Start.launch();
		assertEquals(showWords.class.getName(), next.getComponent().getClassName());
		// rows(null) counts every row, and the lesson = 1 count shows that all 30 rows belong to
		// lesson 1.
		assertEquals(30, rows(null));
		assertEquals(30, rows("lesson = ?", "1"));
		assertEquals("Alif.", Constants.Words.get(0));
		assertEquals("Yaa.", Constants.Words.get(29));
		// The stored image bytes are decoded and must match the alif resource at the shared sample
		// pixel.
		assertEquals(colour(R.drawable.alif), BitmapFactory.decodeByteArray(Constants.Images.get(0), 0, Constants.Images.get(0).length).getPixel(1, 1));

		// The second launch finds the table already filled, so the row count stays 30 (nothing is
		// written twice) while both lists are refilled from it.
		newProcess();
		next = Start.launch();
		assertEquals(showWords.class.getName(), next.getComponent().getClassName());
		assertEquals(30, rows(null));
		assertEquals(30, Constants.Words.size());
		assertEquals(30, Constants.Images.size());
	}

	@Test
	public void resetEmptiesTheTableAndSplashThenOnlyCloses() throws Exception {
		Start.launch();
		new DBhelper(RuntimeEnvironment.getApplication()).Reset();
		assertEquals(0, rows(null));

		newProcess();
		// With an empty table and cleared lists, splash finishes without starting another screen,
		// so launch returns null.
		assertNull(Start.launch());
		assertEquals(0, Constants.Words.size());
	}

	@Test
	public void listShowsTheLettersAndATapOpensThatLetter() throws Exception {
		showWords list = Start.open(Start.launch());
		ListView lv = list.getListView();
		assertEquals(30, lv.getCount());
		assertEquals("Alif.", Start.row(lv, 0));
		assertEquals("Yaa.", Start.row(lv, 29));
		assertEquals(colour(R.drawable.fling_bg), ((BitmapDrawable) lv.getBackground()).getBitmap().getPixel(1, 1));

		// The tapped position is passed on as wordIDX, and the tap also sets Constants.bmp to that
		// letter's image (position 3 gives thaa).
		Intent open = tap(list, 3);
		assertEquals(3, open.getIntExtra("wordIDX", -1));
		assertEquals(colour(R.drawable.thaa), Constants.bmp.getPixel(1, 1));
	}

	@Test
	public void filteredRowsShowAndOpenTheirOwnLetters() throws Exception {
		showWords list = Start.open(Start.launch());
		ListView lv = list.getListView();
		// Filtering runs asynchronously, so the loop idles the main looper up to 100 times at 20
		// ms each (about 2 s) until two rows match.
		lv.setFilterText("haa");
		for (int wait = 0; lv.getCount() != 2 && wait < 100; wait++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, lv.getCount());
		assertEquals("Haa.", Start.row(lv, 0));
		assertEquals("Haa.", Start.row(lv, 1));
		// Filtered row 1 opens index 26 of the full list, not position 1, so a tap maps back to
		// the letter's own index.
		assertEquals(26, tap(list, 1).getIntExtra("wordIDX", -1));
		assertEquals(colour(R.drawable.haa2), Constants.bmp.getPixel(1, 1));
	}

	@Test
	public void changeLogOpensFromTheMenuAndOkClosesIt() throws Exception {
		showWords list = Start.open(Start.launch());
		Menu menu = new RoboMenu(list);
		list.onCreateOptionsMenu(menu);
		assertEquals("Change Log", menu.getItem(0).getTitle().toString());
		list.onOptionsItemSelected(menu.getItem(0));

		AlertDialog log = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(log.isShowing());
		assertEquals("Qaidah Lite - Change Log", shadowOf(log).getTitle().toString());
		// The dialog's view is a FrameLayout holding a ScrollView that holds the TextView, so the
		// text is reached by child index.
		TextView text = (TextView) ((ScrollView) ((FrameLayout) shadowOf(log).getView()).getChildAt(0)).getChildAt(0);
		assertTrue(text.getText().toString().startsWith("Version 1.0 - Initial Release."));
		log.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the button's dismissal run before isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(log.isShowing());
	}

	@Test
	public void swipesMoveThroughTheLettersUpToBothEnds() throws Exception {
		showWords list = Start.open(Start.launch());
		qaidah letter = Start.open(tap(list, 0));
		ImageView img = letter.findViewById(R.id.img);
		assertEquals(colour(R.drawable.alif), shown(img));

		// A leftward swipe (x 300 to 100, dy 100) moves to the next letter, and a rightward one
		// moves back.
		swipe(letter, 300, 100, 100);
		assertEquals(colour(R.drawable.baa), shown(img));
		ViewFlipper flipper = letter.findViewById(R.id.details);
		assertTrue(flipper.getInAnimation() instanceof TranslateAnimation && flipper.getOutAnimation() instanceof TranslateAnimation);
		swipe(letter, 100, 300, 100);
		assertEquals(colour(R.drawable.alif), shown(img));
		// At index 0 a rightward swipe only shows a toast and keeps alif on screen.
		swipe(letter, 100, 300, 100);
		assertEquals("You have reached first letter.", ShadowToast.getTextOfLatestToast());
		assertEquals(colour(R.drawable.alif), shown(img));
		// With dy 400 greater than the 200 of horizontal travel, the same leftward swipe that
		// moved to baa now changes nothing.
		swipe(letter, 300, 100, 400);
		assertEquals(colour(R.drawable.alif), shown(img));

		// Position 29 is the last letter, shown with yaa2, and a leftward swipe there only shows a
		// toast.
		letter = Start.open(tap(list, 29));
		swipe(letter, 300, 100, 100);
		assertEquals("You have reached last letter.", ShadowToast.getTextOfLatestToast());
		assertEquals(colour(R.drawable.yaa2), shown(letter.findViewById(R.id.img)));
	}

	@Test
	public void backFinishesTheLetterScreen() throws Exception {
		qaidah letter = Start.open(tap(Start.open(Start.launch()), 0));
		letter.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(letter.isFinishing());
	}

	@Test
	public void bothScreensHandOverToSplashWhenTheWordsAreGone() throws Exception {
		showWords list = Start.open(Start.launch());
		Intent open = tap(list, 0);
		newProcess();
		// The tap intent was taken before the reset, so both screens below open with empty Words
		// and active false; each must finish, start splash and set active back to true.
		Constants.active = false;

		showWords emptyList = Start.open(new Intent(RuntimeEnvironment.getApplication(), showWords.class));
		assertTrue(emptyList.isFinishing());
		assertEquals(splash.class.getName(), shadowOf(emptyList).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Constants.active);

		Constants.active = false;
		qaidah letter = Start.open(open);
		assertTrue(letter.isFinishing());
		assertEquals(splash.class.getName(), shadowOf(letter).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Constants.active);
		// Launching splash again reloads all 30 words from the table.
		Start.launch();
		assertEquals(30, Constants.Words.size());
	}

	/**
	 * Opens the database read-only at the path launch set and counts rows of the main table that
	 * match selection; a null selection counts every row.
	 */
	private static long rows(String selection, String... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Constants.DB_PATH + Constants.DB_Name, null, SQLiteDatabase.OPEN_READONLY);
		long count = DatabaseUtils.queryNumEntries(db, Constants.Main_Table, selection, args);
		db.close();
		return count;
	}

	/**
	 * Reference colour of a drawable, read at the same pixel (1,1) that every image check uses.
	 */
	private static int colour(int drawable) {
		return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(1, 1);
	}

	private static int shown(ImageView img) {
		return ((BitmapDrawable) img.getDrawable()).getBitmap().getPixel(1, 1);
	}

	/**
	 * Clicks the row as a user tap would and returns the intent showWords started, taking it off
	 * the shadow's queue.
	 */
	private static Intent tap(showWords list, int position) {
		ListView lv = list.getListView();
		lv.performItemClick(null, position, lv.getItemIdAtPosition(position));
		return shadowOf(list).getNextStartedActivity();
	}

	/** A quick swipe through the screen's own touch dispatch, from x1 to x2 with dy of vertical travel. */
	private static void swipe(qaidah letter, float x1, float x2, float dy) {
		// All three events share downTime t and are stamped 0, 50 and 100 ms after it, so they
		// read as one quick stroke starting at y 200, with the move event halfway along both axes.
		long t = SystemClock.uptimeMillis();
		letter.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 200, 0));
		letter.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 200 + dy / 2, 0));
		letter.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, 200 + dy, 0));
	}
}
