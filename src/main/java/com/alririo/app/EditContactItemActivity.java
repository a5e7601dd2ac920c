/*
 * Edits one field of a guest record. The launching intent supplies the label, the server field
 * name, the current value and the guest and inn ids. The save button sends the edited text through
 * CRMHandler, and doMessage either returns the updated guest to the caller with result code 20 or
 * shows an alert.
 */
package com.alririo.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.CRMHandler;
import com.alririo.servicemodel.AddContactRes;
import com.alririo.servicemodel.GuestInfo;
import com.alririo.utils.OtherUtils;

import java.util.HashMap;

public class EditContactItemActivity extends BaseActivity implements AbstractHandler.MessageMonitor {

	private ImageButton btnLeft;
	private TextView tvTitle;
	private TextView btnRight;
	private EditText etEditValue;

	/**
	 * Filled from intent extras in initParams; the activity needs those extras present, because
	 * getExtras is dereferenced directly.
	 */
	private String itemName = "";
	private String paramName = "";
	private String value = "";
	private String guestid="";
	private String innid="";
	
	private CRMHandler crmHandler;
	private GuestInfo gi=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_editguestitem);		
		
		initParams();
		initUI();
	}
	
	private void initParams(){
		Bundle extras = getIntent().getExtras();

		itemName = extras.getString("itemName");
		paramName = extras.getString("paramName");
		value = extras.getString("value");
		guestid=extras.getString("guestid");
		innid=extras.getString("innid");
		crmHandler=new CRMHandler(this);
	}
	
	private void initUI(){
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("修改" + itemName);
		btnLeft = (ImageButton)findViewById(R.id.btnLeft);
		btnRight = (TextView)findViewById(R.id.btnRight);
		etEditValue = (EditText)findViewById(R.id.etEditValue);
		
		// clickListener is a field initializer, so it already exists here even though it is
		// declared later in the class.
		btnLeft.setOnClickListener(clickListener);
		btnRight.setOnClickListener(clickListener);
		
		etEditValue.setText(value);
	}
	
	private void saveEdit(){
		HashMap<String,String> param=new HashMap<String,String>();
		param.put("cookiekey",APPDATA._appUser.cookiekey);
		param.put("hid", innid);
		param.put("id", guestid);
		param.put("field", paramName);
		// The current text is passed through OtherUtils.iN before sending; hid carries innid, id
		// carries guestid, and field names the value via paramName.
		param.put("value", OtherUtils.iN(etEditValue.getText().toString()));
		
		crmHandler.editGuestInfo(param);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches by view id: the back button finishes without setting a result, and the
			// save button sends the edit and waits for doMessage.
			switch (v.getId()) {
			case R.id.btnLeft:
				finish();
				break;
			case R.id.btnRight:
				saveEdit();
				break;
			}
		}
	};

	@Override
	public void doMessage(Message msg) {
		Bundle data=msg.getData();
		if(data!=null)
		{
			if(msg.what==CRMHandler.MSGWHAT_EDITGUEST)
			{
				AddContactRes res=(AddContactRes)data.getSerializable("Handler");
				if(res.status.equals("success"))
				{
					gi=res.guestInfo;
					Intent result=new Intent();
					Bundle bundle=new Bundle();
					bundle.putSerializable("guestinfo", gi);
					result.putExtras(bundle);
					EditContactItemActivity.this.setResult(20,result);
					finish();
				}
				else
				{
					this.showAlert("保存失败", "知道了", res.msg);
				}	 
			}
			else
			{
				this.showAlert("網絡錯誤", "知道了", "網絡不給力，請稍後重試");
			}
			
		}
		
	}

}
