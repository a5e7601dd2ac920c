package com.alririo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;

import com.alririo.R;

/**
 * Offers a new app version as soon as it is built: the dialog shows the server's description,
 * and confirming opens the download address in the browser.
 */
public class UpdateProcessor {

	public UpdateProcessor(final Context context, final String updateUrl, String desc) {
		// The themed wrapper gives the dialog the custom alert style. show() needs a context that
		// can host a window, such as an activity.
		new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
				.setTitle("发现新版本")
				.setMessage(desc)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_VIEW leaves the download to whichever app handles the address.
						// updateUrl is passed on as given.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
					}
				})
				.setNegativeButton(context.getString(R.string.cancel), null)
				.show();
	}
}
