/*
 * Robolectric tests for the month calendar, switching inns, the multi-day room grid, the menu's
 * date range, grid cell clicks, and the MainActivity and VHScrollActivity grids. Server data comes
 * from the InnServer stub, which is edited before login through loginAfter or during a test.
 * Helpers chain: month gets the shown GridView, pos maps a day to its grid position, clickDay
 * returns the intent a day click starts, openGrid starts that grid, and row and cell build a room
 * row through the adapter to read its RoomStatusChildItem cells. Dates are computed relative to
 * the current day, so the seeded stays fall on the same cells whenever the tests run.
 */
package com.alririo.app;

import static com.alririo.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alririo.R;
import com.alririo.adapter.CalendarAdapter;
import com.alririo.controls.RoomStatusChildItem;
import com.alririo.dialog.DialogCheckedOut;
import com.alririo.dialog.DialogCheckinOrDelete;
import com.alririo.dialog.DialogCheckoutOrDelay;
import com.alririo.frame.RoomStatusFragment;
import com.alririo.servicemodel.NewRoom;

import stubserver.InnServer;

/** The month calendar, switching inns, the multi-day grid, the menu's date range, a grid cell; MainActivity and VHScrollActivity. */
@RunWith(RobolectricTestRunner.class)
public class RoomStatusJobsTest {

	/**
	 * The same pattern as the startDate and endDate extras and the APPDATA date strings, so they
	 * compare as plain strings.
	 */
	private static final SimpleDateFormat YMD = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Calendar.add rolls across month and year ends, so today(-3) early in a month lands in the
	 * previous month.
	 */
	private static Calendar today(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return c;
	}

	private static String day(int offset) {
		return YMD.format(today(offset).getTime());
	}

	/** A date as the grid's day headers show it. */
	private static String md(Calendar c) {
		// Month unpadded, day padded: the fifth of March gives "3/05".
		return new SimpleDateFormat("M/dd").format(c.getTime());
	}

	private static GridView month(Activity cal) {
		ViewFlipper f = cal.findViewById(R.id.flipper);
		// The flipper is filled only after the month loads, and its child 0 is the month on show.
		waitFor(() -> f.getChildCount() > 0);
		return (GridView) f.getChildAt(0);
	}

	/** Grid position of a day of the shown month. */
	private static int pos(GridView g, int day) {
		// Offsets the day by the adapter's start position: if getStartPositon returns 10, day 1
		// maps to 10 - 7 + 1 - 1 = 3 and day 15 to 17.
		return ((CalendarAdapter) g.getAdapter()).getStartPositon() - 7 + day - 1;
	}

	private static String free(GridView g, int day) {
		// The cell is built from the adapter, so it can be read whether or not the grid has laid
		// out its children.
		View cell = g.getAdapter().getView(pos(g, day), null, g);
		return ((TextView) cell.findViewById(R.id.tvCalendarRoomNum)).getText().toString();
	}

	private static Intent clickDay(Activity cal, GridView g, int day) {
		// The click passes no view and uses the position as the id too.
		g.performItemClick(null, pos(g, day), pos(g, day));
		idle();
		// Returns the intent the click started, or null if it started none.
		return nextIntent(cal);
	}

	private static Activity openGrid(Activity cal) {
		Activity grid = start(clickDay(cal, month(cal), Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
		// The adapter is only set once the rooms load.
		waitFor(() -> list(grid).getExpandableListAdapter() != null);
		return grid;
	}

	private static ExpandableListView list(Activity grid) {
		return grid.findViewById(R.id.scroll_list);
	}

	/** Waits for the grid to be drawn afresh after an action. */
	private static void reloaded(Activity grid, Runnable action) {
		// A reload is detected by the grid getting a new adapter instance; a reload that kept the
		// old adapter would not end the wait.
		ExpandableListAdapter before = list(grid).getExpandableListAdapter();
		action.run();
		waitFor(() -> list(grid).getExpandableListAdapter() != before);
	}

	/** The day cells of a room row, as the list draws it. */
	private static ViewGroup row(Activity grid, int group, int child) {
		ExpandableListView lv = list(grid);
		// Builds the child view afresh; its child layout holds one RoomStatusChildItem per day of
		// the range, index 0 being the range's first day.
		View v = lv.getExpandableListAdapter().getChildView(group, child, false, null, lv);
		return v.findViewById(R.id.item_expandablelist_childlayout);
	}

	private static RoomStatusChildItem cell(Activity grid, int group, int child, int day) {
		return (RoomStatusChildItem) row(grid, group, child).getChildAt(day);
	}

	private static int colour(RoomStatusChildItem c) {
		// Cell states are told apart by background colour, which must be a ColorDrawable for this
		// cast.
		return ((ColorDrawable) c.rl.getBackground()).getColor();
	}

	/** Title/message of the alert the screen shows next (the wait dialog is an AlertDialog too). */
	private static String alert() {
		// ProgressDialog extends AlertDialog, so the wait skips the wait dialog; title and message
		// are joined with "/".
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle() + "/" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}

	private static Dialog popup() {
		// Scans from the newest shown dialog back and returns the first one that is not a wait
		// dialog, or null if there is none.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (!(shown.get(i) instanceof ProgressDialog))
				return shown.get(i);
		return null;
	}

	/** Picks a date in the date picker the view opens and confirms it. */
	private static void pickDate(Activity a, int opener, Calendar c) {
		click(a, opener);
		Dialog d = ShadowDialog.getLatestDialog();
		((DatePicker) d.findViewById(R.id.dpDatePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.findViewById(R.id.btnDateOk).performClick();
		idle();
	}

	// ---- one test each

	@Test
	public void calendarShowsFreeRoomsTurnsMonthsRefreshesAndOpensMenu() {
		Activity cal = login();
		Calendar now = Calendar.getInstance();
		GridView g = month(cal);
		assertTrue(((TextView) cal.findViewById(R.id.currentMonth)).getText().toString()
				.startsWith(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月"));
		// 101 (张伟), 201 and 203 (李娜) are taken tonight: 3 of 6 rooms free
		assertEquals("空3间", free(g, now.get(Calendar.DAY_OF_MONTH)));

		click(cal, R.id.nextMonth);
		waitFor(() -> month(cal) != g);
		now.add(Calendar.MONTH, 1);
		// roomnumDate holds the first day of the shown month with the month unpadded, so July
		// gives year-7-1.
		assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-1", APPDATA.roomnumDate);
		assertTrue(((TextView) cal.findViewById(R.id.currentMonth)).getText().toString().startsWith(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月"));
		// Nothing is booked on the fifteenth of next month, so all six rooms are free.
		assertEquals("空6间", free(month(cal), 15));

		GridView next = month(cal);
		click(cal, R.id.prevMonth);
		waitFor(() -> month(cal) != next);
		GridView back = month(cal);
		assertEquals("空3间", free(back, Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
		// Refresh rebuilds the month, seen as a new GridView in the flipper.
		click(cal, R.id.calendar_refresh);
		waitFor(() -> month(cal) != back);

		click(cal, R.id.ivLeftMenuBtn);
		assertEquals(View.VISIBLE, APPDATA.lastMenu.getVisibility());
		// The opened menu shows the logged-in user's display name.
		assertEquals("前台小林", ((TextView) cal.findViewById(R.id.tvUserName)).getText().toString());
	}

	@Test
	public void switchingInnReloadsCalendarAndReappliesMenuFlags() {
		// The three flags are cleared for inn 2 only, before login reads them.
		Activity cal = loginAfter(() -> {
			for (String flag : new String[] {"orderview", "logaccountvisit", "reportincome"})
				InnServer.edit("inns", "hid", "2", flag, "0");
		});
		GridView g = month(cal);
		// Inn 1 keeps the graph and today-order entries; after switching to inn 2 both are gone
		// and its currency replaces that of inn 1.
		assertEquals(View.VISIBLE, cal.findViewById(R.id.fragment_miGraph).getVisibility());
		assertEquals(View.VISIBLE, cal.findViewById(R.id.fragment_miTodayOrder).getVisibility());

		((Spinner) cal.findViewById(R.id.spMenuBtn)).setSelection(1);
		waitFor(() -> month(cal) != g);
		assertEquals("2", APPDATA._appUser.innid);
		assertEquals("NT$", APPDATA._appUser.currency);
		// 山居民宿: A1 taken by 赵敏 tonight, A2 free
		assertEquals("空1间", free(month(cal), Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
		assertEquals(View.GONE, cal.findViewById(R.id.fragment_miGraph).getVisibility());
		assertEquals(View.GONE, cal.findViewById(R.id.fragment_miTodayOrder).getVisibility());
	}

	@Test
	public void dayOpensGridOfRoomTypesRoomsAndOrdersByStatus() {
		Activity cal = login();
		Intent it = clickDay(cal, month(cal), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		// The range starts the day before the clicked day and spans maxDaysOfMonth days, so it
		// ends at today + max - 2; with 30 days that runs from yesterday to 28 days ahead.
		assertEquals(day(-1), it.getStringExtra("startDate"));
		assertEquals(day(APPDATA.maxDaysOfMonth - 2), it.getStringExtra("endDate"));
		Activity grid = start(it);
		waitFor(() -> list(grid).getExpandableListAdapter() != null);
		ExpandableListView lv = list(grid);
		ViewGroup header = grid.findViewById(R.id.topHeader_layout);
		// One header view per day of the range.
		assertEquals(APPDATA.maxDaysOfMonth, header.getChildCount());
		// yesterday: 103 (刘洋) and 201, 203 (李娜) taken
		assertTrue(screen(header.getChildAt(0)).contains("共空3间"));

		ExpandableListAdapter ad = lv.getExpandableListAdapter();
		assertEquals(2, ad.getGroupCount());
		String group = screen(ad.getGroupView(1, true, null, lv));
		// A room-type row gives the type name and then one free count per day.
		assertTrue(group, group.startsWith("TextView: 双床房\nTextView: 空1间\nTextView: 空1间\nTextView: 空0间\nTextView: 空3间\n"));
		assertEquals("101", ((NewRoom) ad.getChild(0, 0)).roomname);
		assertEquals(3, ad.getChildrenCount(1));
		// 张伟 booked in 101 for today and tomorrow; 李娜 in house in 201 from yesterday for three nights
		assertEquals("张伟", cell(grid, 0, 0, 1).tvGuestName.getText().toString());
		// Cell 1 is today because the range starts yesterday: the booking shows its guest today,
		// the order colour tomorrow and white the day after.
		assertEquals(grid.getColor(R.color.cell_order), colour(cell(grid, 0, 0, 2)));
		assertEquals(grid.getColor(R.color.white), colour(cell(grid, 0, 0, 3)));
		// Group 1's first room is in house from yesterday, and its day-3 cell shows no name.
		assertEquals(grid.getColor(R.color.cell_checkin), colour(cell(grid, 1, 0, 0)));
		assertEquals("", cell(grid, 1, 0, 3).tvGuestName.getText().toString());

		// a day cell of a room type folds its rooms away
		View typeRow = ad.getGroupView(0, true, null, lv);
		((ViewGroup) typeRow.findViewById(R.id.item_expandablelist_gourplayout)).getChildAt(0).performClick();
		assertFalse(lv.isGroupExpanded(0));

		// the date picker moves the range: three days back shows 王强's stay in 102, checked out
		reloaded(grid, () -> pickDate(grid, R.id.ivRightMenuBtn, today(-3)));
		// The picked date becomes the first day itself, unlike a calendar click, whose range
		// starts one day earlier.
		assertTrue(screen(header.getChildAt(0)).contains(md(today(-3))));
		assertEquals("王强", cell(grid, 0, 1, 0).tvGuestName.getText().toString());
		// The checked-out stay's following day has the checkout colour.
		assertEquals(grid.getColor(R.color.cell_checkout), colour(cell(grid, 0, 1, 1)));

		reloaded(grid, () -> click(grid, R.id.btnRefesh));
		assertEquals("王强", cell(grid, 0, 1, 0).tvGuestName.getText().toString());
	}

	@Test
	public void menuDateRangeSetsRangeAndReopensCalendar() {
		Activity cal = login();
		click(cal, R.id.ivLeftMenuBtn);
		((Spinner) cal.findViewById(R.id.spMenuDate)).setSelection(13);
		idle();
		String[] range = APPDATA.menuDateParamsArray.get(13).split("~");
		assertEquals(range[0], APPDATA.startDateStr);
		assertEquals(range[1], APPDATA.endDateStr);
		assertEquals(13, APPDATA.lastMenuDatePos);
		Intent again = nextIntent(cal);
		assertEquals(CalendarActivity.class.getName(), again.getComponent().getClassName());
		assertTrue(cal.isFinishing());

		Activity cal2 = start(again);
		click(cal2, R.id.ivLeftMenuBtn);
		Calendar first = Calendar.getInstance();
		first.add(Calendar.MONTH, 1);
		first.set(Calendar.DAY_OF_MONTH, 1);
		int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Picking the first of next month sets the start date and makes maxDaysOfMonth that
		// month's length; a 31-day month shows M月1日~M月31日.
		pickDate(cal2, R.id.rlMenuTop, first);
		assertEquals(YMD.format(first.getTime()), APPDATA.startDateStr);
		assertEquals(days, APPDATA.maxDaysOfMonth);
		int m = first.get(Calendar.MONTH) + 1;
		assertTrue(((TextView) cal2.findViewById(R.id.tvMenuDate)).getText().toString().startsWith(m + "月1日~" + m + "月" + days + "日"));
		assertEquals(CalendarActivity.class.getName(), nextIntent(cal2).getComponent().getClassName());
		assertTrue(cal2.isFinishing());
	}

	@Test
	public void cellOpensBookingOrThePopupOfItsOrderState() {
		Activity grid = openGrid(login());
		// A free cell opens the booking screen with the room, the day index as todayoffset and the
		// room type's group position.
		cell(grid, 0, 1, 1).performClick(); // 102 today, free
		Intent it = nextIntent(grid);
		assertEquals(OrderSubmitActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("102", ((NewRoom) it.getSerializableExtra("newRoom")).roomname);
		assertEquals(1, it.getIntExtra("todayoffset", -1));
		assertEquals(0, it.getIntExtra("groupPosition", -1));

		// Booked, in-house and checked-out cells each open their own popup type.
		cell(grid, 0, 0, 1).performClick(); // 张伟, booked
		assertTrue(popup() instanceof DialogCheckinOrDelete);
		settled();
		cell(grid, 1, 0, 1).performClick(); // 李娜, in house
		assertTrue(popup() instanceof DialogCheckoutOrDelay);
		settled();
		// The range is moved back three days so that the checked-out stay is in view.
		reloaded(grid, () -> pickDate(grid, R.id.ivRightMenuBtn, today(-3)));
		cell(grid, 0, 1, 0).performClick(); // 王强, checked out
		assertTrue(popup() instanceof DialogCheckedOut);
		settled();
	}

	@Test
	public void mainAndVHScrollScreensShowTheRoomGrid() {
		Activity cal = login();
		Activity main = start(new Intent(cal, MainActivity.class));
		ViewGroup columns = main.findViewById(R.id.container);
		// One column per room, six in all.
		waitFor(() -> columns.getChildCount() == 6);
		// room 101 (first column): 张伟 from today, the grid's second day
		ViewGroup room101 = (ViewGroup) columns.getChildAt(0);
		assertTrue(screen(room101.getChildAt(1)).contains("张伟"));
		assertFalse(screen(room101.getChildAt(0)).contains("张伟"));
		String rooms = screen(main.findViewById(R.id.topHeader));
		assertTrue(rooms, rooms.startsWith("TextView: 101\nTextView: 102\nTextView: 103\nTextView: 201"));
		// The left header has 30 rows.
		assertEquals(30, ((ViewGroup) main.findViewById(R.id.leftHeader)).getChildCount());
		assertEquals("帐号 前台小林(店长)", ((TextView) main.findViewById(R.id.tvMenuInnId)).getText().toString());
		((RoomStatusFragment) ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.content_frame)).hideTopMenu();
		// hideTopMenu leaves the activity's menu showing.
		assertEquals(View.VISIBLE, ((MainActivity) main).menu.getVisibility());

		// laid out across (the default of the isHorizontal setting): days along the top, rooms down the side
		Activity vhs = start(new Intent(cal, VHScrollActivity.class));
		ViewGroup days = vhs.findViewById(R.id.topHeader);
		assertEquals(APPDATA.maxDaysOfMonth, days.getChildCount());
		// Its first day column is yesterday, as in the grid.
		assertTrue(screen(days.getChildAt(0)).contains(md(today(-1))));
		click(vhs, R.id.btnRefesh);
		// After refresh the test waits until the in-house guest appears in the cells.
		waitFor(() -> screen(vhs.findViewById(R.id.container)).contains("李娜"));
		assertTrue(screen(vhs.findViewById(R.id.leftHeader)).contains("203"));
	}

	// ---- rules, branches and error paths

	@Test
	public void dayInAnotherMonthGivesRangeFromThatDay() {
		Activity cal = login();
		GridView g = month(cal);
		click(cal, R.id.nextMonth);
		waitFor(() -> month(cal) != g);
		// The fifteenth of next month is clicked; the range starts the day before and ends
		// maxDaysOfMonth - 1 days after that start.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, 1);
		c.set(Calendar.DAY_OF_MONTH, 15);
		Intent it = clickDay(cal, month(cal), 15);
		c.add(Calendar.DATE, -1);
		assertEquals(YMD.format(c.getTime()), it.getStringExtra("startDate"));
		c.add(Calendar.DATE, APPDATA.maxDaysOfMonth - 1);
		assertEquals(YMD.format(c.getTime()), it.getStringExtra("endDate"));
	}

	@Test
	public void innWithoutRoomsAndLostSessionShowTheirAlerts() {
		Activity cal = login();
		Activity grid = openGrid(cal);
		// Moving inn 2's rooms to hid 9 leaves inn 2 with none. Resetting the alerts lets alert()
		// wait for a new one, and switching to inn 2 then shows the no-room alert and empties the
		// room status list.
		InnServer.edit("rooms", "hid", "2", "hid", "9");
		ShadowAlertDialog.reset();
		((Spinner) grid.findViewById(R.id.spMenuBtn)).setSelection(1);
		assertEquals(grid.getString(R.string.tip_no_setroom) + "/" + grid.getString(R.string.tip_goToWebAddRoom), alert());
		assertTrue(APPDATA._newroomStatus.isEmpty());

		InnServer.reset(); // the server forgets the session
		ShadowAlertDialog.reset();
		click(grid, R.id.btnRefesh);
		// The grid's refresh then fails to fetch rooms and shows the network alert.
		assertEquals(grid.getString(R.string.tip_getRoomFail) + "/" + grid.getString(R.string.tip_pleaseCheckNetwork), alert());

		ShadowAlertDialog.reset();
		click(cal, R.id.calendar_refresh);
		// The calendar's refresh shows a no-data alert instead.
		assertEquals("暂无数据/请稍后查询", alert());
	}

	@Test
	public void cellsNeedTheInnsPermissionFlags() {
		// Inn 2 loses order viewing and adding, and the user loses order management.
		Activity cal = loginAfter(() -> {
			InnServer.edit("inns", "hid", "2", "orderview", "0");
			InnServer.edit("inns", "hid", "2", "orderadd", "0");
			InnServer.edit("users", "userid", "frontdesk", "ordermanage", "0");
		});
		Activity grid = openGrid(cal);
		// inn 1 lets the user add orders, but without ordermanage an empty cell does nothing
		cell(grid, 0, 1, 1).performClick();
		// Neither a booking screen nor a toast follows.
		assertNull(nextIntent(grid));
		assertNull(ShadowToast.getLatestToast());

		reloaded(grid, () -> ((Spinner) grid.findViewById(R.id.spMenuBtn)).setSelection(1));
		assertEquals("A1", ((NewRoom) list(grid).getExpandableListAdapter().getChild(0, 0)).roomname);
		// The dialog count is kept to show that the click opens no popup, only the no-permission
		// toast.
		int dialogs = ShadowDialog.getShownDialogs().size();
		cell(grid, 0, 0, 1).performClick(); // 赵敏 in A1
		assertEquals(grid.getString(R.string.tip_NoPermission), ShadowToast.getTextOfLatestToast());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		ShadowToast.reset();
		// A free cell in inn 2, where adding is off, gives the same toast and starts nothing.
		cell(grid, 0, 1, 1).performClick(); // A2, free
		assertEquals(grid.getString(R.string.tip_NoPermission), ShadowToast.getTextOfLatestToast());
		assertNull(nextIntent(grid));
	}
}
