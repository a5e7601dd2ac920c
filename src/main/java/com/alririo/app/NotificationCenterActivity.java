/*
 * Lists the notifications fetched for the current user and opens NotificationDetail for a tapped
 * row. onCreate creates the NotificationHandler before the views, binds the adapter to the shared
 * notificationList, then sends the request. Replies come back through doMessage. On a "default"
 * status it appends the returned messages and refreshes the list; on any other status it shows a
 * toast. The adapter and the activity share one ArrayList, so new rows show only after
 * notifyDataSetChanged.
 */
package com.alririo.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alririo.R;
import com.alririo.adapter.NotificationAdapter;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.NotificationHandler;
import com.alririo.servicemodel.NotificationInfo;
import com.alririo.servicemodel.NotificationRes;
import com.alririo.utils.PopUpUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationCenterActivity extends BaseActivity implements
		AbstractHandler.MessageMonitor {
	private ListView notifictionListView;
	private NotificationHandler notifiHandler;
	private NotificationAdapter notifiAdapter;
	/**
	 * Backing list shared with the adapter; it is only appended to, so a second reply would add
	 * its items after the first.
	 */
	private ArrayList<NotificationInfo> notificationList = new ArrayList<NotificationInfo>();

	private Button btnMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_notification);
		initService();
		initUI();
		notifiAdapter = new NotificationAdapter(notificationList, this);
		notifictionListView.setAdapter(notifiAdapter);

		getNotification();
	}

	private void initUI() {
		notifictionListView = (ListView) findViewById(R.id.niList);
		notifictionListView.setOnItemClickListener(itemClickListener);
		btnMenu = (Button) findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PopUpUtil.showMenuPopUp(v, NotificationCenterActivity.this, 4);
			}
		});
	}

	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			Intent it = new Intent(NotificationCenterActivity.this,
					NotificationDetail.class);
			// pos indexes notificationList directly, which matches the rows because the adapter
			// draws from this same list.
			it.putExtra("id", notificationList.get(pos).id);
			it.putExtra("name", notificationList.get(pos).niName);
			startActivity(it);
		}
	};

	private void initService() {
		notifiHandler = new NotificationHandler(this);
	}

	@Override
	public void doMessage(Message msg) {
		// Only messages that carry a data bundle and the GETMESSAGE code are handled; all others
		// are ignored.
		Bundle data = msg.getData();
		if (data != null) {
			if (msg.what == NotificationHandler.MSGWHAT_GETMESSAGE) {
				NotificationRes res = (NotificationRes) data
						.getSerializable("Handler");
				// A status of "default" counts as success; any other status shows a fixed toast
				// and leaves the list unchanged.
				if (res.status.equals("default")) {
					notificationList.addAll(res.messageList);
					notifiAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(
							this,
							"\u964b\u812a\u7984\u63b3\u8259\u85f2\u8259\u5784\u807d\u813d\u922d\u70a9\ufffd\u5b64\uff22\ue7ca\ue080\u5e5f\u8bbf\u67ef\u72ab\ufffd\ufffd",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	private void getNotification() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The user's session key is the only request parameter; this activity was given to the
		// handler as its message monitor in initService, and doMessage processes the reply.
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		notifiHandler.getNotification(params);
	}
}
