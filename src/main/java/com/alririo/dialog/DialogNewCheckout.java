/*
 * Shows a checkout dialog for one room order and submits the checkout. showWith stores the order
 * and its detail, then show() leads to onCreate, which wires the views once, and to onStart, which
 * refills the guest header and amount fields each time the dialog appears. The confirm button
 * sends the amount through RoomViewActivityHandler, and the reply comes back in doMessage, which
 * closes the dialog on success and updates the shared room cells. A separate DialogPayMoneyInfo is
 * cached per order detail and opened from the total label or its icon.
 */
package com.alririo.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.RoomViewActivityHandler;
import com.alririo.servicemodel.NewCheckInRes;
import com.alririo.servicemodel.OrderDetailRes;
import com.alririo.servicemodel.RoomInfo;
import com.alririo.servicemodel.RoomInfoListRes;
import com.alririo.servicemodel.RoomStatus;
import com.alririo.utils.OtherUtils;
import com.alririo.utils.PopUpUtil;
import com.alririo.utils.RoomDataProcessor;
import com.alririo.utils.RoomStatusUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class DialogNewCheckout extends BaseDialog implements
		AbstractHandler.MessageMonitor {
	private OrderDetailRes orderDetailRes;
	private DialogPayMoneyInfo dialogPayMoneyInfo;
	private TextView guestName, guestPhone, guestPhoneArea, tvPayDesc, tvPayTip;
	private ImageView ivDelayLogo,ivPaymoneyInfo;
	private ImageButton ivCloseBtn;
	private LinearLayout llRoomInfo;
	private EditText etPayMoney,etxtRealpayback;
	private Button btnCheckOut;
	private RoomViewActivityHandler roomActivityHandler;
	private View.OnClickListener clickListener;
	private RoomStatus orderinfo; // 当前订单
	private TextView btnInnCustomLogo;
	private Context con; // 调用此对话框的上下文信息
	/**
	 * Stored by showWith but not read by any method here.
	 */
	private int roomOffset;
	private AlertDialog alert;
	public DialogNewCheckout(Context context) {
		super(context, R.style.dialogStyle);
		con = context;
	}
	/**
	 * Must be called instead of plain show(), since onStart reads orderinfo without a null check.
	 */
	public void showWith(int postion, RoomStatus _orderinfo,
			OrderDetailRes _orderDetail) {
		roomOffset = postion;
		// Compares references, so passing the same detail object again keeps the cached pay-info
		// dialog, while any other object, even one with equal content, forces a new one.
		if (orderDetailRes != _orderDetail)
			dialogPayMoneyInfo = null;
		orderinfo = _orderinfo;
		orderDetailRes = _orderDetail;
        show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_newcheckout);

		// initParam must run first, because initUI attaches clickListener to the views and would
		// attach null otherwise.
		initParam();
		initUI();
	}

	@Override
	protected void onStart() {
		super.onStart();
		guestPhone.setText(orderinfo.phone);
		guestName.setText(orderinfo.guestname);
		// 设置客人的手机区域信息
		if (orderinfo.cityname != null && !orderinfo.cityname.equals("")) {
			guestPhoneArea.setText("- " + orderinfo.cityname);
		}

		// 渠道信息设置
		RoomStatusUtils.setChannelLogo(ivDelayLogo, orderinfo.channelcode,
				btnInnCustomLogo);
		// Runs on every show, so a new order detail from showWith replaces the previous amounts.
		setupOrderInfo();
	}

	private void initParam() {
		roomActivityHandler = new RoomViewActivityHandler(this);
		clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.dialog_checkout_btnconfirm:
					checkout();
					break;
				case R.id.tvPayDesc:
					showPayMoneyInfo();
					break;
				case R.id.ivPaymoneyInfo:
					showPayMoneyInfo();
					break;
				case R.id.tvGuestPhone:
					// The popup opens only when a contact is present and contains no '@', so
					// email-only contacts get no popup; the popup itself is given the phone field,
					// not the contact.
					if (!OtherUtils.stringIsEmpty(orderinfo.contact)
							&& !orderinfo.contact.contains("@"))
						PopUpUtil.showPhonePopUp(v, con, orderinfo.phone,
								orderinfo.guestname, orderinfo.roomname,
								orderinfo.roomtypename);
					break;
				case R.id.ivCloseBtn:
					dismiss();
					break;
				default:
					break;
				}

			}
		};
	}

	private void initUI() {
		View relativeLayoutTitle = (View) findViewById(R.id.relativeLayoutTitle);
		guestName = (TextView) relativeLayoutTitle
				.findViewById(R.id.tvGuestName);
		guestPhone = (TextView) relativeLayoutTitle
				.findViewById(R.id.tvGuestPhone);
		guestPhoneArea = (TextView) relativeLayoutTitle
				.findViewById(R.id.tvGuestPhoneArea);
		ivDelayLogo = (ImageView) relativeLayoutTitle
				.findViewById(R.id.ivInnLogo);
		btnInnCustomLogo = (TextView) findViewById(R.id.ivInnCustomLogo);

		ivCloseBtn = (ImageButton) findViewById(R.id.ivCloseBtn);

		// 添加监听器
		ivCloseBtn.setOnClickListener(clickListener);
		guestPhone.setOnClickListener(clickListener);

		llRoomInfo = (LinearLayout) findViewById(R.id.llRoomInfo);
		tvPayDesc = (TextView) findViewById(R.id.tvPayDesc);
		tvPayTip = (TextView) findViewById(R.id.tvPayTip);
		etPayMoney = (EditText) findViewById(R.id.etPayMoney);

		btnCheckOut = (Button) findViewById(R.id.dialog_checkout_btnconfirm);
		btnCheckOut.setOnClickListener(clickListener);
		ivPaymoneyInfo = (ImageView) findViewById(R.id.ivPaymoneyInfo);
		tvPayDesc.setOnClickListener(clickListener);
		ivPaymoneyInfo.setOnClickListener(clickListener);
	}

	private void setupOrderInfo() {
		if (orderDetailRes == null)
			return;
		TextView tv;
		// Cleared first so repeated shows do not pile up rows from earlier orders.
		llRoomInfo.removeAllViews();
		// Adds one empty black TextView per check-in entry; no text is set on these rows here.
		for (int i = 0; i < orderDetailRes.checkinfoList.size(); i++) {
			tv = new TextView(con);
			tv.setTextColor(Color.BLACK);
			llRoomInfo.addView(tv);
		}
		// Keeps only the text before the first '(', so a description of "300(cash)" is shown as
		// "总计：300"; with no '(' the whole string is kept.
		tvPayDesc.setText("总计：" + orderDetailRes.payeddesc.split("\\(")[0]);
		// needappend equal to 1 means the guest still owes money; any other value is treated as a
		// refund, and checkout() uses the same test to choose the request key.
		if (orderDetailRes.needappend==1) {
			tvPayTip.setText("还需收：");
			etPayMoney.setText(String.valueOf(orderDetailRes.appendmoney));
		}else {
			tvPayTip.setText("需退款：");
			etPayMoney.setText(String.valueOf(orderDetailRes.returnmoney));
		}
		ivPaymoneyInfo.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends whatever is typed in the amount field, even if the user changed the prefilled value.
	 * Without an order detail it does nothing.
	 */
	private void checkout() {
		if (orderDetailRes == null)
			return;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		params.put("setid", orderDetailRes.ordersetid);
		String money = etPayMoney.getText().toString();
		if (orderDetailRes.needappend==1) {
			// The amount is sent as typed, without parsing, under checkoutmoney when money is owed
			// or returnmoney otherwise.
			params.put("checkoutmoney",money);
		}else {
			params.put("returnmoney",money);
		}
		roomActivityHandler.newcheckout(params);
		// The wait dialog is dismissed again by doMessage, which calls hideWaitDialog for every
		// message.
		showWaitDialog("", "正在办理退房中...");
	}

	@Override
	public void doMessage(Message msg) {
		// Hidden before the message type is checked, so errors and unrelated replies also end the
		// wait.
		hideWaitDialog();

		Bundle data = msg.getData();
		NewCheckInRes _res;
		if (data != null) {
			if (msg.what == RoomViewActivityHandler.MSGWHAT_CHECKOUTahead) {
				_res = (NewCheckInRes) data.getSerializable("Handler");
				if (_res.status.equals("success")) {
					// Dismissed before the room cells are updated and before the success alert is
					// built with getContext().
					dismiss();
					// Applies the returned room data to the shared APPDATA.orgOrderList so other
					// screens see the new room state.
					RoomDataProcessor.updateRoomCellStatus(_res.data,APPDATA.orgOrderList);
					showAlertViewWith("办理退房成功", "知道了", "");
				} else
					showAlertViewWith("办理退房失败", "知道了", _res.msg);
			} else if (msg.what == RoomViewActivityHandler.MSGWHAT_ERROR) {
				showAlert("网络错误", "知道了", "网络不给力，请稍后重试");
			} else if (msg.what == RoomViewActivityHandler.MSGWHAT_GETROOMINFOLIST) {
				RoomInfoListRes res = (RoomInfoListRes) data.getSerializable("Handler");
				if (res.status.equals("success")) {
					roomInfoList.clear();
					roomInfoList = res.roomInfoList;
				}
			}
		}
	}

	private ArrayList<RoomInfo> roomInfoList = new ArrayList<>();

	// 信息提示框，带标题
	private void showAlertViewWith(String title, String btnStr, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(getContext(), R.style.AlertDialogCustom));
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(btnStr,
				new DialogInterface.OnClickListener() {
					// Empty on purpose: the button only closes the alert.
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		builder.show();
	}
	private void showPayMoneyInfo(){
		// The info dialog is created once per orderDetailRes passed to showWith and then reused.
		if (dialogPayMoneyInfo == null) {
			dialogPayMoneyInfo = new DialogPayMoneyInfo(con,orderDetailRes);
		}
		Window win = dialogPayMoneyInfo.getWindow();
		win.setGravity(Gravity.CENTER);
		dialogPayMoneyInfo.showDialog();
		// Window attributes are read and changed after showDialog; width is 95 percent of
		// APPDATA.screenWidth, so 1080 pixels gives 1026.
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = (int) (APPDATA.screenWidth*0.95);
		lp.dimAmount = (float) 0.35;
		win.setAttributes(lp);
		win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
}
