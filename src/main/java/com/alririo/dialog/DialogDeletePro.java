/*
 * Shows a dialog for deleting one order and sends the delete request with the room-money
 * settlement and the remark the user enters. showWith must run before the dialog is first shown,
 * because onCreate fills the remark from the order and onStart fills the header and the settlement
 * rows from the order and its detail response. The delete button builds a parameter map and passes
 * it to a RoomViewActivityHandler that was created with this dialog as its monitor, and the reply
 * returns through doMessage. On success it drops the order from the shared today-order list in
 * APPDATA, refreshes the today list and the room view, and clears the phone tip for the order.
 */
package com.alririo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.app.TodayOrderDetailActivity;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.RoomViewActivityHandler;
import com.alririo.servicemodel.NewCheckInRes;
import com.alririo.servicemodel.NewRoom;
import com.alririo.servicemodel.OrderDetailRes;
import com.alririo.servicemodel.RoomStatus;
import com.alririo.utils.LogUtils;
import com.alririo.utils.OtherUtils;
import com.alririo.utils.PhoneTipProcessor;
import com.alririo.utils.PopUpUtil;
import com.alririo.utils.RoomStatusUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 删除订单对话框
 */
public class DialogDeletePro extends BaseDialog implements AbstractHandler.MessageMonitor {

	// 房间ViewActivity的handler
	private RoomViewActivityHandler roomActivityHandler;
	// 房间实体类
	private RoomStatus orderinfo;
	/**
	 * Detail response whose delinfo part chooses which settlement rows are shown and supplies
	 * their amounts and payment channels.
	 */
	private OrderDetailRes detailRes;
	// UI控件
	private ImageButton ivCloseBtn;
	private TextView tvDeleteProDesp;
	private EditText etPayRoomMoney;
	private EditText etYaJin;
	private EditText etDeleteProIncome;
	private EditText etDeleteProRemark;

	private TextView tvDeleteProIncome;
	private Spinner spPayRoomMoneyType;
	private Spinner spYaJinType;
	private Spinner spDeleteProIncomeType;
	private LinearLayout llRoomMoney;
	private LinearLayout llYaJin;
	private LinearLayout llIncome;
	private Button btnDeletePro;
	private TextView txtGuest;
	private TextView txtPhone;
	private TextView txtPhoneArea;
	private ImageView ivInnLogo;
	private TextView tvCustomLogo;
	// 点击监听器
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves the close button, the delete button and the guest phone text,
			// and each view's id selects the action.
			switch (v.getId()) {
			case R.id.ivCloseBtn:
				dismiss();
				break;
			case R.id.btnDeletePro:
				deleteOrder();
				break;
			case R.id.tvGuestPhone:
				// The phone popup opens only when the order has a phone number, so with an empty
				// one a tap does nothing.
				if (!OtherUtils.stringIsEmpty(orderinfo.phone))
					PopUpUtil.showPhonePopUp(v, con, orderinfo.phone,
							orderinfo.guestname, orderinfo.roomname,
							orderinfo.roomtypename);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Parallel lists built from APPDATA.payTypes: index i holds the name and the code of the same
	 * channel, so a spinner position read against the name list also indexes the code list.
	 */
	private ArrayList<String> payChannelNameArray;
	private ArrayList<String> payChannelCodeArray;
	/**
	 * Context given to the constructor, used for string resources, spinner adapters and the phone
	 * popup.
	 */
	private Context con;

	public DialogDeletePro(Context context) {
		super(context, R.style.dialogStyle);
		this.con = context;
	}

	/**
	 * Stores the order and its detail before show(), since onCreate and onStart read both; the
	 * order must be non-null here because its id is logged at once.
	 */
	public void showWith(RoomStatus orderinfo, OrderDetailRes detail) {
		this.orderinfo = orderinfo;
		LogUtils.log("showWith  orderinfo.orderuniqid ", this.orderinfo.orderuniqid);
		this.detailRes = detail;
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_deletewithpaymoney);
		// The channel lists must exist before initUI, which binds them to the three spinners.
		initPayChannelData();
		initParam();
		initUI();

	}

	// 初始化参数
	private void initParam() {
		// The handler is created with this dialog as its MessageMonitor, so delete replies come
		// back through doMessage.
		roomActivityHandler = new RoomViewActivityHandler(this);
	}

	private void initPayChannelData() {
		payChannelNameArray = new ArrayList<String>();
		payChannelCodeArray = new ArrayList<String>();

		// With no pay types loaded, both lists stay empty and the spinners offer no entries.
		if (APPDATA.payTypes != null && APPDATA.payTypes.size() > 0) {
			for (int i = 0; i < APPDATA.payTypes.size(); i++) {
				payChannelNameArray.add(APPDATA.payTypes.get(i).payChannelName);
				payChannelCodeArray.add(APPDATA.payTypes.get(i).payChannelCode);
			}
		}
	}

	// 初始化UI
	private void initUI() {

		tvDeleteProDesp = (TextView) findViewById(R.id.tvDeleteProDesp);
		etDeleteProIncome = (EditText) findViewById(R.id.etDeleteProIncome);
		spDeleteProIncomeType = (Spinner) findViewById(R.id.spDeleteProIncomeType);
		etDeleteProRemark = (EditText) findViewById(R.id.etDeleteProRemark);
		btnDeletePro = (Button) findViewById(R.id.btnDeletePro);
		llRoomMoney = (LinearLayout) findViewById(R.id.llRoomMoney);
		etPayRoomMoney = (EditText) findViewById(R.id.etPayRoomMoney);
		spPayRoomMoneyType = (Spinner) findViewById(R.id.spPayRoomMoneyType);
		llYaJin = (LinearLayout) findViewById(R.id.llYaJin);
		etYaJin = (EditText) findViewById(R.id.etYaJin);
		spYaJinType = (Spinner) findViewById(R.id.spYaJinType);
		llIncome = (LinearLayout) findViewById(R.id.llIncome);

		// 旅客姓名
		View topNavi = findViewById(R.id.relativeLayoutTitle);
		// Header views are looked up inside the title layout rather than in the whole dialog.
		txtGuest = (TextView)topNavi.findViewById(R.id.tvGuestName);
		txtPhone = (TextView)topNavi.findViewById(R.id.tvGuestPhone);
		txtPhoneArea = (TextView)topNavi.findViewById(R.id.tvGuestPhoneArea);
		ivInnLogo = (ImageView)topNavi.findViewById(R.id.ivInnLogo);
		tvCustomLogo = (TextView)topNavi.findViewById(R.id.ivInnCustomLogo);
		ivCloseBtn = (ImageButton)topNavi.findViewById(R.id.ivCloseBtn);
		// 设置点击监听
		txtPhone.setOnClickListener(clickListener);
		ivCloseBtn.setOnClickListener(clickListener);
		btnDeletePro.setOnClickListener(clickListener);

		// 初始化spinner
		ArrayAdapter<String> roomMoneyTypeAdapter = new ArrayAdapter<String>(
				con, R.layout.spinner_custom_gray, payChannelNameArray);
		// All three spinners show the same channel names, so a selected position maps to the same
		// index in payChannelCodeArray for any of them.
		roomMoneyTypeAdapter
				.setDropDownViewResource(R.layout.simple_dropdown_item_custom);
		spPayRoomMoneyType.setAdapter(roomMoneyTypeAdapter);

		ArrayAdapter<String> yaJinTypeAdapter = new ArrayAdapter<String>(con,
				R.layout.spinner_custom_gray, payChannelNameArray);
		yaJinTypeAdapter
				.setDropDownViewResource(R.layout.simple_dropdown_item_custom);
		spYaJinType.setAdapter(yaJinTypeAdapter);

		ArrayAdapter<String> incomeTypeAdapter = new ArrayAdapter<String>(con,
				R.layout.spinner_custom_gray, payChannelNameArray);
		incomeTypeAdapter
				.setDropDownViewResource(R.layout.simple_dropdown_item_custom);
		spDeleteProIncomeType.setAdapter(incomeTypeAdapter);

		// 隐藏系统软键盘
		OtherUtils.hideSystemInputMethod(con, etPayRoomMoney);
		// 设置备注
		etDeleteProRemark.setText(orderinfo.remark);
	}

	/**
	 * 描述：删除订单
	 */
	private void deleteOrder() {
		// Sends cookiekey, the order guid, the room-money amount, that amount's channel name and
		// code taken at the selected spinner position, and the remark. For example, with channels
		// (n0,c0) and (n1,c1) and position 1 selected, rm_paytypename is n1 and rm_paytype is c1.
		if (orderinfo != null) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("cookiekey", APPDATA._appUser.cookiekey);
			hm.put("guid", orderinfo.orderuniqid);
			hm.put("rm_money", etPayRoomMoney.getText().toString());

			hm.put("rm_paytypename",
					payChannelNameArray.get(spPayRoomMoneyType
							.getSelectedItemPosition()));
			hm.put("rm_paytype",
					payChannelCodeArray.get(spPayRoomMoneyType
							.getSelectedItemPosition()));

			hm.put("remark", etDeleteProRemark.getText().toString());
			roomActivityHandler.orderdelete(hm);

			// The wait dialog stays up until doMessage hides it when the reply arrives.
			showWaitDialog("", "正在刪除訂單...");
		}
	}

	// 必须实现的回调方法
	@Override
	public void doMessage(Message msg) {
		Bundle data = null;
		// 隐藏等待对话框
		hideWaitDialog();

		data = msg.getData();

		if (data != null) {
			// Only the delete reply is handled here; any other message code just closes the wait
			// dialog.
			if (msg.what == RoomViewActivityHandler.MSGWHAT_ORDERDELETE) {
				NewCheckInRes res = (NewCheckInRes) (data
						.getSerializable("Handler"));
				// Success means the literal status string success; any other status shows the
				// server's msg in a failure alert.
				if (res.status.equals("success")) {
					this.dismiss();
					// Collects every room-status entry across all rooms in APPDATA._newroomStatus
					// that has the same order id, skipping entries that are null or have no order
					// id; only the size of the collection is logged.
					ArrayList<RoomStatus> temp = new ArrayList<RoomStatus>();
					LogUtils.log("orderinfo.orderuniqid ", orderinfo.orderuniqid);
					for(int i=0; i<APPDATA._newroomStatus.size(); i++){
						NewRoom nr = APPDATA._newroomStatus.get(i);
						ArrayList<RoomStatus> roomStatusList = nr.roomStatusList;
						for(int j=0; j<roomStatusList.size(); j++){
							RoomStatus rs = roomStatusList.get(j);
							if(rs!=null&&rs.orderuniqid!=null){
								LogUtils.log("rs.orderuniqid ", rs.orderuniqid);
								if(orderinfo.orderuniqid.equals(rs.orderuniqid)){
									temp.add(rs);
								}
							}
						}
					}
					if(APPDATA.TodayOrderDetaillist!=null){
						// Example: for the list [A, X, X, B] where X matches, X is removed at i=1,
						// i drops to 0, the loop moves back to 1 and finds the second X that
						// shifted there, so both are removed.
						for(int i=0; i< APPDATA.TodayOrderDetaillist.size(); i++){
							RoomStatus rs = APPDATA.TodayOrderDetaillist.get(i);
							if(orderinfo.orderuniqid.equals(rs.orderuniqid)){
								LogUtils.log("rs.id == oldToRemove.roomid ", rs.roomid+"");
								APPDATA.TodayOrderDetaillist.remove(i);
								// 删除后下一项移到当前位置，需重新检查
								i--;
							}
						}
						// The today-order screen is refreshed only when that list exists.
						TodayOrderDetailActivity.refreshList();
					}
					
					LogUtils.log("temp.size()", temp.size()+"");

					showAlert(con
							.getString(R.string.tip_deleteOrderSucce), con
							.getString(R.string.tip_iKnow), " ");

					// Removes the stored phone tip for this order, then redraws the room view if
					// one is registered in APPDATA.
					PhoneTipProcessor.delPhoneTipInfo(con, orderinfo);
					if (APPDATA._roomActivity != null)
						APPDATA._roomActivity.refreshListView2();
				} else {
					showAlert(con
							.getString(R.string.tip_deleteOrderFail), con
							.getString(R.string.tip_iKnow), res.msg);
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The header and settlement rows are filled on every show, so they reflect the objects
		// passed to the latest showWith.
		setupBaseInfo();
	}

	private void setupBaseInfo() {
		txtGuest.setText(orderinfo.guestname);
		txtPhone.setText(orderinfo.phone);
		// A city name that is null, empty or the text null leaves the area label as laid out.
		if (orderinfo.cityname != null && !orderinfo.cityname.equals("") && !orderinfo.cityname.equals("null"))
			txtPhoneArea.setText("- " + orderinfo.cityname);
		
		RoomStatusUtils.setChannelLogo(ivInnLogo, orderinfo.channelcode, tvCustomLogo);

		tvDeleteProDesp.setText(detailRes.delinfo.info);
		// delinfo.type selects the layout: 1 shows room money and the deposit row, 2 hides income
		// and deposit, and 3 shows income only; any other value leaves row visibility unchanged.
		if (detailRes.delinfo.type == 1) {
			// 显示退房有关的信息
			llIncome.setVisibility(View.GONE);
			llRoomMoney.setVisibility(View.VISIBLE);
			llYaJin.setVisibility(View.VISIBLE);
			etPayRoomMoney.setText(String.valueOf(detailRes.delinfo.appendmoney));
			etYaJin.setText(String.valueOf(detailRes.delinfo.realdeposit));

			// The deposit amount and channel are filled but set INVISIBLE, so they keep their
			// space inside the visible row without being shown.
			etYaJin.setVisibility(View.INVISIBLE);
			// A code missing from the list makes indexOf return -1, and in that case the spinner
			// stays at its current position.
			if (payChannelCodeArray.indexOf(detailRes.delinfo.rm_paytype) != -1)
				spPayRoomMoneyType.setSelection(payChannelCodeArray
						.indexOf(detailRes.delinfo.rm_paytype));
			spYaJinType.setSelection(payChannelCodeArray
					.indexOf(detailRes.delinfo.dt_paytype));
			spYaJinType.setVisibility(View.INVISIBLE);
		} else if (detailRes.delinfo.type == 2) {
			// 不显示收入和押金信息
			llIncome.setVisibility(View.GONE);
			llYaJin.setVisibility(View.GONE);
		} else if (detailRes.delinfo.type == 3) {
			// 显示收入有关的信息
			llIncome.setVisibility(View.VISIBLE);
			if (payChannelCodeArray.indexOf(detailRes.delinfo.income_paytype) != -1)
				spDeleteProIncomeType.setSelection(payChannelCodeArray
						.indexOf(detailRes.delinfo.income_paytype));

			llRoomMoney.setVisibility(View.GONE);
			llYaJin.setVisibility(View.GONE);

			// The income amount is shown in its String.valueOf form, the same way as the room
			// money and deposit.
			etDeleteProIncome.setText(String
					.valueOf(detailRes.delinfo.income));

		}

	}
}
