package com.alririo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.alririo.app.APPDATA;
import com.alririo.push.MiotPushReceiver;
import com.alririo.servicemodel.SingleOrderInfo;
import com.alririo.servicemodel.SubmitOrder;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.onekeyshare.OnekeyShare;
import stubserver.InnServer;

/**
 * Test helper: drives the app in Robolectric as a user would. It starts the replacement server
 * with its start-up data, opens the launcher activity through the manifest, follows the screens
 * the app starts and waits for the app's background calls to come back.
 */
public final class AppDriver {

	/**
	 * Static helpers only.
	 */
	private AppDriver() {}

	/** Static state of the app and of the stand-ins that it sets, as a new process holds it, taken when this class is first used. */
	private static final Map<Field, Object> FRESH = new HashMap<>();

	static {
		// Only static non-final fields are kept, because final ones cannot be set back. The
		// snapshot is taken once, when the class is first used, before a test changes anything.
		for (Class<?> c : new Class<?>[] { APPDATA.class, MiotPushReceiver.class, JPushInterface.class, OnekeyShare.class })
			for (Field f : c.getDeclaredFields())
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					// Needed because most of these fields are private.
					f.setAccessible(true);
					try {
						FRESH.put(f, f.get(null));
					} catch (IllegalAccessException e) {
						throw new AssertionError(e);
					}
				}
	}

	/** Puts the app's static state back as a new process has it (tests share one JVM). */
	private static void freshProcess() {
		FRESH.forEach((f, v) -> {
			try {
				// Lists and sets are copied, so a test that adds to them leaves the snapshot
				// unchanged for the next launch. Other values are put back as the same object.
				f.set(null, v instanceof ArrayList ? new ArrayList<>((ArrayList<?>) v)
						: v instanceof HashSet ? new HashSet<>((HashSet<?>) v) : v);
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
	}

	/** Starts the server afresh and opens, in a fresh process state, the activity the manifest names as launcher. */
	public static Activity launch() {
		// The order matters: static state first, then the server and its data, and only then the
		// app, which reads both as it starts.
		freshProcess();
		InnServer.start();
		InnServer.reset();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		return start(intent);
	}

	/** Opens the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup() runs the activity through create, start and resume. idle() then runs what
			// those steps posted.
			Activity a = Robolectric.buildActivity(cls, intent).setup().get();
			idle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The intent the app started last from this activity (or from anywhere), or null. */
	public static Intent nextIntent(Activity from) {
		// Taking the intent removes it from the shadow's list, so a second call returns the next
		// one.
		Intent it = shadowOf(from).getNextStartedActivity();
		// Screens started with the application context are recorded on the application, not on the
		// activity.
		return it != null ? it : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Opens the screen the app started from this activity. */
	public static Activity follow(Activity from) {
		Intent it = nextIntent(from);
		if (it == null)
			throw new AssertionError("no activity was started from " + from.getClass().getSimpleName());
		return start(it);
	}

	/**
	 * Runs everything queued on the main looper, then returns.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (the app's calls run on their own threads). */
	public static void waitFor(BooleanSupplier condition) {
		// The wait gives up after 20 seconds. The 20 ms sleeps let the app's own threads post
		// their answers.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until no wait dialog is up (the app's screens show one while their calls run). */
	public static void settled() {
		// Only progress dialogs that are still showing count. A dismissed dialog stays in the
		// shown list.
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** Presses a button of the alert dialog shown last (DialogInterface.BUTTON_POSITIVE and so on). */
	public static void press(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	/** Opens the side menu of a screen and the screen its entry (a fragment_mi* id) starts. */
	public static Activity fromMenu(Activity a, int item) {
		click(a, R.id.ivLeftMenuBtn);
		View v = a.getWindow().getDecorView().findViewById(item);
		// A hidden entry fails the test, so a click on an invisible view cannot pass it.
		if (v.getVisibility() != View.VISIBLE)
			throw new AssertionError("menu entry hidden");
		v.performClick();
		idle();
		return follow(a);
	}

	/** Logs in with the server's start-up account and returns the screen the app opens. */
	public static Activity login() {
		return loginAfter(() -> {});
	}

	/** Logs in after a change to the server's data (the inn flags reach the app at log in). */
	public static Activity loginAfter(Runnable serverChange) {
		Activity login = launch();
		serverChange.run();
		type(login, R.id.etUserId, "frontdesk");
		type(login, R.id.etPassword, "123456");
		click(login, R.id.btnLogin);
		// peek leaves the intent in place for follow() to take.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return follow(login);
	}

	/** A one-night booking from today from the self channel, as the booking screen builds it. */
	public static SubmitOrder todaysBooking(String guest, String phone, String roomid, String price) {
		SubmitOrder o = new SubmitOrder();
		o.guestname = guest;
		o.contact = phone;
		o.channelcode = "self";
		o.paystatus = "3";
		SingleOrderInfo line = new SingleOrderInfo();
		line.roomid = roomid;
		// Today's date in yyyy-MM-dd form, from the test machine's clock.
		line.checkindate = LocalDate.now().toString();
		line.nights = "1";
		line.price = price;
		o.orders.add(line);
		return o;
	}

	/** What the screen shows: every visible text, hint and error, one per line. */
	public static String screen(View v) {
		StringBuilder sb = new StringBuilder();
		dump(v, sb);
		return sb.toString();
	}

	private static void dump(View v, StringBuilder sb) {
		// Hidden views are skipped, and so are all their children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// Text comes first, otherwise the hint in brackets. For example, an empty field with
			// hint "name" prints "EditText: [name]". Views with neither text nor hint, and no
			// error, print nothing.
			String s = t.getText().length() > 0 ? t.getText().toString() : t.getHint() != null ? "[" + t.getHint() + "]" : "";
			if (t.getError() != null)
				s += " !" + t.getError();
			if (s.length() > 0)
				sb.append(v.getClass().getSimpleName()).append(": ").append(s).append('\n');
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				dump(((ViewGroup) v).getChildAt(i), sb);
	}
}
