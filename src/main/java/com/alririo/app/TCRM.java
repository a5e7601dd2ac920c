/*
 * Hosts the CRM layout and records itself in APPDATA, under the tag "CRM", as the last opened
 * screen. The back key asks whether to quit the app instead of closing the screen.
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

public class TCRM extends FragmentActivity {
	
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_t_crm);
		// Other code can use these shared statics to tell which tab screen was last opened and
		// reach its instance.
		APPDATA.lastOpenActivity = "CRM";
		APPDATA.lastFragment = this;
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event) {
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(new ContextThemeWrapper(TCRM.this, R.style.AlertDialogCustom)).setTitle("退出")
					.setMessage("确定要退出云掌柜吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick( DialogInterface dialog, int which) {
							// Ends the whole process, not just this activity.
							System.exit(0);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick( DialogInterface dialog, int which) {}
					}).show();
			// Marking the back key consumed keeps the default handling from finishing the activity
			// while the dialog is up.
			consumed = true;
		} else
			consumed = super.onKeyDown(keyCode, event);
		return consumed;
	}
	
}
