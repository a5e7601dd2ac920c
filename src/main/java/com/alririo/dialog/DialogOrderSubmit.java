/*
 * Collects guest, stay and channel details for one room cell and turns them into order parameters.
 * showWith stores the room index and day offset and calls show(). onCreate then runs once to build
 * the channel and arrival lists, the click listener and the views, and onStart runs on every
 * showing. onStart asks RoomViewActivityHandler for the room's daily prices, and doMessage
 * receives that reply and order replies, filling roomInfoList and the price field. The nights
 * spinner's position plus one is the stay length for both the price total and the order
 * parameters. The order-and-checkin button hands those parameters to DialogFastCheckin.
 */
package com.alririo.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.controls.RoomCell;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.RoomViewActivityHandler;
import com.alririo.servicemodel.BaseRes;
import com.alririo.servicemodel.Room;
import com.alririo.servicemodel.RoomInfo;
import com.alririo.servicemodel.RoomInfoListRes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 
 * 建立订单窗口.
 * 
 */
public class DialogOrderSubmit extends BaseDialog implements AbstractHandler.MessageMonitor{

	/**
	 * Created in initParam with this dialog as its monitor, so replies to price and order requests
	 * arrive in doMessage.
	 */
	private RoomViewActivityHandler roomActivityHandler;

	private View.OnClickListener clickListener; // 事件监听

	private Button ordersubmit; // 提交订单按钮
	private Button btnOrderAndCheck;// 订单入住
	private TextView title;

	private EditText phone;
	private EditText name;
	private EditText price;
	private EditText comment;// 备注
	private Spinner nightspinner; // 选择天数
	private Spinner arriveTimeSpinner;//选择到店时间
	private Spinner channelSpinner;//订单渠道
	/**
	 * Parallel to channelCodeArray: index i of both lists comes from the same channel resource
	 * entry, so one spinner position picks a name and its code.
	 */
	private ArrayList<String> channelNameArray;//订单渠道名称
	private ArrayList<String> channelCodeArray;//订单渠道代码
	/**
	 * Parallel to arriveTimeCodeList; index 0 is the prompt entry, whose code is an empty string.
	 */
	private ArrayList<String> arriveTimeNameList;//到店时间
	private ArrayList<String> arriveTimeCodeList;//到店时间代码
	private TextView tvdate; // 当前选择时间

	private RoomCell cell; // 房间对象

	/**
	 * Index into APPDATA._roomlist; onStart, the spinner callbacks and getRoomPriceyDateRange
	 * expect it to be in range.
	 */
	private int roomOffset; // 所选房间号索引

	/**
	 * Days from today to the clicked row's date; 0 means today, so with 2 every date computed here
	 * starts two days ahead.
	 */
	private int todayOffset; // 所点击行日期偏移量

	/**
	 * Daily prices for the selected room, starting at the selected date; doMessage replaces the
	 * whole list with the one from a price reply.
	 */
	private ArrayList<RoomInfo> roomInfoList = new ArrayList<RoomInfo>();

	private Context con;

	public DialogOrderSubmit(Context context) {
		super(context, R.style.dialogStyle);
		con = context;
	}
	
	/**
	 * 打开建立订单窗口.
	 * @param roomOffset
	 *            查询的房间的偏移号
	 * @param todayOffset
	 *            查询日期的偏移量
	 */
	public void showWith(int roomOffset, int todayOffset, RoomCell selectedTableCell) {
		// These must be set before show(), because onStart reads roomOffset and todayOffset to
		// build the price request and the title.
		this.roomOffset = roomOffset;
		this.todayOffset = todayOffset;
		this.cell = selectedTableCell;
		show();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ordersubmit);
		// initParam and both data builders must run before initUI, which attaches clickListener
		// and builds adapters over channelNameArray and arriveTimeNameList.
		initParam();
		initChannelData();
		initArriveTimeData();
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		initUI();

	}

	/**
	 * Builds the two parallel arrival lists; spinner position 2, for example, shows the third name
	 * and yields the code "before20:00".
	 */
	private void initArriveTimeData() {
		arriveTimeNameList = new ArrayList<String>();
		arriveTimeNameList.add("到店时间");
		arriveTimeNameList.add("18:00前");
		arriveTimeNameList.add("20:00前");
		arriveTimeNameList.add("22:00前");
		arriveTimeNameList.add("24:00前");
		arriveTimeNameList.add("24:00后");
		arriveTimeCodeList = new ArrayList<String>();
		arriveTimeCodeList.add("");
		arriveTimeCodeList.add("before18:00");
		arriveTimeCodeList.add("before20:00");
		arriveTimeCodeList.add("before22:00");
		arriveTimeCodeList.add("before24:00");
		arriveTimeCodeList.add("after24:00");
		
	}

	/* (non-Javadoc)
	 * @see com.alririo.dialog.BaseDialog#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Requests prices from the selected date onward each time the dialog is shown; the reply
		// comes back through doMessage.
		this.getRoomPriceyDateRange();
		this.nightspinner.setSelection(0);
		// The room name is read only for a valid index; name and phone are cleared so a reused
		// dialog starts empty.
		if ((APPDATA._roomlist != null) && (roomOffset >= 0 && roomOffset < APPDATA._roomlist.size())) {
			Room r = APPDATA._roomlist.get(roomOffset);
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_YEAR, todayOffset);
			title.setText(r.roomname);
			name.setText("");
			phone.setText("");
		}
		// The adapter is rebuilt from the nightsArray resource on every start; spinner position p
		// stands for p + 1 nights.
		ArrayAdapter<CharSequence> nightAdapter = ArrayAdapter.createFromResource(getContext(), R.array.nightsArray, R.layout.spinner_custom);
		nightspinner.setAdapter(nightAdapter);
		nightspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Log.v("dev", "select:" + position);
				Room room = APPDATA._roomlist.get(roomOffset);
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_YEAR, todayOffset + 1);
				if (roomInfoList != null && roomInfoList.size() > 0) {
					// Totals the first position + 1 daily prices; position 2 with prices 200, 180
					// and 220 shows 600.
					price.setText(String.valueOf(getTotalPriceByDays(position + 1)));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Room room = APPDATA._roomlist.get(roomOffset);
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_YEAR, todayOffset + 1);
				if (roomInfoList != null && roomInfoList.size() > 0) {
					// With nothing selected the total falls back to one night.
					price.setText(String.valueOf(getTotalPriceByDays(1)));
				}
			}

		});
		// The selection is set again after the new adapter is attached, so the spinner starts at
		// one night.
		this.nightspinner.setSelection(0);
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, todayOffset);
		// Shows the stay's start date as yyyy-MM-dd; todayOffset 1 gives tomorrow's date.
		this.tvdate.setText(getDateStr(cal));
	}

	/**
	 * 初始化参数.
	 */
	private void initParam() {
		this.roomActivityHandler = new RoomViewActivityHandler(this);

		// One listener serves both buttons and routes by view id.
		this.clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.dialog_ordersubmit_btnconfirm) {
					ordersubmit();
				} else if (v.getId() == R.id.dialog_ordersubmit_btnordercheckin) {
					showOrderAndCheckDialog();
				}
			}
		};

	}

	/**初始化渠道信息.
	 */
	private void initChannelData() {
		// Each resource entry is split on underscores: the first part is the display name and the
		// second the code, and an entry with no underscore gets an empty code. For example "A_x"
		// gives name "A" and code "x", and "A_x_y" also gives code "x".
		channelCodeArray = new ArrayList<String>();
		channelNameArray = new ArrayList<String>();
		String[] channelInfo = getContext().getResources().getStringArray(R.array.channelArray);
		for(int i=0;i< channelInfo.length;i++){
			String channel = channelInfo[i];
			channelNameArray.add(channel.split("_")[0]);
			if(channel.split("_").length > 1){
				channelCodeArray.add(channel.split("_")[1].replace("_", ""));
			}else{
				channelCodeArray.add("");
			}
		}
	}
	
	private void initUI() {
		title = (TextView) findViewById(R.id.dialog_ordersubmit_title);

		name = (EditText) findViewById(R.id.dialog_ordersubmit_txtname);
		phone = (EditText) findViewById(R.id.dialog_ordersubmit_txtphone);
		price = (EditText) findViewById(R.id.dialog_ordersubmit_txtprice);

		ordersubmit = (Button) findViewById(R.id.dialog_ordersubmit_btnconfirm);

		tvdate = (TextView) findViewById(R.id.dialog_ordersubmit_date);

		ordersubmit.setOnClickListener(clickListener);

		this.nightspinner = (Spinner) findViewById(R.id.dialog_ordersubmit_spinner_night);
		this.arriveTimeSpinner = (Spinner) findViewById(R.id.dialog_ordersubmit_spinner_arrivetime);
		this.channelSpinner = (Spinner) findViewById(R.id.dialog_ordersubmit_spinner_channel);
		comment = (EditText) findViewById(R.id.dialog_ordersubmit_comment);

		btnOrderAndCheck =  (Button) findViewById(R.id.dialog_ordersubmit_btnordercheckin);
		btnOrderAndCheck.setOnClickListener(clickListener);
		
		// Spinner positions match indexes in channelNameArray, and so in channelCodeArray too.
		ArrayAdapter<String> channelAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_custom, channelNameArray);
		channelSpinner.setAdapter(channelAdapter);
		
		ArrayAdapter<String> arriveAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_custom, arriveTimeNameList);
		arriveTimeSpinner.setAdapter(arriveAdapter);

	}

	/**
	 * 预定房间.
	 */
	private void ordersubmit() {
		// Proceeds only with a valid room index; errors left on the name and phone fields from
		// earlier are cleared first.
		if ((APPDATA._roomlist != null) && (roomOffset >= 0 && roomOffset < APPDATA._roomlist.size())) {
			View focusView = null;
			boolean cancel = false;
			name.setError(null);
			phone.setError(null);
			String nameStr = name.getText().toString();
			String phoneStr = phone.getText().toString();
			// Spinner positions index the parallel code lists, so arrival position 0 yields an
			// empty code.
			String channelCode = channelCodeArray.get(channelSpinner.getSelectedItemPosition());
			String arriveTimeCode = arriveTimeCodeList.get(arriveTimeSpinner.getSelectedItemPosition());
			if (cancel) {
				focusView.requestFocus();
			} else {
				Room room = APPDATA._roomlist.get(roomOffset);
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_YEAR, todayOffset);
				// Stay length is spinner position plus one, so endcal lands on the checkout day:
				// todayOffset 0 and position 1 put it two days from today.
				int nights = nightspinner.getSelectedItemPosition() + 1;
				Calendar endcal = Calendar.getInstance();
				endcal.add(Calendar.DAY_OF_YEAR, todayOffset + nights);
				// The wait dialog stays up until doMessage hides it on the next handler reply.
				this.showWaitDialog("", "正在提交订单...");
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.alririo.handler.AbstractHandler.MessageMonitor#doMessage(android.os.Message)
	 */
	@Override
	public void doMessage(Message msg) {
		// Every reply hides the wait dialog first, whichever request it answers.
		this.hideWaitDialog();
		BaseRes res; // 返回结果
		Bundle data = msg.getData(); // 接收消息数据
		if (data != null) {
			if (msg.what == RoomViewActivityHandler.MSGWHAT_ORDERSUBMIT) {
				// Order replies carry a serialized BaseRes stored under the key "Handler".
				res = (BaseRes) data.getSerializable("Handler");
				// Success and failure both dismiss this dialog; on failure the server's msg is the
				// alert's detail text.
				if (res.status.equals("success")) {
					dismiss();
					if (APPDATA._roomActivity != null) {
					}
					showAlert("预订成功", "知道了", " "); // 弹出消息
				} else {
					showAlert("预订失败", "知道了", res.msg); // 弹出消息
					dismiss();
				}
			} else if (msg.what == RoomViewActivityHandler.MSGWHAT_ERROR) { //服务器错误
				// A server error closes the dialog with an empty detail text.
				showAlert("预订失败", "知道了", ""); // 弹出消息
				dismiss();
			}
			// Price-list replies are checked separately from order replies, with their own
			// RoomInfoListRes under the same "Handler" key.
			if (msg.what == RoomViewActivityHandler.MSGWHAT_GETROOMINFOLIST) { // 获取房间信息列表
				RoomInfoListRes res1 = (RoomInfoListRes) data.getSerializable("Handler");
				if (res1.status.equals("success")) {
					roomInfoList.clear();
					// The reply's list replaces the field, so later spinner changes total from the
					// new prices; the total is refreshed at once for the nights already selected.
					roomInfoList = res1.roomInfoList;
					if (roomInfoList != null && roomInfoList.size() > 0) {
						price.setText(String.valueOf(getTotalPriceByDays(nightspinner.getSelectedItemPosition() + 1)));
					}
				}
			}

		}

	}

	/**
	 * Asks for prices of the room's type from the selected date to ten days later. The same
	 * Calendar is advanced twice, so the second add counts from fromdate: todayOffset 2 sends
	 * today+2 and today+12.
	 */
	private void getRoomPriceyDateRange() {
		this.showWaitDialog("", "");
		Calendar cal = Calendar.getInstance();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("roomtypeid", APPDATA._roomlist.get(roomOffset).roomtypeid);
		cal.add(Calendar.DAY_OF_YEAR, todayOffset);
		params.put("fromdate", this.getDateStr(cal));
		cal.add(Calendar.DAY_OF_YEAR, 10);
		params.put("enddate", this.getDateStr(cal));
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		roomActivityHandler.getRoomPriceByDateRange(params);
	}

	/**
	 * 获取指定日期.
	 * 
	 * @param cal
	 *            日期
	 * @return 日期字符串
	 */
	private String getDateStr(Calendar cal) {
		// A new formatter per call, using the device's default time zone with zero-padded month
		// and day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(cal.getTime());
	}

	/**
	 * 根据天数计算价格.
	 * 
	 * @param days
	 *            天数
	 * @return 价格总和
	 */
	private int getTotalPriceByDays(int days) {
		// Sums the first days entries of roomInfoList, parsing each roomprice as a double; days
		// must not exceed the list size. The compound add casts each running sum back to int, so
		// fractions drop at every step: 99.5 + 99.5 gives 99 and then 198.
		int result = 0;
		for (int i = 0; i < days; i++) {
			result += Double.valueOf(roomInfoList.get(i).roomprice);
		}
		return result;
	}
	/**
	 * Builds the order parameters from the current fields and spinners; date is today plus
	 * todayOffset, and nights is spinner position plus one.
	 */
	private HashMap<String, String> generateOrderInfo(){
		HashMap<String,String> params = new HashMap<String,String>();
		Room r = APPDATA._roomlist.get(roomOffset);
		String cookiekey = APPDATA._appUser.cookiekey;
		String roomid = String.valueOf(r.id);
		String guestname = name.getText().toString();
		String memo = this.name.getText().toString();
		String phoneStr = this.phone.getText().toString();
		// The price is sent as shown in the field, with that one character removed.
		String priceStr = this.price.getText().toString().replace("\uffe5", "");
		String channelStr = this.channelCodeArray.get(channelSpinner.getSelectedItemPosition());
		String commentStr = this.comment.getText().toString();
		String arriveTimeStr = this.arriveTimeCodeList.get(arriveTimeSpinner.getSelectedItemPosition());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, todayOffset);
		int nights = nightspinner.getSelectedItemPosition() + 1;
		
		String startDateStr = sdf.format(cal.getTime());
		params.put("cookiekey", cookiekey);
		params.put("roomid", roomid);
		params.put("guestname", guestname);
		params.put("phone", phoneStr);
		params.put("totalprice", priceStr);
		params.put("date", startDateStr);
		params.put("nights", String.valueOf(nights));
		params.put("channelcode", channelStr);
		params.put("remark", commentStr);
		params.put("arrivetime", arriveTimeStr);
		return params;
		
	}
	/**
	 * Passes the collected order parameters to DialogFastCheckin, then sets its width to 95% of
	 * APPDATA.screenWidth and dims the screen behind it; a 1000 px screen gives a 950 px dialog.
	 */
	private void showOrderAndCheckDialog() {
		HashMap<String,String> param = this.generateOrderInfo();
		DialogFastCheckin dialogFastCheckin = new DialogFastCheckin(this.con);
		Window win = dialogFastCheckin.getWindow();
		win.setGravity(Gravity.CENTER);
		dialogFastCheckin.showWithOrderInfo(param);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = (int) (APPDATA.screenWidth * 0.95);
		lp.dimAmount = 0.35f;
		win.setAttributes(lp);
		win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
}
