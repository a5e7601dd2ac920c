/*
 * Lists the titles of an order's account payment entries in a dialog that its close button
 * dismisses. The order details come in through the two-argument constructor, and onStart rebuilds
 * the text on each showing.
 */
package com.alririo.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.servicemodel.AccountMoney;
import com.alririo.servicemodel.OrderDetailRes;

import java.util.ArrayList;

/**
 * 支付方式信息
 * 
 * 
 */
public class DialogPayMoneyInfo extends BaseDialog implements View.OnClickListener {

	private OrderDetailRes orderDetailres;	//订单详情
	private ImageButton ibClose;	//关闭按钮
	private TextView tvDesc;

	private Context context;
	
	public DialogPayMoneyInfo(Context context, int theme) {
		super(context, theme);
	}

	public DialogPayMoneyInfo(Context con, OrderDetailRes orderDetailres) {
		super(con, R.style.dialogStyle);
		this.context = con;
		this.orderDetailres = orderDetailres;
	}

	/**
	 * 显示支付信息窗口.
	 */
	public void showDialog() {
		this.show();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_paymoneyinfo);

		initUI();

	}

	/**
	 * 初始化Ui.
	 */
	private void initUI() {
		ibClose = (ImageButton) findViewById(R.id.ibPayMoneyClose);
		tvDesc = (TextView) findViewById(R.id.tvPayMoneyDesc);

		ibClose.setOnClickListener(this);
	}
	
	/* (non-Javadoc)
	 * @see com.alririo.dialog.BaseDialog#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// The text is reset first so that repeated showings do not append to earlier content. Each
		// title is added after a line break, so titles A and B give "\nA\nB".
		tvDesc.setText("");
		ArrayList<AccountMoney> accountMoneys = orderDetailres.account.accountMoneys;
		if (accountMoneys.size() > 0) {
			for (int i = 0; i < accountMoneys.size(); i++) {
				tvDesc.setText(tvDesc.getText().toString() + "\n" + accountMoneys.get(i).title);
				tvDesc.setTextColor(Color.BLACK);
				
				
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The close button is the only view wired to this listener.
		case R.id.ibPayMoneyClose:
			this.dismiss();
			break;

		default:
			break;
		}
	}

}
