/*
 * Runs the login screen. It checks the typed user ID and password, sends them through
 * LoginActivityHandler, and handles each reply in doMessage, choosing by msg.what. A successful
 * login starts a chain of requests: channel list (30), then pay types (32). Only the pay-types
 * reply leaves this screen, for the calendar or the notification centre, and finishes it. The
 * version check (31) is sent from onCreate on its own. State is shared through static APPDATA
 * fields, which this activity fills in and whose reference to it is cleared in onDestroy.
 */
package com.alririo.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.alririo.R;
import com.alririo.db.PhoneTipDbHelper;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.LoginActivityHandler;
import com.alririo.handler.PhoneTipHandler;
import com.alririo.push.MiotPushReceiver;
import com.alririo.servicemodel.InnChannelRes;
import com.alririo.servicemodel.LoginRes;
import com.alririo.servicemodel.PayChannelRes;
import com.alririo.servicemodel.PhoneTipRes;
import com.alririo.servicemodel.UpdateRes;
import com.alririo.utils.DateTimeUtils;
import com.alririo.utils.LogUtils;
import com.alririo.utils.OtherUtils;
import com.alririo.utils.UpdateProcessor;
import com.umeng.analytics.MobclickAgent;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class LoginMainActivity extends InstrumentedActivity implements
		AbstractHandler.MessageMonitor {
	private Button btnLogin, btnRegister;
	private EditText etPassword, etUserId;// 账号密码
	private TextView tvForgetPassword, tvRegister;
	private Activity parentAct;

	private LoginActivityHandler loginActivityHandler;
	private PhoneTipHandler phoneTipHandler;

	/**
	 * Copied from the fields at submit time and saved to preferences only after a successful login
	 * reply, so a failed attempt does not overwrite the stored credentials.
	 */
	private String mUserId, mPassword;

	/**
	 * Created lazily by showWaitDialog and reused on later calls; it stays null until the first
	 * submit.
	 */
	private ProgressDialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the platform rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		// initParams must run before getAPPUpdateInfo, because it creates loginActivityHandler,
		// which the update request uses.
		initParams();
		initUI();
		APPDATA._loginActivity = this;

		getAPPUpdateInfo();// 获取最新的版本信息

		// The push receiver sets this flag when a push arrives while nobody is logged in;
		// showPushLoginTip clears it, so the notice is shown once.
		if (MiotPushReceiver.needLoginTip) {
			showPushLoginTip();
		}
	}

	   @Override
  protected void onSaveInstanceState(Bundle outState) {
       super.onSaveInstanceState(outState);
   }
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the static reference so APPDATA does not keep pointing at a destroyed activity.
		APPDATA._loginActivity = null;
	}

	private void initUI() {
		etUserId = (EditText) findViewById(R.id.etUserId);
		etPassword = (EditText) findViewById(R.id.etPassword);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		tvForgetPassword = (TextView) findViewById(R.id.tvForgetPass);
		tvRegister = (TextView) findViewById(R.id.tvRegister);

		btnLogin.setOnClickListener(clickListener);
		tvForgetPassword.setOnClickListener(clickListener);
		tvRegister.setOnClickListener(clickListener);

		// Prefills the fields with the values saved after the last successful login.
		etUserId.setText(APPDATA.getSavedUsername(this));
		etPassword.setText(APPDATA.getSavedPassword(this));
	}

	private void initParams() {
		APPDATA.screenWidth = this.getWindowManager().getDefaultDisplay()
				.getWidth();
		APPDATA.screenHeight = this.getWindowManager().getDefaultDisplay()
				.getHeight();
		APPDATA._loginActivity = this;
		APPDATA.menuDateDisplayArray = DateTimeUtils
				.generateMenuDateDisplayArray(12); // 日期数组
		APPDATA.menuDateParamsArray = DateTimeUtils
				.generateMenuDateParamArray(12); // 日期参数数组

		APPDATA.startDateStr = DateTimeUtils.generateCurrentDateStringMinus(); // 开始时间
		APPDATA.endDateStr = DateTimeUtils.getDateStringByOffset(
				DateTimeUtils.generateCurrentDateString(), 12); // 结束时间

		// The push client is set up here so that setAlias in doMessage, which runs after login,
		// finds it initialised.
		JPushInterface.init(getApplicationContext());

		// Both handlers receive this activity, which implements the monitor interface whose
		// doMessage gets their replies.
		loginActivityHandler = new LoginActivityHandler(this);
		phoneTipHandler = new PhoneTipHandler(this);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Forgot-password and register both open the same web-view activity, passing a title
			// and a page address as extras; any other id is ignored.
			switch (v.getId()) {
			case R.id.btnLogin:
				login();
				break;
			case R.id.tvForgetPass:
				Intent it = new Intent(LoginMainActivity.this,
						WebActionActivity.class);
				it.putExtra("title", getString(R.string.btn_find_pw));
				it.putExtra("url", "http://app.example/getmypassword.php");
				startActivity(it);
				break;
			case R.id.tvRegister:
				Intent intent = new Intent(LoginMainActivity.this,
						WebActionActivity.class);
				intent.putExtra("title", getString(R.string.btn_registered));
				intent.putExtra("url", "http://app.example/signup.php");
				startActivity(intent);
				break;
			default:
				return;
			}
		}
	};

	private void login() {// 账号密码的获取和验证
		OtherUtils.hideSystemInputMethod(this, etUserId);
		OtherUtils.hideSystemInputMethod(this, etPassword);

		etUserId.setError(null);
		etPassword.setError(null);

		mUserId = etUserId.getText().toString();
		mPassword = etPassword.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// The password is checked before the user ID, so when both fail the focus ends on the ID
		// field; for example, an empty ID with a 4-character password marks both fields but
		// focuses the ID.
		if (TextUtils.isEmpty(mPassword)) {
			etPassword.setError(getString(R.string.error_password_required));
			focusView = etPassword;
			cancel = true;
		} else if (mPassword.length() < 6) {
			etPassword.setError(getString(R.string.error_invalid_password));
			focusView = etPassword;
			cancel = true;
		}

		if (TextUtils.isEmpty(mUserId)) {
			etUserId.setError(getString(R.string.error_userid_required));
			focusView = etUserId;
			cancel = true;
		}

		// The request is sent and the wait dialog shown only when every check passes; the dialog
		// stays up until a doMessage branch hides it.
		if (cancel) {
			focusView.requestFocus();
		} else {
			loginActivityHandler.login(mUserId, mPassword,
					OtherUtils.getDeviceId(this));

			showWaitDialog(getString(R.string.ac_splash_login_ing),
					getString(R.string.ac_splash_login_wait));
		}
	}

	// 获取渠道数据

	private void getChannelData() {
		// Reads APPDATA._appUser, so it is called only after a successful login reply has set it.
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("cookiekey", APPDATA._appUser.cookiekey);
		loginActivityHandler.getChannelDate(params);
	}

	/**
	 * Called once channels arrive (30); its reply (32) is the step that ends the login flow.
	 */
	public void getPayTypesInfo() {
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("cookiekey", APPDATA._appUser.cookiekey);
		loginActivityHandler.getPayTypesInfo(params);

	}

	@Override
	public void doMessage(Message msg) {// 消息处理方法

		// Every reply carries its result object under the key "Handler". Here 1 is login, 0 a
		// network failure, 30 channels, 31 update info and 32 pay types, along with the phone-tip
		// code.
		Bundle data = msg.getData();
		if (data != null) {
			Log.v("msg.what=", "" + msg.what);
			if (msg.what == 1) {
				LoginRes loginRes = (LoginRes) data.getSerializable("Handler");
				// On success this stores the user, credentials, config, push alias and cookie key,
				// then continues the chain with the channel request while the wait dialog stays
				// visible.
				if (loginRes.status.equals("success")) {
					APPDATA._appUser = loginRes.appUser;
					LogUtils.log(" " + " APPDATA._appUser.innid="
							+ APPDATA._appUser.innid);

					if (APPDATA._appUser.hotellist != null
							&& APPDATA._appUser.hotellist.size() > 0) {
						LogUtils.log(" " + " APPDATA._appUser. hotelname="
								+ APPDATA._appUser.hotellist.get(0).currency);
						// Currency is taken from the first hotel only, with a space appended; with
						// a null or empty list it stays as it came in the login reply.
						APPDATA._appUser.currency = APPDATA._appUser.hotellist
								.get(0).currency
								+ ' ';
					}
					APPDATA.saveUsername(this, mUserId);// 保存账号
					APPDATA.savePassword(this, mPassword);// 保存密码
					APPDATA.crmConfig = loginRes.crmConfig;

					// 获取渠道集合
					getChannelData();
					// 以用户 ID 的 MD5 作为推送别名
					LogUtils.log("id" + getMD5(APPDATA._appUser.Id.getBytes()));
					// The alias is the 32-character lowercase hex MD5 of the user Id, not the raw
					// Id.
					JPushInterface.setAlias(this,
							getMD5(APPDATA._appUser.Id.getBytes()), null);

					APPDATA.saveLastUserId(this, loginRes.appUser.Id);
					APPDATA.saveCookieKey(this, APPDATA._appUser.cookiekey);
				} else {
					// A failure reply with no message falls back to the generic network text.
					if(loginRes.msg==null) {
					Toast.makeText(this, getString(R.string.tip_netIsbad_tryLater),
							Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(this, loginRes.msg,
								Toast.LENGTH_SHORT).show();
					}
					this.hideWaitDialog();
				}
			}else
			if (msg.what == 0) {
				Toast.makeText(this, getString(R.string.tip_netIsbad_tryLater),
						Toast.LENGTH_SHORT).show();
				this.hideWaitDialog();
			} else if (msg.what == 30) {// 获取渠道
				InnChannelRes innChannelRes = (InnChannelRes) data
						.getSerializable("Handler");
				// On failure the chain stops here with a toast, and pay types are never requested.
				if (innChannelRes.status.equals("success")) {

					APPDATA.syncChannelDate(innChannelRes.channelList);

					getPayTypesInfo();

				} else {
					Toast.makeText(this, getString(R.string.tip_getHotelFail),
							Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == PhoneTipHandler.MSGWHAT_GETPHONETIPINFO) {
				PhoneTipRes phoneTipRes = (PhoneTipRes) data
						.getSerializable("Handler");
				// Tips are written to the local database only when the list is non-empty, but the
				// channel request follows either way.
				if (phoneTipRes.phoneTipList.size() > 0) {

					PhoneTipDbHelper dbHelper = new PhoneTipDbHelper(this,
							"CommonDB.db", null, 1);
					dbHelper.getWritableDatabase();
					dbHelper.refreshPhoneTipDb( phoneTipRes.phoneTipList);
				}// 判断大于0

				getChannelData();

			} else if (msg.what == 31) {
				UpdateRes updateRes = (UpdateRes) data
						.getSerializable("Handler");
				// An update is acted on only when needupdate is exactly "1"; the UpdateProcessor
				// is built with the download URL and description and is not stored afterwards.
				if (updateRes != null && updateRes.needupdate != null
						&& updateRes.needupdate.equals("1")) {
					UpdateProcessor updateProcessor = new UpdateProcessor(this, updateRes.updateurl, updateRes.desc);
				}
			} else if (msg.what == 32) {// 获取支付方式
				PayChannelRes payChannelRes = (PayChannelRes) data
						.getSerializable("Handler");
				if (payChannelRes.status.equals("success")) {
					// Clearing before addAll replaces the list, so logging in again does not
					// duplicate entries.
					APPDATA.payTypes.clear();
					APPDATA.payTypes.addAll(payChannelRes.payChannelInfos);// 加入数据
					LogUtils.log("APPDATA.payTypes.size", ""
							+ APPDATA.payTypes.size());
					// A pending push type, meaning any value other than -1, opens the notification
					// centre with that type and inn id instead of the calendar.
					if (MiotPushReceiver.lastType != -1) {
						Intent it = new Intent(this,
								TNotificationsCenterActivity.class);
						it.putExtra("type", MiotPushReceiver.lastType);
						it.putExtra("hid", MiotPushReceiver.wkzInnid);
						startActivity(it);
						finish();

					} else if (MiotPushReceiver.lastType == 4) {
						APPDATA._appUser.innid = MiotPushReceiver.wkzInnid;
						Intent intent = new Intent(this, CalendarActivity.class);
						startActivity(intent);
						finish();
						APPDATA._loginActivity = null;

					} else {
						// The default exit hides the wait dialog before finishing.
						Intent intent = new Intent(this, CalendarActivity.class);
						startActivity(intent);
						this.hideWaitDialog();
						finish();
					}
				} else {
					Toast.makeText(this, getString(R.string.tip_getHotelFail),
							Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	public void showPushLoginTip() {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
				R.style.AlertDialogCustom));
		builder.setPositiveButton(getString(R.string.tip_iKnow), null);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage(getString(R.string.dialog_noLogin));
		builder.show();
		// Cleared after showing so the notice does not reappear on the next onCreate.
		MiotPushReceiver.needLoginTip = false;
	}

	private void getAPPUpdateInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Sent before any login, keyed only by device id; the reply arrives as what 31.
		params.put("devicetoken", OtherUtils.getDeviceId(this));
		loginActivityHandler.getAPPUpdateInfo(params);
	}

	protected void showWaitDialog(String title, String msg) {
		if (waitDialog == null) {
			// Created on first use; later calls only change its title and message and show it
			// again.
			waitDialog = new ProgressDialog(this, R.style.WaitDialogCustom);
		}
		waitDialog.setTitle(title);
		waitDialog.setMessage(msg);
		waitDialog.show();
	}

	// MD5方法
	public static String getMD5(byte[] source) {
		String s = null;
		char hexDigits[] = { // 用来将字节转换成 16 进制表示的字符
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
				'e', 'f' };
		try {
			java.security.MessageDigest md = java.security.MessageDigest
					.getInstance("MD5");
			md.update(source);
			byte tmp[] = md.digest(); // MD5 的计算结果是一个 128 位的长整数，
			// 用字节表示就是 16 个字节
			char str[] = new char[16 * 2]; // 每个字节用 16 进制表示的话，使用两个字符，
			// 所以表示成 16 进制需要 32 个字符
			int k = 0; // 表示转换结果中对应的字符位置
			for (int i = 0; i < 16; i++) { // 从第一个字节开始，对 MD5 的每一个字节
				// 转换成 16 进制字符的转换
				byte byte0 = tmp[i]; // 取第 i 个字节
				// The mask removes sign-extension bits. Byte 0xA7 is -89, which widens to
				// 0xFFFFFFA7; >>> 4 gives 0x0FFFFFFA, and & 0xf leaves 10, or 'a'. The low nibble
				// then gives '7'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换
				// >>> 为逻辑右移，将符号位一起右移
				str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
			}
			s = new String(str); // 换后的结果转换为字符串
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return s;
	}
	protected void hideWaitDialog()
	{
		// Does nothing when no wait dialog has ever been created.
		if(waitDialog != null)
			waitDialog.dismiss();
	}
}
