/*
 * Login dialog that checks the typed credentials and sends them through LoginActivityHandler.
 * doMessage then drives a chain of follow-up requests: a successful login may fetch phone tips,
 * then inn channels, then pay types, and only the pay-type success opens the next screen and
 * finishes the parent activity. Each step sends APPDATA._appUser's cookiekey, which the login
 * response fills in, so these helpers work only after a successful login. Open it with
 * showWithActivity so parentAct is set before the chain reaches its end.
 */
package com.alririo.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.app.RoomStatusManagerActivity;
import com.alririo.app.TNotificationsCenterActivity;
import com.alririo.db.PhoneTipDbHelper;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.LoginActivityHandler;
import com.alririo.handler.PhoneTipHandler;
import com.alririo.push.MiotPushReceiver;
import com.alririo.servicemodel.InnChannelRes;
import com.alririo.servicemodel.LoginRes;
import com.alririo.servicemodel.PayChannelRes;
import com.alririo.servicemodel.PhoneTipRes;
import com.alririo.utils.OtherUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class DialogLogin extends BaseDialog implements AbstractHandler.MessageMonitor {
	private Context con;
	private String mUserId;
	private String mPassword;
	private EditText etName;
	private EditText etPass;
	private Button btnLogin;
	private ImageButton btnClose;
	private TextView tvTip;
	private TextView tvVersionNumber;
	private View.OnClickListener clickListener;
	
	private LoginActivityHandler loginActivityHandler;
	private PhoneTipHandler phoneTipHandler;
	
	/**
	 * Finished once the next screen is started; only showWithActivity sets it.
	 */
	private Activity parentAct;
	
	public DialogLogin(Context context, int theme) {
		super(context, theme);
		con=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		
		setContentView(R.layout.dialog_login);

		initService();
		initUI();
	}
	
	public void showWithActivity(Activity parentAct) {
		this.parentAct = parentAct;
		this.show();
	}
	
	private void initUI() {
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btnLogin:
					login();
					break;
				case R.id.tvTip:
                    // Tapping the tip text opens a web page through a VIEW intent.
                    Intent intent = new Intent();        
                    intent.setAction("android.intent.action.VIEW");    
                    Uri content_url = Uri.parse("http://v.innhelper.example/getmypassword.php");   
                    intent.setData(content_url);  
                    getContext().startActivity(intent);
					break;
				case R.id.btnDialogLoginClose:
					dismiss();
					break;
				}
			}
		};
	
		// The saved name is filled in before the text watcher below is attached, so this setText
		// does not wipe the saved password.
		etName = (EditText)findViewById(R.id.etUserId);
		etName.setText(APPDATA.getSavedUsername(con));
		etPass = (EditText)findViewById(R.id.etPassword);
		//清除上个用户的密码
		etName.addTextChangedListener(new TextWatcher() {
			@Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		       
		    }
		 
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		       
		    }
		 
		    @Override
		    public void afterTextChanged(Editable s) {
		    	etPass.setText("");
		    }
		});
		// Loaded after the watcher exists; any later edit to the name clears it again.
		etPass.setText(APPDATA.getSavedPassword(con));
		
		btnLogin = (Button)findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(clickListener);
		btnClose = (ImageButton)findViewById(R.id.btnDialogLoginClose);
		btnClose.setOnClickListener(clickListener);
		
		tvTip = (TextView)findViewById(R.id.tvTip);
		tvTip.setOnClickListener(clickListener);
		
		tvVersionNumber = (TextView)findViewById(R.id.tvVersionNumber);
		tvVersionNumber.setText("客栈助手 " + OtherUtils.getAppVersionName(con));
	}
	
	private void initService() {
		loginActivityHandler = new LoginActivityHandler(this);
		phoneTipHandler = new PhoneTipHandler(this);
	}
	
	/**
	 * Both fields are saved to APPDATA before validation, so rejected input is stored too. The
	 * password is checked before the user id, so when both fail, focus ends on the name field. A
	 * five-character password such as "abc12" fails the minimum length of 6.
	 */
	private void login() {
		OtherUtils.hideSystemInputMethod(con, etName);
		OtherUtils.hideSystemInputMethod(con, etPass);
		
		etName.setError(null);
		etPass.setError(null);
		mUserId = etName.getText().toString();
		mPassword = etPass.getText().toString();
		
		APPDATA.saveUsername(con, mUserId);
		APPDATA.savePassword(con, mPassword);
		boolean cancel = false;
		View focusView = null;
		
		if (TextUtils.isEmpty(mPassword)) {
			etPass.setError(con.getString(R.string.error_password_required));
			focusView = etPass;
			cancel = true;
		} else if (mPassword.length() < 6) {
			etPass.setError(con.getString(R.string.error_invalid_password));
			focusView = etPass;
			cancel = true;
		} 
		
		if (TextUtils.isEmpty(mUserId)) {
			etName.setError(con.getString(R.string.error_userid_required));
			focusView = etName;
			cancel = true;
		}
		
		if (cancel) {
			focusView.requestFocus();
		} else {
			loginActivityHandler.login(mUserId, mPassword,OtherUtils.getDeviceId(con));
			// Shown after the request is sent; the failure branches of doMessage hide it.
			showWaitDialog("登录中", "登录中请稍后");
		}
	}
	
	/**
	 * Relies on APPDATA._appUser set by a successful login; doMessage reads the InnChannelRes
	 * reply in the what 30 branch.
	 */
	private void getChannelData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		
		loginActivityHandler.getChannelDate(params);
	}
	
	private void getPhoneTipInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		phoneTipHandler.getPushAlertList(params);
	}
	
	/**
	 * doMessage reads the PayChannelRes reply in the what 32 branch, which ends the chain.
	 */
	public void getPayTypesInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		
		loginActivityHandler.getPayTypesInfo(params);
	}

	@Override
	public void doMessage(Message msg) {
		Bundle bundle = msg.getData();
		if (bundle != null) {
			// what 1 carries the LoginRes; what 0 is handled as a network failure.
			if (msg.what == 1) {
					LoginRes lRes = (LoginRes)bundle.getSerializable("Handler");
					if (lRes.status.equals("success")) {
					
					APPDATA._appUser = lRes.appUser;
					
					String id = APPDATA.getLastUserId(con);
					boolean isFist = APPDATA.getIsFirstUse(con);
					// Phone tips are fetched on first use or when a different user logs in than
					// last time. That reply then calls getChannelData, so both paths reach the
					// channel request.
					if (isFist || !id.equals(APPDATA._appUser.Id)) {
						APPDATA.saveIsFirstUse(con, false);
						getPhoneTipInfo();
					}
					else 
					{
						getChannelData();
					}
					System.out.println("id"+getMD5(APPDATA._appUser.Id.getBytes()));
					// The push alias is the 32-character MD5 hex of the user id's bytes, not the
					// raw id.
					JPushInterface.setAlias(con,getMD5(APPDATA._appUser.Id.getBytes()), null);//设置极光推送的别名
					// Saved only after the comparison above, so that check sees the previous
					// user's id.
					APPDATA.saveLastUserId(con, lRes.appUser.Id);
					APPDATA.saveCookieKey(con, APPDATA._appUser.cookiekey);
				} else {
					if (lRes.msg == null) {
						Toast.makeText(con, "网络不给力，请稍后重试", Toast.LENGTH_SHORT).show();
						hideWaitDialog();
					} else {
						Toast.makeText(con, lRes.msg, Toast.LENGTH_SHORT).show();
						hideWaitDialog();
					}
				}
			} else if (msg.what == 0) {
				Toast.makeText(con, "网络不给力，请稍后重试", Toast.LENGTH_SHORT).show();
				hideWaitDialog();
			} else if (msg.what == 30) {
				InnChannelRes channelRes = (InnChannelRes)bundle.getSerializable("Handler");
				if (channelRes.status.equals("success")) {
					
					APPDATA.syncChannelDate(channelRes.channelList);
					// The dialog closes here and again after pay types load; on failure only a
					// toast is shown and no further request is sent.
					dismiss();
					getPayTypesInfo();
				} else {
					Toast.makeText(con, "初始化客栈信息失败", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == PhoneTipHandler.MSGWHAT_GETPHONETIPINFO) {
				PhoneTipRes res = (PhoneTipRes)bundle.getSerializable("Handler");
				// The tip table is refreshed only when the reply has tips; channel data is
				// requested either way.
				if (res.phoneTipList.size() > 0) {
					PhoneTipDbHelper dbHelper = new PhoneTipDbHelper(con, "CommonDB.db", null, 1);
					dbHelper.getWritableDatabase();
					
					dbHelper.refreshPhoneTipDb(res.phoneTipList);
				}
				
				getChannelData();
			} else if (msg.what == 32) {
				PayChannelRes channelRes = (PayChannelRes)bundle.getSerializable("Handler");
				if (channelRes.status.equals("success")) {
					// The shared pay type list is replaced, not merged.
					APPDATA.payTypes.clear();
					APPDATA.payTypes.addAll(channelRes.payChannelInfos);
					
					dismiss();
					
					// lastType from the push receiver picks the target. -1 or 4 lead to the room
					// status screen; any other value opens the notifications center with that type
					// as an extra. For 4, the user's innid is first switched to wkzInnid.
					if (!(MiotPushReceiver.lastType == -1 || MiotPushReceiver.lastType ==4)) {
						Intent it = new Intent(con, TNotificationsCenterActivity.class);
						it.putExtra("type", MiotPushReceiver.lastType);
						con.startActivity(it);
						parentAct.finish();
					}
					else if (MiotPushReceiver.lastType == 4) {
						//跳转到对应的酒店
						APPDATA._appUser.innid = MiotPushReceiver.wkzInnid;
						
						Intent intent = new Intent(con, RoomStatusManagerActivity.class);
						con.startActivity(intent);
						parentAct.finish();
						APPDATA._loginActivity = null;
					}
					else {
						Intent intent = new Intent(con, RoomStatusManagerActivity.class);
						con.startActivity(intent);
						parentAct.finish();
					}
					
				} else {
					Toast.makeText(con, "初始化客栈信息失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	 /** 
     * 用MD5算法计算摘要 
     *  
     * @param source 需要计算摘要的内容 
     * @return String 32 位小写十六进制摘要 
     */  
    public static String getMD5(byte[] source) {  
    	
    	// Returns null when MD5 is unavailable; otherwise each of the 16 digest bytes becomes two
    	// lowercase hex characters.
    	String s = null;
        char hexDigits[] = { // 用来将字节转换成 16 进制表示的字符  
                '0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f' };  
        java.security.MessageDigest md;  
		try {
			md = java.security.MessageDigest.getInstance( "MD5" );
	        md.update( source );  
	        byte tmp[] = md.digest();          // MD5 的计算结果是一个 128 位的长整数，  
	                                            // 用字节表示就是 16 个字节  
	        char str[] = new char[16 * 2];   // 每个字节用 16 进制表示的话，使用两个字符，  
	                                            // 所以表示成 16 进制需要 32 个字符  
	        int k = 0;                                // 表示转换结果中对应的字符位置  
	        for (int i = 0; i < 16; i++) {          // 从第一个字节开始，对 MD5 的每一个字节  
	                                            // 转换成 16 进制字符的转换  
	            byte byte0 = tmp[i];                 // 取第 i 个字节  
	            // Masking with 0xf drops the sign-extended bits of the promoted byte. Byte -91
	            // becomes int 0xFFFFFFA5, which shifts to 0x0FFFFFFA and masks to 0xA, giving 'a';
	            // the low nibble 5 then gives "a5".
	            str[k++] = hexDigits[byte0 >>> 4 & 0xf];  
	                                            // 取字节中高 4 位的数字转换,  
	                                            // >>> 为逻辑右移，将符号位一起右移  
	            str[k++] = hexDigits[byte0 & 0xf];            // 取字节中低 4 位的数字转换  
	        }  
	        s = new String( str );                                   // 换后的结果转换为字符串  
	  
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}  
        return s;  
    }
}
