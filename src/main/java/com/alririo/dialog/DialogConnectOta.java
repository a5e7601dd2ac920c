/*
 * Collects an ID and password for one OTA code in a dialog and remembers them per code.
 * showWithOta stores the code, shows the dialog so that onCreate has bound the fields, and
 * prefills them from the "default" SharedPreferences file. The connect button hands the typed
 * values to the listener as an "id"/"pass" map and then saves them under the same code. The close
 * button and the back key both report the stored modify flag to the listener.
 */
package com.alririo.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alririo.R;

import java.util.HashMap;

public class DialogConnectOta extends BaseDialog implements View.OnClickListener{

	private DialogConnectOtaListener listener;	
	
	// UI 
	private EditText etConnectId, etConnectPass;
	private Button btnConnectOta;
	private ImageButton btnClose;
	private String otaCode;

	private final int ID = 0;
	private final int PASS = 1;
	private boolean isModifyMode = false;
	
	public interface DialogConnectOtaListener {
		public void onClickConnectOta(HashMap<String, String> params);
		public void onClickCloseConnectOtaDialog(boolean isModify);
	}
	
	public DialogConnectOta(Context context, int theme, DialogConnectOtaListener OtaListener) {
		super(context, theme);
		listener = OtaListener;
	}
	
	public void showWithOta(String otaCode, boolean isModify) {

		this.otaCode = otaCode;
		// show() must come first: on the first call it runs onCreate, which assigns etConnectId
		// and etConnectPass, and setting text before that would hit null fields.
		show();
		isModifyMode = isModify;
		etConnectId.setText(getLocalSaveInfo(otaCode, ID));
		etConnectPass.setText(getLocalSaveInfo(otaCode, PASS));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_connectota);
		initUI();
	}
	
	private void initUI() {
		
		etConnectId = (EditText)findViewById(R.id.etConnectId);
		etConnectPass = (EditText)findViewById(R.id.etConnectPass);
		btnConnectOta = (Button)findViewById(R.id.btnConnectOta);
		btnConnectOta.setOnClickListener(this);
		btnClose = (ImageButton)findViewById(R.id.OtacloseBtn);
		btnClose.setOnClickListener(this);
		
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.OtacloseBtn:
			dismiss();
			listener.onClickCloseConnectOtaDialog(isModifyMode);
			break;
		case R.id.btnConnectOta:		
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("id", etConnectId.getText().toString());
			params.put("pass", etConnectPass.getText().toString());
			
			// The listener gets the values before they are saved, and saving reads the fields
			// again rather than reusing the map.
			listener.onClickConnectOta(params);
			
			saveLocalInfo(otaCode, ID, etConnectId.getText().toString());
			saveLocalInfo(otaCode, PASS, etConnectPass.getText().toString());
			
			break;

		default:
			break;
		}
	}

	private void saveLocalInfo(String otacode, int type, String info) {
		String param;
		if (type == ID)
			param = "id";
		else
			param = "pass";
		// Keys join the code and a suffix, so code "A1" stores under "A1id" and "A1pass"; any type
		// other than ID is treated as the password.
		String key = otacode + param;
		SharedPreferences sp = getContext().getSharedPreferences("default", 0);
		// commit() writes synchronously, so the value is stored before onClick returns.
		sp.edit().putString(key, info).commit();
	}

	private String getLocalSaveInfo(String otacode, int type) {
		String param;
		if (type == ID)
			param = "id";
		else
			param = "pass";
		String key = otacode + param;
		// Returns "" for a code that was never saved, which leaves the field blank.
		return getContext().getSharedPreferences("default", 0).getString(key, "");
	}
	
	@Override
	public void onBackPressed() {
		// The listener is told before super dismisses the dialog, the reverse of the close-button
		// order.
		listener.onClickCloseConnectOtaDialog(isModifyMode);
		super.onBackPressed();
	}	
}
