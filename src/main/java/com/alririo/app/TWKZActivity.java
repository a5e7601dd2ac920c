package com.alririo.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Window;

import com.alririo.R;

/**
 * Tab host for the micro inn site (WKZ), recorded as the last opened tab.
 */
public class TWKZActivity extends FragmentActivity {
	
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_t_wkz);
		APPDATA.lastOpenActivity = "WKZ";
		APPDATA.lastFragment = this;
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event) {
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back asks for confirmation. Confirming ends the whole process with System.exit.
			new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom)).setTitle(getString(R.string.dialog_exit))
					.setMessage(getString(R.string.dialog_confirmExitYZG)).setPositiveButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick( DialogInterface dialog, int which) {
							System.exit(0);
						}
					}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick( DialogInterface dialog, int which) {}
					}).show();
			// Consuming back keeps the activity open when the user cancels the dialog.
			consumed = true;
		} else
			consumed = super.onKeyDown(keyCode, event);
		return consumed;
	}
}
