/*
 * Shows the header and content of one OTA order, fetched by the id in the "otaorderid" extra.
 * onCreate binds the views, then creates the handler and reads the id, then requests the detail.
 * initParams must come before the request because it sets both otaHandler and orderid. The reply
 * reaches doMessage, which stores it and writes its two fields into the text views; the OK button
 * closes the screen.
 */
package com.alririo.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.OtaActivityHandler;
import com.alririo.servicemodel.OtaOrderDetailRes;

import java.util.HashMap;

public class OtaDetailActivity extends Activity implements
		AbstractHandler.MessageMonitor {
	private TextView tvHeadrer;
	private TextView tvContent;
	private Button btnOk;
	private OtaActivityHandler otaHandler;
	private String orderid;
	private OtaOrderDetailRes otaOrderRes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otadetail);
		initUI();
		initParams();
		getOtaOrderDetail(orderid);
	}

	private void initParams() {
		otaHandler = new OtaActivityHandler(this);
		Bundle bundle = getIntent().getExtras();

		// Without extras, orderid stays null, and the request is built with a null otaorderid
		// value, which a HashMap accepts.
		if (bundle != null) {
			orderid = bundle.getString("otaorderid");
		}
	}

	private void initUI() {
		tvHeadrer = (TextView) findViewById(R.id.tvOtaDetailTop);
		tvContent = (TextView) findViewById(R.id.tvOtaDetailBottom);
		btnOk = (Button) findViewById(R.id.btnOtaOk);
		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OtaDetailActivity.this.finish();
			}
		});
	}

	// 获取orderid的订单详情
	private void getOtaOrderDetail(String orderid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		params.put("otaorderid", orderid);
		otaHandler.getOtaOrderDetail(params);
	}

	@Override
	public void doMessage(Message msg) {
		Bundle data = msg.getData();
		if (data != null) {
			// Other message codes are ignored, so only the order-detail reply updates the screen.
			if (msg.what == OtaActivityHandler.MSGWHAT_GETOTAORDERDETAIL) {
				OtaOrderDetailRes res = (OtaOrderDetailRes) data
						.getSerializable("Handler");
				// Kept in a field because resetOtaOrderInfo reads the order from there rather than
				// from a parameter.
				otaOrderRes = res;
				resetOtaOrderInfo();
			}
		}
	}

	private void resetOtaOrderInfo() {
		tvHeadrer.setText(otaOrderRes.header);
		tvContent.setText(otaOrderRes.content);;
	}
}
