/*
 * Displays an OtaDisplayOrderInfo passed in the intent under "ota", with no network call. Its
 * header goes in the top text and its content in the bottom text, and the left menu image closes
 * the screen. initUI must run before initDate, which writes into the bound text views, and the
 * activity then adds itself to APPDATA.allActivity.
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
import com.alririo.servicemodel.OtaDisplayOrderInfo;

public class OtaOrderDetailActivity extends BaseActivity implements OnClickListener {

	TextView tvOrderTop, tvOrderBottom;
	ImageView ivLeftMenuBtn;
	
	
	OtaDisplayOrderInfo ota = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_otaorderdetail);
		
		initUI();
		initDate();
		APPDATA.allActivity.add(this);
	}
	
	private void initDate() {
		
		Intent intent = getIntent();
		// Requires extras holding an "ota" serializable. The content's literal backslash-n pairs
		// become real line breaks, so a\nb written with a real backslash shows as two lines.
		ota = (OtaDisplayOrderInfo) intent.getExtras().getSerializable("ota");
		tvOrderTop.setText(ota.header);
		tvOrderBottom.setText(ota.content.replace("\\n", "\n"));
	}

	private void initUI() {
		ivLeftMenuBtn = (ImageView) findViewById(R.id.ivLeftMenuBtn);
		tvOrderTop = (TextView) findViewById(R.id.tvOtaOrderTop);
		tvOrderBottom = (TextView) findViewById(R.id.tvOtaOrderBottom);
		
		ivLeftMenuBtn.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View view) {
		// Only the back image is registered with this listener, so the single case covers every
		// click it receives.
		switch (view.getId()) {
		
		case R.id.ivLeftMenuBtn:
			finish();
			break;
		}
	}
}
