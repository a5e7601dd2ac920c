/*
 * Shows the header and body text of one Ota order, fetched from the server when the dialog is
 * created. Callers set the order id, order-set id, target, inn id, guid and refresh flag through
 * the setters before the first show, since onCreate sends the request using them straight away.
 * OtaActivityHandler delivers the reply to doMessage, which stores it and writes its text into the
 * two views. The confirm button can also switch the current inn, finishing tracked activities and
 * opening TNotificationsCenterActivity.
 */
package com.alririo.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.app.TNotificationsCenterActivity;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.OtaActivityHandler;
import com.alririo.servicemodel.HotelInfo;
import com.alririo.servicemodel.OtaOrderDetailRes;
import com.alririo.utils.LogUtils;

import java.util.HashMap;

/**
 * 
 * Ota 订单详情窗口
 * 
 */
public class DialogOtaDetail extends BaseDialog implements AbstractHandler.MessageMonitor {
	private TextView tvHeadrer;
	private TextView tvContent;

	private OtaOrderDetailRes otaOrderRes;

	private OtaActivityHandler otaHandler; // Ota 操作Handler

	private Button btnOk; // Ota 窗口 知道了 按钮
	private Button btnNotLook; // 关闭窗口

	private View.OnClickListener clickListener;

	/**
	 * Empty strings by default, so values never set are sent as empty parameters.
	 */
	private String orderid = "";
	private String ordersetid = "";
	private String target = "";
	private String innid = "";
	private String guid = "";
	/**
	 * When false, the confirm button only closes the dialog, even when an inn id is set.
	 */
	private boolean refresh = true;
	private Context con;

	public DialogOtaDetail(Context context) {
		super(context, R.style.OtadialogStyle);
		con = context;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otadetail);
		initUI();
		// initParams must come before the request below so that otaHandler exists when
		// getOtaOrderDetail uses it.
		initParams();

		getOtaOrderDetail(orderid);
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	/**
	 * 订单信息.
	 * 
	 * @param id
	 *            订單id
	 */
	public void setOrderId(String id) {
		orderid = id;
	}

	public void setOrdersetId(String ordersetId) {
		ordersetid = ordersetId;
	}

	public void setTarget(String targetStr) {
		target = targetStr;
	}

	public void setInnId(String innId) {
		innid = innId;
	}

	private void initParams() {
		otaHandler = new OtaActivityHandler(this);
	}

	/**
	 * 初始化Ui.
	 */
	private void initUI() {
		tvHeadrer = (TextView) findViewById(R.id.tvOtaDetailTop);
		tvContent = (TextView) findViewById(R.id.tvOtaDetailBottom);
		btnOk = (Button) findViewById(R.id.btnOtaOk);

		btnNotLook = (Button) findViewById(R.id.btnOtaNotLook);
		// In test mode the close-only button is hidden and the confirm button is relabelled.
		if (APPDATA.isTestlActivity) {
			// 测试状态
			btnNotLook.setVisibility(View.GONE);
			btnOk.setText("知道了");
		}

		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons close the dialog; only the confirm button goes on to switch inns.
				dismiss();
				if (v.getId() == R.id.btnOtaOk) {
					LogUtils.log("innid", innid + "    refresh=" + refresh);
					if (innid != null) {
						// Switching happens only for a non-empty inn id with refresh on;
						// lastSelectedInnIndex changes only when the id matches a hotel in the
						// user's list, and otherwise keeps its old value.
						if (!innid.equals("") && refresh) {
							for (int i = 0; i < APPDATA._appUser.hotellist.size(); i++) {
								HotelInfo hotelInfo = APPDATA._appUser.hotellist.get(i);
								if (innid.equals(hotelInfo.getHid())) {
									APPDATA.lastSelectedInnIndex = i;
									break;
								}
							}
							APPDATA._appUser.innid = innid;
							LogUtils.log("APPDATA.allActivity", APPDATA.allActivity.size() + "");
							// Finishes every tracked activity and empties the list before starting
							// the notifications screen.
							for (Activity ac : APPDATA.allActivity) {
								LogUtils.log("ac.getLocalClassName()", ac.getLocalClassName());
								ac.finish();
							}
							APPDATA.allActivity.clear();
							if (APPDATA.lastActivity != null) {
								APPDATA.lastActivity.finish();
							}
							Intent intent = new Intent(con, TNotificationsCenterActivity.class);
							con.startActivity(intent);
							if (APPDATA.lastFragment != null) {
								APPDATA.lastFragment.finish();
							}
						}
					}
				}
			}
		};
		btnOk.setOnClickListener(clickListener);
		btnNotLook.setOnClickListener(clickListener);
	}

	/**
	 * 获取 Ota 订单详情.
	 * 
	 * @param orderId
	 *            Ota号
	 */
	private void getOtaOrderDetail(String orderId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		params.put("otaorderid", orderId);
		params.put("target", target);
		params.put("ordersetid", ordersetid);
		params.put("guid", guid);
		// An empty inn id falls back to the user's current inn for the hid parameter.
		if (innid.equals("")) {
			params.put("hid", APPDATA._appUser.innid);
		} else {
			params.put("hid", innid);
		}
		otaHandler.getOtaOrderDetail(params);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.alririo.handler.AbstractHandler.MessageMonitor#doMessage(android.os.Message)
	 */
	@Override
	public void doMessage(Message msg) {
		Bundle data;
		data = msg.getData();
		if (data != null) {
			// Only order-detail replies are handled; other message types are ignored.
			if (msg.what == OtaActivityHandler.MSGWHAT_GETOTAORDERDETAIL) {
				OtaOrderDetailRes res = (OtaOrderDetailRes) data.getSerializable("Handler");
				otaOrderRes = res;
				resetOtaOrderInfo();
			} 
		}
	}

	/**
	 * 重新设置所选Ota订单.
	 */
	private void resetOtaOrderInfo() {
		LogUtils.log("otaOrderRes.header", otaOrderRes.header);
		// The server text holds literal backslash-n pairs, which are turned into real line breaks.
		tvHeadrer.setText(otaOrderRes.header.replace("\\n", "\n"));
		tvContent.setText(otaOrderRes.content.replace("\\n", "\n"));
	}
}
