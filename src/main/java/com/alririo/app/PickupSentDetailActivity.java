/*
 * Shows a dated headline and guest list for either today's check-outs (drop-off rides) or
 * tomorrow's arrivals (pickup rides), chosen by the "type" extra: "today" selects the first, any
 * other value the second. The data is read from the shared APPDATA.pushAlertRes, with no request
 * made here. An inn spinner picks the view: position 0 rebuilds the full list through
 * setupDefaultInfo, and any other position runs filterInnDate, which copies matching entries into
 * tempList. Both the close button and the back key finish the screen with the same slide
 * animation.
 */
package com.alririo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.adapter.NotificationsDetailListAdapter;
import com.alririo.servicemodel.PushAlertInfo;
import com.alririo.servicemodel.PushAlertRes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class PickupSentDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvPickupsentTitle;
	private ListView lvPickupsentList;
	private Spinner spInnName;
	private ImageButton btnDetailClose;
	
	private PushAlertRes pushAlertRes;
	private String type;
	/**
	 * Reused buffer for the per-inn filter. It is cleared at the start of each filterInnDate and
	 * handed to the list adapter, so the adapter sees this same instance.
	 */
	private ArrayList<PushAlertInfo> tempList = new ArrayList<PushAlertInfo>();
	
	/**
	 * Paired with innCodeList by index: the spinner position picks a name here and the matching
	 * inn id there.
	 */
	private ArrayList<String> innNameList = new ArrayList<String>();// 客栈名
	private ArrayList<String> innCodeList = new ArrayList<String>();// 客栈id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pickupsentdetail);
		
		// Order matters: initParams must set pushAlertRes and type before setupDefaultInfo reads
		// them, and initInn must fill innNameList before initUI builds the spinner adapter over
		// it.
		initParams();
		initInn();
		initUI();
		setupDefaultInfo();
	}
	
	private void initInn() {
		innNameList.add("所有客栈");
		// The empty code pairs with the all-inns entry at index 0, which the selection listener
		// handles without comparing ids.
		innCodeList.add("");
	}
	
	private void initParams() {
		Intent it = this.getIntent();
		pushAlertRes = APPDATA.pushAlertRes;
		// Both getExtras() and the "type" value are dereferenced later (type.equals), so the
		// launching intent must carry this extra.
		type = it.getExtras().getString("type");
	}
	
	private void initUI() {
		tvPickupsentTitle = (TextView) findViewById(R.id.tvPickupsentTitle);
		lvPickupsentList = (ListView) findViewById(R.id.lvPickupsentList);
		
		spInnName = (Spinner) findViewById(R.id.spInnName);
		spInnName.setOnItemSelectedListener(spInnSelectedListener);
		
		btnDetailClose = (ImageButton) findViewById(R.id.btnDetailClose);
		btnDetailClose.setOnClickListener(this);
		
		ArrayAdapter<String> innAdapter = new ArrayAdapter<String>(PickupSentDetailActivity.this, R.layout.spinner_innlog_custom, innNameList);
		innAdapter.setDropDownViewResource(R.layout.simple_list_item_checked);
		spInnName.setAdapter(innAdapter);
	}
	
	AdapterView.OnItemSelectedListener spInnSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected( AdapterView<?> arg0, View arg1, int pos, long arg3) {
			
			// the first entry stands for all inns
			if (pos == 0) {
				setupDefaultInfo();
			} else {
				filterInnDate();
			}
		}
		
		@Override
		public void onNothingSelected( AdapterView<?> arg0) {
		}
	};
	
	private void setupDefaultInfo() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
		
		// Both lists must be non-null even though only one is shown. Otherwise the else branch
		// sets a zero-count title and leaves the list adapter unchanged.
		if (pushAlertRes != null && pushAlertRes.todayList != null && pushAlertRes.tomorrowList != null) {
			String title = "";
			NotificationsDetailListAdapter adapter = null;
			if (type.equals("today")) {
				int count = 0;
				// The title is built in two steps: the total is placed here, and the ride count is
				// appended after the loop. For example, 3 entries, 2 of them with needcar2 "1",
				// give "今日(MM/dd)需要退房3人，需车送2人".
				title = "今日(" + sdf.format(cal.getTime()) + ")需要退房" + pushAlertRes.todayList.size() + "人，需车送";
				for (int i = 0; i < pushAlertRes.todayList.size(); i++) {
					PushAlertInfo pi = pushAlertRes.todayList.get(i);
					// Only the exact string "1" counts as needing a ride, and a null needcar2
					// would throw.
					if (pi.needcar2.equals("1")) {
						count++;
					}
				}
				title = title + count + "人";
				adapter = new NotificationsDetailListAdapter(PickupSentDetailActivity.this, pushAlertRes.todayList, "sent");
			} else {
				int count = 0;
				// Moving the calendar one day forward makes the title show tomorrow's date.
				// Calendar.add rolls over month and year ends.
				cal.add(Calendar.DAY_OF_YEAR, 1);
				title = "明日(" + sdf.format(cal.getTime()) + ")将要到店" + pushAlertRes.tomorrowList.size() + "人，需车接";
				for (int i = 0; i < pushAlertRes.tomorrowList.size(); i++) {
					PushAlertInfo pi = pushAlertRes.tomorrowList.get(i);
					if (pi.needcar.equals("1")) {
						count++;
					}
				}
				title = title + count + "人";
				adapter = new NotificationsDetailListAdapter(PickupSentDetailActivity.this, pushAlertRes.tomorrowList, "pickup");
			}
			tvPickupsentTitle.setText(title);
			lvPickupsentList.setAdapter(adapter);
		} else {
			String title = "";
			if (type.equals("today")) {
				title = "今日(" + sdf.format(cal.getTime()) + ")需要退房0人，需车送0人";
			} else {
				cal.add(Calendar.DAY_OF_YEAR, 1);
				title = "明日(" + sdf.format(cal.getTime()) + ")将要到店0人，需车接0人";
			}
			tvPickupsentTitle.setText(title);
		}
	}
	
	private void filterInnDate() {
		tempList.clear();
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
		
		if (pushAlertRes != null && pushAlertRes.todayList != null && pushAlertRes.tomorrowList != null) {
			String title = "";
			NotificationsDetailListAdapter adapter = null;
			
			if (type.equals("today")) {
				for (int i = 0; i < pushAlertRes.todayList.size(); i++) {
					// The selected position indexes innCodeList, and each entry's innid must equal
					// that code exactly to be kept.
					String innid = innCodeList.get(spInnName.getSelectedItemPosition());
					if (innid.equals(pushAlertRes.todayList.get(i).innid)) {
						tempList.add(pushAlertRes.todayList.get(i));
					}
				}
			} else {
				for (int i = 0; i < pushAlertRes.tomorrowList.size(); i++) {
					String innid = innCodeList.get(spInnName.getSelectedItemPosition());
					if (innid.equals(pushAlertRes.tomorrowList.get(i).innid)) {
						tempList.add(pushAlertRes.tomorrowList.get(i));
					}
				}
			}
			
			if (type.equals("today")) {
				
				// An empty filter result gives a short sentence with no date or counts. The empty
				// tempList is still set as the adapter below, which clears the list.
				if (tempList.size() == 0) {
					title = "今日没有客人退房。";
				} else {
					int count = 0;
					title = "今日(" + sdf.format(cal.getTime()) + ")需要退房" + tempList.size() + "人，需车送";
					for (int i = 0; i < tempList.size(); i++) {
						PushAlertInfo pi = tempList.get(i);
						if (pi.needcar2.equals("1")) {
							count++;
						}
					}
					title = title + count + "人";
				}
				adapter = new NotificationsDetailListAdapter(PickupSentDetailActivity.this, tempList, "sent");
			} else {
				// The calendar is advanced before the empty check, although only the non-empty
				// title uses the date.
				cal.add(Calendar.DAY_OF_YEAR, 1);
				if (tempList.size() == 0) {
					title = "明日没有客人到店。";
				} else {
					int count = 0;
					title = "明日(" + sdf.format(cal.getTime()) + ")将要到店" + tempList.size() + "人，需车接";
					for (int i = 0; i < tempList.size(); i++) {
						PushAlertInfo pi = tempList.get(i);
						if (pi.needcar.equals("1")) {
							count++;
						}
					}
					title = title + count + "人";
				}
				adapter = new NotificationsDetailListAdapter(PickupSentDetailActivity.this, tempList, "pickup");
			}
			lvPickupsentList.setAdapter(adapter);
			tvPickupsentTitle.setText(title);
			
		} else {
			String title = "";
			if (type.equals("today")) {
				title = "今日(" + sdf.format(cal.getTime()) + ")需要退房0人，需车送0人";
			} else {
				cal.add(Calendar.DAY_OF_YEAR, 1);
				title = "明日(" + sdf.format(cal.getTime()) + ")将要到店0人，需车接0人";
			}
			tvPickupsentTitle.setText(title);
		}
	}
	
	@Override
	public void onClick( View v) {
		switch (v.getId()) {
		case R.id.btnDetailClose:
			this.finish();
			// Called right after finish, this picks the exit animation for this screen.
			overridePendingTransition(R.anim.activity_rightshow, R.anim.activity_lefthide);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.activity_rightshow, R.anim.activity_lefthide);
		}
		// Returns false for every key, back included, after finishing on back.
		return false;
	}
}
