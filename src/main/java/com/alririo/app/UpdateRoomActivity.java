package com.alririo.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alririo.dialog.DialogAddRoom;
import com.alririo.dialog.DialogUpdateRoom;

/**
 * Adds a room ("isCreate") or edits or deletes the room at "roomoffset" in APPDATA._roomlist,
 * through the dialog that does the work, and closes when that dialog is dismissed.
 */
public class UpdateRoomActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both dialogs close this activity when they go, so it never stays behind them as an empty
		// screen.
		DialogInterface.OnDismissListener finishOnDismiss = new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		};
		if (getIntent().getBooleanExtra("isCreate", false)) {
			DialogAddRoom dialogAddRoom = new DialogAddRoom(this);
			dialogAddRoom.setOnDismissListener(finishOnDismiss);
			dialogAddRoom.show();
		} else {
			DialogUpdateRoom dialogUpdateRoom = new DialogUpdateRoom(this);
			dialogUpdateRoom.setOnDismissListener(finishOnDismiss);
			// A missing "roomoffset" falls back to 0, the first room of APPDATA._roomlist.
			dialogUpdateRoom.showWith(getIntent().getIntExtra("roomoffset", 0));
		}
	}
}
