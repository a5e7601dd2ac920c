/*
 * Handles JPush broadcasts. Registration and custom-message actions are only logged. A received
 * notification sets hasNewPush, and if its JSON extras have target "updateguest" it asks a
 * PhoneTipHandler for the push-alert list; doMessage gets the reply and writes it into a local
 * database. An opened notification goes to handleUserClickNotification, which reads the same
 * extras and, based on the target and on which APPDATA activity references are set, shows a
 * centred dialog, starts an activity, or saves the detail and sends the user to login. Static
 * fields share the last context, extras, inn id and flags with the rest of the app.
 */
package com.alririo.push;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.alririo.app.APPDATA;
import com.alririo.app.LoginMainActivity;
import com.alririo.app.NewFunctionsNoLoginActivity;
import com.alririo.app.TNotificationsCenterActivity;
import com.alririo.db.PhoneTipDbHelper;
import com.alririo.dialog.DialogAgodaFail;
import com.alririo.dialog.DialogOtaDetail;
import com.alririo.dialog.DialogPushOta;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.PhoneTipHandler;
import com.alririo.servicemodel.PhoneTipRes;
import com.alririo.utils.LogUtils;
import com.alririo.utils.OtherUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class MiotPushReceiver extends BroadcastReceiver implements AbstractHandler.MessageMonitor {

	/**
	 * Written by handleUserClickNotification with the same value sent as the "type" extra to
	 * activities it starts; stays -1 until a notification is opened.
	 */
	public static int lastType = -1;
	/**
	 * Set true for every received notification; nothing in this class resets it.
	 */
	public static Boolean hasNewPush = false;
	/**
	 * Set true only just before LoginMainActivity is started from a notification click.
	 */
	public static Boolean needLoginTip = false;
	/**
	 * Set true when the push detail has been saved through APPDATA on the "wkz" and "agodaservice"
	 * paths.
	 */
	public static Boolean needGetDetail = false;
	/**
	 * Holds the "other" field of the last opened notification whose target was pushotaorder, wkz
	 * or agodaservice.
	 */
	public static String wkzInnid = "";
	/**
	 * Context from the most recent onReceive; the static click path and doMessage read it, so they
	 * rely on onReceive having run in this process.
	 */
	private static Context con;
	/**
	 * Raw extras of the last received notification that had extras, stored even when they fail to
	 * parse.
	 */
	public static String tempExtras;
	/**
	 * Created lazily in onReceive with this receiver as its monitor, so replies come back to
	 * doMessage.
	 */
	private PhoneTipHandler phoneTipHandler = null;
	public String TAG = "MiotPushReceiver";

	public static PushCallbackListener pushListener;

	/**
	 * Only MSGWHAT_GETPHONETIPINFO is handled: the "Handler" entry is cast to PhoneTipRes and each
	 * item of phoneTipList is inserted, in list order, into CommonDB.db. An empty list skips
	 * creating the helper, and any other what value is ignored.
	 */
	public void doMessage(Message msg) // handler 类接收数据
	{
		Bundle data = msg.getData();

		if (data != null) {

			if (msg.what == PhoneTipHandler.MSGWHAT_GETPHONETIPINFO) {
				PhoneTipRes phoneTipRes = (PhoneTipRes) data.getSerializable("Handler");
				if (phoneTipRes.phoneTipList.size() > 0) {
					PhoneTipDbHelper helper = new PhoneTipDbHelper(con, "CommonDB.db", null, 1);
					for (int i = 0; i < phoneTipRes.phoneTipList.size(); i++)
						helper.insertNewPhoneInfo(phoneTipRes.phoneTipList.get(i));
				}
			}

		}
	}

	// 获取推送提醒列表
	private void getPhoneTipInfo() {
		// The only parameter is the stored cookie key. phoneTipHandler exists here because this is
		// only reached from onReceive, after the handler is created.
		HashMap<String, String> parMap = new HashMap<String, String>();
		parMap.put("cookiekey", APPDATA.getLastKey(con));
		phoneTipHandler.getPushAlertList(parMap);
	}

	public MiotPushReceiver() {

	}

	/**
	 * Replaces any earlier listener; the field is static, so a single listener serves every
	 * receiver instance.
	 */
	public static void setPushCallbackListener(PushCallbackListener pushCallbackListener) {
		pushListener = pushCallbackListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Stored first so that the handler, database and static click paths use this broadcast's
		// context.
		con = context;
		Bundle bundle = intent.getExtras();
		LogUtils.log(" extras = ", bundle.getString(JPushInterface.EXTRA_EXTRA));
		Log.d(TAG, "onReceive - " + intent.getAction());
		System.out.println("Push receiver");

		if (phoneTipHandler == null) {
			phoneTipHandler = new PhoneTipHandler(MiotPushReceiver.this);
		}

		// 注册ID 以及取消注册
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收UnRegistration Id : " + regId);
		}

		// 推送消息 以及通知
		else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "接收到推送下来的通知的ID: " + notifactionId);
			// Set before the extras are parsed, so it is true even when extras are missing or
			// invalid.
			hasNewPush = true;
			handleNotification(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "用户点击打开了通知");
			// Passes a null pushDetail, which makes the "wkz" dialog refresh.
			handleUserClickNotification(context, intent.getExtras(), null);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * A missing "target" key gives "" from optString and matches nothing. JSON errors are caught
	 * and printed, so the broadcast still completes.
	 */
	private void handleNotification(Context context, Bundle bundle) {
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		if (extras != null) {
			try {
				System.out.println(extras);
				tempExtras = extras;
				JSONObject jsobject = new JSONObject(extras.toString());
				String target = jsobject.optString("target");

				if (target.equals("updateguest")) {
					getPhoneTipInfo();

				}

			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	private void processCustomMessage(Context context, Bundle bundle) {
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		DialogPushOta dpo = new DialogPushOta(APPDATA._loginActivity);
		dpo.showWithInfo(message);
	}

	/**
	 * Returns without effect when there are no extras. The first if-chain only pulls fields out of
	 * the JSON; the second chooses the UI. pushDetail matters only as a null check on the "wkz"
	 * path. Any exception is caught and printed.
	 */
	public static void handleUserClickNotification(Context context, Bundle bundle, String pushDetail) {

		System.out.println("Open Notification");
		try {

			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if (extras != null) {
				System.out.println(extras);
				JSONObject jsobject = new JSONObject(extras.toString());
				// optString returns "" for absent keys, so a notification without a target falls
				// through to the final else branch.
				String target = jsobject.optString("target");
				String other = jsobject.optString("other");
				String ordersetid = null;
				String otaorderid = null;
				String innid = null;
				String guid = null;
				System.out.println("aaa");
				if (target.equals("pushalert")) {

				} else if (target.equals("pushotaorder")) {

					ordersetid = jsobject.optString("ordersetid");
					String editordersetid = jsobject.optString("editordersetid");
					otaorderid = jsobject.optString("otaorderid");
					wkzInnid = jsobject.optString("other");

				} else if (target.equals("pushnewfunc")) {

				} else if (target.equals("wkz")) {

					ordersetid = jsobject.optString("ordersetid");
					innid = jsobject.optString("other");
					otaorderid = jsobject.optString("otaorderid");
					guid = jsobject.optString("guid");

					wkzInnid = innid;
				}

				int setNotifiType = 1;
				if (target.equals("agodaservice")) {
					setNotifiType = 1;
				} else {
					setNotifiType = 1;
				}
				lastType = setNotifiType;
				System.out.println("Push NotifiType" + setNotifiType);
				// If _roomActivity is set, lastActivity is finished and the notifications center
				// opens; otherwise NewFunctionsNoLoginActivity opens with "other" as its url.
				if (target.equals("pushnewfunc")) {
					if (APPDATA._roomActivity != null) {
						APPDATA.lastActivity.finish();

						Intent it = new Intent(context, TNotificationsCenterActivity.class);
						it.putExtra("type", setNotifiType);
						// FLAG_ACTIVITY_NEW_TASK lets an activity start from the receiver's
						// non-Activity context.
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(it);
					} else {
						Intent it = new Intent(context, NewFunctionsNoLoginActivity.class);
						it.putExtra("url", other);
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(it);
					}

				} else if (target.equals("wkz")) {

					// If _calendarActivity is set, the order detail is shown at once in a dialog
					// on lastActivity, or on lastFragment when no activity is recorded; otherwise
					// it is deferred until login.
					if (APPDATA._calendarActivity != null) {
						DialogOtaDetail dd = null;
						if (APPDATA.lastActivity != null) {
							dd = new DialogOtaDetail(APPDATA.lastActivity);
						} else {
							dd = new DialogOtaDetail(APPDATA.lastFragment);
						}
						dd.setTarget(target);
						dd.setOrdersetId(ordersetid);
						dd.setOrderId(otaorderid);
						dd.setInnId(innid);
						dd.setGuid(guid);
						// A non-null pushDetail turns refresh off; the receiver's own call passes
						// null, so refresh is on.
						if (pushDetail != null) {
							dd.setRefresh(false);
						} else {
							dd.setRefresh(true);
						}

						Window win = dd.getWindow();
						win.setGravity(Gravity.CENTER);
						dd.show();
						WindowManager.LayoutParams lp = win.getAttributes();
						// Width is set after show(). For example, screenWidth 1080 gives
						// (int)(1080 * 0.8) = 864; the 0.35 dim takes effect through the
						// FLAG_DIM_BEHIND added below.
						lp.width = (int) (APPDATA.screenWidth * 0.8);
						lp.dimAmount = (float) 0.35; // 背景透明度
						win.setAttributes(lp);
						win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

					} else {
						// Deferred path: saves the raw extras and the last user id through APPDATA
						// and sets needGetDetail. An existing login screen shows its tip;
						// otherwise LoginMainActivity starts with needLoginTip already set.
						APPDATA.savePushDetail(con, extras);
						APPDATA.savePushReceiverUserId(con, APPDATA.getLastUserId(con));
						needGetDetail = true;
						if (APPDATA._loginActivity != null) {
							APPDATA._loginActivity.showPushLoginTip();
						} else {
							System.out.println("else");
							Intent it = new Intent(context, LoginMainActivity.class);
							it.putExtra("type", setNotifiType);
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							needLoginTip = true;
							context.startActivity(it);
						}

					}
				} else if (target.equals("agodaservice")) {
					Intent intent;

					// First brings the app's task forward with the intent from
					// OtherUtils.reloadIntent, marked as launched from history. A missing activity
					// is only logged, and the dialog step below still runs.
					intent = OtherUtils.reloadIntent(con);
					if (intent != null) {
						intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
						try {
							con.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Log.w("Recent", "Unable to launch recent task", e);
						}
					}

					if (APPDATA._calendarActivity != null) {
						DialogAgodaFail dd = null;
						if (APPDATA.lastActivity != null) {
							dd = new DialogAgodaFail(APPDATA.lastActivity);
						} else {
							dd = new DialogAgodaFail(APPDATA.lastFragment);
						}
						// Read again here because the extraction chain above does not handle this
						// target.
						wkzInnid = jsobject.optString("other");
						LogUtils.log("wkzInnid", wkzInnid);
						dd.setTitle("");
						dd.setContent("您有一條新通知，請查收");
						dd.setInnid(wkzInnid);

						Window win = dd.getWindow();
						win.setGravity(Gravity.CENTER);
						dd.show();
						WindowManager.LayoutParams lp = win.getAttributes();
						lp.width = (int) (APPDATA.screenWidth * 0.8);
						lp.dimAmount = (float) 0.35; // 背景透明度
						win.setAttributes(lp);
						win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

					} else {
						APPDATA.savePushDetail(con, extras);
						APPDATA.savePushReceiverUserId(con, APPDATA.getLastUserId(con));
						needGetDetail = true;
						if (APPDATA._loginActivity != null) {
							APPDATA._loginActivity.showPushLoginTip();
						} else {
							System.out.println("else");
							Intent it = new Intent(context, LoginMainActivity.class);
							it.putExtra("type", setNotifiType);
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							needLoginTip = true;
							context.startActivity(it);
						}

					}
				} else {
					// Covers pushalert, pushotaorder and any other or missing target. pushotaorder
					// shows the same notice dialog as agodaservice; the others finish
					// lastActivity, if one is set, and open the notifications center.
					if (APPDATA._calendarActivity != null) {
						if (target.equals("pushotaorder")) {
							wkzInnid = jsobject.optString("other");

							DialogAgodaFail dd = null;
							if (APPDATA.lastActivity != null) {
								dd = new DialogAgodaFail(APPDATA.lastActivity);
							} else {
								dd = new DialogAgodaFail(APPDATA.lastFragment);
							}

							dd.setTitle("");
							dd.setContent("您有一條新通知，請查收");
							dd.setInnid(wkzInnid);

							Window win = dd.getWindow();
							win.setGravity(Gravity.CENTER);
							dd.show();
							WindowManager.LayoutParams lp = win.getAttributes();
							lp.width = (int) (APPDATA.screenWidth * 0.8);
							lp.dimAmount = (float) 0.35; // 背景透明度
							win.setAttributes(lp);
							win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

						} else {
							System.out.println("foreground");
							if (APPDATA.lastActivity != null) {
								APPDATA.lastActivity.finish();
							}
							Intent it = new Intent(context, TNotificationsCenterActivity.class);

							it.putExtra("type", setNotifiType);
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(it);
						}

					} else {
						// Unlike the wkz and agodaservice paths, this one saves no push detail and
						// leaves needGetDetail unchanged.
						if (APPDATA._loginActivity != null) {
							APPDATA._loginActivity.showPushLoginTip();
						} else {
							System.out.println("else");
							Intent it = new Intent(context, LoginMainActivity.class);
							it.putExtra("type", setNotifiType);
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							needLoginTip = true;
							context.startActivity(it);
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Implemented by the object registered through setPushCallbackListener; it receives an int
	 * type.
	 */
	public interface PushCallbackListener {
		public void onReceivePush(int type);
	}

}
