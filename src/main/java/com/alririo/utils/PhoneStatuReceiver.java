/*
 * Reacts to phone-state broadcasts: when a number rings, it is looked up in the local phone-tip
 * table and, if found, a draggable overlay shows the guest's name, last room, order amount and
 * note. When the line goes idle the overlay is removed. The overlay view is kept in a static field
 * so that a later broadcast, even one handled by a new receiver instance, can still find and
 * remove it. The touch listener drags the window by rewriting params through updatePositon.
 */
package com.alririo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.db.PhoneTipDbHelper;
import com.alririo.servicemodel.PhoneTipInfo;

import java.util.ArrayList;

public class PhoneStatuReceiver extends BroadcastReceiver {

	private TelephonyManager tm;
	private Context con;
	private TextView tvNumber;

	private TextView tvPhoneTipGuest;
	private TextView tvPhoneTipRoom;
	private TextView tvPhoneTipIncome;
	private TextView tvPhoneTipLast;

	private WindowManager windowManager;
	// 通过 inflater 实例化 topWindow
	private LayoutInflater inflater;
	/**
	 * Static so every instance of this receiver shares the one overlay; null means none is on
	 * screen.
	 */
	private static View topWindow = null; // 浮动顶部

	private WindowManager.LayoutParams params;
	private float mTouchX, mTouchY;
	private float x, y;
	private boolean isAddView = true;
	/**
	 * Per instance, so it only holds views added by this same receiver object.
	 */
	private ArrayList<View> addedList = new ArrayList<View>();

	@Override
	public void onReceive(Context context, Intent intent) {
		con = context;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

		// EXTRA_INCOMING_NUMBER may be absent, giving null, which is passed to the lookup
		// unchanged.
		String incomingNumber = intent
				.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
			// 這裡的來電為讀取資料庫比對後所要進行的處理
			this.handleReceiveIncomingCall(con, incomingNumber);

		}
		// An idle line means the call has ended, so the overlay is removed and the static
		// reference cleared so the next ring starts fresh.
		if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {// 空閒狀態
			if (windowManager != null && topWindow != null) {
				windowManager.removeView(topWindow);
				topWindow = null;
			}

		}

	}

	private void handleReceiveIncomingCall(Context context, String phoneNumber) {
		PhoneTipInfo info = getPhoneTipInfoFromDb(phoneNumber);
		if (info != null) { // 顯示現在的來電資訊提示
			// 通过 inflater 实例化浮动视窗
			if (topWindow != null) {
				// An overlay left over from an earlier ring is removed first, so this field never
				// leaves two overlays on screen.
				windowManager.removeView(topWindow);
				topWindow = null;
			}
			inflater = LayoutInflater.from(context);
			topWindow = inflater.inflate(R.layout.widget_phonetip, null);

			topWindow.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Records the raw screen point where the finger went down; later moves are
						// measured from it.
						x = event.getRawX();
						y = event.getRawY();

						break;
					case MotionEvent.ACTION_MOVE:
						mTouchX = event.getRawX();
						mTouchY = event.getRawY();
						updatePositon();
						break;
					case MotionEvent.ACTION_UP:
						break;
					}
					return true;
				}

			});

			// 移除控件

			for (int i = 0; i < addedList.size(); i++) {
				windowManager.removeViewImmediate(addedList.get(i));
			}
			addedList.clear();

			tvNumber = (TextView) topWindow
					.findViewById(R.id.tvPhoneTipGuest);

			tvPhoneTipGuest = (TextView) topWindow
					.findViewById(R.id.tvPhoneTipGuest);
			tvPhoneTipRoom = (TextView) topWindow
					.findViewById(R.id.tvPhoneTipRoom);

			tvPhoneTipIncome = (TextView) topWindow
					.findViewById(R.id.tvPhoneTipIncome);
			tvPhoneTipLast = (TextView) topWindow
					.findViewById(R.id.tvPhoneTipLast);

			tvPhoneTipGuest.setText(info.guestName);
			tvPhoneTipRoom.setText("(" + info.lastroomname + ")");
			tvPhoneTipIncome.setText("訂單金額：" + info.lastcost + "元");
			tvPhoneTipLast.setText(info.desc);

			params = new WindowManager.LayoutParams();
			// TYPE_PHONE windows draw over other apps and need the overlay (SYSTEM_ALERT_WINDOW)
			// permission; FLAG_NOT_TOUCH_MODAL lets touches outside the overlay reach the windows
			// below, such as the incoming-call screen.
			params.type = WindowManager.LayoutParams.TYPE_PHONE;
			params.format = 1;
			params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			params.width = -2;
			params.height = -2;
			windowManager.addView(topWindow, params);

			addedList.add(topWindow);
			// Stops lower-priority receivers from getting this broadcast; this has effect only
			// when the broadcast was sent as an ordered one.
			abortBroadcast();
		}
	}

	private void updatePositon() {
		// The offset is taken from the down point, not the previous move: down at (100,200) and a
		// move to (130,260) puts the window at x=30, y=60.
		params.x = (int) (mTouchX - x);
		params.y = (int) (mTouchY - y);
		System.out.print("x" + params.x);
		System.out.print("y" + params.y);
		windowManager.updateViewLayout(topWindow, params);
	}

	private PhoneTipInfo getPhoneTipInfoFromDb(String phone) {
		PhoneTipInfo info = null;
		// Opens CommonDB.db version 1, the database PhoneTipProcessor writes; a null result means
		// the number has no tip and no overlay is shown.
		PhoneTipDbHelper dbHelper = new PhoneTipDbHelper(con,
				"CommonDB.db", null, 1);
		info = dbHelper.queryPhoneTipInfoByPhoneNumber(phone);

		return info;
	}

}
