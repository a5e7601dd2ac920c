/*
 * Robolectric tests for the booking, check-in, edit, check-out and delete flows, each reached from
 * the room grid that grid() opens after login. cell() finds a room's row in the expandable grid
 * list and returns its day cell. open() and popup() tap a cell and wait through settled() until
 * the wait dialog is gone, then return the started screen or the shown dialog. Results are read
 * back from the same grid activity through name() and colour() of a cell, after the app has
 * updated it for each saved change.
 */
package com.alririo.app;

import static com.alririo.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alririo.R;
import com.alririo.adapter.CalendarAdapter;
import com.alririo.controls.OrderColorChooser;
import com.alririo.controls.RoomStatusChildItem;
import com.alririo.controls.WheelView;
import com.alririo.dialog.DialogAboutOrder;
import com.alririo.dialog.DialogCheckInDatePicker;
import com.alririo.dialog.DialogCheckOutDatePicker;
import com.alririo.dialog.DialogCheckedOut;
import com.alririo.dialog.DialogCheckinOrDelete;
import com.alririo.dialog.DialogCheckoutOrDelay;
import com.alririo.dialog.DialogDeletePro;
import com.alririo.dialog.DialogPayMoneyInfo;
import com.alririo.servicemodel.NewRoom;

/**
 * Booking, the order popups and their screens, each driven from a cell of the room grid, and the
 * edit screen for stays that nothing starts. The grid opens on yesterday: day 0 is yesterday, day 1
 * today.
 * Start-up bookings: 张伟 in 101 from today (booked), 李娜 in 201 and 203 since yesterday
 * (checked in), 陈静 in 202 from tomorrow (booked).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	// ---- book one or more rooms

	@Test
	public void bookTwoRoomsWithExtrasFromAnEmptyCell() {
		Activity grid = grid();
		// Day 3 is the day after tomorrow (day 0 is yesterday), and room 102 is empty there.
		Activity a = open(cell(grid, "102", 3));
		assertTrue(a instanceof OrderSubmitActivity);
		// For a future day the book-and-check-in button is INVISIBLE; for a past cell it is GONE
		// instead.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.dialog_ordersubmit_btnordercheckin).getVisibility());
		LinearLayout lines = a.findViewById(R.id.llOrders);
		assertEquals("102", text(lines.getChildAt(0), R.id.tvRoomType));
		EditText price = lines.getChildAt(0).findViewById(R.id.etTotalPrice);
		String listPrice = price.getText().toString();
		select(a, R.id.dialog_ordersubmit_spinner_channel, 1); // 熟客 takes its own price
		// The price is refreshed off the main thread after the channel changes, so the test waits
		// for the field to differ from the list price.
		waitFor(() -> !price.getText().toString().equals(listPrice));
		lines.getChildAt(0).findViewById(R.id.rlNights).performClick();
		DialogCheckOutDatePicker out = dialog(DialogCheckOutDatePicker.class);
		Calendar leave = Calendar.getInstance();
		// Check-out four days from today, on a stay starting two days from today, gives two
		// nights, so the booking covers grid days 3 and 4.
		leave.add(Calendar.DATE, 4);
		((DatePicker) out.findViewById(R.id.checkout_dpDatePicker)).updateDate(leave.get(Calendar.YEAR), leave.get(Calendar.MONTH),
				leave.get(Calendar.DAY_OF_MONTH));
		out.findViewById(R.id.checkout_btnDateOk).performClick(); // two nights
		type(a, R.id.dialog_ordersubmit_txtname, "周杰");
		type(a, R.id.dialog_ordersubmit_txtphone, "13800001111");
		select(a, R.id.dialog_ordersubmit_spinner_paystatus, 3);
		click(a, R.id.dialog_ordersubmit_isvouch);
		click(a, R.id.dialog_ordersubmit_switch_pickup);
		// keys types one character at a time, so the amount watchers run at every step.
		keys(a.findViewById(R.id.etPayRoomMoney), "100");
		select(a, R.id.spPayRoomMoneyType, 1);
		keys(a.findViewById(R.id.etYaJin), "200");
		click(a, R.id.btnAddOtherPayItem);
		View extra = ((LinearLayout) a.findViewById(R.id.llOtherPay)).getChildAt(0);
		((Spinner) extra.findViewById(R.id.spTypeName)).setSelection(1);
		EditText amount = extra.findViewById(R.id.etTotalPrice);
		keys(amount, "0.5"); // an amount under one is kept as it is typed
		assertEquals("0.5", amount.getText().toString());
		amount.setText("");
		keys(amount, "50");
		// A new line opens on room 101; the wheel picker then moves it.
		click(a, R.id.btnAddOrderItem);
		View second = lines.getChildAt(1);
		assertEquals("101", text(second, R.id.tvRoomType));
		second.findViewById(R.id.rlRoomType).performClick();
		View picker = picker();
		drag(picker.findViewById(R.id.firstPicker), 1); // 双床房, its first free room
		picker.findViewById(R.id.btnPickerConfirm).performClick();
		assertEquals("201", text(second, R.id.tvRoomType));
		// Typing .345 after the whole price keeps only .34 and shows the tip_two_decimal toast; a
		// field holding 300 would end as 300.34.
		String typed = price.getText() + ".34";
		keys(price, ".345");
		assertEquals(a.getString(R.string.tip_two_decimal), ShadowToast.getTextOfLatestToast());
		assertEquals(typed, price.getText().toString());

		click(a, R.id.dialog_ordersubmit_ordertv);
		assertEquals(a.getString(R.string.tip_reservation_succe), title(alert()));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		// The guest now fills 102 on both nights (days 3 and 4), but 201 on day 3 only, because
		// the second line kept its single night.
		assertEquals("周杰", name(cell(grid, "102", 3)));
		assertEquals("周杰", name(cell(grid, "102", 4)));
		assertEquals("周杰", name(cell(grid, "201", 3)));
		assertEquals("", name(cell(grid, "201", 4)));
		DialogCheckinOrDelete booked = popup(cell(grid, "201", 3), DialogCheckinOrDelete.class);
		// The popup for 201 shows the guaranteed status, and the related-order widget is VISIBLE.
		assertEquals(grid.getString(R.string.dialog_isGuaranteed), text(booked, R.id.dialog_check_delete_txtpaystatus));
		assertEquals(View.VISIBLE, booked.findViewById(R.id.widgetAboutOrder).getVisibility()); // one order, two rooms
	}

	/** A line moved to a day its room is taken loses the room, and the order cannot be sent. */
	@Test
	public void lineMovedOntoABookedDayIsEmptiedAndRefused() {
		Activity grid = grid();
		Activity a = open(cell(grid, "101", 3));
		View line = ((LinearLayout) a.findViewById(R.id.llOrders)).getChildAt(0);
		line.findViewById(R.id.rlCheckInDate).performClick();
		DialogCheckInDatePicker dates = dialog(DialogCheckInDatePicker.class);
		Calendar today = Calendar.getInstance();
		// The line is moved from day 3 to today, when 101 is already booked for 张伟, so the screen
		// clears the room, shows the toast and empties the price.
		dates.dpDatePicker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		dates.findViewById(R.id.checkin_btnDateOk).performClick();
		waitFor(() -> "请選擇房型".equals(text(line, R.id.tvRoomType)));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("沒有101房間"));
		assertEquals("", text(line, R.id.etTotalPrice));

		click(a, R.id.dialog_ordersubmit_ordertv);
		// The emptied line gets the incomplete-data alert; the submit button stays enabled and the
		// screen stays open.
		assertEquals("提交的數據不完整，請重啟頁面試試", shadowOf(alert()).getMessage().toString());
		assertTrue(a.findViewById(R.id.dialog_ordersubmit_ordertv).isEnabled());
		assertFalse(a.isFinishing());
	}

	/** A refusal from the server (here a session it no longer knows) keeps the form open. */
	@Test
	public void refusedBookingShowsTheServerMessage() {
		Activity grid = grid();
		Activity a = open(cell(grid, "102", 3));
		type(a, R.id.dialog_ordersubmit_txtname, "周杰");
		// reset() after the form has opened makes the server forget the session that login
		// created, so the submit is refused.
		stubserver.InnServer.reset();
		click(a, R.id.dialog_ordersubmit_ordertv);
		AlertDialog fail = alert();
		assertEquals(a.getString(R.string.tip_revervation_fail), title(fail));
		assertEquals("登录已失效，请重新登录", shadowOf(fail).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		// On refusal the form stays open with submit enabled, so the booking can be sent again.
		assertFalse(a.isFinishing());
		assertTrue(a.findViewById(R.id.dialog_ordersubmit_ordertv).isEnabled());
	}

	// ---- book and check in today, a past stay

	@Test
	public void bookAndCheckInTodayAsksForTheDepositFirst() {
		Activity grid = grid();
		// Day 1 is today, when 202 is still free because 陈静 arrives tomorrow, so book-and-check-in
		// can be used.
		Activity a = open(cell(grid, "202", 1));
		type(a, R.id.dialog_ordersubmit_txtname, "吴磊");
		click(a, R.id.dialog_ordersubmit_btnordercheckin);
		// With no deposit the first try stops with tip_noInputDeposit; once 100 is typed, the same
		// button books the room and checks the guest in.
		assertEquals(a.getString(R.string.tip_noInputDeposit), title(alert()));
		press(DialogInterface.BUTTON_POSITIVE);
		keys(a.findViewById(R.id.dialog_ordersubmit_edittext_paymoney), "100");
		click(a, R.id.dialog_ordersubmit_btnordercheckin);
		assertEquals(a.getString(R.string.tip_checkinSucce), title(alert()));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		assertEquals("吴磊", name(cell(grid, "202", 1)));
		// The cell colour is compared with the cell_checkin resource, read from the cell's
		// ColorDrawable background.
		assertEquals(a.getColor(R.color.cell_checkin), colour(cell(grid, "202", 1)));
	}

	@Test
	public void pastCellAddsAForgottenStay() {
		Activity grid = grid();
		// Day 0 is yesterday, so the screen switches to adding a forgotten stay and hides check-in
		// and pick-up; the saved cell takes the checked-out colour.
		Activity a = open(cell(grid, "102", 0));
		assertEquals(a.getString(R.string.ac_ordersubmit_addForgetOrder), text(a.getWindow().getDecorView(), R.id.dialog_ordersubmit_ordertv));
		assertEquals(View.GONE, a.findViewById(R.id.dialog_ordersubmit_btnordercheckin).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.rlCarPickup).getVisibility());
		type(a, R.id.dialog_ordersubmit_txtname, "孙丽");
		click(a, R.id.dialog_ordersubmit_ordertv);
		assertEquals(a.getString(R.string.tip_forgetOrder_addSucce), title(alert()));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		assertEquals("孙丽", name(cell(grid, "102", 0)));
		assertEquals(a.getColor(R.color.cell_checkout), colour(cell(grid, "102", 0)));
	}

	// ---- the popups by state, call

	@Test
	public void popupsShowTheOrderDetailAndItsSubDialogs() {
		Activity grid = grid();
		// 101 on day 1 is 张伟's booking for today; the pay-info icon opens DialogPayMoneyInfo with
		// its description.
		DialogCheckinOrDelete booked = popup(cell(grid, "101", 1), DialogCheckinOrDelete.class);
		assertEquals("张伟", text(booked, R.id.tvGuestName));
		assertEquals("¥536", text(booked, R.id.dialog_check_delete_txtprice));
		assertEquals(grid.getString(R.string.dialog_isGuaranteed), text(booked, R.id.dialog_check_delete_txtpaystatus));
		// widgetAboutOrder is GONE for an order with a single room.
		assertEquals(View.GONE, booked.findViewById(R.id.widgetAboutOrder).getVisibility());
		booked.findViewById(R.id.dialog_ivPaymoneyInfo).performClick();
		idle();
		assertEquals("\n房费收款", text(dialog(DialogPayMoneyInfo.class), R.id.tvPayMoneyDesc));

		// The stay in 201 since yesterday is checked in, so its popup is DialogCheckoutOrDelay;
		// the related-order dialog lists both rooms, with 203 second.
		DialogCheckoutOrDelay inHouse = popup(cell(grid, "201", 1), DialogCheckoutOrDelay.class);
		assertEquals("李娜", text(inHouse, R.id.tvGuestName));
		assertEquals("¥1488", text(inHouse, R.id.dialog_checkout_delay_txtprice)); // two rooms and breakfast
		assertTrue(text(inHouse, R.id.tvArriveTime).endsWith("已入住"));
		inHouse.findViewById(R.id.ibAboutOrder).performClick();
		idle();
		DialogAboutOrder related = dialog(DialogAboutOrder.class);
		LinearLayout rows = related.findViewById(R.id.llAboutOrderContent);
		assertEquals(2, rows.getChildCount());
		assertTrue(((TextView) rows.getChildAt(1)).getText().toString().startsWith("203 "));
		assertEquals("同一订单共2间房", text(related, R.id.tvAboutOrderDesc));

		DialogCheckinOrDelete tomorrow = popup(cell(grid, "202", 2), DialogCheckinOrDelete.class);
		// 202 on day 2 is tomorrow's booking: check-in is INVISIBLE and delete is visible.
		assertEquals(View.INVISIBLE, tomorrow.findViewById(R.id.dialog_check_delete_btncheckin).getVisibility());
		assertEquals(View.VISIBLE, tomorrow.findViewById(R.id.txtDelete).getVisibility());
	}

	@Test
	public void callButtonOfThePhonePopupDialsTheGuest() {
		Activity grid = grid();
		DialogCheckinOrDelete booked = popup(cell(grid, "101", 1), DialogCheckinOrDelete.class);
		booked.findViewById(R.id.tvGuestPhone).performClick();
		// Tapping the phone opens a popup window; its call button starts ACTION_CALL with a tel:
		// address for the guest's number.
		picker().findViewById(R.id.btnCallPhone).performClick();
		Intent call = nextIntent(grid);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13911112222", call.getDataString());
	}

	// ---- check in, edit, check out, delete

	@Test
	public void checkInTakesRoomMoneyAndMarksTheCell() {
		Activity grid = grid();
		popup(cell(grid, "101", 1), DialogCheckinOrDelete.class).findViewById(R.id.dialog_check_delete_btncheckin).performClick();
		// The popup's check-in button starts CheckinActivity from the grid, so the grid is the
		// activity to follow.
		Activity a = follow(grid);
		assertTrue(a instanceof CheckinActivity);
		// ¥436 is the ¥536 shown in the booking popup less the 100 already received, the same 100
		// the delete dialog offers to refund.
		assertEquals(a.getString(R.string.ac_checkin_stillNeedToReceive) + "¥436", text(a.getWindow().getDecorView(), R.id.tvCheckInNeed));
		keys(a.findViewById(R.id.etPayRoomMoney), "436");
		type(a, R.id.etCheckInComment, "已入住，押金免");
		click(a, R.id.btnCheckIn);
		assertEquals(a.getString(R.string.tip_checkinSucce), title(alert()));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		assertEquals(a.getColor(R.color.cell_checkin), colour(cell(grid, "101", 1)));
		DialogCheckoutOrDelay inHouse = popup(cell(grid, "101", 1), DialogCheckoutOrDelay.class);
		// The comment typed at check-in comes back in the in-house popup wrapped in quotes.
		assertEquals("\"已入住，押金免\"", text(inHouse, R.id.tvComment));
	}

	@Test
	public void editMovesABookingWithTheRoomWheel() {
		Activity grid = grid();
		popup(cell(grid, "101", 1), DialogCheckinOrDelete.class).findViewById(R.id.txtOrderEdit).performClick();
		Activity a = follow(grid);
		assertTrue(a instanceof OrderEditActivity);
		// settled waits for the order to load before its stored values are read.
		settled();
		assertEquals(View.VISIBLE, a.findViewById(R.id.rlPayStatus).getVisibility());
		// the screen opens on the stored pay status (unpay 2) and price
		assertEquals("已付订金", ((Spinner) a.findViewById(R.id.dialog_ordersedit_spinner_paystatus)).getSelectedItem());
		assertEquals("536", text(((LinearLayout) a.findViewById(R.id.llOrders)).getChildAt(0), R.id.etTotalPrice));
		select(a, R.id.dialog_ordersedit_spinner_paystatus, 2);
		click(a, R.id.dialog_ordersedit_switch_pickup);
		click(a, R.id.dialog_orderedit_isvouch);
		keys(a.findViewById(R.id.dialog_ordersedit_edittext_paymoney), "100");
		type(a, R.id.dialog_ordersubmit_txtname, "张伟伟");
		View line = ((LinearLayout) a.findViewById(R.id.llOrders)).getChildAt(0);
		line.findViewById(R.id.rlRoomType).performClick();
		View picker = picker();
		// Dragging the second wheel by one item moves the line to another room; the room is then
		// read from the line rather than assumed.
		drag(picker.findViewById(R.id.SecondPicker), 1);
		picker.findViewById(R.id.btnPickerConfirm).performClick();
		String room = text(line, R.id.tvRoomType);
		assertNotEquals("101", room);

		click(a, R.id.dialog_ordersedit_btnconfirm);
		assertEquals(a.getString(R.string.tip_saveSucce), title(alert()));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		// After saving, 101 is empty today and the new room holds the renamed guest today and
		// tomorrow, so the stay kept its two nights.
		assertEquals("", name(cell(grid, "101", 1)));
		assertEquals("张伟伟", name(cell(grid, room, 1)));
		assertEquals("张伟伟", name(cell(grid, room, 2)));
	}

	/** RoomStatus.type holds the status code: a checked-in stay edits its paid amount, not a deposit. */
	@Test
	public void editOfACheckedInStayKeepsItsPaidAmount() {
		Activity grid = grid();
		popup(cell(grid, "201", 1), DialogCheckoutOrDelay.class).findViewById(R.id.txtEditcomment).performClick();
		Activity a = follow(grid);
		settled();
		// 1428 is the amount paid on the stay, read into the field a booking uses for its deposit.
		assertEquals("1428", text(a.getWindow().getDecorView(), R.id.dialog_ordersedit_edittext_paymoney));
		assertEquals(View.GONE, a.findViewById(R.id.rlEditOrderPickUp).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.rlPayStatus).getVisibility());
		// The channel chooser opens on the stay's stored style, and the pick-up and pay-status
		// rows are hidden for a stay already checked in.
		assertEquals("ofreshorange", ((OrderColorChooser) a.findViewById(R.id.widgetChannelChooser)).getSelectedStyle());
		// the hidden pay status keeps the stored unpay 1; the stored prices stay until another channel reprices them
		assertEquals("已付全款", ((Spinner) a.findViewById(R.id.dialog_ordersedit_spinner_paystatus)).getSelectedItem());
		LinearLayout lines = a.findViewById(R.id.llOrders);
		assertEquals("714", text(lines.getChildAt(1), R.id.etTotalPrice));
		select(a, R.id.dialog_ordersedit_spinner_channel, 0);
		waitFor(() -> !text(lines.getChildAt(1), R.id.etTotalPrice).equals("714"));
		// an emptied paid amount is asked for, and confirm works again after the alert
		type(a, R.id.dialog_ordersedit_edittext_paymoney, "");
		click(a, R.id.dialog_ordersedit_btnconfirm);
		assertEquals(a.getString(R.string.tip_noInputDeposit), title(alert()));
		press(DialogInterface.BUTTON_POSITIVE);
		// Confirm is checked as enabled after the alert, so a refused save leaves the button
		// usable.
		assertTrue(a.findViewById(R.id.dialog_ordersedit_btnconfirm).isEnabled());
		type(a, R.id.dialog_ordersedit_edittext_paymoney, "1428");
		type(a, R.id.dialog_ordersedit_comment, "续住再议");
		click(a, R.id.dialog_ordersedit_btnconfirm);
		assertEquals(a.getString(R.string.tip_saveSucce), title(alert()));
	}

	@Test
	public void checkOutOneOrderOfASet() {
		Activity grid = grid();
		// The check-out button of the in-house popup starts CheckOutActivity from the grid.
		popup(cell(grid, "201", 1), DialogCheckoutOrDelay.class).findViewById(R.id.dialog_checkout_delay_btncheckout).performClick();
		Activity a = follow(grid);
		assertTrue(a instanceof CheckOutActivity);
		LinearLayout orders = a.findViewById(R.id.llOrders);
		// The order rows load off the main thread; there are two, one for each room of the set.
		waitFor(() -> orders.getChildCount() == 2);
		orders.getChildAt(0).performClick();
		orders.getChildAt(1).performClick();
		click(a, R.id.btnCheckOut);
		// After taps on both rows nothing is chosen and the screen asks for an order; one more tap
		// on row 1 chooses it alone.
		assertEquals(a.getString(R.string.tip_selectCheckoutOrder), shadowOf(alert()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		orders.getChildAt(1).performClick(); // 203 only
		click(a, R.id.btnCheckOut);
		assertEquals(a.getString(R.string.dialog_checkoutSucce), title(alert()));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		// 201 stays checked in and 203 is free today; its stay now shows on day 0 as checked out
		// after one night.
		assertEquals(a.getColor(R.color.cell_checkin), colour(cell(grid, "201", 1)));
		assertEquals("", name(cell(grid, "203", 1)));
		DialogCheckedOut out = popup(cell(grid, "203", 0), DialogCheckedOut.class);
		assertEquals("1" + a.getString(R.string.dialog_night), text(out, R.id.dialog_checkout_txtnights));
		assertTrue(text(out, R.id.tvArriveTime).endsWith("已退房"));
	}

	@Test
	public void deleteRefundsPartOfThePayment() {
		Activity grid = grid();
		popup(cell(grid, "101", 1), DialogCheckinOrDelete.class).findViewById(R.id.txtDelete).performClick();
		idle();
		// The delete link opens DialogDeletePro, filled in with the 100 of room money to refund
		// and 微信 as the refund channel.
		DialogDeletePro del = dialog(DialogDeletePro.class);
		assertEquals("删除订单需退还已收房费100，押金0", text(del, R.id.tvDeleteProDesp));
		EditText refund = del.findViewById(R.id.etPayRoomMoney);
		assertEquals("100", refund.getText().toString());
		assertEquals("微信", ((Spinner) del.findViewById(R.id.spPayRoomMoneyType)).getSelectedItem());
		// The refund is cleared and typed again key by key as 60, keeping back the 40 the remark
		// gives.
		refund.setText("");
		keys(refund, "60");
		((EditText) del.findViewById(R.id.etDeleteProRemark)).setText("客人取消，扣40");
		del.findViewById(R.id.btnDeletePro).performClick();
		assertEquals(grid.getString(R.string.tip_deleteOrderSucce), title(alert()));
		// The delete returns off the main thread, so the test waits until today's cell is empty
		// before checking tomorrow's.
		waitFor(() -> name(cell(grid, "101", 1)).isEmpty());
		assertEquals("", name(cell(grid, "101", 2)));
	}

	// ---- the edit screen for stays that nothing starts

	@Test
	public void stayEditScreenOpensWithAnOrderAndSaves() {
		Activity grid = grid();
		int room = 0;
		// The offset is 201's index in APPDATA._newroomStatus; entry 1 of its roomStatusList is
		// today's order, since day 1 is today.
		while (!APPDATA._newroomStatus.get(room).roomname.equals("201"))
			room++;
		Intent it = new Intent(grid, CheckinAndOutedOrderEditActivity.class).putExtra("roomoffset", room)
				.putExtra("orderinfo", APPDATA._newroomStatus.get(room).roomStatusList.get(1));
		Activity a = start(it);
		Spinner rooms = a.findViewById(R.id.activity_ccordersedit_spinner_roomtype);
		// The room spinner's adapter and the price load separately, so the test waits for both.
		waitFor(() -> rooms.getAdapter() != null && !text(a.getWindow().getDecorView(), R.id.activity_ccordersedit_txtprice).isEmpty());
		assertEquals("201", rooms.getSelectedItem());
		assertEquals("李娜", text(a.getWindow().getDecorView(), R.id.activity_ccordersedit_guestname));
		type(a, R.id.activity_ccordersedit_guestname, "李娜娜");
		click(a, R.id.activity_ccordersedit_switch_carsent);
		click(a, R.id.activity_ccordersedit_btnconfirm);
		assertEquals("保存成功", title(alert()));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		// The refresh button reloads the grid before the new name is read from it.
		click(grid, R.id.btnRefesh);
		settled();
		assertEquals("李娜娜", name(cell(grid, "201", 1)));
	}

	// ---- helpers

	/** Logs in, taps today in the calendar and opens the room grid it starts. */
	private static Activity grid() {
		Activity cal = login();
		// The calendar fills its flipper only after the month loads, so the test waits for the
		// first page.
		waitFor(() -> cal.findViewById(R.id.flipper) != null && ((ViewGroup) cal.findViewById(R.id.flipper)).getChildCount() > 0);
		GridView days = (GridView) ((ViewGroup) cal.findViewById(R.id.flipper)).getChildAt(0);
		CalendarAdapter month = (CalendarAdapter) days.getAdapter();
		int pos = 0;
		// The first cell whose text starts with "1." is the first day of the month; adding today's
		// day of month less one gives today's cell, so day one at position 3 on the 15th gives
		// position 17.
		while (!month.getItem(pos).toString().startsWith("1."))
			pos++;
		pos += Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
		// A null view is passed because only the position and id are needed; the click starts the
		// grid from the calendar.
		days.performItemClick(null, pos, pos);
		Activity grid = follow(cal);
		waitFor(() -> ((ExpandableListView) grid.findViewById(R.id.scroll_list)).getExpandableListAdapter() != null);
		return grid;
	}

	/** The cell of a room on a day of the grid, scrolled into view. */
	@SuppressWarnings("unchecked")
	private static RoomStatusChildItem cell(Activity grid, String room, int day) {
		// Finds the room's group and child in the adapter and selects that child, so the list lays
		// its row out. It then picks the laid-out row whose roomType_item tag shows the room; that
		// row's List tag holds the day cells, indexed by day.
		ExpandableListView list = grid.findViewById(R.id.scroll_list);
		ExpandableListAdapter rows = list.getExpandableListAdapter();
		for (int g = 0; g < rows.getGroupCount(); g++)
			for (int c = 0; c < rows.getChildrenCount(g); c++)
				if (((NewRoom) rows.getChild(g, c)).roomname.equals(room)) {
					list.setSelectedChild(g, c, true);
					idle();
					for (int i = 0; i < list.getChildCount(); i++) {
						View row = list.getChildAt(i);
						if (row.getTag() instanceof List && room.equals(((TextView) row.getTag(R.id.roomType_item)).getText().toString()))
							return ((List<RoomStatusChildItem>) row.getTag()).get(day);
					}
				}
		// Reached when no group holds the room, or when its row was not among the laid-out
		// children.
		throw new AssertionError("no row for room " + room);
	}

	/** Taps an empty cell and returns the booking screen once its rooms have loaded. */
	private static Activity open(RoomStatusChildItem cell) {
		cell.performClick();
		// The cell's context is the grid activity, which is the activity that starts the booking
		// screen.
		Activity a = follow((Activity) cell.getContext());
		settled();
		return a;
	}

	/** Taps an occupied cell and returns its popup once the order detail has loaded. */
	private static <T extends Dialog> T popup(RoomStatusChildItem cell, Class<T> cls) {
		cell.performClick();
		settled();
		return dialog(cls);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Dialog> T dialog(Class<T> cls) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The search runs from the newest shown dialog backwards, so when several dialogs share a
		// class the last one shown is returned.
		for (int i = shown.size() - 1; i >= 0; i--)
			if (cls.isInstance(shown.get(i)))
				return (T) shown.get(i);
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/** The alert the app shows next (wait dialogs left aside). */
	private static AlertDialog alert() {
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog extends AlertDialog, so the wait dialog is skipped until a real alert
			// shows; waitFor fails after 20 seconds if none does.
			return d != null && !(d instanceof ProgressDialog) && d.isShowing();
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String title(AlertDialog d) {
		return shadowOf(d).getTitle().toString();
	}

	/** The content of the popup window shown last (room picker, phone popup). */
	private static View picker() {
		idle();
		// The application shadow records the latest popup window, whatever activity showed it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Drags a wheel up by n items, as a finger would. */
	private static void drag(WheelView wheel, int n) {
		// One item is the wheel's text size plus its extra item height. The touch starts at y 200
		// and each move goes up one item, 10 ms apart; with n 1 and an item of 40, it ends at y
		// 160.
		float item = wheel.TEXT_SIZE + wheel.ADDITIONAL_ITEM_HEIGHT, y = 200;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= n; i++)
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10, y - i * item, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * n + 10, MotionEvent.ACTION_UP, 10, y - n * item, 0));
		idle();
	}

	/** Types one key at a time, so the field's watchers see each step. */
	private static void keys(EditText field, String text) {
		for (char c : text.toCharArray())
			field.append(String.valueOf(c));
		idle();
	}

	private static void select(Activity a, int spinner, int position) {
		((Spinner) a.findViewById(spinner)).setSelection(position);
		idle();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static String name(RoomStatusChildItem cell) {
		// tvGuestName is empty for a free cell, which is how the tests check that a day was
		// cleared.
		return cell.tvGuestName.getText().toString();
	}

	private static int colour(RoomStatusChildItem cell) {
		// The cell background is cast to ColorDrawable, and its ARGB int is compared with getColor
		// of a colour resource.
		return ((ColorDrawable) cell.rl.getBackground()).getColor();
	}
}
