/*
 * Submits a new inn account (name, address, credentials, phone and coordinates) through
 * UserAddService on a background thread. It then posts what=1 with the BaseRes under SerializeStr
 * on success, or what=0 with no data on an exception or null result.
 */
package com.alririo.handler;

import android.os.Bundle;
import android.os.Message;

import com.alririo.dataservice.UserAddService;
import com.alririo.servicemodel.BaseRes;

/**
 * 管理主页面接口处理类
 * 
 * 
 */
public class ManagerActivityHandler extends AbstractHandler {

	public static final String USER_LOGIN = "userlogin";

	private UserAddService _useraddService;

	public ManagerActivityHandler(MessageMonitor monitor) {
		super(monitor);

		_useraddService = new UserAddService();
	}

	public void useradd(final String cookiekey, final String innname,
			final String address, final String userid,
			final String password,final String phone, final String lat, final String lng) {
		new Thread() {

			@Override
			public void run() {
				BaseRes baseRes = null;
				try {
					// Arguments go through in their declared order; lat and lng stay strings, so
					// no number parsing or range check happens here.
					baseRes = _useraddService.userAdd(cookiekey, innname, address,userid,password, phone,
							lat, lng);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = 0;
					sendMessage(msg);
					
					return;
				}

				if (baseRes == null) {
					Message msg = new Message();
					msg.what = 0;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable(SerializeStr, baseRes);

					msg.setData(bundle);
					msg.what = 1;

					sendMessage(msg);
				}

			}

		}.start();
	}
}
