/*
 * Shows the rooms of one today-order category passed in through the intent, with a title and a
 * room count. The room list lives in the shared APPDATA.TodayOrderDetaillist, and the adapter,
 * title and total label are static so refreshList can be called without an instance. On every
 * resume, refreshList removes checked-out rooms from the list and refreshes the count.
 */
package com.alririo.app;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.adapter.TodayOrderDetailListAdapter;
import com.alririo.servicemodel.RoomStatus;
import com.alririo.utils.LogUtils;

import java.util.ArrayList;

public class TodayOrderDetailActivity extends BaseActivity implements View.OnClickListener{

	private static TodayOrderDetailListAdapter todayOrderDetailListAdapter;
	private ImageView ivLeftMenuBtn;
	private TextView tvTitle;
	private static String title;
	private static TextView tvTotal;
	private static ArrayList<RoomStatus> delOrderDetaillist = new ArrayList<RoomStatus>();

	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_todayorderdetail);
		// Must precede initUI, which reads the shared list's size and hands the list to the
		// adapter.
		initInnData();
		initUI();
		APPDATA.allActivity.add(this);
	}

	private void initUI() {
		ivLeftMenuBtn = (ImageView)findViewById(R.id.ivLeftMenuBtn);
		mListView = (ListView)findViewById(R.id.listview_todayOrderDetail);
		tvTitle = (TextView)findViewById(R.id.title);
		tvTotal = (TextView)findViewById(R.id.ac_todayorder_total);
		ivLeftMenuBtn.setOnClickListener(this);
		tvTitle.setText(title);
		tvTotal.setText(title+"共"+APPDATA.TodayOrderDetaillist.size()+"間");
		todayOrderDetailListAdapter = new TodayOrderDetailListAdapter(APPDATA.TodayOrderDetaillist, this);
		mListView.setAdapter(todayOrderDetailListAdapter);

	}
	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.log("onResume");
		refreshList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.log("onPause");
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtils.log("onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtils.log("onStop");
	}

	/**
	 * Does nothing until onCreate has built the adapter.
	 */
	public static void refreshList() {
		//将已结账房间移除
		if (todayOrderDetailListAdapter != null) {
			// Checked-out rooms are kept only when the title is the check-out list's title;
			// otherwise they are gathered first and removed in a second loop, since removing
			// inside the for-each over the same list would throw ConcurrentModificationException.
			if (!"本日退房".equals(title)) {
				for (RoomStatus rs : APPDATA.TodayOrderDetaillist) {
					if (rs.isCheckedOut) {
						delOrderDetaillist.add(rs);
					}
				}
				for (RoomStatus rs : delOrderDetaillist) {
					APPDATA.TodayOrderDetaillist.remove(rs);
				}
				delOrderDetaillist.clear();
			}
			LogUtils.log("onResume" + "  APPDATA.TodayOrderDetaillist.size()", APPDATA.TodayOrderDetaillist.size()+"");
			todayOrderDetailListAdapter.notifyDataSetChanged();
			// With three rooms left, the label reads the title followed by 共3間.
			tvTotal.setText(title+"共"+APPDATA.TodayOrderDetaillist.size()+"間");
		} 
	}

	private void initInnData() {
		// Both extras, list and title, must be present; the list replaces the shared one.
		APPDATA.TodayOrderDetaillist = (ArrayList<RoomStatus>) getIntent().getSerializableExtra("list");
		title = getIntent().getStringExtra("title");
		LogUtils.log("title", title + "    size=" + APPDATA.TodayOrderDetaillist.size());
		for (RoomStatus newToAdd : APPDATA.TodayOrderDetaillist) {
			// Maps the style code to a flag and cell color: ob booked, oci checked in, oex checked
			// out; any other code leaves the room unchanged.
			if (newToAdd.style.equals("ob")) { // 已预订
				newToAdd.isOrdered = true;
				newToAdd.backgroundColorId = R.color.cell_order;
			} else if (newToAdd.style.equals("oci")) { //已入住
				newToAdd.isCheckedin = true;
				newToAdd.backgroundColorId = R.color.cell_checkin;
			} else if (newToAdd.style.equals("oex")) { //已离店
				newToAdd.isCheckedOut = true;
				newToAdd.backgroundColorId = R.color.cell_checkout;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivLeftMenuBtn:
			finish();
			break;

		default:
			break;
		}
	}

}
