/*
 * Fetches notifications from MessageService on a background thread. It posts MSGWHAT_GETMESSAGE
 * with the NotificationRes under SerializeStr, or what=0 with no data when the call throws or
 * returns null.
 */
package com.alririo.handler;

import android.os.Bundle;
import android.os.Message;

import com.alririo.dataservice.MessageService;
import com.alririo.servicemodel.NotificationRes;

import java.util.HashMap;

public class NotificationHandler extends AbstractHandler {

	public static final String NOTIFICATION = "Notification";

	public static int MSGWHAT_GETMESSAGE = 1;

	private MessageService messageService;

	public NotificationHandler(MessageMonitor monitor) {
		super(monitor);

		messageService = new MessageService();
	}

	/**
	 * 获取通知信息
	 * 
	 * @param params
	 */
	public void getNotification(final HashMap<String, String> params) {
		// A fresh thread per call; results of overlapping calls may arrive in either order, each
		// tagged only by what.
		new Thread() {
			@Override
			public void run() {
				NotificationRes notificationRes = null;
				try {
					notificationRes = messageService.getNotification(params);
				} catch (Exception e) {
					Message msg = new Message();
					// 0 is the failure code; no constant names it here.
					msg.what = 0;
					sendMessage(msg);

					return;
				}

				if (notificationRes == null) {
					Message msg = new Message();
					msg.what = 0;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable(SerializeStr, notificationRes);

					msg.setData(bundle);
					msg.what = MSGWHAT_GETMESSAGE;

					sendMessage(msg);
				}

			}

		}.start();
	}
}
