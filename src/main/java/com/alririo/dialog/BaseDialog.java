package com.alririo.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import com.alririo.R;

/**
 * Shared base for the app's dialogs, with the alert and wait-dialog helpers of BaseActivity.
 * Alerts are built on the dialog's context, not its window, so they still show after dismiss().
 */
public class BaseDialog extends Dialog {

	/**
	 * Package-private and made on first use. It stays null until showWaitDialog runs.
	 */
	ProgressDialog waitDialog;

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	protected void showAlert(String title, String positiveBtn, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(),
				R.style.AlertDialogCustom));
		builder.setTitle(title);
		// A null listener still closes the alert when tapped.
		builder.setPositiveButton(positiveBtn, null);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage(msg);
		builder.show();
	}

	/**
	 * One progress dialog is reused per dialog; it cannot be cancelled by the user and has to be
	 * closed with hideWaitDialog.
	 */
	protected void showWaitDialog(String title, String msg) {
		// Reused, so repeated calls update one dialog instead of stacking new ones.
		if (waitDialog == null)
			waitDialog = new ProgressDialog(getContext(), R.style.WaitDialogCustom);

		waitDialog.setTitle(title);
		waitDialog.setMessage(msg);
		waitDialog.setCancelable(false);
		waitDialog.show();
	}

	protected void hideWaitDialog() {
		// Does nothing if no wait dialog was ever shown.
		if (waitDialog != null)
			waitDialog.dismiss();
	}
}
