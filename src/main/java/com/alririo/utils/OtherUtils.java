/*
 * Collects static helpers used across the app: phone-number and null-string checks, number and
 * text formatting for display, opening the dialer and messaging screens through intents, reading
 * package and device info, downloading bytes over HTTP, and finding a relaunch intent among recent
 * tasks. Most methods stand alone. stringIsEmpty feeds isChinese and rePackData, and isChinese
 * decides how setText truncates. getImage hands its open stream to readStream, which closes it.
 * Helpers that start activities or query system services need a live Context, and some read shared
 * state from APPDATA or write through LogUtils.
 */
package com.alririo.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alririo.app.APPDATA;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class OtherUtils {
	/**
	 * Caps both the number of recent tasks requested from ActivityManager and the loop in
	 * reloadIntent.
	 */
	private static int MAX_RECENT_TASKS = 30;// 當前最多只查看30個最近任務

	public OtherUtils() {

	}

	/**
	 * True only for a non-null string of exactly 11 characters; the characters are not checked, so
	 * "abcdefghijk" passes and a 10-digit number fails.
	 */
	public static boolean isCollectPhoneNum(String phoneNumber) {
		boolean IsCollect = true;

		if (phoneNumber != null) {
			if (phoneNumber.length() != 11) {
				IsCollect = false;

			}
		} else {
			IsCollect = false;
		}

		return IsCollect;
	}

	public static boolean isCanManageOrder() {
		boolean isCan = true;
		// Permission comes from the shared logged-in user in APPDATA, and only the exact string
		// "1" allows order management; APPDATA._appUser and its ordermanage must be non-null here.
		if (APPDATA._appUser.ordermanage.equals("1")) {
			isCan = true;
		} else {
			isCan = false;
		}

		return isCan;
	}

	public static boolean isCanCheckOrderDetail() {
		boolean isCan = true;
		// Returns true unconditionally; no user field is consulted.
		isCan = true;

		return isCan;
	}

	/**
	 * 根據圖片名取得Drawable ID
	 * 
	 * @param con
	 *            當前Context
	 * @param imageName
	 *            要取得的Image name
	 * @return Drawable ID
	 * 
	 */
	public static int getDrawableResourceIdByImageName(Context con,
			String imageName) {
		// getIdentifier searches this package's drawables by name and yields 0 when no such
		// resource exists, so callers should treat 0 as not found.
		return con.getResources().getIdentifier(imageName, "drawable",
				con.getPackageName());
	}

	/**
	 * 撥打電話功能
	 * 
	 * @param con
	 * @param phoneNumber
	 */
	public static void DialPhone(Context con, String phoneNumber) {
		Uri uri = Uri.parse("tel:" + phoneNumber);
		// ACTION_CALL places the call without a confirmation screen and needs the CALL_PHONE
		// permission at run time.
		Intent it = new Intent(Intent.ACTION_CALL, uri);
		// NEW_TASK lets the activity start from a non-Activity context such as a service or
		// receiver.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		con.startActivity(it);
	}

	/**
	 * 傳送簡訊功能
	 * 
	 * @param con
	 * @param phoneNumber
	 */
	public static void SendSMS(Context con, String phoneNumber) {
		// The smsto: scheme with ACTION_SENDTO opens the messaging app addressed to this number
		// with an empty body.
		Uri uri = Uri.parse("smsto:" + phoneNumber);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		con.startActivity(it);
	}

	/**
	 * 將null空值修正為""
	 * 
	 * @param content
	 */
	public static String iN(String content) {
		// Both a null reference and the four-letter text "null" come back as "", so "null" never
		// reaches the screen; anything else is returned as is.
		String data = "";
		if (content != null) {

			data = (content.equals("null")) ? "" : content;
		}

		return data;
	}

	public static String getAppVersionName(Context con) {
		String _versionName;
		PackageInfo pInfo = null;
		try {

			PackageManager pm = con.getPackageManager();
			pInfo = pm.getPackageInfo(con.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
		}
		_versionName = pInfo.versionName;
		return _versionName;
	}

	public static String getDeviceId(Context con) {
		String _deviceId = "";
		TelephonyManager tm = (TelephonyManager) con
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A null or empty id from TelephonyManager is normalized to ""; reading the id needs the
		// READ_PHONE_STATE permission.
		_deviceId = (tm.getDeviceId() != null && !tm.getDeviceId().equals("")) ? tm
				.getDeviceId() : "";
		return _deviceId;
	}

	/**
	 * 呼叫系統簡訊功能
	 * 
	 * @param con
	 *            當前Context
	 * @param receiver
	 *            收件人號碼
	 * 
	 * @param template
	 *            簡訊內容
	 */
	public static void invokeSystemSmsFunction(Context con, String receiver,
			String template) {
		Uri smsToUri = Uri.parse("smsto:" + receiver);
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
				smsToUri);
		// Unlike SendSMS, this prefills the message body through the "sms_body" extra.
		intent.putExtra("sms_body", template);
		// No NEW_TASK flag is set, so con must be an Activity context; starting from another
		// context type throws.
		con.startActivity(intent);
	}

	/**
	 * 隱藏系統軟鍵盤
	 * 
	 * @param con
	 * @param view
	 */
	public static void hideSystemInputMethod(Context con, View view) {
		InputMethodManager imm = (InputMethodManager) con
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token comes from the given view, so that view must be attached to a window
		// for the keyboard to be hidden.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static boolean stringIsEmpty(String str) {
		boolean b = false;
		// Treats null, "" and the literal text "null" alike as empty, matching what iN turns into
		// "".
		b = (str == null || str.equals("") || str.equals("null")) ? true
				: false;
		return b;
	}

	public static byte[] getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Only the connect phase is limited, to 5000 ms; network access throws on Android's main
		// thread, so callers must run this on a background thread.
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();
		// Only a 200 response yields bytes; any other status returns null without reading the
		// body.
		if (conn.getResponseCode() == 200) {
			return readStream(inStream); // 返回字节
		}
		return null;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams, so
	 * the caller must not use inStream afterwards.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream(); // 创建字节数组输出流
		byte[] buffer = new byte[1024];
		int len = 0;

		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len); // 写入
		}
		outStream.close(); // 关闭
		inStream.close(); // 关闭
		return outStream.toByteArray(); // 返回字节数组
	}

	public static String formatDecimal(float data) {
		// Rounds to two decimals via round(x*100)/100f, e.g. 3.456 gives 346/100f = 3.46; a whole
		// result such as 2.0 equals its int cast and prints as "2" rather than "2.0".
		String result = String.valueOf(Math.round(data * 100) / 100f);
		if ((int) (Math.round(data * 100) / 100f) == Math.round(data * 100) / 100f) {
			result = String.valueOf((int) (Math.round(data * 100) / 100f));
		}
		return result;
	}

	public static String formatDecimal(String dataStr) {
		String result = "";
		if (dataStr != null && !dataStr.equals("")) {
			// null or "" gives ""; other text must parse as a float or parseFloat throws
			// NumberFormatException; then the same rounding applies, e.g. "7.5" gives 750/100f and
			// prints "7.5".
			float data = Float.parseFloat(dataStr);
			result = String.valueOf(Math.round(data * 100) / 100f);
			if ((int) (Math.round(data * 100) / 100f) == Math.round(data * 100) / 100f) {
				result = String.valueOf((int) (Math.round(data * 100) / 100f));
			}
		}
		return result;
	}

	public static int strlen(String str) {
		int len = 0;
		if (str != null && str.length() > 0) {
			// Counts display width: ASCII digits and letters and every non-letter count 1, other
			// letters such as CJK characters count 2, so "ab中" gives 1+1+2 = 4; scanning backwards
			// does not change the sum.
			for (int i = str.length() - 1; i >= 0; i--) {
				final char c = str.charAt(i);
				if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z')
						|| (c >= 'A' && c <= 'Z')) {
					len++;
				} else if (Character.isLetter(c)) {
					len += 2;
				} else {
					len++;
				}
			}
		}
		return len;
	}

	public static boolean isChinese(String str) {
		boolean b = false;
		// Only the first character is tested: empty input counts as true, and any first character
		// that is not an ASCII digit or letter, punctuation included, gives true, so "#1" is true
		// and "a中" is false.
		if (stringIsEmpty(str)) {
			b = true;
		} else {
			char c = str.charAt(0);
			LogUtils.log("char c", c + "");
			b = false;
			if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z')
					|| (c >= 'A' && c <= 'Z')) {
				b = false;
			} else {
				b = true;
			}
			LogUtils.log("char b", b + "");
		}
		return b;
	}

	public static void setText(TextView tv, String str) {
		// Keeps at most 3 characters when isChinese holds and at most 6 otherwise, e.g. "王小明先生"
		// shows "王小明" and "Johnson" shows "Johnso".
		if (isChinese(str)) {
			if (str.length() > 3) {
				tv.setText(str.substring(0, 3));
			} else {
				tv.setText(str);
			}
		} else {
			if (str.length() > 6) {
				tv.setText(str.substring(0, 6));
			} else {
				tv.setText(str);
			}
		}

	}

	public static String rePackData(String str) {
		String s = "";
		if (!OtherUtils.stringIsEmpty(str)) {
			// Left-pads single-character text to two characters, e.g. "7" becomes "07"; null, ""
			// and "null" are returned unchanged.
			if (str.length() == 1) {
				str = "0" + str;
			}
		}

		s = str;
		return s;
	}

	public static String rePackData(int num) {
		String s = "";
		// Only 1 to 9 get a leading zero, e.g. 5 becomes "05"; 0 stays "0" and negatives print
		// plainly.
		if (num > 0 && num < 10) {
			s = "0" + num;
		} else {
			s = String.valueOf(num);
		}
		return s;
	}

	/**
	 * Searches up to MAX_RECENT_TASKS recent tasks for the first one in package "com.alririo" and
	 * returns a relaunch intent for it, or null if none is found.
	 */
	public static Intent reloadIntent(Context con) {
		final Context context = con;

		final PackageManager packageManager = context.getPackageManager();
		final ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RecentTaskInfo> recentTaskInfos = activityManager
				.getRecentTasks(MAX_RECENT_TASKS,
						ActivityManager.RECENT_IGNORE_UNAVAILABLE);
		final Intent intent = new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_HOME);
		intent.resolveActivityInfo(packageManager, 0);

		int numTasks = recentTaskInfos.size();
		for (int i = 0; i < numTasks && (i < MAX_RECENT_TASKS); ++i) {
			final HashMap<String, Object> listItem = new HashMap<String, Object>();

			final ActivityManager.RecentTaskInfo recentInfo = recentTaskInfos.get(i);

			// Works on a copy so the task record's baseIntent is left as it was; origActivity,
			// when set, names the activity the task was launched with and takes precedence.
			Intent currentIntent = new Intent(recentInfo.baseIntent);
			if (recentInfo.origActivity != null) {
				currentIntent.setComponent(recentInfo.origActivity);
			}
			String currentInfo = "PackageName=="
					+ currentIntent.getComponent().getPackageName()
					+ ",ClassName=="
					+ currentIntent.getComponent().getClassName();
			LogUtils.log("currentInfo", currentInfo);

			// Clearing RESET_TASK_IF_NEEDED and adding NEW_TASK lets the returned intent be
			// started from any context and bring the existing task forward without resetting it.
			currentIntent
					.setFlags((currentIntent.getFlags() & ~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
							| Intent.FLAG_ACTIVITY_NEW_TASK);
			// The match is on the exact package name, so the first task in recency order from that
			// package is returned and longer package names do not match.
			if ("com.alririo".equals(currentIntent
					.getComponent().getPackageName())) {
				return currentIntent;
			}

		}

		return null;

	}

}
