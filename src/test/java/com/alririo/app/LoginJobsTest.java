/*
 * Robolectric tests for the launcher and login screens. Each test calls launch() or login(), which
 * reset the app's static state and the server, then drives the form and checks field errors,
 * toasts, started intents and the user data stored in APPDATA statics. Alerts are read through
 * latestAlert, the last AlertDialog Robolectric recorded.
 */
package com.alririo.app;

import static com.alririo.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.alririo.R;

import cn.jpush.android.api.JPushInterface;

/** The update check, log in, forgot password / register, log out, exit. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	private static AlertDialog latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void startShowsLoginFormAndChecksEmptyUserId() {
		Activity a = launch();
		assertTrue(a instanceof LoginMainActivity);
		// launch opens the activity through the manifest, so the application object is created and
		// MyApp.myApp is set.
		assertNotNull(MyApp.myApp);
		type(a, R.id.etUserId, "");
		type(a, R.id.etPassword, "123456");
		click(a, R.id.btnLogin);
		assertEquals(a.getString(R.string.error_userid_required), ((EditText) a.findViewById(R.id.etUserId)).getError());
		// An empty user id fails before any server call: the error is set on the field and no
		// activity starts.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void updateCheckOffersNewerVersion() {
		Activity a = launch();
		// The update check answers off the main thread, so the test waits until its alert is
		// showing; the positive button starts a VIEW intent on an .apk address.
		waitFor(() -> latestAlert() != null && latestAlert().isShowing());
		assertTrue(shadowOf(latestAlert()).getMessage().toString().contains("房态页加载更快"));
		press(DialogInterface.BUTTON_POSITIVE);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().endsWith(".apk"));
	}

	@Test
	public void formChecksPassword() {
		Activity a = launch();
		EditText pw = a.findViewById(R.id.etPassword);
		type(a, R.id.etUserId, "frontdesk");
		type(a, R.id.etPassword, "");
		click(a, R.id.btnLogin);
		assertEquals(a.getString(R.string.error_password_required), pw.getError());
		// A non-empty five-character password gets error_invalid_password rather than
		// error_password_required, so the form checks more than emptiness.
		type(a, R.id.etPassword, "12345");
		click(a, R.id.btnLogin);
		assertEquals(a.getString(R.string.error_invalid_password), pw.getError());
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		Activity a = launch();
		type(a, R.id.etUserId, "frontdesk");
		type(a, R.id.etPassword, "654321");
		// A well-formed but wrong password reaches the server; the server's message comes back as
		// a toast and no screen opens.
		click(a, R.id.btnLogin);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void loginStoresUserChannelsPayTypesAndOpensCalendar() {
		// login() uses the server's start-up account; its two hotels, channel names and pay types
		// are kept in APPDATA, with 现金 as the first pay type.
		Activity cal = login();
		assertTrue(cal instanceof CalendarActivity);
		assertEquals("frontdesk", APPDATA.getSavedUsername(cal));
		assertNotNull(APPDATA._appUser.cookiekey);
		assertEquals(2, APPDATA._appUser.hotellist.size());
		assertFalse(APPDATA.channelNameArray.isEmpty());
		assertEquals("现金", APPDATA.payTypes.get(0).payChannelName);
		// the push alias is the MD5 of the user's Id, 1001
		assertEquals("b8c37e33defde51cf91e1e03e51657da", JPushInterface.alias);
	}

	@Test
	public void forgotPasswordAndRegisterOpenTheirPages() {
		Activity a = launch();
		click(a, R.id.tvForgetPass);
		Activity web = follow(a);
		assertEquals(a.getString(R.string.btn_find_pw), ((TextView) web.findViewById(R.id.tvWebActionTitle)).getText());
		WebView wv = web.findViewById(R.id.webAction);
		assertEquals("http://app.example/getmypassword.php", shadowOf(wv).getLastLoadedUrl());
		click(a, R.id.tvRegister);
		web = follow(a);
		assertEquals("http://app.example/signup.php", shadowOf((WebView) web.findViewById(R.id.webAction)).getLastLoadedUrl());
	}

	@Test
	public void logoutFromMenuAndFromSettingsReturnsToLogin() {
		Activity cal = login();
		// Tapping the user block asks before logging out; the positive button starts the login
		// screen and finishes the calendar.
		click(cal, R.id.rlUserInfo);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(LoginMainActivity.class.getName(), nextIntent(cal).getComponent().getClassName());
		assertTrue(cal.isFinishing());

		Activity settings = start(new Intent(cal, TSettingsActivity.class));
		// No alert is pressed here: the settings button itself starts the login screen and
		// finishes settings.
		click(settings, R.id.btnLogout);
		assertEquals(LoginMainActivity.class.getName(), nextIntent(settings).getComponent().getClassName());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void backKeyAsksBeforeExit() {
		Activity cal = login();
		// onKeyDown is called directly with a back-key event; the negative button of the exit
		// alert leaves the calendar open.
		cal.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = latestAlert();
		assertTrue(exit.isShowing());
		assertEquals(cal.getString(R.string.dialog_confirmExitYZG), shadowOf(exit).getMessage().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(cal.isFinishing());
	}
}
