/*
 * Shows three kinds of PopupWindow anchored to a given view: a four-button menu that switches
 * between the app's main screens, a call-or-message chooser for one guest, and a plain text box.
 * Each call inflates a fresh layout and builds its own window. Menu navigation finishes the
 * current activity and starts the target from APPDATA._loginActivity. The phone popup hands
 * dialing to OtherUtils.DialPhone and messaging to SmsSendActivity.
 */
package com.alririo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.app.DestributeSetActivity;
import com.alririo.app.NewWebDataAnalysisActivity;
import com.alririo.app.NotificationCenterActivity;
import com.alririo.app.RoomStatusManagerActivity;
import com.alririo.app.SmsSendActivity;

public class PopUpUtil {

	private static Button btnClose;

	/**
	 * 彈出功能列表的Popupwindow
	 * 
	 * @param nowInWhichActivity 目前所在的Activity
	 */
	public static void showMenuPopUp(View parent, final Activity parentActivty,
			final int nowInWhichActivity) {

		LayoutInflater mLayoutInflater = (LayoutInflater) parentActivty
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		View topWindow = mLayoutInflater.inflate(R.layout.popupwindow_menu,
				null);
		final PopupWindow mPopupWindow;
		mPopupWindow = new PopupWindow(topWindow, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// Outside touch and focus let a tap elsewhere or the back key dismiss the menu; older
		// platform versions honour outside touches only when the popup has a background, hence the
		// empty BitmapDrawable.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.update();

		// Drops below the anchor, shifted 50 px to the right.
		mPopupWindow.showAsDropDown(parent, 50, 0);

		Button btn1 = (Button) topWindow.findViewById(R.id.btnMenu1);
		Button btn2 = (Button) topWindow.findViewById(R.id.btnMenu2);
		Button btn3 = (Button) topWindow.findViewById(R.id.btnMenu3);
		Button btn4 = (Button) topWindow.findViewById(R.id.btnMenu4);

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Buttons 1 to 4 match the codes passed as nowInWhichActivity; pressing the button
				// for the current screen only dismisses the menu.
				switch (v.getId()) {
				case R.id.btnMenu1:
					mPopupWindow.dismiss();
					if (nowInWhichActivity != 1) {
						// The current activity is finished before the target starts, so the menu
						// replaces the screen instead of stacking on it; APPDATA._loginActivity
						// must be set and alive to start the target, and the transition animation
						// is applied on parentActivty.
						parentActivty.finish();
						Intent main = new Intent(parentActivty,
								RoomStatusManagerActivity.class);
						main.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						APPDATA._loginActivity.startActivity(main);
						parentActivty.overridePendingTransition(
								R.anim.activty_in, R.anim.activity_out);
					}

					break;
				case R.id.btnMenu2:
					mPopupWindow.dismiss();
					if (nowInWhichActivity != 2) {
						parentActivty.finish();
						Intent dataAnalysis = new Intent(parentActivty,
								NewWebDataAnalysisActivity.class);
						dataAnalysis.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						APPDATA._loginActivity.startActivity(dataAnalysis);
						parentActivty.overridePendingTransition(
								R.anim.activty_in, R.anim.activity_out);
					}

					break;
				case R.id.btnMenu3:
					mPopupWindow.dismiss();
					if (nowInWhichActivity != 3) {
						parentActivty.finish();
						Intent dis = new Intent(parentActivty,
								DestributeSetActivity.class);
						dis.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						APPDATA._loginActivity.startActivity(dis);
						parentActivty.overridePendingTransition(
								R.anim.activty_in, R.anim.activity_out);
					}

					break;
				case R.id.btnMenu4:
					mPopupWindow.dismiss();
					if (nowInWhichActivity != 4) {
						parentActivty.finish();
						Intent notify = new Intent(parentActivty,
								NotificationCenterActivity.class);
						notify.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						APPDATA._loginActivity.startActivity(notify);
						parentActivty.overridePendingTransition(
								R.anim.activty_in, R.anim.activity_out);
					}

					break;

				}

			}
		};

		btn1.setOnClickListener(listener);
		btn2.setOnClickListener(listener);
		btn3.setOnClickListener(listener);
		btn4.setOnClickListener(listener);

	}

	/**
	 * 彈出 撥打電話／傳送簡訊 的Popupwindow
	 */
	public static void showPhonePopUp(View parent, final Context con,
			final String phoneNumber,final String guestName,final String roomname,final String roomtypename) {

		LayoutInflater mLayoutInflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View topWindow = mLayoutInflater.inflate(R.layout.popupwindow_phone,
				null);

		Button btnCallPhone = (Button) topWindow
				.findViewById(R.id.btnCallPhone);
		Button btnSendMessage = (Button) topWindow
				.findViewById(R.id.btnSendMessage);

		// The last constructor argument makes the popup focusable, and the transparent background
		// lets an outside tap dismiss it.
		final PopupWindow mPopupWindow = new PopupWindow(topWindow,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.update();
		// Shown 20 px below the anchor's bottom edge.
		mPopupWindow.showAsDropDown(parent, 0, 20);

		btnCallPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Dials directly through ACTION_CALL; the popup stays open afterwards.
				OtherUtils.DialPhone(con, phoneNumber);
			}
		});

		btnSendMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Opens the app's own SMS screen rather than the system one, carrying guest and
				// room details as extras; no NEW_TASK flag is set, so con must be an Activity
				// context.
				Intent it= new Intent(con,SmsSendActivity.class);
				it.putExtra("guestname", guestName);
				it.putExtra("phone", phoneNumber);
				it.putExtra("roomname", roomname);
				it.putExtra("roomtypename", roomtypename);
				con.startActivity(it);
			}
		});

	}

	public static void showRecentInfo(View parent, final Context con,
			String info) {

		LayoutInflater mLayoutInflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View topWindow = mLayoutInflater.inflate(
				R.layout.popupwindow_recentinfo, null);
		TextView tvRecentInfo = (TextView) topWindow
				.findViewById(R.id.tvRecentInfo);
		final PopupWindow mPopupWindow = new PopupWindow(topWindow,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		// The text is set before the popup is shown, so its wrap-content size takes the text into
		// account.
		tvRecentInfo.setText(info);

		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.update();
		// Shifted 100 px left of the anchor's left edge, directly below it.
		mPopupWindow.showAsDropDown(parent, -100, 0);
	}
}
