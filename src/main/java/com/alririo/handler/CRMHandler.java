/*
 * Runs guest-management requests (latest guests, add, edit, orders, birthday guests) against
 * CRMService, each on its own background thread, and reports back through the inherited handler.
 * Every method follows one pattern: it calls the service, then posts either MSGWHAT_ERROR with no
 * data or its own success code with the response serialized under SerializeStr. An exception or a
 * null result leads to MSGWHAT_ERROR. The monitor tells requests apart only by msg.what, and a
 * failure message carries nothing that says which request failed. The codes are static but not
 * final, so they are not constants that a switch could use as case labels.
 */
package com.alririo.handler;

import android.os.Bundle;
import android.os.Message;

import com.alririo.dataservice.CRMService;
import com.alririo.servicemodel.AddContactRes;
import com.alririo.servicemodel.BirthdayGuestRes;
import com.alririo.servicemodel.ContactOrderRes;
import com.alririo.servicemodel.NewContactRes;

import java.util.HashMap;

public class CRMHandler extends AbstractHandler {

	/** 失败响应的消息码 */
	public static int MSGWHAT_ERROR = 0;

	/** 获取最新住客信息 */
	public static int MSGWHAT_GETLATESTGUEST = 1;

	/** 添加住客信息 */
	public static int MSGWHAT_ADDGUEST = 2;

	/** 编辑住客信息 */
	public static int MSGWHAT_EDITGUEST = 3;

	/** 获取住客订单信息 */
	public static int MSGWHAT_GETGUESTORDER = 4;

	/** 获取生日宾客相关信息 */
	public static int MSGWHAT_GETBIRTHDAYINFO = 5;

	/**
	 * Created once in the constructor and shared by every request thread this handler starts.
	 */
	private CRMService crmService;

	public CRMHandler(MessageMonitor monitor) {
		super(monitor);

		crmService = new CRMService();
	}

	/**
	 * 获取最新住客信息
	 * 
	 * @param params
	 */
	public void getLatestGuestInfo(final HashMap<String, String> params) {
		// params is captured by reference for the worker thread, so a map changed after this call
		// may reach the service already changed.
		new Thread() {
			@Override
			public void run() {
				NewContactRes newContactRes = null;
				try {
					newContactRes = crmService.getLatestContactInfo(params);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);

					return;
				}

				// A null response is handled exactly like a thrown exception.
				if (newContactRes == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable(SerializeStr, newContactRes);

					msg.setData(bundle);
					msg.what = MSGWHAT_GETLATESTGUEST;

					sendMessage(msg);
				}

			}

		}.start();
	}

	/**
	 * 添加联系人
	 * 
	 * @param params
	 */
	public void addGuestInfo(final HashMap<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				AddContactRes addContactRes = null;
				try {
					// Same flow as getLatestGuestInfo; success is tagged MSGWHAT_ADDGUEST.
					addContactRes = crmService.addContactInfo(params);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);

					return;
				}

				if (addContactRes == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable(SerializeStr, addContactRes);

					msg.setData(bundle);
					msg.what = MSGWHAT_ADDGUEST;

					sendMessage(msg);
				}

			}

		}.start();
	}

	/**
	 * 编辑联系人
	 * 
	 * @param params
	 */
	public void editGuestInfo(final HashMap<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				// Editing reuses the AddContactRes response type, so the payload alone does not
				// separate add from edit; only MSGWHAT_EDITGUEST does.
				AddContactRes addContactRes = null;
				try {
					addContactRes = crmService.editContactInfo(params);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);

					return;
				}

				if (addContactRes == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable(SerializeStr, addContactRes);

					msg.setData(bundle);
					msg.what = MSGWHAT_EDITGUEST;

					sendMessage(msg);
				}

			}

		}.start();
	}

	/**
	 * 获取住客订单信息
	 * 
	 * @param params
	 */
	public void getGuestOrderInfo(final HashMap<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				ContactOrderRes contactOrderRes = null;
				try {
					contactOrderRes = crmService.getContactOrderInfo(params);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);

					return;
				}

				if (contactOrderRes == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable(SerializeStr, contactOrderRes);

					msg.setData(bundle);
					msg.what = MSGWHAT_GETGUESTORDER;

					sendMessage(msg);
				}

			}

		}.start();
	}

	/**
	 * 获取生日部分数据
	 * 
	 * @param params
	 */
	public void getBirthdayInfo(final HashMap<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				BirthdayGuestRes birthdayGuestRes = null;
				try {
					// Birthday data comes back as BirthdayGuestRes under the same SerializeStr
					// key, tagged MSGWHAT_GETBIRTHDAYINFO.
					birthdayGuestRes = crmService.getBirthdayInfo(params);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);

					return;
				}

				if (birthdayGuestRes == null) {
					Message msg = new Message();
					msg.what = MSGWHAT_ERROR;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable(SerializeStr, birthdayGuestRes);

					msg.setData(bundle);
					msg.what = MSGWHAT_GETBIRTHDAYINFO;

					sendMessage(msg);
				}

			}

		}.start();
	}
}
