/*
 * Robolectric tests that drive the guest screens the way a user would: they log in, open the CRM
 * list from the menu, and tap rows, buttons and spinners through the shared driver helpers.
 * Results are checked on the dumped screen text, on intents the screens start, on alert messages,
 * and on the local contact database read through ContactDbHelper. The helpers build on each other.
 * crm yields the list screen, guests fills its ListView so rows exist, openGuest taps a row and
 * returns the edit screen, and back closes a child screen and resumes its parent by hand. The SMS
 * tests start instead from today's arrivals list, through helpers of TodayOrderJobsTest.
 */
package com.alririo.app;

import static com.alririo.AppDriver.*;
import static com.alririo.app.TodayOrderJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;

import com.alririo.R;
import com.alririo.db.ContactDbHelper;
import com.alririo.dialog.DialogBirthdayDatePicker;
import com.alririo.dialog.DialogCheckinOrDelete;
import com.alririo.dialog.DialogSmsTip;
import com.alririo.frame.CRMFragmant;
import com.alririo.servicemodel.GuestInfo;

/** Guests (list, search, add, edit, call or text, save to contacts, birthdays, TCRM) and SMS. */
@RunWith(RobolectricTestRunner.class)
public class GuestJobsTest {

	/**
	 * Reaches the list through the menu and fails at once if the menu entry leads anywhere other
	 * than CRMFragmant, then waits for its data with loaded.
	 */
	private static Activity crm() {
		Activity c = fromMenu(login(), R.id.fragment_miCRM);
		assertTrue(c instanceof CRMFragmant);
		loaded(c);
		return c;
	}

	/**
	 * Robolectric does not lay out list children on its own, so populateItems builds the row views
	 * from the adapter; without it row lookups and getChildAt find nothing.
	 */
	private static ListView guests(Activity c) {
		ListView lv = c.findViewById(R.id.lvCrm);
		shadowOf(lv).populateItems();
		return lv;
	}

	private static Activity openGuest(Activity c, String name) {
		ListView lv = guests(c);
		// performItemClick takes an adapter position, so the row view found by the guest's name is
		// mapped back to its position first.
		shadowOf(lv).performItemClick(lv.getPositionForView(row(lv, name)));
		Activity e = follow(c);
		assertTrue(e instanceof EditGuestActivity);
		loaded(e);
		return e;
	}

	private static void back(Activity closing, int button, Activity resumed) {
		click(closing, button);
		assertTrue(closing.isFinishing());
		// The parent is resumed by hand so that whatever it does on resume, such as reloading its
		// list, runs before loaded waits for it.
		new Instrumentation().callActivityOnResume(resumed);
		loaded(resumed);
	}

	private static ArrayList<GuestInfo> localGuests(Activity a, String innid) {
		// Opens the contact database at version 1 and reads the guests stored for one inn id; the
		// tests pass "1" and "2" for the two inns.
		return new ContactDbHelper(a, ContactDbHelper.DB_NAME, null, 1).queryContactInfoByInn(innid);
	}

	/** Runs the action and returns the message of the alert it leads to. */
	private static String alertAfter(Runnable action) {
		// The alert shown before the action is kept so the wait can tell a new alert from one left
		// over by earlier steps; the comparison is by identity.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void guestListSyncsIntoLocalDatabaseAndFollowsInnChoice() {
		Activity c = crm();
		String list = screen(guests(c));
		// The dump is one "Type: text" line per view, three per guest; the guest with no stay
		// shows "無" and comes first, and the guest staying today comes last.
		assertTrue(list, list.startsWith("TextView: 孙丽\nTextView: 普通客人\nTextView: 最近入住日期:無\nTextView: 王强\nTextView: VIP\n"));
		assertTrue(list, list.endsWith("TextView: 张伟\nTextView: 普通客人\nTextView: 最近入住日期:" + LocalDate.now() + "\n"));
		// Listing also wrote the three guests of inn 1 into the local database.
		assertEquals(3, localGuests(c, "1").size());

		((Spinner) c.findViewById(R.id.spCRMMenuBtn)).setSelection(1);
		// Spinner entry 1 is the second inn, whose list has one guest with a stay today.
		loaded(c);
		assertEquals("TextView: 赵敏\nTextView: 普通客人\nTextView: 最近入住日期:" + LocalDate.now() + "\n", screen(guests(c)));
		// a refresh asks only for what changed since the stored time and lists each guest once
		click(c, R.id.btnCrmRefresh);
		loaded(c);
		// After the refresh the second inn still shows one row, and the two inns together hold 3 +
		// 1 = 4 stored guests, so nothing was stored twice.
		assertEquals(1, guests(c).getCount());
		assertEquals(4, localGuests(c, "1").size() + localGuests(c, "2").size());
	}

	@Test
	public void searchFindsLocalGuestsByPhoneOrNameAndCancelRestoresList() {
		Activity c = crm();
		// The right menu button swaps the navigation bar for the search bar.
		click(c, R.id.ivCRMRightMenuBtn);
		assertEquals(View.VISIBLE, c.findViewById(R.id.rlSearch).getVisibility());
		// A part of a phone number is enough to find the guest whose number contains it.
		type(c, R.id.etSearch, "7777");
		click(c, R.id.btnOK);
		assertEquals("孙丽", ((TextView) guests(c).getChildAt(0).findViewById(R.id.tvContactName)).getText().toString());
		type(c, R.id.etSearch, "王");
		click(c, R.id.btnOK);
		assertEquals(1, guests(c).getCount());
		assertTrue(screen(guests(c)).contains("王强"));
		// Cancel brings the navigation bar back and restores all three guests.
		click(c, R.id.btnCancel);
		assertEquals(View.VISIBLE, c.findViewById(R.id.rlNavi).getVisibility());
		assertEquals(3, guests(c).getCount());
	}

	@Test
	public void addGuestNeedsANameThenSavesAndListsIt() {
		Activity c = crm();
		click(c, R.id.btnCrmAdd);
		Activity add = follow(c);
		type(add, R.id.etGuestPhone, "13700001111");
		// With a phone number but no name, the add button only shows this alert and leaves the
		// screen open.
		assertEquals("请输入客人姓名", alertAfter(() -> click(add, R.id.btnAddGuest)));
		assertFalse(add.isFinishing());

		type(add, R.id.etGuestName, "周杰");
		type(add, R.id.etGuestCity, "大理");
		type(add, R.id.etGuestWChat, "zhoujie90");
		((Spinner) add.findViewById(R.id.spGuestIdType)).setSelection(1);
		((Spinner) add.findViewById(R.id.spGuestSex)).setSelection(1);
		click(add, R.id.tvGuestBirth);
		DialogBirthdayDatePicker picker = shown(DialogBirthdayDatePicker.class);
		((DatePicker) picker.findViewById(R.id.dpDatePicker)).updateDate(1990, 4, 20);
		picker.findViewById(R.id.btnDateOk).performClick();
		assertEquals("1990-05-20", ((TextView) add.findViewById(R.id.tvGuestBirth)).getText().toString());
		click(add, R.id.btnAddGuest);
		// The add screen finishing is the sign that the save succeeded.
		waitFor(add::isFinishing);

		new Instrumentation().callActivityOnResume(c);
		loaded(c);
		// Four rows: the three guests of inn 1 plus the one just added.
		assertEquals(4, guests(c).getCount());
		// The new guest is read as the first stored guest of inn 1, so the check depends on that
		// order.
		GuestInfo g = localGuests(c, "1").get(0);
		// Spinner entry 1 is stored as id type "护照" and sex "2"; the birthday keeps the picker's
		// text.
		assertEquals(Arrays.asList("周杰", "13700001111", "护照", "2", "1990-05-20", "大理", "zhoujie90"),
				Arrays.asList(g.name, g.phonenum, g.idtypename, g.sex, g.birthday, g.cityname, g.weixin));
	}

	@Test
	public void editGuestFieldByFieldAndByChoice() {
		Activity c = crm();
		Activity e = openGuest(c, "张伟");
		String s = screen(e.getWindow().getDecorView());
		// Matching ": value\n" requires a whole view's text to equal the value, not merely contain
		// it.
		for (String shown : new String[] { "张伟", "13911112222", "身份证", "530102198801010011", "男", "zhangwei88", "喜欢安静的房间", "昆明" })
			assertTrue(shown + " in\n" + s, s.contains(": " + shown + "\n"));
		// the stay history: 张伟's booking of 101 from today
		ListView stays = e.findViewById(R.id.lvGuestOrderHistory);
		// The stay history loads on its own after the screen opens, so the test waits for its one
		// row before building the row views.
		waitFor(() -> stays.getAdapter().getCount() == 1);
		shadowOf(stays).populateItems();
		assertTrue(screen(stays), screen(stays).contains("101, 住2晚, 消费536"));

		click(e, R.id.etGuestCity);
		// The city field starts an edit screen for a result. The test starts that screen itself
		// from the captured intent and, once it finishes, hands its result code and intent back
		// with receiveResult, which is how the guest screen's result handling runs here.
		Intent it = nextIntent(e);
		Activity item = start(it);
		assertEquals("修改城市", ((TextView) item.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("昆明", ((TextView) item.findViewById(R.id.etEditValue)).getText().toString());
		type(item, R.id.etEditValue, "丽江");
		click(item, R.id.btnRight);
		waitFor(item::isFinishing);
		shadowOf(e).receiveResult(it, shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
		assertEquals("丽江", ((TextView) e.findViewById(R.id.etGuestCity)).getText().toString());

		((Spinner) e.findViewById(R.id.spGuestSex)).setSelection(1);
		// Changing the sex spinner saves the guest at once, and the save reports success in an
		// alert that must be dismissed.
		assertEquals("个人信息修改成功", alertAfter(() -> loaded(e)));
		press(DialogInterface.BUTTON_POSITIVE);

		back(e, R.id.closeBtn_Orderedit, c);
		GuestInfo g = localGuests(c, "1").stream().filter(x -> x.name.equals("张伟")).findFirst().get();
		// Both edits reached the local database: the new city and sex "2".
		assertEquals(Arrays.asList("丽江", "2"), Arrays.asList(g.cityname, g.sex));
	}

	@Test
	public void callOrTextGuestFromListAndGuestScreen() {
		Activity c = crm();
		// Each list row carries its own dial and message buttons, which act on that guest's
		// number.
		View r = row(guests(c), "王强");
		r.findViewById(R.id.ibContactDial).performClick();
		Intent call = nextIntent(c);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13933334444", call.getDataString());
		r.findViewById(R.id.ibContactMessage).performClick();
		Intent text = nextIntent(c);
		assertEquals(Intent.ACTION_SENDTO, text.getAction());
		assertEquals("smsto:13933334444", text.getDataString());

		Activity e = openGuest(c, "孙丽");
		// On the guest screen the left button calls and the right button texts the same number.
		click(e, R.id.btnCRMLeft);
		assertEquals("tel:13977778888", nextIntent(e).getDataString());
		click(e, R.id.btnCRMRight);
		assertEquals("smsto:13977778888", nextIntent(e).getDataString());
	}

	@Test
	public void saveGuestToContactsEditsContactWithSameNumber() {
		Activity e = openGuest(crm(), "张伟");
		ContentResolver cr = e.getContentResolver();
		// The fake cursor answers the phone-number lookup with one row, contact id 7, so the
		// screen finds an existing contact with the guest's number.
		RoboCursor existing = new RoboCursor();
		existing.setColumnNames(Arrays.asList(Phone.CONTACT_ID));
		existing.setResults(new Object[][] { { "7" } });
		shadowOf(cr).setCursor(Phone.CONTENT_URI, existing);

		click(e, R.id.btnRight);
		// Nothing is deleted. A contacts group is inserted first, and then the existing contact 7
		// is opened for editing with the guest's name and phone as extras.
		assertTrue(shadowOf(cr).getDeletedUris().isEmpty());
		assertEquals(ContactsContract.Groups.CONTENT_URI, shadowOf(cr).getInsertStatements().get(0).getUri());
		Intent edit = nextIntent(e);
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7"), edit.getData());
		assertEquals("张伟", edit.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("13911112222", edit.getStringExtra(ContactsContract.Intents.Insert.PHONE));
	}

	@Test
	public void birthdayListOfAllInnsTicksGuestsAndTextsThem() {
		// The birthday screen is started straight from the screen that login returns.
		Activity b = start(new Intent(login(), BirtdayActivity.class));
		ListView lv = b.findViewById(R.id.lvBirthdayList);
		// The adapter is only set once the birthdays load, so building rows earlier would find
		// nothing.
		waitFor(() -> lv.getAdapter() != null);
		shadowOf(lv).populateItems();
		String list = screen(lv);
		// The list spans both inns: a guest from the second inn's list appears next to those of
		// the first.
		assertTrue(list, list.startsWith("TextView: 王强\nTextView: VIP,共入住1次\n"));
		assertTrue(list, list.contains("赵敏"));

		// Clicking a row ticks its checkbox, and only ticked guests are texted.
		shadowOf(lv).performItemClick(0);
		assertTrue(((CheckBox) lv.getChildAt(0).findViewById(R.id.cbBirthday)).isChecked());
		click(b, R.id.btnSendSms);
		// Every number in the smsto address is followed by a comma, so a single ticked guest still
		// ends with one.
		assertEquals("smsto:13933334444,", nextIntent(b).getDataString());
		click(b, R.id.btnSelecteAll);
		click(b, R.id.btnSendSms);
		// Select all adds the other guests, and the numbers follow the list's order.
		assertEquals("smsto:13933334444,13977778888,13966667777,", nextIntent(b).getDataString());
	}

	@Test
	public void tcrmOpensWhenStartedAndAsksBeforeExit() {
		Activity t = start(new Intent(login(), TCRM.class));
		// Starting TCRM records it in APPDATA as the last opened CRM screen and as the last
		// fragment.
		assertEquals("CRM", APPDATA.lastOpenActivity);
		assertSame(t, APPDATA.lastFragment);
		// The back key asks for confirmation first; the negative button keeps the screen open.
		t.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("确定要退出"));
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(t.isFinishing());
	}

	/** From the start: today's arrivals, the guest's order popup, its phone popup, "send SMS". */
	private static Activity smsToArrivingGuest() {
		// Goes from today's arrivals list to the guest's order popup, then to the phone popup,
		// then to the send-SMS button.
		Activity arrivals = open(today(), "本日入住");
		tap(arrivals, "张伟", DialogCheckinOrDelete.class).findViewById(R.id.tvGuestPhone).performClick();
		// The phone options are a PopupWindow, not a dialog, so they are found as the latest popup
		// the application shows.
		PopupWindow phone = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		phone.getContentView().findViewById(R.id.btnSendMessage).performClick();
		Activity s = follow(arrivals);
		assertTrue(s instanceof SmsSendActivity);
		loaded(s);
		return s;
	}

	@Test
	public void smsFillsTemplateCountsAndShowsServersAnswer() {
		Activity s = smsToArrivingGuest();
		String screen = screen(s.getWindow().getDecorView());
		// The recipient's name and number arrive already filled in from the order.
		assertTrue(screen, screen.contains("发送短信给:张伟\nEditText: 13911112222\n"));
		// The number is present but the body is empty, so sending only alerts.
		assertEquals("请填写手机号和短信内容", alertAfter(() -> click(s, R.id.btnSmsSend)));
		press(DialogInterface.BUTTON_POSITIVE);

		((Spinner) s.findViewById(R.id.spSmsTemplate)).setSelection(1);
		loaded(s);
		String msg = ((TextView) s.findViewById(R.id.etSmsInput)).getText().toString();
		assertTrue(msg, msg.startsWith("您好，欢迎入住"));
		// Template 1 fills the body and the counter shows its length in characters; a 30-character
		// body, for example, shows 已输入30字.
		assertEquals("已输入" + msg.length() + "字", ((TextView) s.findViewById(R.id.tvSmsLength)).getText().toString());
		// The server's answer, with the remaining message count, is shown in an alert, and the
		// screen stays open afterwards.
		assertEquals("发送成功，剩余短信49条", alertAfter(() -> click(s, R.id.btnSmsSend)));
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(s.isFinishing());
	}

	@Test
	public void lastSmsToNumberAndSmsRulesPage() {
		Activity s = smsToArrivingGuest();
		// The phone popup from the setup is still the latest, so it is kept to tell it apart from
		// the popup the recent-info icon opens.
		PopupWindow phone = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(s, R.id.ivRecentInfo);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != phone);
		String last = ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tvRecentInfo)).getText().toString();
		// The popup shows the last message sent to this number, after a "上次发送：" label.
		assertTrue(last, last.startsWith("上次发送：") && last.endsWith("您好，您的预订已确认，我们将在入住当天为您保留房间。"));

		click(s, R.id.llSmsTip);
		Activity tip = follow(s);
		assertTrue(tip instanceof DialogSmsTip);
		// The rules page is loaded into the WebView with today's date as its t parameter.
		assertEquals("http://tips.example/messagerole.html?t=" + LocalDate.now(), shadowOf((WebView) tip.findViewById(R.id.wvSmsTip)).getLastLoadedUrl());
		click(tip, R.id.ibCloseTip);
		assertTrue(tip.isFinishing());
	}
}
