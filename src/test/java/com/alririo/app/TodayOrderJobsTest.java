/*
 * Drives the today-orders screen and its detail lists under Robolectric: the summary of arrivals,
 * departures and in-house guests, switching inn, and the popups that guest rows open. Helpers open
 * the screen from the menu, wait until no progress dialog is showing, and find rows by their
 * visible text before tapping them. The checkout test chains the in-house list, the checkout
 * screen and the departures list, calling onResume on the earlier screens directly so that they
 * reload.
 */
package com.alririo.app;

import static com.alririo.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.alririo.R;
import com.alririo.dialog.DialogCheckedOut;
import com.alririo.dialog.DialogCheckinOrDelete;
import com.alririo.dialog.DialogCheckoutOrDelay;

/** Today's arrivals, departures and in-house guests, each list and its order popups. */
@RunWith(RobolectricTestRunner.class)
public class TodayOrderJobsTest {

	static Activity today() {
		Activity t = fromMenu(login(), R.id.fragment_miTodayOrder);
		assertTrue(t instanceof TodayOrderActivity);
		loaded(t);
		return t;
	}

	/** Lays the screen out (spinners tell their choice then) and waits for the app's calls to come back. */
	static void loaded(Activity t) {
		// The 100 ms advance runs main-looper tasks posted with short delays before the
		// progress-dialog check, so the wait does not end before loading has begun.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		waitFor(() -> shown(ProgressDialog.class) == null);
	}

	static <T extends Dialog> T shown(Class<T> c) {
		// Scans every dialog shown so far and returns the first one of the type that is still
		// showing, in the order shown, or null if there is none.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (c.isInstance(d) && d.isShowing())
				return c.cast(d);
		return null;
	}

	/** The list row showing the text. */
	static View row(ListView lv, String text) {
		// populateItems builds the row views so getChildAt can find them; a failed lookup puts the
		// whole list's text in the error.
		shadowOf(lv).populateItems();
		for (int i = 0; i < lv.getChildCount(); i++)
			if (screen(lv.getChildAt(i)).contains(text))
				return lv.getChildAt(i);
		throw new AssertionError(text + " not in\n" + screen(lv));
	}

	static Activity open(Activity t, String rowText) {
		row(t.findViewById(R.id.listview_todayorder), rowText).performClick();
		idle();
		return follow(t);
	}

	static <T extends Dialog> T tap(Activity list, String guest, Class<T> popup) {
		row(list.findViewById(R.id.listview_todayOrderDetail), guest).performClick();
		idle();
		// The popup must be showing right after the tap; the wait afterwards lets any load it
		// starts finish before its contents are checked.
		T d = shown(popup);
		assertNotNull(popup.getSimpleName(), d);
		waitFor(() -> shown(ProgressDialog.class) == null);
		return d;
	}

	@Test
	public void todayListCountsRowsAndOpensAnOrdersPopup() {
		Activity t = today();
		String rows = screen(t.findViewById(R.id.listview_todayorder));
		// Rows alternate between label and count: one arrival, one departure and three in-house
		// rooms for the first inn.
		assertEquals("TextView: 本日入住\nTextView: 1间\nTextView: 本日退房\nTextView: 1间\nTextView: 在住宾客\nTextView: 3间\n", rows);

		Activity arrivals = open(t, "本日入住");
		assertTrue(arrivals instanceof TodayOrderDetailActivity);
		String s = screen(arrivals.getWindow().getDecorView());
		assertTrue(s, s.contains("本日入住共1間"));
		assertTrue(s, s.contains("张伟<自来客>，住2晚\nTextView: 101(大床房)\nTextView: 已預定"));
		DialogCheckinOrDelete popup = tap(arrivals, "张伟", DialogCheckinOrDelete.class);
		assertTrue(screen(popup.getWindow().getDecorView()).contains("13911112222"));

		click(arrivals, R.id.ivLeftMenuBtn);
		assertTrue(arrivals.isFinishing());
	}

	@Test
	public void anotherInnReloadsAndEmptyRowsAreDisabled() {
		Activity t = today();
		((Spinner) t.findViewById(R.id.spMenuBtn)).setSelection(1);
		loaded(t);
		ListView lv = t.findViewById(R.id.listview_todayorder);
		assertEquals("2", APPDATA._appUser.innid);
		assertEquals("TextView: 本日入住\nTextView: 1间\nTextView: 本日退房\nTextView: 0间\nTextView: 在住宾客\nTextView: 1间\n", screen(lv));
		// A summary row whose count is 0 rooms is disabled, while rows with guests can still be
		// tapped.
		assertFalse(row(lv, "本日退房").isEnabled());
		assertTrue(row(lv, "在住宾客").isEnabled());
		assertTrue(screen(open(t, "在住宾客").getWindow().getDecorView()).contains("赵敏"));
	}

	/**
	 * An in-house guest checked out from the list leaves it and shows under today's departures, where the
	 * checked-out popup's "new order" (no room or day from this list) closes the popup instead of crashing.
	 */
	@Test
	public void checkedOutGuestShowsUnderDeparturesAndNewOrderClosesPopup() {
		Activity t = today();
		Activity inHouse = open(t, "在住宾客");
		tap(inHouse, "刘洋", DialogCheckoutOrDelay.class).findViewById(R.id.dialog_checkout_delay_btncheckout).performClick();
		idle();
		Activity checkout = follow(inHouse);
		waitFor(() -> shown(ProgressDialog.class) == null);
		click(checkout, R.id.btnCheckOut);
		waitFor(() -> shown(ProgressDialog.class) == null);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(checkout.isFinishing());

		// onResume is called directly so the in-house list reloads; the checked-out guest must be
		// gone and the count must drop from 3 to 2.
		new Instrumentation().callActivityOnResume(inHouse);
		String list = screen(inHouse.getWindow().getDecorView());
		assertFalse(list, list.contains("刘洋"));
		assertTrue(list, list.contains("在住宾客共2間"));
		click(inHouse, R.id.ivLeftMenuBtn);
		// The summary is resumed the same way and must then show one departure and two in-house
		// rooms.
		new Instrumentation().callActivityOnResume(t);
		loaded(t);
		assertTrue(screen(t.findViewById(R.id.listview_todayorder)).endsWith("本日退房\nTextView: 1间\nTextView: 在住宾客\nTextView: 2间\n"));
		Activity departures = open(t, "本日退房");
		assertTrue(screen(departures.getWindow().getDecorView()).contains("刘洋<自来客>，住2晚\nTextView: 103(大床房)\nTextView: 已退房"));
		DialogCheckedOut popup = tap(departures, "刘洋", DialogCheckedOut.class);
		popup.findViewById(R.id.dialog_checkout_neworder).performClick();
		idle();
		assertFalse(popup.isShowing());
		// Only the popup closes; no new screen is started from the departures list.
		assertNull(nextIntent(departures));
	}
}
