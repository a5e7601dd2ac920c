/*
 * Lets the user write and send an SMS to a guest whose name, phone and room details arrive as
 * intent extras. Server calls go through SmsHandler, which reports back through doMessage. There,
 * msg.what names the request and the result object is read from the bundle under "Handler". Each
 * request carries the session cookiekey from APPDATA._appUser. Picking a template replaces the
 * text box contents, and a text watcher keeps the character counter current.
 */
package com.alririo.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.dialog.DialogSmsTip;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.RoomViewActivityHandler;
import com.alririo.handler.SmsHandler;
import com.alririo.servicemodel.SmsLastRecordRes;
import com.alririo.servicemodel.SmsSendRes;
import com.alririo.servicemodel.SmsTemplateRes;
import com.alririo.utils.OtherUtils;
import com.alririo.utils.PopUpUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SmsSendActivity extends BaseActivity implements AbstractHandler.MessageMonitor {
	private ImageButton btnCloseBtn;// 关闭按钮
	private TextView tvSmsReceiverName;// 收信人
	private EditText etSmsNumber;// 手机号码
	private ImageView ivRecentInfo;// 近期信息图标
	private Spinner spSmsTemplate;// 短信模板
	private EditText etSmsInput;// 短信输入框
	private TextView tvSmsLength;// 短信字数
	private Button btnSmsSend;// 发送按钮
	private LinearLayout llSmsTip;// 短信提示
	
	private SmsHandler smsHandler;// 短信Handler
	private String guestName, phoneNumber, roomname, roomtypename;// 客人姓名
	private SmsTemplateRes smsTemplateRes;// 短信模板Res
	/**
	 * Filled in parallel from the same template response, so a spinner position indexes both
	 * lists.
	 */
	private ArrayList<String> smsTemplateNameArray;// 短信模板名称数组
	private ArrayList<String> smsTemplateContentArray;// 短信模板内容数组
	private ArrayAdapter<String> smsAdapter;// 短信模板Adapter
	
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_sendsms);
		
		// initParams must run first: setupInfo needs the extras it reads, and getSmsTemplates
		// needs the smsHandler it creates. initUI must precede setupInfo, which writes into the
		// views.
		initParams();
		initUI();
		setupInfo();
		getSmsTemplates();
	}
	
	/**
	 * @Title: setupInfo
	 * @Description: 设置客人姓名
	 * @param
	 * @return void
	 * @throws
	 */
	private void setupInfo() {
		tvSmsReceiverName.setText("发送短信给:" + guestName);
		etSmsNumber.setText(phoneNumber);
		tvSmsLength.setText("已输入0字");
	}
	
	/**
	 * @Title: initParams
	 * @Description: 初始化参数
	 * @param
	 * @return void
	 * @throws
	 */
	private void initParams() {
		Bundle bundle = getIntent().getExtras();
		guestName = bundle.getString("guestname");
		phoneNumber = bundle.getString("phone");
		roomname = bundle.getString("roomname");
		roomtypename = bundle.getString("roomtypename");
		// The handler is given this activity, which implements MessageMonitor and receives its
		// results in doMessage.
		smsHandler = new SmsHandler(SmsSendActivity.this);
	}
	
	/**
	 * @Title: initUI
	 * @Description: 初始化UI
	 * @param
	 * @return void
	 * @throws
	 */
	private void initUI() {
		btnCloseBtn = (ImageButton) findViewById(R.id.btnCloseBtn);
		tvSmsReceiverName = (TextView) findViewById(R.id.tvSmsReceiverName);
		etSmsNumber = (EditText) findViewById(R.id.etSmsNumber);
		spSmsTemplate = (Spinner) findViewById(R.id.spSmsTemplate);
		tvSmsLength = (TextView) findViewById(R.id.tvSmsLength);
		etSmsInput = (EditText) findViewById(R.id.etSmsInput);
		btnSmsSend = (Button) findViewById(R.id.btnSmsSend);
		llSmsTip = (LinearLayout) findViewById(R.id.llSmsTip);
		// The watcher updates the counter on edits, including the text set from a template.
		// setupInfo writes the initial zero directly.
		etSmsInput.addTextChangedListener(etSmsInputWatch);
		
		ivRecentInfo = (ImageView) findViewById(R.id.ivRecentInfo);
		ivRecentInfo.setOnClickListener(clickListener);
		btnCloseBtn.setOnClickListener(clickListener);
		btnSmsSend.setOnClickListener(clickListener);
		llSmsTip.setOnClickListener(clickListener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * @Title: showReceiverRecentInfo
	 * @Description: 显示收信人近期信息
	 * @param
	 * @return void
	 * @throws
	 */
	private void showReceiverRecentInfo( String record) {
		PopUpUtil.showRecentInfo(ivRecentInfo,SmsSendActivity.this, record);
	}
	
	/**
	 * @Title: sendMessage
	 * @Description: 发送短信
	 * @param
	 * @return void
	 * @throws
	 */
	private void sendMessage() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		// The number is read from the editable field at send time, so a number the user changed is
		// used instead of the extra.
		params.put("phone", etSmsNumber.getText().toString());// 客人手机号
		params.put("name", guestName);// 客人姓名
		params.put("msg", etSmsInput.getText().toString());// 短信内容
		// The room name travels under the "info" key.
		params.put("info", roomname);// 房间信息
		params.put("roomtypename", roomtypename);// 房型信息
		smsHandler.sendSms(params);// 发送短信
	}
	
	private void sendMessageLocal() {
		// 通过系统短信功能发送
		OtherUtils.invokeSystemSmsFunction(SmsSendActivity.this, etSmsNumber.getText().toString(), etSmsInput.getText().toString());
	}
	
	/**
	 * @Title: showSmsTip
	 * @Description: 显示短信提示
	 * @param
	 * @return void
	 * @throws
	 */
	private void showSmsTip() {
		// The tip opens as its own activity on top of this one.
		Intent it = new Intent(SmsSendActivity.this, DialogSmsTip.class);
		startActivity(it);
	}
	
	/**
	 * @Title: getSmsTemplates
	 * @Description: 获取短信模板
	 * @param
	 * @return void
	 * @throws
	 */
	public void getSmsTemplates() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		smsHandler.getSmsTemplates(params);// 获取短信模板
	}
	
	/**
	 * @Title: getSmsLastRecord
	 * @Description: 获取收信人近期信息
	 * @param
	 * @return void
	 * @throws
	 */
	public void getSmsLastRecord( String phoneNum) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		params.put("phone", phoneNum);
		smsHandler.getSmsLastRecord(params);
	}
	
	@Override
	public void doMessage( Message msg) {
		// The wait dialog is dismissed before any branch, so it closes whatever the result or
		// error.
		hideWaitDialog();
		Bundle data = msg.getData();
		if (data != null) {
			
			if (msg.what == SmsHandler.MSGWHAT_GETSMSTEMPLATES) {// 获取短信模板
				// Each cast assumes the object under "Handler" matches the type for this msg.what.
				SmsTemplateRes res = (SmsTemplateRes) data.getSerializable("Handler");
				if (res.status.equals("success")) {
					// An empty template list leaves the spinner without an adapter and the input
					// untouched.
					if (res.smsTemplatesArray.size() > 0) {
						smsTemplateNameArray = res.generateSmsTemplatesNameArray();
						smsTemplateContentArray = res.generateSmsTemplatesContentArray();
						setupSmsTemplateSpinner();
					}
				} else {
					// With an empty title, the dialog's button only dismisses it. The screen
					// finishes only when the title is "success".
					showAlertViewWith("", "知道了", res.msg);
				}
				
			} else if (msg.what == SmsHandler.MSGWHAT_GETSMSLASTRECORDS) {// 获取收信人近期信息
				SmsLastRecordRes res = (SmsLastRecordRes) data.getSerializable("Handler");
				if (res.status.equals("success")) {
					// A failed lookup shows nothing.
					showReceiverRecentInfo(res.record);
				}
			} else if (msg.what == SmsHandler.MSGWHAT_SENDSMS) {// 发送短信
				SmsSendRes res = (SmsSendRes) data.getSerializable("Handler");
				if (res.status.equals("success")) {
					// The success text comes from desc and the failure text from msg. Both use an
					// empty title, so the screen stays open after the dialog.
					showAlertViewWith("", "知道了", res.desc);
				} else {
					showAlertViewWith("", "知道了", res.msg);
				}
				
			} else if (msg.what == RoomViewActivityHandler.MSGWHAT_ERROR) {// 错误
				// The error code is taken from RoomViewActivityHandler, shared with that handler.
				showAlertViewWith("網絡錯誤", "知道了", "網絡不給力，請稍後重試");
			}
		}
	}
	
	/**
	 * @Title: setupSmsTemplateSpinner
	 * @Description: 配置短信模板Spinner
	 * @param
	 * @return void
	 * @throws
	 */
	private void setupSmsTemplateSpinner() {
		smsAdapter = new ArrayAdapter<String>(SmsSendActivity.this, R.layout.spinner_custom, smsTemplateNameArray);
		smsAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_custom);
		spSmsTemplate.setAdapter(smsAdapter);
		// The listener is attached after the adapter. When the spinner reports its initial
		// selection, the first template's text is written into the input box.
		spSmsTemplate.setOnItemSelectedListener(itemSelectedListener);
	}
	
	/**
	 * @Title: showAlertViewWith
	 * @Description: 普通对话框
	 * @param
	 * @return void
	 * @throws
	 */
	private void showAlertViewWith( final String title , String positiveBtn , String msg) {
		// The ContextThemeWrapper applies the custom dialog style to the builder.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(SmsSendActivity.this, R.style.AlertDialogCustom));
		builder.setMessage(msg);
		builder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick( DialogInterface dialog, int whichButton) {
				// The title is captured as final so the click handler can compare it.
				if (title.equals("success")) {
					SmsSendActivity.this.finish();
				}
			}
		});
		builder.show();
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick( View v) {
			switch (v.getId()) {
			case R.id.btnCloseBtn:
				SmsSendActivity.this.finish();
				break;
			case R.id.ivRecentInfo:
				// Looks up recent records for the number currently in the field, not the original
				// extra.
				getSmsLastRecord(etSmsNumber.getText().toString());
				break;
			case R.id.btnSmsSend:
				sendMessage();
				break;
			case R.id.llSmsTip:
				showSmsTip();
				break;
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		// Back leaves without any transition override, unlike the close path in the pickup detail
		// screen.
		SmsSendActivity.this.finish();
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SmsSendActivity.this.finish();
		}
		// Returns false for every key, after finishing on back.
		return false;
	}
	
	AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected( AdapterView<?> arg0, View arg1, int pos, long arg3) {
			// Replaces whatever the user typed with the selected template's content, which also
			// fires the length watcher.
			etSmsInput.setText(smsTemplateContentArray.get(pos));
		}
		
		@Override
		public void onNothingSelected( AdapterView<?> arg0) {
		}
	};
	
	TextWatcher etSmsInputWatch = new TextWatcher() {
		@Override
		public void onTextChanged( CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged( CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged( Editable s) {
			// The counter uses String length, so each Chinese character counts as one. For
			// example, "你好ab" shows "已输入4字".
			tvSmsLength.setText("已输入" + s.length() + "字");
		}
	};
}
