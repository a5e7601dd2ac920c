/*
 * Keeps the phone-tip table in CommonDB.db, which PhoneStatuReceiver reads on incoming calls, up
 * to date: check-in data is turned into a PhoneTipInfo and inserted, and a room status drives
 * deletion.
 */
package com.alririo.utils;

import android.content.Context;

import com.alririo.db.PhoneTipDbHelper;
import com.alririo.servicemodel.NewCheckInRes;
import com.alririo.servicemodel.PhoneTipInfo;
import com.alririo.servicemodel.RoomStatus;

/**
 * 手機來電提醒名單處理程序
 */
public class PhoneTipProcessor {

	/**
	 * 進入點，新手機來電提醒名單建立功能
	 * 
	 * @param context
	 * @param guestdata
	 */
	public static void insertPhoneTipInfo(Context context,
			NewCheckInRes guestdata) {
		PhoneTipDbHelper dbHelper = new PhoneTipDbHelper(context,
				"CommonDB.db", null, 1);
		PhoneTipInfo phoneTipInfo = new PhoneTipInfo();
		phoneTipInfo.setupPhoneTipInfo(guestdata);
		dbHelper.insertNewPhoneInfo(phoneTipInfo);
	}

	/**
	 * 進入點，移除手機來電提醒名單
	 * 
	 * @param context
	 * @param rs
	 */
	public static void delPhoneTipInfo(Context context, RoomStatus rs) {
		PhoneTipDbHelper dbHelper = new PhoneTipDbHelper(context,
				"CommonDB.db", null, 1);
		dbHelper.deletePhoneInfo(rs);

	}

}
