/*
 * Hosts the notifications center layout and reads an optional push type and hid from the launching
 * intent. On creation it records itself in APPDATA as the last opened screen under the tag "NOT"
 * and adds itself to APPDATA.allActivity. It also resets the push receiver's static lastType and
 * hasNewPush. The back key asks to quit the app, and confirming ends the process.
 */
package com.alririo.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Window;

import com.alririo.R;
import com.alririo.push.MiotPushReceiver;
import com.alririo.utils.LogUtils;

public class TNotificationsCenterActivity extends FragmentActivity {
	/**
	 * Public, so other code holding this instance can read the push type and hid. type stays 0 and
	 * hid null when no extras arrive.
	 */
	public int type = 0;
	public String hid;
	
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_t_notificationscenter);
		Bundle bundleType = getIntent().getExtras();
		if (bundleType != null) {
			// Bundle.getInt gives 0 when the key is absent, the same as the field's default.
			type = bundleType.getInt("type");
			hid = bundleType.getString("hid");
			LogUtils.log("push type = ", type + "");
			LogUtils.log("push hid = ", hid);
		}
		APPDATA.lastOpenActivity = "NOT";
		APPDATA.lastFragment = this;
		// Sets lastType to -1 and hasNewPush to false in the receiver's static state each time
		// this screen is created.
		MiotPushReceiver.lastType = -1;
		MiotPushReceiver.hasNewPush = false;
		// The instance is added to a shared list, so the list holds a reference to this activity.
		APPDATA.allActivity.add(this);
		APPDATA.isTestlActivity = false;
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event) {
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom)).setTitle("退出")
					.setMessage("確定要退出雲掌櫃嗎？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick( DialogInterface dialog, int which) {
							System.exit(0);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick( DialogInterface dialog, int which) {}
					}).show();
			// Consuming the key keeps the activity open while the quit dialog is shown.
			consumed = true;
		} else
			consumed = super.onKeyDown(keyCode, event);
		return consumed;
	};
}
