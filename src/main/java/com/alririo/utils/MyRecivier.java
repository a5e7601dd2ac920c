/*
 * On any broadcast, calls requestUpdateRoom on the room activity held statically in APPDATA; the
 * intent's contents are not read.
 */
package com.alririo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alririo.app.APPDATA;

public class MyRecivier extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		APPDATA._roomActivity.requestUpdateRoom();
	}

}
