/*
 * A price-entry dialog that reports to its caller through UpdateRoomPriceDialogListener. Confirm
 * dismisses the dialog and passes the typed text to OnUpdatePrice, while the close button or back
 * key calls OnDismissUpdatePrice. setDialogListener must be called before the user can click or
 * press back, because the listener is used without a null check. showWithPrice pre-fills the field
 * after showing.
 */
package com.alririo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alririo.R;

public class DialogUpdateRoomPrice extends Dialog {
	
	private EditText etPrice;
	private Button btnConfirm;
	private ImageButton btnClose;
	
	private View.OnClickListener clickListener;
	
	private UpdateRoomPriceDialogListener updateRoomPriceDialogListener;
	
	public DialogUpdateRoomPrice(Context context) {
		super(context, R.style.dialogStyle);
	}
	
	public void setDialogListener(UpdateRoomPriceDialogListener listener){
		updateRoomPriceDialogListener = listener;
	}
	
	@Override
	protected void onStart() {
		// Requests the soft keyboard before the window starts, so it opens along with the dialog.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		super.onStart();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_updateroomprice);
		initUI();
	}
	
	public void showWithPrice(String price){
		// show() comes first because the first show runs onCreate, which looks up etPrice; setting
		// text earlier would hit a null field.
		show();
		etPrice.setText(price);
	}
	
	private void initUI(){
		etPrice = (EditText) findViewById(R.id.etRoomPriceDialog);
		btnConfirm = (Button) findViewById(R.id.btnRoomPriceDialog);
		btnClose = (ImageButton) findViewById(R.id.closeBtn);
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.closeBtn:
					dismiss();
					updateRoomPriceDialogListener.OnDismissUpdatePrice();
					break;
				case R.id.btnRoomPriceDialog:
					dismiss();
					// The text is passed unparsed and may be empty; any conversion is left to the
					// listener.
					updateRoomPriceDialogListener.OnUpdatePrice(etPrice.getText().toString());
					break;
				}
			}
		};
		
		btnConfirm.setOnClickListener(clickListener);
		btnClose.setOnClickListener(clickListener);
	}
	
	public interface UpdateRoomPriceDialogListener{
		void OnUpdatePrice(String price);
		void OnDismissUpdatePrice();
	}
	
	@Override
	public void onBackPressed() {
		// The listener is notified before super.onBackPressed cancels the dialog.
		updateRoomPriceDialogListener.OnDismissUpdatePrice();
		super.onBackPressed();
	}
}
