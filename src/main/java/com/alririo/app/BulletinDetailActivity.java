/*
 * Shows the room entries of one bulletin handed over in the starting intent, with the bulletin's
 * name as the title. initInnData reads the extra before initUI uses it, and the left button closes
 * the screen.
 */
package com.alririo.app;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.adapter.BulletinDetailListAdapter;
import com.alririo.servicemodel.BulletinInfo;
import com.alririo.utils.LogUtils;

public class BulletinDetailActivity extends BaseActivity implements
		OnClickListener {

	private BulletinDetailListAdapter bulletinDetailListAdapter;
	private ListView mListView;
	private BulletinInfo bulletinInfo;
	private TextView tvTitle;
	private ImageView ivLeftMenuBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bulletindetail);
		initInnData();
		initUI();
		APPDATA.allActivity.add(this);
		APPDATA.isTestlActivity = false;
	}

	private void initUI() {
		ivLeftMenuBtn = (ImageView) findViewById(R.id.ivLeftMenuBtn);
		mListView = (ListView) findViewById(R.id.listview_bulletinDetail);
		tvTitle = (TextView) findViewById(R.id.title);
		ivLeftMenuBtn.setOnClickListener(this);
		tvTitle.setText(bulletinInfo.name);
		bulletinDetailListAdapter = new BulletinDetailListAdapter(
				bulletinInfo.bulletinRoomInfoList, this);
		mListView.setAdapter(bulletinDetailListAdapter);
	}

	private void initInnData() {
		// The caller must put a BulletinInfo under "bulletinInfo"; if it is missing, bulletinInfo
		// is null and the log call and initUI throw.
		bulletinInfo = (BulletinInfo) getIntent().getSerializableExtra(
				"bulletinInfo");
		LogUtils.log("bulletinInfo.name", bulletinInfo.name);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ivLeftMenuBtn:
			// Finishing returns to the activity that opened this detail view.
			finish();
			break;
		}

	}
}
