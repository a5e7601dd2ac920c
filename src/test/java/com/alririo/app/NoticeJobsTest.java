/*
 * Robolectric tests for the notification centre and its tabs, push handling, the caller-ID
 * overlay, the bulletin, system messages and the pickup and yesterday reports. Pushes arrive as
 * JPush broadcasts through the app's manifest receiver and calls as phone-state broadcasts, and
 * each is followed by idle so the resulting work runs before checks. Effects are read from
 * dialogs, started intents, the window manager's views and the shared APPDATA and MiotPushReceiver
 * fields, which carry state from a push to later screens. Some tests set APPDATA's activity fields
 * to null so that the receiver acts as if those screens were not open.
 */
package com.alririo.app;

import static com.alririo.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import com.alririo.R;
import com.alririo.db.PhoneTipDbHelper;
import com.alririo.frame.NewFunctionFragment;
import com.alririo.frame.OtaOrderFragment;
import com.alririo.frame.OtherNotifyFragment;
import com.alririo.frame.PickupSentFragment;
import com.alririo.handler.RoomViewActivityHandler;
import com.alririo.push.MiotPushReceiver;
import com.alririo.servicemodel.NewCheckInRes;
import com.alririo.servicemodel.SingleOrderInfo;
import com.alririo.servicemodel.SubmitOrder;
import com.alririo.utils.PhoneTipProcessor;

import cn.jpush.android.api.JPushInterface;

/** Notices and OTA orders, push, caller ID, new functions, the bulletin. */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {

	/** A JPush broadcast as the push service delivers it, through the manifest's receiver. */
	private static void push(String action, String extra) {
		// The category is the app's package and the JSON payload goes under JPush's extra key, as
		// the receiver reads it.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).addCategory("com.alririo")
				.putExtra(JPushInterface.EXTRA_EXTRA, extra));
		idle();
	}

	private static void call(String state, String number) {
		// A phone-state broadcast carrying the call state and, while ringing, the caller's number.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		idle();
	}

	/** The caller-ID windows among those the window manager holds. */
	private static List<View> overlays() {
		// Caller-ID windows are added straight to the window manager rather than to an activity,
		// so they are found among ShadowWindowManagerImpl's views by their guest-name field.
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().stream()
				.filter(v -> v.findViewById(R.id.tvPhoneTipGuest) != null).collect(Collectors.toList());
	}

	private static long loginTips(Context c) {
		// Counts every no-login alert shown so far; shown dialogs accumulate, so a second tip
		// raises the count from 1 to 2.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
				&& c.getString(R.string.dialog_noLogin).equals(shadowOf((AlertDialog) d).getMessage().toString())).count();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static Fragment tab(FragmentActivity a) {
		// The current tab is whichever fragment sits in flContent.
		return a.getSupportFragmentManager().findFragmentById(R.id.flContent);
	}

	/** Taps row i of a list as a user would, through the row view the adapter makes. */
	private static void tapRow(ListView lv, int i) {
		// getView builds a fresh row. If that row handles its own click, performClick returns true
		// and is enough; otherwise the click goes through the list's item click with the row's
		// position and id.
		View row = lv.getAdapter().getView(i, null, lv);
		if (!row.performClick())
			lv.performItemClick(row, i, lv.getAdapter().getItemId(i));
		idle();
	}

	private static ListView waitForRows(Activity a, int id) {
		// The list is looked up anew on each check because switching tabs or inns may replace it;
		// the wait ends once it has at least one row.
		waitFor(() -> ((ListView) a.findViewById(id)).getAdapter() != null && ((ListView) a.findViewById(id)).getAdapter().getCount() > 0);
		return a.findViewById(id);
	}

	@Test
	public void notificationCentreFromMenuListsOtaOrdersNoticesAndNewFunctions() {
		FragmentActivity centre = (FragmentActivity) fromMenu(login(), R.id.fragment_miNotify);
		assertTrue(centre instanceof TNotificationsCenterActivity);

		// tab 0: OTA order notices, newest first; a row opens its detail
		assertTrue(tab(centre) instanceof OtaOrderFragment);
		// The OTA tab lists two notices, and row 0, the newest, is an order cancellation that
		// names its guest in the body.
		ListView lv = waitForRows(centre, R.id.lvOtaOrder);
		assertEquals(2, lv.getAdapter().getCount());
		tapRow(lv, 0);
		Activity detail = follow(centre);
		assertTrue(detail instanceof OtaOrderDetailActivity);
		assertEquals("携程订单取消", text(detail, R.id.tvOtaOrderTop));
		assertTrue(text(detail, R.id.tvOtaOrderBottom).contains("郑凯"));

		// tab 1: other notices
		click(centre, R.id.ibFirst);
		assertTrue(tab(centre) instanceof OtherNotifyFragment);
		lv = waitForRows(centre, R.id.lvOtaOrder);
		assertEquals(2, lv.getAdapter().getCount());
		tapRow(lv, 0);
		detail = follow(centre);
		assertTrue(detail instanceof OtherNotifyDetailActivity);
		assertEquals("短信余额不足提醒", text(detail, R.id.tvOtaOrderTop));

		// tab 2: what's new, in a web page
		click(centre, R.id.ibThird);
		assertTrue(tab(centre) instanceof NewFunctionFragment);
		String url = shadowOf((WebView) centre.findViewById(R.id.wvNewFunc)).getLastLoadedUrl();
		// The what's-new page is loaded with a ts query parameter appended.
		assertTrue(url, url.startsWith("http://v.appvendor.example/funclist/news-list-andrd.html?ts="));

		// another inn on the OTA tab: its list is fetched again, and it has no OTA orders
		click(centre, R.id.ll2);
		waitForRows(centre, R.id.lvOtaOrder);
		((Spinner) centre.findViewById(R.id.spMenuBtn)).setSelection(1);
		idle();
		assertEquals("2", APPDATA._appUser.innid);
		waitFor(() -> centre.findViewById(R.id.tvOtaOrderTip).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, centre.findViewById(R.id.lvOtaOrder).getVisibility());
	}

	@Test
	public void bulletinGroupsTodaysRoomsAndOpensTheirRooms() {
		Activity cal = login();
		// its menu entry is hidden, so the screen is started as the menu would
		Activity b = start(new Intent(cal, BulletinActivity.class));
		ListView lv = waitForRows(b, R.id.listview_bulletin);
		// Four status groups; row 0 counts the rooms vacant tonight.
		assertEquals(4, lv.getAdapter().getCount());
		// vacant tonight: 102, 202 and 103, whose guest leaves today
		assertEquals("TextView: 空房\nTextView: 3間\n", screen(lv.getAdapter().getView(0, null, lv)));
		// Row 2 opens the in-house detail, where rooms are grouped by type and listed in brackets.
		tapRow(lv, 2);
		Activity d = follow(b);
		assertTrue(d instanceof BulletinDetailActivity);
		assertEquals("在住", text(d, R.id.title));
		String rooms = screen(d.findViewById(R.id.listview_bulletinDetail));
		assertTrue(rooms, rooms.contains("(103)") && rooms.contains("(201,203)") && rooms.contains("双床房"));
	}

	@Test
	public void otaPushWhileCalendarIsOpenShowsOrderAndOpensCentre() {
		Activity cal = login();
		// An opened push with an order id, while the calendar is open, shows a dialog that fills
		// in the order's details later, hence the wait.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"target\":\"wkz\",\"otaorderid\":\"1\",\"ordersetid\":\"302\",\"guid\":\"G302\",\"other\":\"1\"}");
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		waitFor(() -> text(d.getWindow().getDecorView(), R.id.tvOtaDetailTop).length() > 0);
		assertEquals("携程新订单", text(d.getWindow().getDecorView(), R.id.tvOtaDetailTop));
		assertTrue(text(d.getWindow().getDecorView(), R.id.tvOtaDetailBottom).contains("李娜"));
		// OK closes the dialog, finishes the calendar and starts the notification centre.
		d.findViewById(R.id.btnOtaOk).performClick();
		idle();
		assertFalse(d.isShowing());
		assertTrue(cal.isFinishing());
		assertEquals(TNotificationsCenterActivity.class.getName(), nextIntent(cal).getComponent().getClassName());
	}

	@Test
	public void otaOrderPushShowsNoticeAndOpensOtherNoticesOfItsInn() {
		Activity cal = login();
		// A push without an order id shows only the generic notice text, and the not-look button
		// dismisses it without starting anything.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"target\":\"agodaservice\",\"other\":\"1\"}");
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("您有一條新通知，請查收", text(d.getWindow().getDecorView(), R.id.tvOtaDetailBottom));
		d.findViewById(R.id.btnOtaNotLook).performClick();
		idle();
		assertFalse(d.isShowing());
		assertNull(nextIntent(cal));

		// Here the push's other value is "2", and after OK the user is on inn "2" and the centre
		// opens on the other-notices tab with ibFirst selected.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"target\":\"pushotaorder\",\"otaorderid\":\"9\",\"other\":\"2\"}");
		d = ShadowDialog.getLatestDialog();
		assertEquals("您有一條新通知，請查收", text(d.getWindow().getDecorView(), R.id.tvOtaDetailBottom));
		d.findViewById(R.id.btnOtaOk).performClick();
		idle();
		assertEquals("2", APPDATA._appUser.innid);
		FragmentActivity centre = (FragmentActivity) follow(cal);
		assertTrue(tab(centre) instanceof OtherNotifyFragment);
		assertTrue(centre.findViewById(R.id.ibFirst).isSelected());
	}

	@Test
	public void receivedPushMarksMenuAndUpdateguestFillsCallerId() {
		Activity cal = login();
		// The caller-ID database has no entry for the number before the push.
		PhoneTipDbHelper db = new PhoneTipDbHelper(cal, "CommonDB.db", null, 1);
		assertNull(db.queryPhoneTipInfoByPhoneNumber("13955556666"));
		// A received (not opened) push sets hasNewPush, which the menu shows as the news badge.
		// The updateguest target makes the app fetch guests into the caller-ID database in the
		// background, hence the wait.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"target\":\"updateguest\"}");
		assertTrue(MiotPushReceiver.hasNewPush);
		click(cal, R.id.ivLeftMenuBtn);
		ImageButton badge = cal.findViewById(R.id.fragment_miNotify).findViewById(R.id.widget_btnNewMenuCustom);
		assertEquals(R.drawable.menu_news, shadowOf(badge.getDrawable()).getCreatedFromResId());
		waitFor(() -> db.queryPhoneTipInfoByPhoneNumber("13955556666") != null);
		assertEquals("陈静", db.queryPhoneTipInfoByPhoneNumber("13955556666").guestName);
	}

	@Test
	public void pushWithoutLoginShowsTipOrOpensLoginThenCentre() {
		// The login screen is launched and already shows an alert; clearing _calendarActivity
		// makes the receiver act as if the calendar were not open.
		Activity login = launch();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		APPDATA._calendarActivity = null;
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"target\":\"pushalert\"}");
		// With no calendar, a push only adds the no-login tip.
		assertEquals(1, loginTips(login));

		// what's new, opened from a push while the grid is not open
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"target\":\"pushnewfunc\",\"other\":\"http://v.appvendor.example/funclist/n1.html\"}");
		Activity news = follow(login);
		assertTrue(news instanceof NewFunctionsNoLoginActivity);
		String url = shadowOf((WebView) news.findViewById(R.id.webNewFunction)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://v.appvendor.example/funclist/n1.html?ts="));
		click(news, R.id.closeBtn_newfunction);
		assertTrue(news.isFinishing());
		// Closing the what's-new screen returns to the login screen.
		assertEquals(LoginMainActivity.class.getName(), nextIntent(news).getComponent().getClassName());

		// the app is not running: the push opens the login screen, which shows the tip
		APPDATA._loginActivity = null;
		// With the login screen cleared too, the push starts a new login screen, which shows the
		// second tip and keeps the push detail for after login.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"target\":\"wkz\",\"otaorderid\":\"1\",\"other\":\"1\"}");
		Activity again = follow(login);
		assertTrue(again instanceof LoginMainActivity);
		assertEquals(2, loginTips(again));
		assertTrue(APPDATA.getPushDetail(again).contains("wkz"));
		// logging in then opens the notices instead of the calendar
		type(again, R.id.etUserId, "frontdesk");
		type(again, R.id.etPassword, "123456");
		click(again, R.id.btnLogin);
		// Login starts its next screen only after the server replies, so the test waits for the
		// started intent.
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		FragmentActivity centre = (FragmentActivity) follow(again);
		assertTrue(centre instanceof TNotificationsCenterActivity);
		assertTrue(tab(centre) instanceof OtherNotifyFragment);
		// Once the centre has opened from the stored push, lastType reads -1.
		assertEquals(-1, MiotPushReceiver.lastType);
	}

	@Test
	public void callFromBookedGuestShowsOverlayUntilIdle() {
		Activity cal = login();
		// A booking of the test's guest for today in room 102; the one-element array lets the
		// handler callback hand its reply back to the test.
		SubmitOrder so = todaysBooking("黄磊", "13812345678", "2", "268");
		so.channelname = "自来客";
		SingleOrderInfo line = so.orders.get(0);
		line.roomname = "102";
		NewCheckInRes[] booked = new NewCheckInRes[1];
		// the booking screen's reply handling: on success the guest goes into the caller-ID list
		new RoomViewActivityHandler(msg -> {
			// The reply is the serialized NewCheckInRes under the "Handler" key, and only a
			// successful new-order reply is added to the caller-ID list.
			NewCheckInRes res = (NewCheckInRes) msg.getData().getSerializable("Handler");
			if (msg.what == RoomViewActivityHandler.MSGWHAT_NEWORDERSUBMIT && res.status.equals("success"))
				PhoneTipProcessor.insertPhoneTipInfo(cal, res);
			booked[0] = res;
		}).newOrdersubmit(so);
		waitFor(() -> booked[0] != null);

		call(TelephonyManager.EXTRA_STATE_RINGING, "13812345678");
		// One overlay shows the guest, the room in brackets, the order amount and the booked
		// check-in date.
		assertEquals(1, overlays().size());
		View tip = overlays().get(0);
		assertEquals("黄磊", text(tip, R.id.tvPhoneTipGuest));
		assertEquals("(102)", text(tip, R.id.tvPhoneTipRoom));
		assertEquals("訂單金額：268元", text(tip, R.id.tvPhoneTipIncome));
		assertEquals("已預訂," + line.checkindate + "入住", text(tip, R.id.tvPhoneTipLast));
		// The idle state removes the overlay.
		call(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertTrue(overlays().isEmpty());

		// a number not in the list shows nothing
		call(TelephonyManager.EXTRA_STATE_RINGING, "13700000000");
		assertTrue(overlays().isEmpty());
	}

	@Test
	public void systemMessagesOpenTheirDetail() {
		Activity cal = login();
		Activity nc = start(new Intent(cal, NotificationCenterActivity.class));
		// The system message list has two rows, and row 0 opens its detail.
		ListView lv = waitForRows(nc, R.id.niList);
		assertEquals(2, lv.getAdapter().getCount());
		tapRow(lv, 0);
		Activity nd = follow(nc);
		assertTrue(nd instanceof NotificationDetail);
		assertEquals("系统将于本周日凌晨维护一小时", text(nd, R.id.tvNotificationName));
	}

	@Test
	public void pickupRowsAndOtaDetailOpenWhenStarted() {
		Activity cal = login();
		// the pickup fragment has no host and its rows are hidden: hosted here, it loads its counts
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PickupSentFragment f = new PickupSentFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		// The fragment transaction is committed asynchronously, so idle runs it before the
		// fragment's view is read.
		idle();
		// Both the today and tomorrow counts end with one person in brackets once the counts load.
		waitFor(() -> text(f.getView(), R.id.tvToday).endsWith(",1人)"));
		assertTrue(text(f.getView(), R.id.tvTomorrow).endsWith(",1人)"));
		f.getView().findViewById(R.id.rlToday).performClick();
		Activity pick = follow(host);
		// Today's pickup screen sums check-outs and rides in its title and lists the guest.
		assertTrue(text(pick, R.id.tvPickupsentTitle).endsWith("需要退房1人，需车送1人"));
		assertTrue(screen(pick.findViewById(R.id.lvPickupsentList)).contains("刘洋"));

		f.getView().findViewById(R.id.rlYesterday).performClick();
		Activity y = follow(host);
		waitFor(() -> text(y, R.id.tvYesterdayTop).length() > 0);
		// Yesterday's report gives room counts and, below, the room income.
		assertEquals("昨日入住2间，离店1间，过夜3间", text(y, R.id.tvYesterdayTop));
		assertTrue(text(y, R.id.tvYesterdayBottom).startsWith("昨日房费收入¥1428"));

		// nothing starts OtaDetailActivity
		Activity ota = start(new Intent(cal, OtaDetailActivity.class).putExtra("otaorderid", "1"));
		waitFor(() -> text(ota, R.id.tvOtaDetailTop).length() > 0);
		assertEquals("携程新订单", text(ota, R.id.tvOtaDetailTop));
		assertTrue(text(ota, R.id.tvOtaDetailBottom).contains("李娜"));
		// OK on the detail screen finishes it.
		click(ota, R.id.btnOtaOk);
		assertTrue(ota.isFinishing());
	}
}
