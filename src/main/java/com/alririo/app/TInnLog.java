/*
 * Hosts the inn log layout and records itself in APPDATA, under the tag "LOG", as the last opened
 * screen. The back key opens a confirmation dialog whose OK button ends the whole process, and
 * other keys get the default handling.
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
import com.alririo.handler.RoomViewActivityHandler;

public class TInnLog extends FragmentActivity {
	private RoomViewActivityHandler roomViewHandler;
	
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_t_innlog);
		// The tag and instance are shared statics, overwritten by whichever tab screen was created
		// most recently.
		APPDATA.lastOpenActivity = "LOG";
		APPDATA.lastFragment = this;
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event) {
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom)).setTitle("退出")
					.setMessage("确定要退出云掌柜吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick( DialogInterface dialog, int which) {
							// System.exit stops every activity in the process, not only this one.
							System.exit(0);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick( DialogInterface dialog, int which) {}
					}).show();
			// True stops the framework's default back handling from finishing this activity.
			consumed = true;
		} else
			consumed = super.onKeyDown(keyCode, event);
		return consumed;
	};
}
