/*
 * A registration dialog that collects inn name, city, contact, phone and password, checks only the
 * phone and password locally, then hands all five fields to a LoginActivityHandler. The handler
 * reports back through doMessage. onCreate sets up the window, creates the handler and then wires
 * the views, and one click listener routes both the register and close buttons. A reply with code
 * 2 and status "success" dismisses the dialog and shows a confirmation alert. Any other status
 * shows the server's message in a toast.
 */
package com.alririo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.LoginActivityHandler;
import com.alririo.servicemodel.BaseRes;

import java.util.HashMap;

public class DialogRegister extends BaseDialog implements AbstractHandler.MessageMonitor{
	
	private Button btnRegister;
	private EditText etInnName;
	private EditText etInnCity;
	private EditText etInnContact;
	private EditText etInnPhone;
	private EditText etInnPass;
	private ImageButton btnClose;
	/**
	 * Built with this dialog as its MessageMonitor, so its replies to register() arrive in
	 * doMessage.
	 */
	private LoginActivityHandler loginActivityHandler;
	
	/**
	 * Kept so doMessage can build a Toast without a view reference.
	 */
	private Context con;
	private View.OnClickListener clickListener;
	
	public DialogRegister(Context context, int theme) {
		super(context, theme);
		con = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android rejects the request
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_BLUR_BEHIND, LayoutParams.FLAG_BLUR_BEHIND);
		this.setContentView(R.layout.dialog_register);
		// The handler is created before initUI wires the register button, so register() always
		// finds it set.
		initService();
		initUI();
	}
	
	private void initService(){
		loginActivityHandler = new LoginActivityHandler(this);
	}
	
	private void initUI(){
		clickListener = new View.OnClickListener(){
			@Override
			public void onClick(View buttonView) {
				switch (buttonView.getId()) {
				case R.id.btnRegister:
					DialogRegister.this.register();
					break;
				case R.id.btnDialogRegisterClose:
					DialogRegister.this.dismiss();
					break;
				default:
					break;
				}
			}
		};
		
		etInnName = (EditText) findViewById(R.id.etInnName);
		etInnCity = (EditText) findViewById(R.id.etInnCity);
		etInnContact = (EditText) findViewById(R.id.etInnContact);
		etInnPhone = (EditText) findViewById(R.id.etInnPhone);
		etInnPass = (EditText) findViewById(R.id.etInnPass);
		
		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnRegister.setOnClickListener(clickListener);
		
		btnClose = (ImageButton) findViewById(R.id.btnDialogRegisterClose);
		btnClose.setOnClickListener(clickListener);
	}
	@Override
	public void doMessage(Message msg) {
		Bundle data = msg.getData();
		if(data != null){
			// Only code 2 is treated as the register reply; messages with any other code are
			// ignored and leave the dialog open.
			if(msg.what == 2 ){
				BaseRes res = (BaseRes) data.getSerializable("Handler");
				// Any status other than "success" keeps the form open so the user can correct
				// input after reading res.msg.
				if(res.status.equals("success")){
					dismiss();
					this.showAlert("注册成功", "知道了", "注册成功，我们的工作人员会在24小时内联系您开通。");
				}else{
					Toast.makeText(con, res.msg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	private void register(){
		boolean cancel = false;
		// Password checks run in order: empty gives the missing-password error, otherwise a length
		// under 6 is rejected, so "12345" fails and "123456" passes.
		if(TextUtils.isEmpty(etInnPass.getText().toString())){
			etInnPass.setError(getContext().getString(R.string.dialog_ordersubmit_nopass));
			cancel = true;
		}else if(etInnPass.getText().toString().length() < 6){
			etInnPass.setError(getContext().getString(R.string.dialog_ordersubmit_passinvalid));
			cancel = true;
		}
		// Phone is checked independently of the password, so both fields can show errors from the
		// same tap.
		if(TextUtils.isEmpty(etInnPhone.getText().toString())){
			etInnPhone.setError(getContext().getString(R.string.dialog_ordersubmit_nophoneerror));
			cancel = true;
		}else if(!APPDATA.isMobileNO(etInnPhone.getText().toString())){
			etInnPhone.setError(getContext().getString(R.string.dialog_ordersubmit_phoneinvalid));
			cancel = true;
		}
		// invalid input stays on the form with its errors shown
		if(cancel){
			return;
		}
		
		// Name, city and contact are sent exactly as typed, including when empty.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("hotelname", etInnName.getText().toString());
		params.put("cityname", etInnCity.getText().toString());
		params.put("contact", etInnContact.getText().toString());
		params.put("phone", etInnPhone.getText().toString());
		params.put("password", etInnPass.getText().toString());
		// The request's result comes back asynchronously via doMessage, not from this call.
		loginActivityHandler.register(params);
	}
}
