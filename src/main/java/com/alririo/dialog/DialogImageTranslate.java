/*
 * Shows a list of places a scanned picture can be moved to, and hands the chosen one back to the
 * scanner activity. Open it with showWithImageInfo, because onStart builds the list from the
 * scanner's roomid and the shared inn info in APPDATA. The list holds the inn name (when roomid is
 * nonzero), then every room except the scanner's own. A tap turns the list position into the
 * scanner's index and dismisses the dialog.
 */
package com.alririo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.app.ImageScannerActivity;
import com.alririo.app.InfoManageActivity;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.RoomViewActivityHandler;
import com.alririo.servicemodel.OrderDelayRes;

import java.util.ArrayList;
import java.util.List;

public class DialogImageTranslate extends BaseDialog implements AbstractHandler.MessageMonitor {
	private InfoManageActivity infoManager;
	private ImageScannerActivity scanner;
	/**
	 * Position of the scanner's own room in APPDATA's room list, or -1 when no room matches;
	 * getData sets it and the click handler reads it.
	 */
	private int myRoomidIndex;
	private ListView listView;
	private ArrayAdapter aa;

	public DialogImageTranslate(Context context) {
		super(context, R.style.dialogStyle);
	}

	public void showWithImageInfo(ImageScannerActivity isa) {
		this.scanner = isa;
		this.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_imagetranslate);

		this.initParam();
	}

	@Override
	protected void onStart() {
		super.onStart();
		this.initUI();
	}

	private void initParam() {

	}

	/**
	 * Runs from onStart, so the adapter and list are rebuilt each time the dialog is shown.
	 */
	private void initUI() {
		aa = new ArrayAdapter(getContext(), R.layout.listview_custom, getData());
		listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(aa);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Log.v("kim", "select:"+arg2);
				if(myRoomidIndex == -1)//自己房间不存在,都发成酒店整体的房间，此时index值需加1
					arg2 += 1;
				else if(myRoomidIndex <= arg2-1)
				{
					// Positions after the skipped own room shift up by one. Example: own room at
					// index 2 gives the list inn, room0, room1, room3; tapping position 3 gives
					// 3+1 = 4, while position 1 stays 1.
					arg2 += 1;
				}
				scanner.translatePicToIndex(arg2);
				dismiss();
			}
		});
	}
	
	private List<String> getData(){
		List<String> data = new ArrayList<String>();
		myRoomidIndex = -1;
		if(scanner.roomid != 0)
			data.add(APPDATA.innGetInfoRes.inninfo.innname);
		if(APPDATA.innGetInfoRes.roominfo != null)
			for(int i=0;i<APPDATA.innGetInfoRes.roominfo.size();i++)
				if(APPDATA.innGetInfoRes.roominfo.get(i).id != scanner.roomid )
					data.add(APPDATA.innGetInfoRes.roominfo.get(i).roomname);
				else
					myRoomidIndex = i;
		return data;
	}

	@Override
	public void doMessage(Message msg) {
		hideWaitDialog();
		Bundle bundle = msg.getData();
		if (bundle != null) {
			if (msg.what == RoomViewActivityHandler.MSGWHAT_DELAY) {
				OrderDelayRes delayRes = (OrderDelayRes) bundle
						.getSerializable("Handler");
			} else if (msg.what == RoomViewActivityHandler.MSGWHAT_ERROR) {
				showAlert("延住失败", "知道了", "");
			}
		}
	}
}
