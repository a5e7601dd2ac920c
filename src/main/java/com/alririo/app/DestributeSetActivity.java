/*
 * Lets the user link or unlink an account for each of three OTA codes and shows each code's link
 * state. onCreate builds the OtaActivityHandler and the credential dialog, restores each row from
 * booleans saved in the "default" SharedPreferences, then requests the server status. Every server
 * reply comes back through doMessage, keyed by msg.what. Each click handler sets the shared
 * otaCode field, which then decides which row the dialog callback, the connect and disconnect
 * replies and the saved flags apply to. A successful connect or disconnect saves the local flag
 * and requests the status again, which refreshes the row descriptions.
 */
package com.alririo.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alririo.R;
import com.alririo.dialog.DialogConnectOta;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.OtaActivityHandler;
import com.alririo.servicemodel.BaseRes;
import com.alririo.servicemodel.ConnectStatus;
import com.alririo.servicemodel.OtaConnectRes;
import com.alririo.servicemodel.OtaStatusRes;
import com.alririo.utils.PopUpUtil;

import java.util.HashMap;

public class DestributeSetActivity extends BaseActivity implements AbstractHandler.MessageMonitor, DialogConnectOta.DialogConnectOtaListener{

	/**
	 * Per-code views: the switch image, whose current drawable is read back to decide the toggle
	 * direction, then the description, arrow, divider line and clickable bottom row.
	 */
	private ImageView swElong, swCtrip, swQunar;
	private TextView tvElongDesp, tvCtripDesp, tvQunarDesp;
	private ImageView ivElongArrow, ivCtripArrow, ivQunarArrow;
	private ImageView ivElongLine, ivCtripLine, ivQunarLine;
	private RelativeLayout RlElongBottom, RlCtripBottom, RlQunarBottom;

	/**
	 * One dialog instance is reused for every code; showWithOta tells it which code and whether
	 * this is a modify or a new link, and its listener callbacks come back to this activity.
	 */
	private DialogConnectOta dialogOta;
	

	private OtaActivityHandler otaHandler;

	/**
	 * Code of the row last acted on, set by each click handler and read by the dialog callback and
	 * by doMessage, so a reply applies to whichever row was clicked most recently.
	 */
	private String otaCode = "";
	/**
	 * Server-side id for otaCode, taken from otaStatusDic when that map has an entry; otherwise it
	 * keeps its earlier value, which starts empty.
	 */
	private String otaId = "";

	/**
	 * Map from the last successful status reply that had at least one entry; null until such a
	 * reply arrives.
	 */
	private HashMap<String, ConnectStatus> otaStatusDic;

	/**
	 * Last unlink confirmation dialog; doMessage applies a successful disconnect only once this
	 * has been created.
	 */
	private AlertDialog alert;

	private final int ELONG = 0;
	private final int CTRIP = 1;
	private final int QUNAR = 2;
	/**
	 * Type values for saveLocalInfo: 0 selects the "id" key suffix, and any other value selects
	 * "pass".
	 */
	private final int ID = 0;
	private final int PASS = 1;

	private Button btnMenu;
	private TextView txtTitle;

	private View.OnClickListener clickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_distributeset);

		// Order matters: initUI's click handlers use dialogOta and getOtaStatus uses otaHandler,
		// and initParam creates both.
		initParam();
		initUI();
		getOtaStatus();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initParam() {
		otaHandler = new OtaActivityHandler(this);
		dialogOta = new DialogConnectOta(this, R.style.dialogStyle, this);
	}

	private void initUI() {
		swElong = (ImageView) findViewById(R.id.swElong);
		swCtrip = (ImageView) findViewById(R.id.swCtrip);
		swQunar = (ImageView) findViewById(R.id.swQunar);

		tvElongDesp = (TextView) findViewById(R.id.tvElongDesp);
		tvCtripDesp = (TextView) findViewById(R.id.tvCtripDesp);
		tvQunarDesp = (TextView) findViewById(R.id.tvQunarDesp);

		ivElongArrow = (ImageView) findViewById(R.id.ivElongRightArrow);
		ivCtripArrow = (ImageView) findViewById(R.id.ivCtripRightArrow);
		ivQunarArrow = (ImageView) findViewById(R.id.ivQunarRightArrow);

		ivElongLine = (ImageView) findViewById(R.id.ivline1);
		ivCtripLine = (ImageView) findViewById(R.id.ivline2);
		ivQunarLine = (ImageView) findViewById(R.id.ivline3);

		RlElongBottom = (RelativeLayout) findViewById(R.id.rlElongBottom);
		RlCtripBottom = (RelativeLayout) findViewById(R.id.rlCtripBottom);
		RlQunarBottom = (RelativeLayout) findViewById(R.id.rlQunarBottom);

		// Tapping a row's bottom area opens the dialog in modify mode (isModify true), so closing
		// the dialog leaves the switch as it is.
		RlElongBottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				otaCode = "elong";
				showConnectDialog(otaCode, true);
			}
		});
		RlCtripBottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				otaCode = "ctrip";
				showConnectDialog(otaCode, true);
			}
		});
		RlQunarBottom.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v){
				otaCode="qunar";
				showConnectDialog(otaCode, true);
			}
		});
		
		// Initial row state comes only from the locally saved flag: a linked code shows its modify
		// text and an on switch, while an unlinked code hides its description, arrow and line.
		if (getLocalConnectStatus("elong")) {
			tvElongDesp.setText("修改艺龙帐号信息");
			swElong.setImageResource(R.drawable.icon_switch_on);
		} else {
			showHideConnectBoard(false, "elong");
		}

		if (getLocalConnectStatus("ctrip")) {
			tvCtripDesp.setText("修改携程帐号信息");
			swCtrip.setImageResource(R.drawable.icon_switch_on);
		} else {
			showHideConnectBoard(false, "ctrip");
		}

		if(getLocalConnectStatus("qunar")){
			tvQunarDesp.setText("修改去哪儿帐号信息");
			swQunar.setImageResource(R.drawable.icon_switch_on);
		}else{
			showHideConnectBoard(false,"qunar");
		}
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		btnMenu = (Button) findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				PopUpUtil.showMenuPopUp(v,DestributeSetActivity.this, 3);
			}
		});

		// ConstantState is compared because each getDrawable call returns a separate Drawable,
		// while drawables loaded from the same resource share one constant state. Off flips
		// straight to on and opens the link dialog (isModify false); on flips to off and asks for
		// confirmation. Either flip is undone by onClickCloseConnectOtaDialog, the cancel button
		// or a failed unlink reply.
		swElong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				otaCode = "elong";

				ImageView iv = (ImageView) v.findViewById(R.id.swElong);
				Drawable.ConstantState currImage = iv.getDrawable()
						.getConstantState();
				Drawable.ConstantState offImage = getResources().getDrawable(
						R.drawable.icon_switch_off).getConstantState();

				if (currImage.equals(offImage)) {
					iv.setImageResource(R.drawable.icon_switch_on);
					showConnectDialog(otaCode, false);
				} else {
					iv.setImageResource(R.drawable.icon_switch_off);
					showDisconnectDialog(otaCode);
				}
			}

		});

		// Same toggle logic as the first switch, applied to the second code.
		swCtrip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				otaCode = "ctrip";
				ImageView iv = (ImageView) v.findViewById(R.id.swCtrip);
				Drawable.ConstantState currImage = iv.getDrawable()
						.getConstantState();
				Drawable.ConstantState offImage = getResources().getDrawable(
						R.drawable.icon_switch_off).getConstantState();

				if (currImage.equals(offImage)) {
					iv.setImageResource(R.drawable.icon_switch_on);
					showConnectDialog(otaCode, false);
				} else {
					iv.setImageResource(R.drawable.icon_switch_off);
					showDisconnectDialog(otaCode);
				}
			}
		});
		
		swQunar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				otaCode="qunar";
				ImageView iv=(ImageView)v.findViewById(R.id.swQunar);
				Drawable.ConstantState currImage=iv.getDrawable().getConstantState();
				Drawable.ConstantState offImage=getResources().getDrawable(R.drawable.icon_switch_off).getConstantState();
				
				if(currImage.equals(offImage)){
					iv.setImageResource(R.drawable.icon_switch_on);
					showConnectDialog(otaCode, false);
				}else{
					iv.setImageResource(R.drawable.icon_switch_off);
					showDisconnectDialog(otaCode);
				}
				
			}
		});
	}

	/**
	 * Layout params are changed after showWithOta and written back with setAttributes. The width
	 * is 95 percent of APPDATA.screenWidth, so 1080 gives (int) 1026.0 = 1026.
	 */
	private void showConnectDialog(String ota, boolean isModify) {
		Window win = dialogOta.getWindow();
		win.setGravity(Gravity.CENTER);

		dialogOta.showWithOta(ota, isModify);

		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = (int) (APPDATA.screenWidth * 0.95);
		lp.dimAmount = 0.35f;
		win.setAttributes(lp);
		win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// Keeps otaCode in step with the code shown in the dialog, because onClickConnectOta reads
		// otaCode.
		otaCode = ota;
	}

	/**
	 * Reads the link flag stored under the code itself in the "default" preferences file; a code
	 * that was never saved reads as false.
	 */
	private boolean getLocalConnectStatus(String connectType) {
		SharedPreferences sp = getSharedPreferences("default", 0);
		return sp.getBoolean(connectType, false);
	}

	private void saveLocalConnectStatus(String connectType, boolean value) {
		SharedPreferences sp = getSharedPreferences("default", 0);
		// commit writes synchronously, so the flag is stored before the next request starts.
		sp.edit().putBoolean(connectType, value).commit();
	}

	@Override
	public void onClickConnectOta(HashMap<String, String> userInfo) {
		connectToOta(otaCode, userInfo);
	}

	@Override
	public void doMessage(Message msg) {
		Bundle data = msg.getData();
		if (data != null) {
			hideWaitDialog();
			
			if (msg.what == OtaActivityHandler.MSGWHAT_CONNECTOTA) {
				OtaConnectRes res = (OtaConnectRes) data
						.getSerializable("Handler");
				if (res.status.equals("success")) {
					dialogOta.dismiss();
					// The flag is saved before the status refresh, so a restart restores the row
					// as linked even if the refresh fails.
					saveLocalConnectStatus(otaCode, true);
					
					 getOtaStatus();
					

					// Reveals the row's description, arrow and line with the generic modify text;
					// resetConnectBoardStatus may overwrite that text when the status reply
					// arrives.
					showHideConnectBoard(true, otaCode);
					
				} else {
					Toast.makeText(this, "关联失败，请重试", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == OtaActivityHandler.MSGWHAT_DISCONNECTOTA) {
				BaseRes res = (BaseRes) data.getSerializable("Handler");
				if (res.status.equals("success")) {
					if (alert != null) {
						// Turns the switch off and hides the row, then wipes the flag and both
						// saved credential strings for the code before refreshing status.
						resetConnectBoardAfterDisconnect(true, otaCode);

						saveLocalConnectStatus(otaCode, false);
						saveLocalInfo(otaCode, ID, "");
						saveLocalInfo(otaCode, PASS, "");

						getOtaStatus();
					}
				} else{
					Toast.makeText(this, "取消关联失败", Toast.LENGTH_SHORT).show();
					// A failed unlink restores the on switch and the visible row and rewrites the
					// flag as true, undoing the flip made by the switch click.
					resetConnectBoardAfterDisconnect(false,otaCode);
					saveLocalConnectStatus(otaCode, true);
				}
			} else if (msg.what == OtaActivityHandler.MSGWHAT_GETOTASTATUS) {
				OtaStatusRes osRes = (OtaStatusRes) data
						.getSerializable("Handler");
				// A failed or empty status reply keeps the previous otaStatusDic, so descriptions
				// are refreshed only from a non-empty map.
				if (osRes.status.equals("success")
						&& osRes.otaStatusDic.keySet().size() > 0) {
					otaStatusDic = osRes.otaStatusDic;
					resetConnectBoardStatus();
				}
			}
		}
	}


	/**
	 * Builds the link request from the session cookie, the current otaCode, its server id and the
	 * dialog's credentials. The id is refreshed from otaStatusDic only when that map has an entry
	 * for the code; otherwise the last otaId is sent.
	 */
	private void connectToOta(String otaType,
			HashMap<String, String> userInfo) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		params.put("otacode", otaCode);

		if (otaStatusDic != null && otaStatusDic.keySet().size() > 0
				&& otaStatusDic.containsKey(otaCode)) {
			otaId = otaStatusDic.get(otaCode).id;
		}

		params.put("id", otaId);
		params.put("userid", userInfo.get("id"));
		params.put("password", userInfo.get("pass"));

		otaHandler.connectOta(params);
	}

	/**
	 * Unlike connect, the id falls back to an empty string when the status map has no entry for
	 * the code, and disconnect is always "1".
	 */
	private void disconnectOta(String otaCode) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);

		String id = "";
		if (otaStatusDic != null && otaStatusDic.containsKey(otaCode)) {
			id = otaStatusDic.get(otaCode).id;
		}
		params.put("id", id);
		params.put("disconnect", "1");
		otaHandler.disconnectOta(params);
	}

	/**
	 * Shows the wait dialog that doMessage hides when the reply arrives, then requests the status
	 * of all codes using only the session cookie.
	 */
	private void getOtaStatus() {
		showWaitDialog("正在获取关联状态", "正在获取关联状态，请稍后");

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);

		otaHandler.getOtaStatus(params);
	}

	/**
	 * The dialog is not cancelable, so only its two buttons close it. Confirm sends the unlink
	 * request; the negative button restores the on switch and row, undoing the flip made before
	 * the dialog opened. The dialog is kept in alert, which doMessage checks.
	 */
	private void showDisconnectDialog(final String otacode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				"确定要取消关联吗？取消关联之后，将不能实现自动开关房，建议保持关联。").setCancelable(false)
				.setPositiveButton("确认取消关联 ",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								disconnectOta(otacode);
							}
						});
		builder.setNegativeButton("点错了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				resetConnectBoardAfterDisconnect(false,otacode);
			}
		});
		alert = builder.create();
		alert.show();
	}

	/**
	 * Shows or hides one row's description, arrow and line; any code other than the first two
	 * falls through to the third row's views.
	 */
	private void showHideConnectBoard(boolean show, String otaCode) {
		if (show) {
			if (otaCode.equals("elong")) {
				tvElongDesp.setVisibility(View.VISIBLE);
				ivElongArrow.setVisibility(View.VISIBLE);
				ivElongLine.setVisibility(View.VISIBLE);

				tvElongDesp.setText("修改帐号信息");
			} else if (otaCode.equals("ctrip")) {
				tvCtripDesp.setVisibility(View.VISIBLE);
				ivCtripArrow.setVisibility(View.VISIBLE);
				ivCtripLine.setVisibility(View.VISIBLE);

				tvCtripDesp.setText("修改帐号信息");
			}else{
				tvQunarDesp.setVisibility(View.VISIBLE);
				ivQunarArrow.setVisibility(View.VISIBLE);
				ivQunarLine.setVisibility(View.VISIBLE);
				
				tvQunarDesp.setText("修改帐号信息");
			}
		} else {
			if (otaCode.equals("elong")) {
				tvElongDesp.setVisibility(View.GONE);
				ivElongArrow.setVisibility(View.GONE);
				ivElongLine.setVisibility(View.GONE);
			} else if (otaCode.equals("ctrip")) {
				ivCtripLine.setVisibility(View.GONE);
				tvCtripDesp.setVisibility(View.GONE);
				ivCtripArrow.setVisibility(View.GONE);
			}else{
				ivQunarLine.setVisibility(View.GONE);
				tvQunarDesp.setVisibility(View.GONE);
				ivQunarArrow.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * isSuccess true turns the code's switch off and hides its row, and false turns it back on and
	 * shows the row. As in showHideConnectBoard, unknown codes fall through to the third row.
	 */
	private void resetConnectBoardAfterDisconnect(boolean isSuccess,String otaCode){
		if(isSuccess==true){
			if(otaCode.equals("elong")){
				swElong.setImageResource(R.drawable.icon_switch_off);
				showHideConnectBoard(false,otaCode);
			}else if(otaCode.equals("ctrip")){
				swCtrip.setImageResource(R.drawable.icon_switch_off);
				showHideConnectBoard(false,otaCode);
			}else{
				swQunar.setImageResource(R.drawable.icon_switch_off);
				showHideConnectBoard(false,otaCode);
			}
		}else{
			if(otaCode.equals("elong")){
				swElong.setImageResource(R.drawable.icon_switch_on);
				showHideConnectBoard(true,otaCode);
			}else if(otaCode.equals("ctrip")){
				swCtrip.setImageResource(R.drawable.icon_switch_on);
				showHideConnectBoard(true,otaCode);
			}else{
				swQunar.setImageResource(R.drawable.icon_switch_on);
				showHideConnectBoard(true,otaCode);
			}
		}
	}
	
	private void resetConnectBoardStatus() {
		// Only codes present in otaStatusDic are updated; a connectstatus of "2" selects the
		// CONNECTTING text and every other value selects MODIFY.
		String MODIFY = "修改帐号信息";
		String CONNECTTING = "正在更改关联状态，需要1-10分钟";

		if (otaStatusDic != null) {
			if (otaStatusDic.containsKey("elong")) {
				if (otaStatusDic.get("elong").connectstatus.equals("2")) {
					tvElongDesp.setText(CONNECTTING);
				} else {
					tvElongDesp.setText(MODIFY);
				}
			}
			if (otaStatusDic.containsKey("ctrip")) {
				if (otaStatusDic.get("ctrip").connectstatus.equals("2")) {
					tvCtripDesp.setText(CONNECTTING);
				} else {
					tvCtripDesp.setText(MODIFY);
				}
			}
			if(otaStatusDic.containsKey("qunar")){
				if(otaStatusDic.get("qunar").connectstatus.equals("2")){
					tvQunarDesp.setText(CONNECTTING);
				}else{
					tvQunarDesp.setText(MODIFY);
				}
			}
		}
	}

	/**
	 * Stores one credential string under the code plus a suffix: type 0 gives "id" and other types
	 * give "pass", so code X with PASS (1) is stored under "Xpass". MODE_PRIVATE equals 0, so this
	 * is the same file that holds the flags.
	 */
	private void saveLocalInfo(String otacode, int type, String info) {
		String key;
		String param;

		if (type == 0) {
			param = "id";
		} else {
			param = "pass";
		}
		key = otacode + param;

		SharedPreferences sp = getSharedPreferences("default",
				MODE_PRIVATE);
		sp.edit().putString(key, info).commit();
	}

	@SuppressWarnings("unused")
	private String getLocalSaveInfo(String otacode, int type) {
		String param;
		String key;
		if (type == 0) {
			param = "id";
		} else {
			param = "pass";
		}
		key = otacode + param;

		SharedPreferences sp = getSharedPreferences("default", 0);
		return sp.getString(key, "");
	}


	@Override
	public void onClickCloseConnectOtaDialog(boolean isModify) {
		if (isModify == false) {
			if (otaCode.equals("elong")) {
				swElong.setImageResource(R.drawable.icon_switch_off);
			} else if (otaCode.equals("ctrip")) {
				swCtrip.setImageResource(R.drawable.icon_switch_off);
			}else{
				swQunar.setImageResource(R.drawable.icon_switch_off);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
