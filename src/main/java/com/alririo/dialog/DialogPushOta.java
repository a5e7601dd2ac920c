/*
 * Pops up a pushed Ota message with two buttons, and both of them only close the dialog.
 */
package com.alririo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alririo.R;

/**
 * 
 * 收到 Ota 推送消息弹出窗口.
 * 
 */
public class DialogPushOta extends BaseDialog implements View.OnClickListener {

	/**
	 * Kept so the text can be set after show() builds the views.
	 */
	private String customMessage;

	private Context context;
	private Button btnPushOtaOk;
	private Button btnPushOtaCancel;
	private TextView tvPushOtaContent;

	public DialogPushOta(Context con) {
		super(con, R.style.dialogStyle);
		context = con;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pushota);

		initUI();
	}

	/**
	 * 打开 Ota 推送窗口.
	 * 
	 * @param message
	 *            消息
	 */
	public void showWithInfo(String message) {
		// The message is stored and placed in tvPushOtaContent once show() has created the view.
		this.customMessage = message;
		show();
		tvPushOtaContent.setText(customMessage);
	}

	/**
	 * 初始化 Ui.
	 */
	private void initUI() {
		tvPushOtaContent = (TextView) findViewById(R.id.tvPushOtaContent);
		btnPushOtaOk = (Button) findViewById(R.id.btnPushOtaOk);
		btnPushOtaCancel = (Button) findViewById(R.id.btnPushOtaCancel);
		btnPushOtaOk.setOnClickListener(this);
		btnPushOtaCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons just dismiss; neither passes a choice back to a caller.
		switch (v.getId()) {
		case R.id.btnPushOtaOk:
			this.dismiss();
			break;
		case R.id.btnPushOtaCancel:
			this.dismiss();
			break;
		default:
			break;
		}
	}
}
