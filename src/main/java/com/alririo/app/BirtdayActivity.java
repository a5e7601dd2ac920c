/*
 * Lists guests with birthdays for a chosen inn, lets the user tick guests and opens an SMS to the
 * ticked phone numbers. Choosing an entry in the inn spinner stores its code in innid and requests
 * the list through CRMHandler. doMessage swaps the result into guestInfos and builds a new
 * BirthdayListAdapter. Tick state lives in the static BirthdayListAdapter.isSelected map, keyed by
 * list position. Row clicks, select-all and sending all read or write that map, so its keys must
 * match positions in guestInfos.
 */
package com.alririo.app;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.adapter.BirthdayListAdapter;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.CRMHandler;
import com.alririo.servicemodel.BirthdayGuestRes;
import com.alririo.servicemodel.GuestInfo;
import com.alririo.utils.OtherUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BirtdayActivity extends BaseActivity implements AbstractHandler.MessageMonitor {

	private ImageButton btnLeft;
	private Spinner spInnName;
	private TextView tvBirthdayTip;
	private Button btnSelectAll;
	private Button btnSendSms;
	private ListView lvBirthdayList;

	private CRMHandler crmHandler;
	/**
	 * Empty code stands for the "all inns" entry added in initInn.
	 */
	private String innid = "";
	private ArrayList<GuestInfo> guestInfos = new ArrayList<GuestInfo>();
	/**
	 * Parallel lists: the spinner shows innNameList, and the same position in innCodeList gives
	 * the innid that is sent.
	 */
	private ArrayList<String> innNameList = new ArrayList<String>();
	private ArrayList<String> innCodeList = new ArrayList<String>();
	private BirthdayListAdapter lvAdapter;
	/**
	 * Tracks whether the last select-all pass ticked or unticked, so each button press toggles.
	 */
	private boolean isSelectAll = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_birthday);
		initParams();
		initInn();
		initUI();
	}

	/**
	 * Only the "all inns" entry with an empty code is added here.
	 */
	private void initInn() {
		innNameList.add("所有客栈");
		innCodeList.add("");
	}

	private void initParams() {
		crmHandler = new CRMHandler(this);
	}

	private void initUI() {
		btnLeft = (ImageButton) findViewById(R.id.btnDetailClose);
		spInnName = (Spinner) findViewById(R.id.spInnName);
		tvBirthdayTip = (TextView) findViewById(R.id.tvBirthdayTip);
		btnSelectAll = (Button) findViewById(R.id.btnSelecteAll);
		lvBirthdayList = (ListView) findViewById(R.id.lvBirthdayList);
		btnSendSms = (Button) findViewById(R.id.btnSendSms);

		ArrayAdapter<String> innAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_innlog_custom, innNameList);
		innAdapter
				.setDropDownViewResource(R.layout.simple_list_item_checked);
		spInnName.setAdapter(innAdapter);
		// When the spinner is laid out and its first entry selected, this listener fires, which
		// sends the first birthday request.
		spInnName.setOnItemSelectedListener(spInnSelectedListener);
		lvBirthdayList.setOnItemClickListener(itemClickListener);

		btnSendSms.setOnClickListener(clickListener);
		btnSelectAll.setOnClickListener(clickListener);
		btnLeft.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnDetailClose:
				BirtdayActivity.this.finish();
				break;
			case R.id.btnSelecteAll:
				selectAllContact();
				break;
			case R.id.btnSendSms:
				sendSMS();
				break;
			}

		}

	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent,
				View view, int position, long id) {
			// Uses the row's ViewHolder tag to flip the checkbox directly, then records the new
			// state under the row position for sendSMS and select-all.
			BirthdayListAdapter.ViewHolder vHollder = (BirthdayListAdapter.ViewHolder) view.getTag();
			vHollder.cbChoose.setChecked(!vHollder.cbChoose.isChecked());
			boolean check = vHollder.cbChoose.isChecked();
			BirthdayListAdapter.isSelected.put(position, check);
		}
	};

	AdapterView.OnItemSelectedListener spInnSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent,
				View view, int pos, long id) {

			// 获取该id客栈的生日列表的数据
			innid = innCodeList.get(pos);
			getBirthdayInfo();

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * Builds a comma-separated number string from every position marked true. For example, ticked
	 * rows 0 and 2 with phones p0 and p2 give "p0,p2,", including the trailing comma. Nothing
	 * happens when no guests are loaded.
	 */
	private void sendSMS() {
		if (guestInfos.size() > 0) {
			String phoneNums = "";
			Iterator<Map.Entry<Integer, Boolean>> iter = BirthdayListAdapter.isSelected
					.entrySet().iterator();

			while (iter.hasNext()) {
				Map.Entry<Integer, Boolean> entry = iter.next();
				Integer key = entry.getKey();
				Boolean val = entry.getValue();
				if (val) {
					phoneNums += guestInfos.get(key).phonenum + ",";
				}
			}
			System.out.println("phoneNum" + phoneNums);
			OtherUtils.SendSMS(this, phoneNums);
		}

	}

	/**
	 * innid is the code of the current spinner selection; the reply comes back through doMessage.
	 */
	private void getBirthdayInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		params.put("innid", innid);
		crmHandler.getBirthdayInfo(params);

	}

	@Override
	public void doMessage(Message msg) {
		Bundle data = msg.getData();
		if (data != null) {
			// Any message other than the birthday result, including error messages, shows the
			// network-failure alert.
			if (msg.what == CRMHandler.MSGWHAT_GETBIRTHDAYINFO) {
				BirthdayGuestRes res = (BirthdayGuestRes) data.getSerializable("Handler");
				if (res.status.equals("success")) {
					// The list is cleared and refilled rather than replaced, and a fresh adapter
					// is set each time so rows reflect the new data.
					guestInfos.clear();
					guestInfos.addAll(res.guestInfos);
					lvAdapter = new BirthdayListAdapter(guestInfos, this);
					lvBirthdayList.setAdapter(lvAdapter);
				} else {
					showAlert("保存失败", "知道了", res.msg);
				}
			} else {
				showAlert("网络错误", "知道了", "网络不给力，请稍后重试");
			}

		}
	}

	/**
	 * Sets every entry already present in isSelected to the same value, true on the first press
	 * and false on the next. Only positions the adapter has put in the map are changed. Nothing
	 * happens when no guests are loaded.
	 */
	private void selectAllContact() {

		if (guestInfos.size() > 0) {

			boolean param = !isSelectAll ? true : false;

			Iterator<Map.Entry<Integer, Boolean>> iter = BirthdayListAdapter.isSelected
					.entrySet().iterator();

			while (iter.hasNext()) {
				Map.Entry<Integer, Boolean> entry = iter.next();
				Integer key = entry.getKey();
				BirthdayListAdapter.isSelected.put(key, param);
			}
			// Redraws the rows so the checkboxes show the new map values.
			if (lvAdapter != null)
				lvAdapter.notifyDataSetChanged();

			isSelectAll = !isSelectAll ? true : false;
		}

	}

}
