/*
 * Handles the login screen's requests: login, registration, inn channel config, app update info
 * and payment type list. Each request runs on a fresh background thread that posts its outcome
 * through the inherited handler. Every failure, whether thrown or null, is posted as what=0 with
 * no data. Success posts the response under SerializeStr with a method-specific code. The codes
 * here are final, so a monitor can switch on them, with 0 as the shared failure case.
 */
package com.alririo.handler;

import android.os.Bundle;
import android.os.Message;

import com.alririo.dataservice.UserLoginService;
import com.alririo.servicemodel.BaseRes;
import com.alririo.servicemodel.InnChannelRes;
import com.alririo.servicemodel.LoginRes;
import com.alririo.servicemodel.PayChannelRes;
import com.alririo.servicemodel.UpdateRes;

import java.util.HashMap;

/**
 * 登录页面请求处理类
 * 
 * 
 */
public class LoginActivityHandler extends AbstractHandler {

	public static final String USER_LOGIN = "userlogin";

	/** 登录向前台更新页面状态的消息码 */
	public static final int MSGWHAT_LOGIN = 1;

	/** 注册向前台更新页面状态的消息码 */
	public static final int MSGWHAT_REGISTER = 2;

	/** 获取网点配置的消息码 */
	public static final int MSGWHAT_GETCHANNELDATE = 30;

	/** 获取app更新消息、执行更新逻辑 */
	public static final int MSGWHAT_GETAPPUPDATEINFO = 31;
	
	/** 获取支付类型列表 */
	public static final int MSGWHAT_GETPAYTYPESINFO = 32;

	/**
	 * Single service instance shared by all request threads of this handler.
	 */
	private UserLoginService _userLoginService;

	public LoginActivityHandler(MessageMonitor monitor) {
		super(monitor);

		_userLoginService = new UserLoginService();
	}

	/**
	 * Credentials and device token go to the service unchanged; success arrives as what=1 carrying
	 * a LoginRes, failure as what=0.
	 */
	public void login(final String userid, final String password,
			final String devicetoken) {
		// Each call starts its own thread, so a second login attempt starts a second request and
		// two results may arrive.
		new Thread() {

			@Override
			public void run() {
				LoginRes loginRes = null;
				try {
					loginRes = _userLoginService.login(userid, password, devicetoken);
				} catch (Exception e) {
					Message msg = new Message();
					// 0 matches no named constant in this class; it is the failure code for every
					// method here.
					msg.what = 0;
					sendMessage(msg);
					return;
				}

				if (loginRes == null) {
					Message msg = new Message();
					msg.what = 0;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable(SerializeStr, loginRes);

					msg.setData(bundle);
					// Literal 1 equals MSGWHAT_LOGIN, so a monitor comparing against the constant
					// still matches.
					msg.what = 1;

					sendMessage(msg);
				}

			}

		}.start();

	}
	
	public void register(final HashMap<String, String> params) {
		new Thread() {

			@Override
			public void run() {
				BaseRes baseres = null;
				try {
					baseres = _userLoginService.userRegister(params);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = 0;
					sendMessage(msg);
					return;
				}

				if (baseres == null) {
					Message msg = new Message();
					msg.what = 0;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable(SerializeStr, baseres);

					msg.setData(bundle);
					// Literal 2 equals MSGWHAT_REGISTER; the response is only a BaseRes.
					msg.what = 2;

					sendMessage(msg);
				}

			}

		}.start();

	}
	
	/**
	 * 获取网点配置
	 * 
	 * @param params
	 *            参数
	 */
	public void getChannelDate(final HashMap<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				InnChannelRes innChannelRes = null;
				try {
					// Channel config success uses MSGWHAT_GETCHANNELDATE (30), which keeps it
					// apart from login's 1 on the same monitor.
					innChannelRes = _userLoginService
							.getInnChannelDate(params);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = 0;
					sendMessage(msg);
					return;
				}

				if (innChannelRes == null) {
					Message msg = new Message();
					msg.what = 0;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable(SerializeStr, innChannelRes);

					msg.setData(bundle);
					msg.what = MSGWHAT_GETCHANNELDATE;

					sendMessage(msg);
				}

			}

		}.start();
	}
	
	/**
	 * 获取app更新消息
	 * 
	 * @param params
	 *            参数
	 * 
	 */
	public void getAPPUpdateInfo(final HashMap<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				UpdateRes updateRes = null;
				try {
					// Update info arrives as UpdateRes under what=31; acting on it is left to the
					// monitor.
					updateRes = _userLoginService.getAppUpdateInfo(params);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = 0;
					sendMessage(msg);
					return;
				}

				if (updateRes == null) {
					Message msg = new Message();
					msg.what = 0;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable(SerializeStr, updateRes);

					msg.setData(bundle);
					msg.what = MSGWHAT_GETAPPUPDATEINFO;

					sendMessage(msg);
				}

			}

		}.start();
	}
	
	/**
	 * 获取支付类型列表
	 * 
	 */
	public void getPayTypesInfo(final HashMap<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				PayChannelRes payChannelRes = null;
				try {
					// Payment types come back as PayChannelRes under what=32.
					payChannelRes = _userLoginService.getPayTypesInfo(params);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = 0;
					sendMessage(msg);
					return;
				}

				if (payChannelRes == null) {
					Message msg = new Message();
					msg.what = 0;
					sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable(SerializeStr, payChannelRes);

					msg.setData(bundle);
					msg.what = MSGWHAT_GETPAYTYPESINFO;

					sendMessage(msg);
				}

			}

		}.start();
	}
}
