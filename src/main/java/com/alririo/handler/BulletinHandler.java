/*
 * Fetches the system bulletin on a background thread and reports back through the inherited
 * handler. On success it posts MSGWHAT_GETBULLETIN with the result serialized under SerializeStr;
 * on failure it posts MSG_ERROR with no data.
 */
package com.alririo.handler;

import android.os.Bundle;
import android.os.Message;

import com.alririo.dataservice.BulletinService;
import com.alririo.servicemodel.BulletinRes;

import java.util.HashMap;

public class BulletinHandler extends AbstractHandler {

	/** 系统公告 */
	public static int MSGWHAT_GETBULLETIN = 1;

	/** 失败消息 */
	public static int MSG_ERROR = 0;

	private BulletinService bulletinService;

	public BulletinHandler(MessageMonitor monitor) {
		super(monitor);

		bulletinService = new BulletinService();
	}

	/**
	 * 获取公告信息
	 * 
	 * @param params
	 */
	public void getBulletin(final HashMap<String, String> params) {
		// Each call starts a new thread, so results of overlapping calls may arrive in any order.
		new Thread() {
			@Override
			public void run() {
				BulletinRes bulletinRes = null;
				try {
					bulletinRes = bulletinService.getBulletinRes(params);

				} catch (Exception e) {
					// Any exception from the service becomes a bare MSG_ERROR message, just as a
					// null result does below, so the monitor never sees the cause.
					Message msg = new Message();
					msg.what = MSG_ERROR;
					sendMessage(msg);

					return;
				}

				if (bulletinRes == null) {
					Message msg = new Message();
					msg.what = MSG_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable(SerializeStr, bulletinRes);

					msg.setData(bundle);
					msg.what = MSGWHAT_GETBULLETIN;

					sendMessage(msg);
				}

			}

		}.start();
	}
}
