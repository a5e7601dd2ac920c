/*
 * Collects a new guest's details in a form and submits them through CRMHandler. When the reply
 * reports success, it stores the returned guest in the local contact database, sets
 * CRMFragmant.needRefresh and closes. The ID-type and gender spinners show names from
 * APPDATA.crmConfig, while parallel lists hold the codes that are actually sent, matched by
 * position. The birthday dialog reports the picked date to onSelectedDate, which fills the
 * birthday string sent with the form. Server replies arrive later in doMessage, because the
 * activity is passed to CRMHandler as its message monitor.
 */
package com.alririo.app;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.db.ContactDbHelper;
import com.alririo.dialog.DialogBirthdayDatePicker;
import com.alririo.frame.CRMFragmant;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.CRMHandler;
import com.alririo.servicemodel.AddContactRes;
import com.alririo.servicemodel.GenderInfo;
import com.alririo.servicemodel.GuestInfo;
import com.alririo.servicemodel.IDTypeInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class AddGuestActivity extends BaseActivity implements AbstractHandler.MessageMonitor,
		DialogBirthdayDatePicker.OnSelectedDateListener {

	/**
	 * Built once in initUI and reused on every tap of the birthday field.
	 */
	private DialogBirthdayDatePicker ddp;
	private CRMHandler crmHandler;

	private EditText etGuestName, etGuestPhone, etGuestID, etGuestWChat,
			etGuestRemark, etGuestEmail, etGuestCity;
	private Spinner spGuestIdType, spGuestVip, spGuestSex;
	private TextView tvGuestBirth;
	private Button btnSave;
	private ImageButton btnBack;
	private LinearLayout llGuestCity;

	/**
	 * idTypeName and idTypeCode are filled in the same loop, so index i of one always pairs with
	 * index i of the other. The spinner shows the names, and addContact sends the code at the same
	 * position.
	 */
	private ArrayList<String> idTypeName = new ArrayList<String>();
	private ArrayList<String> idTypeCode = new ArrayList<String>();

	/**
	 * Same pairing as the ID lists, for gender: sexName feeds the spinner and sexCode supplies the
	 * value sent.
	 */
	private ArrayList<String> sexName = new ArrayList<String>();
	private ArrayList<String> sexCode = new ArrayList<String>();

	/**
	 * Stays empty until a date is picked, so a form saved without one sends an empty birthday.
	 */
	private String birthday = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addguest);
		// Order matters: the name and code lists must be filled before initUI hands them to the
		// spinner adapters.
		initParams();
		initDefaultSetting();
		initUI();

	}

	private void initParams() {
		// Passing this registers the activity as the receiver of the handler's result messages in
		// doMessage.
		crmHandler = new CRMHandler(this);
	}

	private void initDefaultSetting() {
		for (int i = 0; i < APPDATA.crmConfig.idTypeInfos.size(); i++) {
			IDTypeInfo id = APPDATA.crmConfig.idTypeInfos.get(i);
			idTypeName.add(id.name);
			idTypeCode.add(id.code);
		}

		for (int i = 0; i < APPDATA.crmConfig.genderInfos.size(); i++) {
			GenderInfo id = APPDATA.crmConfig.genderInfos.get(i);
			sexName.add(id.name);
			sexCode.add(id.code);
		}

	}

	private void initUI() {

		btnBack = (ImageButton) findViewById(R.id.closeBtn_Orderedit);
		btnSave = (Button) findViewById(R.id.btnAddGuest);

		etGuestName = (EditText) findViewById(R.id.etGuestName);
		etGuestPhone = (EditText) findViewById(R.id.etGuestPhone);
		spGuestIdType = (Spinner) findViewById(R.id.spGuestIdType);
		etGuestID = (EditText) findViewById(R.id.etGuestID);
		spGuestVip = (Spinner) findViewById(R.id.spGuestVip);
		spGuestSex = (Spinner) findViewById(R.id.spGuestSex);
		tvGuestBirth = (TextView) findViewById(R.id.tvGuestBirth);
		etGuestWChat = (EditText) findViewById(R.id.etGuestWChat);
		etGuestRemark = (EditText) findViewById(R.id.etGuestRemark);
		etGuestEmail = (EditText) findViewById(R.id.etGuestEmail);
		etGuestCity = (EditText) findViewById(R.id.etGuestCity);
		llGuestCity = (LinearLayout) findViewById(R.id.llGuestCity);

		// Clears any left, top, right and bottom drawables on these fields.
		etGuestName.setCompoundDrawables(null, null, null, null);
		etGuestPhone.setCompoundDrawables(null, null, null, null);
		etGuestID.setCompoundDrawables(null, null, null, null);
		tvGuestBirth.setCompoundDrawables(null, null, null, null);
		etGuestWChat.setCompoundDrawables(null, null, null, null);
		etGuestRemark.setCompoundDrawables(null, null, null, null);
		etGuestCity.setCompoundDrawables(null, null, null, null);

		btnBack.setOnClickListener(clickListener);
		btnSave.setOnClickListener(clickListener);

		ArrayAdapter<String> idTypeAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_custom_crm_id, idTypeName);
		idTypeAdapter
				.setDropDownViewResource(R.layout.simple_dropdown_item_custom);

		spGuestIdType.setAdapter(idTypeAdapter);

		ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_custom_gray, sexName);
		genderAdapter
				.setDropDownViewResource(R.layout.simple_dropdown_item_custom);
		spGuestSex.setAdapter(genderAdapter);

		ddp = new DialogBirthdayDatePicker(this, R.style.dialogStyle);
		ddp.setOnSelectedDateListener(this);
		tvGuestBirth.setOnClickListener(clickListener);
	}

	/**
	 * Shared by the back button, the save button and the birthday field, dispatching on view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.closeBtn_Orderedit:
				// Set on every exit path so the CRM list reloads when it is shown again.
				CRMFragmant.needRefresh = true;
				AddGuestActivity.this.finish();
				break;
			case R.id.btnAddGuest:
				addContact();
				break;
			case R.id.tvGuestBirth:
				showDatePicker();
				break;
			}
		}

	};

	/**
	 * Sends every field as a string. The spinner positions are turned into server codes through
	 * the parallel lists. Nothing is checked here; empty fields are sent as empty strings.
	 */
	private void addContact() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		params.put("guestname", etGuestName.getText().toString());
		params.put("phone", etGuestPhone.getText().toString());
		params.put("idtype",
				idTypeCode.get(spGuestIdType.getSelectedItemPosition()));
		params.put("idnum", etGuestID.getText().toString());
		params.put("weixin", etGuestWChat.getText().toString());

		params.put("sex", sexCode.get(spGuestSex.getSelectedItemPosition()));
		params.put("birthday", birthday);
		params.put("remark", etGuestRemark.getText().toString());
		params.put("mail", etGuestEmail.getText().toString());
		params.put("cityname", etGuestCity.getText().toString());

		crmHandler.addGuestInfo(params);

	}

	/**
	 * The result object is read from the message bundle under the key "Handler". A successful add
	 * is written to the local database before the screen closes. Other statuses show the server's
	 * msg text. MSGWHAT_ERROR shows a fixed network-failure alert.
	 */
	@Override
	public void doMessage(Message msg) {

		Bundle data = msg.getData();
		if (data != null) {

			if (msg.what == CRMHandler.MSGWHAT_ADDGUEST) {
				AddContactRes res = (AddContactRes) data.getSerializable("Handler");
				if (res.status.equals("success")) {
					// 这里需要把数据存入数据库
					insertContactToDB(res.guestInfo);
					CRMFragmant.needRefresh = true;
					finish();
				} else {
					showAlert("添加失败", "知道了", res.msg);
				}
			} else if (msg.what == CRMHandler.MSGWHAT_ERROR) {
				showAlert("网络错误", "知道了", "网络不给力，请稍后重试");
			}
		}

	}

	/**
	 * Opens or creates ContactDB.db at schema version 1; getWritableDatabase is called before the
	 * insert.
	 */
	private void insertContactToDB(GuestInfo guestInfo) {
		ContactDbHelper contactDb = new ContactDbHelper(this, "ContactDB.db",
				null, 1);
		contactDb.getWritableDatabase();
		contactDb.insertNewContact(guestInfo);
	}

	@Override
	public void onSelectedDate(int year, int monthOfYear, int dayOfMonth) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, monthOfYear);
		cal.set(Calendar.DATE, dayOfMonth);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		birthday = sdf.format(cal.getTime());
		tvGuestBirth.setText(birthday);
	}

	private void showDatePicker() {
		// The window attributes are changed after show(), once the dialog window exists.
		ddp.show();
		Window win = ddp.getWindow();

		win.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = win.getAttributes();
		// Uses 95% of the stored screen width, e.g. 1080 gives 1026 pixels. The dim amount of 0.35
		// takes effect through FLAG_DIM_BEHIND below.
		lp.width = (int) (APPDATA.screenWidth * 0.95); // 宽度
		lp.dimAmount = 0.35f;
		win.setAttributes(lp);
		win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 设置阴影
	}

	@Override
	public void onBackPressed() {
		CRMFragmant.needRefresh = true;
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CRMFragmant.needRefresh = true;
			finish();
		}
		return false;
	}

}
