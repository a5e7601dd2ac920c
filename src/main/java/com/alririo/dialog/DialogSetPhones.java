/*
 * A plain dialog that shows the set-phones layout, whose single wired control, the confirm button,
 * just dismisses it. It registers as a MessageMonitor but ignores every message it receives.
 */
package com.alririo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.alririo.R;
import com.alririo.handler.AbstractHandler;

public class DialogSetPhones extends BaseDialog implements AbstractHandler.MessageMonitor{
	private Button btnConfirm;
	private View.OnClickListener clickListener;
	
	public DialogSetPhones(Context context) {
		super(context, R.style.dialogStyle);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_setphones);
		// initParam must run first so the listener exists when initUI attaches it; reversed, the
		// button would get a null listener.
		initParam();
		initUI();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	private void initParam(){
		clickListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
	}
	
	private void initUI(){
		btnConfirm = (Button) findViewById(R.id.btnconfirm);
		btnConfirm.setOnClickListener(clickListener);
	}
	@Override
	public void doMessage(Message msg) {
	}
}
