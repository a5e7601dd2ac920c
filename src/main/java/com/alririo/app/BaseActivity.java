/*
 * Common base for the app's activities. It hides the title bar, records the newest activity in
 * APPDATA.lastActivity and turns the back key into an exit-confirmation dialog. It also offers
 * subclasses a themed alert helper and a single reusable progress dialog. Subclasses that want
 * back to simply close, such as AddGuestActivity, override onKeyDown.
 */
package com.alririo.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Window;

import com.alririo.R;

public class BaseActivity extends FragmentActivity {

	ProgressDialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏

		APPDATA.lastActivity = this;
	}

	/**
	 * Returns true here; subclasses can override it.
	 */
	protected boolean needLogin() {
		return true;
	}

	// 重写系统的键盘监听方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed (returns true) whether the user confirms or cancels. Confirming
			// finishes the activity and ends the process.
			new AlertDialog.Builder(new ContextThemeWrapper(this,
					R.style.AlertDialogCustom))
					.setTitle(getString(R.string.dialog_exit))
					.setMessage(getString(R.string.dialog_confirmExitYZG))
					.setPositiveButton(getString(R.string.dialog_confirm),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									finish();
									System.exit(0);
									APPDATA._calendarActivity = null;

								}
							})
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The positive button has no listener, so pressing it only dismisses the alert.
	 */
	protected void showAlert(String title, String positiveBtn, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
				R.style.AlertDialogCustom));
		builder.setTitle(title);
		builder.setPositiveButton(positiveBtn, null);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage(msg);
		builder.show();
	}

	/**
	 * One ProgressDialog is created lazily and reused for every call. It cannot be cancelled by
	 * the user and closes only through hideWaitDialog.
	 */
	protected void showWaitDialog(String title, String msg) {
		if (waitDialog == null)
			waitDialog = new ProgressDialog(this, R.style.WaitDialogCustom);

		waitDialog.setTitle(title);
		waitDialog.setMessage(msg);
		waitDialog.setCancelable(false);
		waitDialog.show();
	}

	protected void hideWaitDialog() {
		// Does nothing if showWaitDialog was never called.
		if (waitDialog != null)
			waitDialog.dismiss();
	}
}
