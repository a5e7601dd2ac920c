/*
 * Displays an OtherNotifyBean from the intent's "ota" extra, using the same text view ids as the
 * OTA order screen. The header goes on top, the content below, and the left image finishes the
 * activity. Views are bound in initUI before initDate fills them, and the activity adds itself to
 * APPDATA.allActivity.
 */
package com.alririo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.model.bean.OtherNotifyBean;

public class OtherNotifyDetailActivity extends BaseActivity implements OnClickListener {

	TextView tvOrderTop, tvOrderBottom;
	ImageView ivLeftMenuBtn;
	TextView title;
	
	OtherNotifyBean ota = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_othernotifydetail);
		
		initUI();
		initDate();
		APPDATA.allActivity.add(this);
	}
	
	private void initDate() {
		
		Intent intent = getIntent();
		// Requires extras holding an "ota" serializable of this bean type; a missing extra or one
		// of another type fails here.
		ota = (OtherNotifyBean) intent.getExtras().getSerializable("ota");
		tvOrderTop.setText(ota.header);
		// Literal backslash-n pairs in the content are turned into real line breaks before
		// display.
		tvOrderBottom.setText(ota.content.replace("\\n", "\n"));
	}

	private void initUI() {
		ivLeftMenuBtn = (ImageView) findViewById(R.id.ivLeftMenuBtn);
		tvOrderTop = (TextView) findViewById(R.id.tvOtaOrderTop);
		tvOrderBottom = (TextView) findViewById(R.id.tvOtaOrderBottom);
		title = (TextView) findViewById(R.id.title);
		
		
		ivLeftMenuBtn.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View view) {
		// Only the back image uses this listener, so the single case covers every click it
		// receives.
		switch (view.getId()) {
		
		case R.id.ivLeftMenuBtn:
			finish();
			break;
		}
	}
}
