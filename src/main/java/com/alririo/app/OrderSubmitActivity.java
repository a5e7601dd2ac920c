/*
 * Builds and submits a booking form for the room cell chosen on the room status screen. The intent
 * extras give the room and a day offset, and the offset picks the stay date from
 * RoomStatusManagerActivity.dateList. Payment status codes come from a string resource, while
 * booking channels and payment channels come from APPDATA. onCreate asks RoomViewActivityHandler
 * for the bookable rooms, and every server reply comes back through doMessage, sorted by msg.what.
 * A successful bookable-room reply adds the first order item for the chosen room and then loads
 * the other-fee types. The user can add more room items and other-fee items, and the shown total
 * is recomputed after each change. The confirm button sends either a normal order or a late-entry
 * order, chosen by how far the date lies in the past; a second button sends an order and check-in
 * together.
 */
package com.alririo.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alririo.R;
import com.alririo.controls.OrderColorChooser;
import com.alririo.controls.OrderSubmitItem;
import com.alririo.controls.OtherPaySubmitItem;
import com.alririo.controls.SwitchButton;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.RoomViewActivityHandler;
import com.alririo.httpservice.HttpRequestManager;
import com.alririo.model.bean.ConsumeBean;
import com.alririo.model.protocol.ConsumeBody;
import com.alririo.model.protocol.IProtocol;
import com.alririo.servicemodel.BookableRoomInfo;
import com.alririo.servicemodel.BookableRoomRes;
import com.alririo.servicemodel.NewCheckInRes;
import com.alririo.servicemodel.NewRoom;
import com.alririo.servicemodel.RoomInfo;
import com.alririo.servicemodel.RoomInfoListRes;
import com.alririo.servicemodel.RoomStatus;
import com.alririo.servicemodel.SubmitOrder;
import com.alririo.utils.DateTimeUtils;
import com.alririo.utils.OtherUtils;
import com.alririo.utils.PhoneTipProcessor;
import com.alririo.utils.RoomDataProcessor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implements AbstractHandler.MessageMonitor so that the RoomViewActivityHandler created in
 * initParams can hand each server reply to doMessage.
 */
public class OrderSubmitActivity extends BaseActivity implements AbstractHandler.MessageMonitor {

	private NewRoom newRoom; // 用戶選中需要操作的房間
	/**
	 * Used as an index into RoomStatusManagerActivity.dateList, so it must lie within that list's
	 * bounds; the same lookup is repeated wherever the stay date is needed.
	 */
	private int todayOffset; // 日期相對與今天的偏移量,用於確定日期，和查找房價信息使用
	private int groupPosition;

	private EditText name;
	private EditText phone;
	private EditText price;
	private EditText comment;// 備註

	private EditText etPayRoomMoney;// 支付房費
	private EditText etYaJin;// 押金
	private Spinner spPayRoomMoneyType; // 用于选择支付房费时的支付方式
	private Spinner spYaJinType; // 用于选择支付押金

	private Button btnOrderAndCheck; // 下单并入住
	private TextView ordersubmit;
	private TextView tvdate;
	private Spinner nightspinner;
	private Spinner arriveTimeSpinner;
	private Spinner channelSpinner;
	private Spinner spPayStatus; // 点击rlPayStatus弹出

	/**
	 * Starts as the first channel code and is replaced whenever the channel spinner changes; it is
	 * sent as the "channel" parameter of the bookable-room request. Because it is static, its
	 * value outlives this activity instance.
	 */
	public static String channelID;
	/**
	 * Set by addOrderItem to the room type name of the last order item; an empty string means no
	 * type has been picked yet.
	 */
	public static String RoomType;
	/**
	 * Room type name mapped to its bookable rooms, taken from the last order item whenever another
	 * room is added.
	 */
	public LinkedHashMap<String, ArrayList<BookableRoomInfo>> bookableRoomMap;

	private ArrayList<String> nightList;
	private ArrayList<String> arriveTimeNameList;
	private ArrayList<String> arriveTimeCodeList;
	private ArrayList<String> channelCodeArray;
	private ArrayList<String> channelNameArray;
	private ArrayList<String> channelStyleArray;
	/**
	 * Replaced as a whole by the room price list in a successful MSGWHAT_GETROOMINFOLIST reply.
	 * getTotalPriceByDays reads one entry per night from it.
	 */
	private ArrayList<RoomInfo> roomInfoList = new ArrayList<RoomInfo>();
	private OrderColorChooser widgetChannelChooser;

	private SwitchButton swPickup;
	private SwitchButton swSent;
	/**
	 * Pickup and drop-off flags are sent as the strings "0" or "1" and are set only by the two
	 * switch listeners.
	 */
	private String needCar = "0";
	private String needCar2 = "0";

	private String selectDate;
	/**
	 * Refreshed on each onResume; the confirm button reads it to choose between a normal order and
	 * a late-entry order.
	 */
	private boolean isForgetBooking = false;

	private RelativeLayout rlCarPickup;
	private RoomViewActivityHandler roomActivityHandler;

	/**
	 * Holds the text from before the latest edit of etPayRoomMoney, so the watcher can put it back
	 * when too many decimals are typed.
	 */
	private String beforeTextChanged;// 用于編輯框變化時使用

	private TextView title;
	private TextView tvAllOrderPrice;
	private RelativeLayout llPayMoney;
	private LinearLayout llPickupAndSent;
	private RelativeLayout rlQudao;
	private RelativeLayout rlPayStatus;
	private TextView tvPayMoneyTip;
	private TextView tvDateAndRoom;
	private EditText etPayMoney;
	private ImageButton btnBack;
	private LinearLayout llOrders;
	private Button btnAddOrderItem;// 多預訂單的添加按鍵
	private LinearLayout llOtherPay;
	private Button btnAddOtherPayItem;// 添加其他費用按鍵
	private RelativeLayout rlCarSent;

	/**
	 * Holds every room item of the order; the first item describes the room the screen was opened
	 * for. Because the list is static, onCreate clears it before anything is added.
	 */
	public static ArrayList<OrderSubmitItem> orderSubmitItemList = new ArrayList<OrderSubmitItem>(); // 子訂單的list列表內容
	private ArrayList<OtherPaySubmitItem> otherSubmitItemList = new ArrayList<OtherPaySubmitItem>(); // 其他費用

	public static List<NewRoom> newAddRoomList;
	/**
	 * Starts empty and is replaced by a successful bookable-room reply. addOrderItem then takes it
	 * over from the last order item.
	 */
	private BookableRoomRes defaultBookableRoomRes = new BookableRoomRes();// 默認的可預定的房間的類型的房間列表

	private ArrayList<String> payChannelCodeArray;// 支付方式列表,代號
	private ArrayList<String> payChannelNameArray;// 支付方式列表,名稱

	private ArrayList<String> payStatusCodeArray;// 支付狀態,代號
	private ArrayList<String> payStatusNameArray;

	/**
	 * Tied to the guarantee switch: "4" with isVouch "0" and "3" with isVouch "1".
	 * generateSubmitOrder and generateSubmitForgotOrder both read this field, not the pay status
	 * spinner.
	 */
	private String paystatus = "4";// 支付狀態
	private SwitchButton swIsVouch;// 担保
	private String isVouch = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The calls below run in a fixed order. initParams sets todayOffset, which initselectDate
		// needs, and initChannelData sets channelID before the bookable-room request reads it. The
		// list setup methods fill the arrays that the adapters in initUI are built from.
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which is why these two calls
		// come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.activity_ordersubmit);

		// Without this clear, items left by an earlier instance of the screen would be counted in
		// the totals and submitted again.
		orderSubmitItemList.clear();
		// 通過bundle取得參數:newRoom, todayOffset, groupPosition
		initParams();
		initselectDate(); // 获取查询日期
		initPayStatusData();
		initPayChannelData();
		initChannelData(); // 渠道
		getDefaultBookableRoomRes();
		initArriveTimeData();// 到店时间
		initUI();

	}

	/**
	 * Reads the keys "newRoom", "todayoffset" (lower case) and "groupPosition" from the intent
	 * extras. The handler is created here so that the request sent in onCreate has somewhere to
	 * deliver its reply.
	 */
	private void initParams() {

		roomActivityHandler = new RoomViewActivityHandler(OrderSubmitActivity.this);

		Bundle extras = getIntent().getExtras(); // 取得參數:newRoom, todayOffset, groupPosition
		newRoom = (NewRoom) extras.getSerializable("newRoom");
		todayOffset = extras.getInt("todayoffset");
		groupPosition = extras.getInt("groupPosition");
	}

	/**
	 * Formats the cell date as yyyy-MM-dd; the result is used as the bookable-room start date and
	 * as the check-in date of the first order item.
	 */
	private void initselectDate() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(RoomStatusManagerActivity.dateList.get(todayOffset));
		selectDate = getDateStr(cal);
	}

	/**
	 * Keeps references to the APPDATA lists rather than copies. If there are no channel codes,
	 * channelID keeps whatever value it had before.
	 */
	private void initChannelData() {
		channelCodeArray = APPDATA.channelCodeArray;
		channelNameArray = APPDATA.channelNameArray;
		channelStyleArray = APPDATA.channelStyleArray;
		if (channelCodeArray != null && channelCodeArray.size() > 0) {
			channelID = channelCodeArray.get(0);
		}
	}

	/**
	 * Each resource entry is split on "_": the part before the first underscore becomes the name
	 * and the part after it becomes the code, so "Paid_2" gives "Paid" and "2". An entry with no
	 * underscore adds a name but no code. Spinner positions then match code positions only up to
	 * that entry.
	 */
	private void initPayStatusData() {
		payStatusNameArray = new ArrayList<String>();
		payStatusCodeArray = new ArrayList<String>();

		String[] channelInfo = this.getResources().getStringArray(R.array.payStatus);

		for (int i = 0; i < channelInfo.length; i++) {
			String channel = channelInfo[i];
			payStatusNameArray.add(channel.split("_")[0]);

			if (channel.split("_").length > 1) {
				// split already removes the underscores, so this adds the second segment as it
				// stands; any text after a second underscore is dropped.
				payStatusCodeArray.add(channel.split("_")[1].replace("_", ""));
			}
		}
	}

	// 初始化支付方式列表
	private void initPayChannelData() {
		// Names and codes are added in the same loop, so a spinner position built on the name list
		// indexes the matching code. With no pay types both lists stay empty.
		payChannelNameArray = new ArrayList<String>();
		payChannelCodeArray = new ArrayList<String>();

		if (APPDATA.payTypes != null && APPDATA.payTypes.size() > 0) {
			for (int i = 0; i < APPDATA.payTypes.size(); i++) {
				payChannelNameArray.add(APPDATA.payTypes.get(i).payChannelName);
				payChannelCodeArray.add(APPDATA.payTypes.get(i).payChannelCode);
			}
		}

	}

	/**
	 * The two lists run in parallel. Position 0 is a placeholder label whose code is the empty
	 * string.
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

	/**
	 * Shows a wait dialog that the MSGWHAT_GETBOOKABLEROOM branch of doMessage hides, whether the
	 * request succeeded or failed.
	 */
	private void getDefaultBookableRoomRes() {

		showWaitDialog("", "");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		params.put("startdate", selectDate);
		params.put("channel", channelID);

		roomActivityHandler.getBookableRooms(params);
	}

	private void initUI() {
		title = (TextView) findViewById(R.id.dialog_ordersubmit_title);
		name = (EditText) findViewById(R.id.dialog_ordersubmit_txtname);
		phone = (EditText) findViewById(R.id.dialog_ordersubmit_txtphone);
		price = (EditText) findViewById(R.id.dialog_ordersubmit_txtprice);

		ordersubmit = (TextView) findViewById(R.id.dialog_ordersubmit_ordertv);
		tvdate = (TextView) findViewById(R.id.dialog_ordersubmit_date);

		ordersubmit.setOnClickListener(clickListener);

		nightspinner = (Spinner) findViewById(R.id.dialog_ordersubmit_spinner_night);
		arriveTimeSpinner = (Spinner) findViewById(R.id.dialog_ordersubmit_spinner_arrivetime);
		channelSpinner = (Spinner) findViewById(R.id.dialog_ordersubmit_spinner_channel);
		comment = (EditText) findViewById(R.id.dialog_ordersubmit_comment);

		btnOrderAndCheck = (Button) findViewById(R.id.dialog_ordersubmit_btnordercheckin);
		btnOrderAndCheck.setOnClickListener(clickListener);

		swPickup = (SwitchButton) findViewById(R.id.dialog_ordersubmit_switch_pickup);
		swSent = (SwitchButton) findViewById(R.id.dialog_ordersubmit_switch_carsent);

		llPayMoney = (RelativeLayout) findViewById(R.id.llPayMoney);
		tvDateAndRoom = (TextView) findViewById(R.id.tvTopDateAndRoom);
		etPayMoney = (EditText) findViewById(R.id.dialog_ordersubmit_edittext_paymoney);
		spPayStatus = (Spinner) findViewById(R.id.dialog_ordersubmit_spinner_paystatus);
		btnBack = (ImageButton) findViewById(R.id.closeBtn_ordersubmit);
		btnBack.setOnClickListener(clickListener);

		llPickupAndSent = (LinearLayout) findViewById(R.id.llPickupAndSent);
		rlPayStatus = (RelativeLayout) findViewById(R.id.rlPayStatus);
		// When the user's unpay flag is "0", the payment status row is hidden.
		if (APPDATA._appUser.unpay.equals("0")) {
			rlPayStatus.setVisibility(android.view.View.GONE);
		}

		etPayRoomMoney = (EditText) findViewById(R.id.etPayRoomMoney);
		spPayRoomMoneyType = (Spinner) findViewById(R.id.spPayRoomMoneyType);
		etYaJin = (EditText) findViewById(R.id.etYaJin);
		spYaJinType = (Spinner) findViewById(R.id.spYaJinType);
		swIsVouch = (SwitchButton) findViewById(R.id.dialog_ordersubmit_isvouch);

		etPayRoomMoney.setSelectAllOnFocus(true);
		etYaJin.setSelectAllOnFocus(true);

		// Allows at most two digits after the decimal point in the room payment field and clears
		// the field when its text is not a number.
		etPayRoomMoney.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				beforeTextChanged = s.toString();
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void afterTextChanged(Editable s) {
				// 获取变化后的数字
				String changeText = s.toString();

				try {

					// Float.parseFloat throws on text that is not a number, such as a lone "." or
					// "-", which sends control to the catch block and empties the field.
					if (!changeText.equals("") && Float.parseFloat(changeText) <= 0) {
					}

					// 判断小数点是否多于2位，如多于2位则设置为原内容
					if (changeText.contains(".")) {
						int tempIntAftereDot;
						String tempStrAftereDot;
						// The substring starts at the dot, so "12.345" gives ".345" of length 4,
						// which is more than 3 and is rejected, while "12.34" gives length 3 and
						// is kept.
						tempStrAftereDot = changeText.substring(changeText.indexOf("."));

						tempIntAftereDot = tempStrAftereDot.length();
						if (tempIntAftereDot > 3) {
							// 替换为原内容原样式
							Toast.makeText(OrderSubmitActivity.this, getString(R.string.tip_two_decimal), Toast.LENGTH_SHORT).show();
							// setText runs this watcher again with the restored text; that text
							// has at most two decimals, so the second pass changes nothing.
							etPayRoomMoney.setText(beforeTextChanged);
							// When one character was typed, changeText is one longer than the
							// restored text. For example, "12.345" puts the cursor at 5, the end
							// of "12.34".
							etPayRoomMoney.setSelection(changeText.length() - 1);
						}
					}

				} catch (Exception e) {
					etPayRoomMoney.setText("");
				}
			}
		});

		ArrayAdapter<String> roomMoneyTypeAdapter = new ArrayAdapter<String>(OrderSubmitActivity.this, R.layout.spinner_custom_gray, payChannelNameArray);
		roomMoneyTypeAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_custom);
		spPayRoomMoneyType.setAdapter(roomMoneyTypeAdapter);// 支付房费

		// 设置支付方式默认值 默认为现金。
		Calendar calt = Calendar.getInstance();
		Date cellDate = RoomStatusManagerActivity.dateList.get(todayOffset);
		calt.setTime(cellDate);
		try {
			// For any date other than today the order-and-check-in button is hidden. Both branches
			// default the room payment method to the "cash" code, or to position 0 when that code
			// is missing.
			if (!DateTimeUtils.isToday(calt)) {
				btnOrderAndCheck.setVisibility(android.view.View.INVISIBLE);
				spPayRoomMoneyType.setSelection(findRightPayMethodIndex("cash"));
			} else {
				spPayRoomMoneyType.setSelection(findRightPayMethodIndex("cash"));
			}
		} catch (Exception ex) {

		}

		ArrayAdapter<String> yajinTypeAdapter = new ArrayAdapter<String>(OrderSubmitActivity.this, R.layout.spinner_custom_gray, payChannelNameArray);
		yajinTypeAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_custom);
		spYaJinType.setAdapter(roomMoneyTypeAdapter);// 支付押金
		// The deposit payment method also defaults to the "cash" position.
		spYaJinType.setSelection(findRightPayMethodIndex("cash"));

		Date date = RoomStatusManagerActivity.dateList.get(todayOffset);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// For today's date the hour test is followed by an unconditional VISIBLE, so the button
		// shows at every hour of the day.
		if (DateTimeUtils.isToday(cal)) {
			Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);

			if (hour < 6) {
				btnOrderAndCheck.setVisibility(android.view.View.INVISIBLE);
			} else {
				btnOrderAndCheck.setVisibility(android.view.View.VISIBLE);
			}
			btnOrderAndCheck.setVisibility(android.view.View.VISIBLE);
		} else if (DateTimeUtils.isYesterDay(cal)) {
			if (isForgotBooking()) {
			}
		}

		// needCar becomes "1" when the switch reports unchecked and "0" when it reports checked.
		swPickup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked)

				{
					needCar = "1";
				} else {
					needCar = "0";
				}

			}
		});

		// Sets needCar2 the same way from the drop-off switch.
		swSent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked)

				{
					needCar2 = "1";
				} else {
					needCar2 = "0";
				}

			}
		});

		// The guarantee switch sets both isVouch and paystatus: unchecked gives "1" and "3",
		// checked gives "0" and "4", the same pair as the field defaults.
		swIsVouch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					isVouch = "1";
					paystatus = "3";

				} else {
					isVouch = "0";
					paystatus = "4";
				}

			}
		});

		// Built from channelNameArray, so a position in this spinner also indexes channelCodeArray
		// and channelStyleArray.
		ArrayAdapter<String> channelAdapter = new ArrayAdapter<String>(this, R.layout.spinner_custom_gray, channelNameArray);
		channelAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_custom);
		channelSpinner.setAdapter(channelAdapter);

		ArrayAdapter<String> arriveTimeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_custom, arriveTimeNameList);

		ArrayAdapter<String> payStatusAdapter = new ArrayAdapter<String>(this, R.layout.spinner_custom_gray, payStatusNameArray);

		payStatusAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_custom);
		spPayStatus.setAdapter(payStatusAdapter);

		rlQudao = (RelativeLayout) findViewById(R.id.rlQudao);
		rlPayStatus = (RelativeLayout) findViewById(R.id.rlPayStatus);
		tvPayMoneyTip = (TextView) findViewById(R.id.dialog_ordersubmit_textview_paystatus);
		// Tapping these rows opens their spinner or focuses the deposit field, through
		// clickListener.
		rlQudao.setOnClickListener(clickListener);
		rlPayStatus.setOnClickListener(clickListener);
		tvPayMoneyTip.setOnClickListener(clickListener);
		llPayMoney.setOnClickListener(clickListener);
		etPayMoney.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				etPayMoney.requestFocus();
				// Returning false lets the EditText go on handling the touch itself, for example
				// placing the cursor.
				return false;
			}
		});

		swSent.setChecked(true);
		swPickup.setChecked(true);
		swIsVouch.setChecked(true);

		llOrders = (LinearLayout) findViewById(R.id.llOrders);
		btnAddOrderItem = (Button) findViewById(R.id.btnAddOrderItem);

		llOtherPay = (LinearLayout) findViewById(R.id.llOtherPay);
		btnAddOtherPayItem = (Button) findViewById(R.id.btnAddOtherPayItem);
		tvAllOrderPrice = (TextView) findViewById(R.id.tvAllOrderPrice);

		btnAddOrderItem.setOnClickListener(clickListener);
		btnAddOtherPayItem.setOnClickListener(clickListener);

		widgetChannelChooser = (OrderColorChooser) findViewById(R.id.widgetChannelChooser);

		if (isForgotBooking()) {
			// Gives the chooser the "ordered" status and the style at the spinner's current
			// position, which is 0 at this point.
			widgetChannelChooser.setOrderStatusAndStyle("ordered", channelStyleArray.get(channelSpinner.getSelectedItemPosition()));
		} else {
			widgetChannelChooser.setOrderStatusAndStyle("ordered", channelStyleArray.get(channelSpinner.getSelectedItemPosition()));
		}
		rlCarPickup = (RelativeLayout) findViewById(R.id.rlCarPickup);
		rlCarSent = (RelativeLayout) findViewById(R.id.rlCarSent);

		channelSpinner.setOnItemSelectedListener(channelItemSelectedListener);

		// The other-fee section is shown only when the user's consume flag is "1".
		if (APPDATA._appUser.consume.equals("1")) {
			llOtherPay.setVisibility(android.view.View.VISIBLE);
			btnAddOtherPayItem.setVisibility(android.view.View.VISIBLE);
		} else {
			llOtherPay.setVisibility(android.view.View.GONE);
			btnAddOtherPayItem.setVisibility(android.view.View.GONE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputed on each resume, so a late-entry form hides the pickup row and the check-in
		// button and gets its own labels.
		isForgetBooking = isForgotBooking();
		if (isForgetBooking) {
			hideNoNeedInfo();
		}

	}

	private void hideNoNeedInfo() {

		rlCarPickup.setVisibility(android.view.View.GONE); // 接机
		btnOrderAndCheck.setVisibility(android.view.View.GONE); // 下单并入住
		ordersubmit.setText(getString(R.string.ac_ordersubmit_addForgetOrder));
		title.setText(getString(R.string.dialog_ordersubmit_title));

	}


	/**
	 * 补单，确定
	 */
	private void submitForgetOrder() {
		// Does nothing when no room was passed. If building the order throws, an alert is shown
		// and the button stays enabled; otherwise the button stays disabled until the
		// MSGWHAT_HISCHECKOUTSAVE or MSGWHAT_ERROR branch of doMessage enables it again.
		if (newRoom != null) {
			name.setError(null);
			phone.setError(null);

			try {
				SubmitOrder so = generateSubmitForgotOrder();
				roomActivityHandler.hisCheckOutSave(so);
			} catch (Exception e) {
				showAlert("", getString(R.string.tip_iKnow), "提交的數據不完整，請重啟頁面試試");
				return;
			}

			showWaitDialog("", getString(R.string.tip_ordersubmit_ing));
			ordersubmit.setEnabled(false);
		}
	}

	private void setupNightAndPrice() {

		// Offers one to ten nights, fewer when the room already has a later booking. For example,
		// a maximum of 3 gives the entries "住1晚", "住2晚" and "住3晚".
		int maxDay = getMaxDaysCanDelay(10, RoomStatusManagerActivity.dateList.get(todayOffset));
		nightList = new ArrayList<String>();
		for (int i = 0; i < maxDay; i++) {
			nightList.add("住" + String.valueOf(i + 1) + "晚");
		}
		ArrayAdapter<String> nightAdapter = new ArrayAdapter<String>(this, R.layout.spinner_custom, nightList);
		nightAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_custom);
		nightspinner.setAdapter(nightAdapter);
		nightspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_YEAR, todayOffset + 1);

				if (roomInfoList != null && roomInfoList.size() > 0) {
					// Spinner position p means p + 1 nights, so the price is the sum of the first
					// p + 1 daily prices. With prices 100 and 120, position 1 gives 220.0.
					price.setText(String.valueOf(getTotalPriceByDays(position + 1)));
				} else {
					price.setText("0");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_YEAR, todayOffset + 1);

				if (roomInfoList != null && roomInfoList.size() > 0) {
					price.setText(String.valueOf(getTotalPriceByDays(1)));
				} else {
					price.setText("0");
				}

			}
		});

		// Selecting position 0 fills in the one-night price once the listener is attached.
		nightspinner.setSelection(0);

	}

	private void getRoomPriceyDateRange() {
		showWaitDialog("", "");
		Calendar cal = Calendar.getInstance();
		Date cellDate = RoomStatusManagerActivity.dateList.get(todayOffset);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("roomtypeid", newRoom.roomtypeid);
		cal.setTime(cellDate);
		params.put("fromdate", getDateStr(cal));
		cal.add(Calendar.DAY_OF_YEAR, 10);
		params.put("enddate", getDateStr(cal));
		params.put("cookiekey", APPDATA._appUser.cookiekey);

		roomActivityHandler.getRoomPriceByDateRange(params);

	}

	/**
	 * 下单
	 */
	private void ordersubmit() {
		if (newRoom != null) {

			name.setError(null);
			phone.setError(null);

			String strGuestName = name.getText().toString();
			String strPhone = phone.getText().toString();
			String channelStr = channelCodeArray.get(channelSpinner.getSelectedItemPosition());
			String commentStr = comment.getText().toString();
			String paystatus = payStatusCodeArray.get(spPayStatus.getSelectedItemPosition());
			if (paystatus.equals("-1")) {
				showAlert(getString(R.string.tip_noSelectPayStatus), getString(R.string.tip_iKnow), getString(R.string.tip_selectPayStatus));
				return;
			}

			String deposit = etPayMoney.getText().toString();

			if (llPayMoney.getVisibility() == android.view.View.VISIBLE && (etPayMoney.getText().toString().equals("") || etPayMoney.getText().toString().equals("0"))) {
				showAlert(getString(R.string.tip_noInputDeposit), getString(R.string.tip_iKnow), getString(R.string.tip_inputDeposit));
				return;
			}

			boolean cancel = false;
			View focusView = null;

			if (cancel) {
				focusView.requestFocus();
			} else {

				String arriveTime = "";
				NewRoom r = newRoom;

				Calendar cal = Calendar.getInstance();
				cal.setTime(RoomStatusManagerActivity.dateList.get(todayOffset));

				int nights = nightspinner.getSelectedItemPosition() + 1;
				Calendar endcal = Calendar.getInstance();
				endcal.add(Calendar.DAY_OF_YEAR, todayOffset + nights);
				roomActivityHandler.ordersubmit(APPDATA._appUser.cookiekey, String.valueOf(r.id), name.getText().toString(), phone.getText().toString(), price.getText().toString()
						.replace("￥", ""), cal.getTime(), nights, endcal.getTime(), channelStr, commentStr, arriveTime, paystatus, deposit, needCar, needCar2);

				ordersubmit.setEnabled(false);

				showWaitDialog("", getString(R.string.tip_ordersubmit_ing));
			}
		}
	}

	/**
	 * The button is disabled before the order is built and enabled again when building it throws.
	 * After a successful send it stays disabled until a reply branch in doMessage enables it.
	 */
	private void ordersubmit1() {

		if (newRoom != null) {

			ordersubmit.setEnabled(false);

			try {
				SubmitOrder so = generateSubmitOrder();
				roomActivityHandler.newOrdersubmit(so);
			} catch (Exception e) {
				showAlert("", getString(R.string.tip_iKnow), "提交的數據不完整，請重啟頁面試試");
				ordersubmit.setEnabled(true);
				return;
			}

			showWaitDialog("", getString(R.string.tip_ordersubmit_ing));
		}
	}

	/**
	 * @return 执行提交时生成的订单数据
	 * @throws Exception
	 */
	private SubmitOrder generateSubmitOrder() throws Exception {
		// Builds the order from the form: guest fields and channel, the deposit and room payment
		// amounts with the payment method codes picked by spinner position, the guarantee flags,
		// one entry per room item and one entry per other-fee item. The method throws if any
		// selected position is missing from its code list or if a price is not a number.
		SubmitOrder submitOrder = new SubmitOrder();

		String guestname = name.getText().toString();

		String phoneStr = phone.getText().toString();
		String channelCode = channelCodeArray.get(channelSpinner.getSelectedItemPosition());
		String commentStr = comment.getText().toString();

		// paystatus 由担保开关设定
		String paystatus = this.paystatus;
		String deposit = etPayMoney.getText().toString();

		submitOrder.guestname = guestname;//
		submitOrder.contact = phoneStr; // 联系方式
		submitOrder.remark = commentStr; // 備註
		submitOrder.channelcode = channelCode; // 渠道代碼
		submitOrder.channelname = channelNameArray.get(channelSpinner.getSelectedItemPosition()); // 渠道名稱
		submitOrder.idnum = ""; // 身份證件
		submitOrder.deposit = deposit; // 保証金
		submitOrder.needcar = needCar; // 接機
		submitOrder.needcar2 = needCar2; // 送機
		submitOrder.ua = "";
		submitOrder.style = widgetChannelChooser.getSelectedStyle();
		submitOrder.paystatus = paystatus;
		submitOrder.realdeposit = etYaJin.getText().toString();
		// payChannelCodeArray and the spinner's name list were filled in the same loop, so the
		// selected position gives the matching code.
		submitOrder.dt_paytype = payChannelCodeArray.get(spYaJinType.getSelectedItemPosition());// 支付押金方式

		submitOrder.appendmoney = etPayRoomMoney.getText().toString(); // 付款
		submitOrder.rm_paytype = payChannelCodeArray.get(spPayRoomMoneyType.getSelectedItemPosition()); // 支付方式

		submitOrder.guarantee_type = isVouch;

		// 未付款
		submitOrder.unpay = payStatusCodeArray.get(spPayStatus.getSelectedItemPosition());

		for (int i = 0; i < orderSubmitItemList.size(); i++) {
			submitOrder.orders.add(orderSubmitItemList.get(i).generateSingleOrderInfo());
		}

		for (int i = 0; i < otherSubmitItemList.size(); i++) {
			submitOrder.lossesarelist.add(otherSubmitItemList.get(i).generateSingleOtherPayInfo());
		}

		// Computed with getTotalPrice, which throws on a blank or non-numeric price; the caller's
		// catch block turns that into the "incomplete data" alert.
		submitOrder.totalprice = getTotalPrice(orderSubmitItemList, otherSubmitItemList); // 总价

		return submitOrder;
	}

	/**
	 * 補單提交
	 * 
	 * @return
	 * @throws Exception
	 */
	private SubmitOrder generateSubmitForgotOrder() throws Exception {
		SubmitOrder submitOrder = new SubmitOrder();

		String guestname = name.getText().toString();

		String phoneStr = phone.getText().toString();
		String channelCode = channelCodeArray.get(channelSpinner.getSelectedItemPosition());
		String commentStr = comment.getText().toString();
		String payStatusCode = payStatusCodeArray.get(spPayStatus.getSelectedItemPosition());
		String deposit = etPayMoney.getText().toString();

		submitOrder.guestname = guestname;//
		submitOrder.contact = phoneStr; // 联系方式
		submitOrder.remark = commentStr; // 備註
		submitOrder.channelcode = channelCode; // 渠道代碼
		submitOrder.channelname = channelNameArray.get(channelSpinner.getSelectedItemPosition()); // 渠道名稱
		submitOrder.idnum = ""; // 身份證件
		submitOrder.deposit = deposit; // 保証金
		submitOrder.needcar = needCar; // 接機
		submitOrder.needcar2 = needCar2; // 送機
		submitOrder.ua = "";
		submitOrder.style = widgetChannelChooser.getSelectedStyle();
		submitOrder.paystatus = paystatus;
		submitOrder.realdeposit = etYaJin.getText().toString(); // 押金
		submitOrder.dt_paytype = payChannelCodeArray.get(spYaJinType.getSelectedItemPosition());// 支付押金方式

		submitOrder.appendmoney = etPayRoomMoney.getText().toString(); // 付款
		submitOrder.rm_paytype = payChannelCodeArray.get(spPayRoomMoneyType.getSelectedItemPosition()); // 支付方式

		// 未付款
		submitOrder.unpay = payStatusCodeArray.get(spPayStatus.getSelectedItemPosition());

		for (int i = 0; i < orderSubmitItemList.size(); i++) {
			submitOrder.orders.add(orderSubmitItemList.get(i).generateSingleOrderInfo());
		}

		for (int i = 0; i < otherSubmitItemList.size(); i++) {
			submitOrder.lossesarelist.add(otherSubmitItemList.get(i).generateSingleOtherPayInfo());
		}

		submitOrder.totalprice = getTotalPrice(orderSubmitItemList, otherSubmitItemList); // 总价

		return submitOrder;
	}

	/**
	 * @return 獲取訂單總價
	 */
	private String getTotalPrice(ArrayList<OrderSubmitItem> orderEditList, ArrayList<OtherPaySubmitItem> otherpay) throws Exception {
		float totalPrice = 0;
		if (orderEditList.size() > 0) {
			for (int i = 0; i < orderEditList.size(); i++) {
				totalPrice += Float.parseFloat(orderEditList.get(i).generateSingleOrderInfo().price);
			}
		}

		if (otherpay.size() > 0) {
			for (int i = 0; i < otherpay.size(); i++) {
				totalPrice += Float.parseFloat(otherpay.get(i).generateSingleOtherPayInfo().money);
			}
		}
		return String.valueOf(totalPrice);
	}

	// 提交下单,生成的订单数据.
	private HashMap<String, String> generateOrderInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		NewRoom r = newRoom;
		String cookiekey = APPDATA._appUser.cookiekey;

		String roomid = String.valueOf(r.id);
		String guestname = name.getText().toString();
		String phoneStr = name.getText().toString();
		phoneStr = phone.getText().toString();
		String priceStr = price.getText().toString().replace("￥", "");
		String channelStr = channelCodeArray.get(channelSpinner.getSelectedItemPosition());
		String commentStr = comment.getText().toString();
		String paystatus = payStatusCodeArray.get(spPayStatus.getSelectedItemPosition());
		String deposit = etPayMoney.getText().toString();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Calendar cal = Calendar.getInstance();
		cal.setTime(RoomStatusManagerActivity.dateList.get(todayOffset));

		int nights = nightspinner.getSelectedItemPosition() + 1;

		String startDateStr = sdf.format(cal.getTime());
		params.put("cookiekey", cookiekey);
		params.put("roomid", roomid);
		params.put("guestname", guestname);
		params.put("contact", phoneStr);
		params.put("totalprice", priceStr);
		params.put("date", startDateStr);
		params.put("nights", String.valueOf(nights));
		params.put("channelcode", channelStr);
		params.put("remark", commentStr);

		params.put("paystatus", paystatus);
		params.put("deposit", deposit);
		params.put("needcar", needCar);
		params.put("needcar2", needCar2);

		return params;
	}

	private void submitOrderAndCheckIn() {
		// Unlike the normal order path, only an empty deposit is rejected here; a deposit of "0"
		// is accepted.
		String s = payStatusCodeArray.get(spPayStatus.getSelectedItemPosition());
		String deposit = etPayMoney.getText().toString();

		if (llPayMoney.getVisibility() == android.view.View.VISIBLE && etPayMoney.getText().toString().equals("")) {
			showAlert(getString(R.string.tip_noInputDeposit), getString(R.string.tip_iKnow), getString(R.string.tip_inputDeposit));
			return;
		}

		// Only the check-in button is disabled here. The MSGWHAT_ORDERANDCHECKIN and MSGWHAT_ERROR
		// branches of doMessage enable it again.
		btnOrderAndCheck.setEnabled(false);

		try {
			SubmitOrder so = generateSubmitOrder();
			roomActivityHandler.orderandcheckin(so);
		} catch (Exception e) {
			showAlert("", getString(R.string.tip_iKnow), "提交的數據不完整，請重啟頁面試試");
			btnOrderAndCheck.setEnabled(true);
			return;
		}

		showWaitDialog("", getString(R.string.tip_ordersubmit_ing));
	}

	@Override
	public void doMessage(Message msg) {
		Bundle data = msg.getData();

		if (data != null) {

			if (msg.what == RoomViewActivityHandler.MSGWHAT_NEWORDERSUBMIT) {
				NewCheckInRes res = (NewCheckInRes) data.getSerializable("Handler");
				// On success the room cell status is updated and an alert is shown whose OK button
				// closes the screen, because its title matches a success string in
				// showAlertViewWith.
				if (res.status.equals("success")) {
					hideWaitDialog();

					RoomDataProcessor.updateRoomCellStatus(res.data, null);
					showAlertViewWith(getString(R.string.tip_reservation_succe), getString(R.string.tip_iKnow), "");
					ordersubmit.setEnabled(true);

					PhoneTipProcessor.insertPhoneTipInfo(this, res);

				} else {

					hideWaitDialog();
					showAlertViewWith(getString(R.string.tip_revervation_fail), getString(R.string.tip_iKnow), res.msg);

					ordersubmit.setEnabled(true);
				}
				ordersubmit.setEnabled(true);
			} else if (msg.what == RoomViewActivityHandler.MSGWHAT_ERROR) {
				hideWaitDialog();
				showAlertViewWith(getString(R.string.tip_netErr), getString(R.string.tip_iKnow), getString(R.string.tip_netIsbad_tryLater));
				ordersubmit.setEnabled(true);
				btnOrderAndCheck.setEnabled(true);

			} else if (msg.what == RoomViewActivityHandler.MSGWHAT_GETROOMINFOLIST) {
				RoomInfoListRes res = (RoomInfoListRes) data.getSerializable("Handler");

				hideWaitDialog();
				// Only a successful reply replaces the price list and rebuilds the nights spinner;
				// a failed reply just hides the wait dialog.
				if (res.status.equals("success")) {
					roomInfoList.clear();
					roomInfoList = res.roomInfoList;
					setupNightAndPrice();
				}
			} else if (msg.what == RoomViewActivityHandler.MSGWHAT_ORDERANDCHECKIN) {
				NewCheckInRes res = (NewCheckInRes) data.getSerializable("Handler");
				if (res.status.equals("success")) {
					hideWaitDialog();

					RoomDataProcessor.updateRoomCellStatus(res.data, null);
					showAlertViewWith(getString(R.string.tip_checkinSucce), getString(R.string.tip_iKnow), "");
					ordersubmit.setEnabled(true);
					btnOrderAndCheck.setEnabled(true);

					PhoneTipProcessor.insertPhoneTipInfo(this, res);
				} else {

					hideWaitDialog();
					showAlertViewWith(getString(R.string.tip_checkinFail), getString(R.string.tip_iKnow), res.msg);

					ordersubmit.setEnabled(true);
					btnOrderAndCheck.setEnabled(true);
				}

			} else if (msg.what == RoomViewActivityHandler.MSGWHAT_HISCHECKOUTSAVE) {

				NewCheckInRes res = (NewCheckInRes) data.getSerializable("Handler");
				if (res.status.equals("success")) {
					hideWaitDialog();
					RoomDataProcessor.updateRoomCellStatus(res.data, null);

					showAlertViewWith(getString(R.string.tip_forgetOrder_addSucce), getString(R.string.tip_iKnow), "");
					ordersubmit.setEnabled(true);
					btnOrderAndCheck.setEnabled(true);

					PhoneTipProcessor.insertPhoneTipInfo(this, res);

				} else {
					hideWaitDialog();
					showAlertViewWith(getString(R.string.tip_forgetOrder_addFail), getString(R.string.tip_iKnow), res.msg);

					ordersubmit.setEnabled(true);
					btnOrderAndCheck.setEnabled(true);
				}
			} else if (msg.what == RoomViewActivityHandler.MSGWHAT_GETBOOKABLEROOM) {
				BookableRoomRes res = (BookableRoomRes) data.getSerializable("Handler");
				if (res.status.equals("success")) {
					hideWaitDialog();
					defaultBookableRoomRes = res;
					addDefaultOrderItem(); // 添加与该房间对应的订单项
				} else {
					hideWaitDialog();
				}

				getConsumeList();
			}
		}

	}

	/**
	 * Parses each entry's roomprice as a Double and adds it into a float, for example "100" and
	 * "80.5" give 180.5. days must not exceed the size of roomInfoList.
	 */
	private float getTotalPriceByDays(int days) {
		float result = 0;
		for (int i = 0; i < days; i++) {

			result += Double.valueOf(roomInfoList.get(i).roomprice);
		}
		return result;
	}

	private String getDateStr(Calendar cal) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); // 自定义日期格式
		return sdf.format(cal.getTime());

	}

	@Override
	public void onBackPressed() {// 监听手机返回键
		finish();
	}

	/**
	 * The back key finishes the screen. The method returns false for every key code, including
	 * back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:// 监听手机返回键
			finish();
			break;
		}
		return false;
	}

	private void showAlertViewWith(String title, String positiveBtn, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));

		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				// Only the three success titles close the screen when OK is pressed, so the form
				// and its input stay open after a failure alert.
				if (title.equals(getString(R.string.tip_reservation_succe)) || title.equals(getString(R.string.tip_checkinSucce)) || title.equals(getString(R.string.tip_forgetOrder_addSucce))) {
					finish();
				}

			}
		});
		builder.show();
	}

	/**
	 * Returns true only when DateTimeUtils.isBeforeYesterday holds for the cell date. The hour
	 * test inside gives true in both branches, so the hour has no effect on the result.
	 */
	private boolean isForgotBooking() {
		boolean result = false;

		Date cellDate = RoomStatusManagerActivity.dateList.get(todayOffset);
		Calendar calDate = Calendar.getInstance();
		calDate.setTime(cellDate);

		if (DateTimeUtils.isBeforeYesterday(calDate)) {
			Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			if (hour < 6) {
				result = true;
			} else {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Starts at 10 and lowers the limit to the value APPDATA.minusDays returns for each room
	 * status whose check-in counts as later than checkinDate. The limit never rises above 10. Any
	 * exception is printed, and the limit reached so far is returned.
	 */
	private int getMaxDaysCanDelay(int defaulDelayCount, Date checkinDate) {
		int maxDelayDays = 10;
		if (newRoom != null) {
			try {
				Calendar thisCheckin = Calendar.getInstance();
				thisCheckin.setTime(checkinDate);

				Calendar delayedCheckout = Calendar.getInstance();
				delayedCheckout.setTime(checkinDate);
				delayedCheckout.add(Calendar.DAY_OF_YEAR, defaulDelayCount);

				int id = newRoom.id;

				if (newRoom.roomStatusList != null && newRoom.roomStatusList.size() > 0) {
					for (int i = 0; i < newRoom.roomStatusList.size(); i++) {
						RoomStatus rs = newRoom.roomStatusList.get(i);
						Calendar checkinData = Calendar.getInstance();
						if (rs != null) {
							checkinData.setTime(rs.getCheckinDate());

							thisCheckin.setTime(checkinDate);

							// A status counts as later when its year is greater or its day of the
							// year is greater; the two parts are compared independently of each
							// other.
							if (checkinData.get(Calendar.YEAR) > thisCheckin.get(Calendar.YEAR) || checkinData.get(Calendar.DAY_OF_YEAR) > thisCheckin.get(Calendar.DAY_OF_YEAR)) {

								int days = APPDATA.minusDays(thisCheckin, checkinData);
								int canDelay = days;

								if (canDelay < maxDelayDays) {
									maxDelayDays = canDelay;
								}

							}
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return maxDelayDays;
	}

	// 费用种类选择.
	private ArrayList<ConsumeBean> ConsumeBeanList = new ArrayList<ConsumeBean>();
	private ArrayList<String> typeCodeArray = new ArrayList<String>();
	private ArrayList<String> typeNameArray = new ArrayList<String>();
	private ConsumeBody consumeBody;

	// 获取费用种类列表
	private void getConsumeList() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);

		showWaitDialog("", "");
		consumeBody = new ConsumeBody();
		consumeBody.setParamMap(params);
		HttpRequestManager.getWithBody(consumeBody, new HttpRequestManager.ProtocolPostResponeHandler() {

			@Override
			public void onRespone(boolean responeStatus, IProtocol body) {
				hideWaitDialog();

				if (responeStatus) {
					// The parsed list is read from consumeBody itself, not from the body argument
					// of the callback.
					ConsumeBeanList = consumeBody.getConsumeBeanList();
					for (int i = 0; i < ConsumeBeanList.size(); i++) {
						typeCodeArray.add(ConsumeBeanList.get(i).id);
						typeNameArray.add(ConsumeBeanList.get(i).name);
					}
				} else {
					showAlert("信息获取失败", "知道了", "请检查您的网络。");
				}

			}
		});
	}

	// 添加其他费用
	private void addOneOtherPayItem() {
		OtherPaySubmitItem oei = new OtherPaySubmitItem(this);
		oei.setRoomRes(null, typeCodeArray, typeNameArray);
		oei.setOrderSubmitListener(otherPayListener); // 监听

		otherSubmitItemList.add(oei);
		llOtherPay.addView(oei);

		tvAllOrderPrice.setText(recalculateTotalPrice());

	}

	private void addOrderItem() {
		// With no room item yet, for example when the bookable-room request failed or no room
		// matched, no room can be added.
		if (orderSubmitItemList.isEmpty()) {
			return;
		}
		OrderSubmitItem lastOrderSubmitItem = orderSubmitItemList.get(orderSubmitItemList.size() - 1);
		// The new item inherits the bookable data and room map of the last item, so rooms already
		// taken by earlier items stay taken.
		defaultBookableRoomRes = lastOrderSubmitItem.bookableRoomRes;
		RoomType = lastOrderSubmitItem.getRoomtypename();
		bookableRoomMap = lastOrderSubmitItem.roomInfoMap;
		// 用户已经选择房型，改变可用房间列表
		String checkindate = lastOrderSubmitItem.getCheckindate();
		if (!RoomType.equals("")) {
			ArrayList<BookableRoomInfo> bookableRoomInfosTempList = bookableRoomMap.get(RoomType);
			if (bookableRoomInfosTempList != null) {
				int i;
				for (i = 0; i < bookableRoomInfosTempList.size(); i++) {
					BookableRoomInfo bookableRoomInfo = bookableRoomInfosTempList.get(i);
					// In this form, bookable == true marks a room as already used by an item. The
					// first room of the type still false is taken and flagged, so it cannot be
					// picked twice.
					if (!bookableRoomInfo.bookable) {
						// 添加这个房间到订单中去
						bookableRoomInfo.bookable = true;

						OrderSubmitItem oei = new OrderSubmitItem(this, checkindate, bookableRoomInfo.roomname, bookableRoomInfo.roomtypename, bookableRoomInfo.roomtypeid,
								bookableRoomInfo.id, bookableRoomInfo.realmaxnights, bookableRoomInfo.maxdate);
						oei.setOrderSubmitListener(orderListener); // 侦听器
						oei.setBookableRes(defaultBookableRoomRes);

						oei.setCurrentDate(checkindate);
						oei.setOrderSubmitListener(orderListener); // 侦听器

						orderSubmitItemList.add(oei);
						llOrders.addView(oei);

						tvAllOrderPrice.setText(recalculateTotalPrice());

						oei.refreshAddBeforeRoomMap(bookableRoomInfo.roomtypename, bookableRoomInfo.roomname, bookableRoomInfo.fromdate, bookableRoomInfo.enddate);
						oei.isAddCheck = true;

						showOrderDeleteButton();
						break;
					}
				}
				// i equals the size only when the loop ended without a break, meaning every room
				// of the type is already in use. A placeholder item with no room is then added
				// instead.
				if (i == bookableRoomInfosTempList.size()) {
					// 如果可用的房间选完了，则添加一个新的房间,房间不可选
					OrderSubmitItem oei = new OrderSubmitItem(this, checkindate, "请選擇房型", "", "", "", 1, "");
					oei.bookableRoomRes = defaultBookableRoomRes;
					oei.initChannelPrice(); // 添加初始化渠道价格表
					oei.setOrderSubmitListener(orderListener); // 侦听器
					oei.setCurrentDate(checkindate);
					oei.isAddCheck = true;
					oei.roomInfoMap = lastOrderSubmitItem.roomInfoMap;
					oei.generateRoomMap();
					orderSubmitItemList.add(oei);
					llOrders.addView(oei);

					tvAllOrderPrice.setText(recalculateTotalPrice());

					showOrderDeleteButton();
				}
			}
		} else {
			// 尚未选择房型，添加一个未选房型的订单项
			OrderSubmitItem oei = new OrderSubmitItem(this, checkindate, "请選擇房型", "", "", "", 1, "");
			oei.bookableRoomRes = defaultBookableRoomRes;
			oei.initChannelPrice(); // 添加初始化渠道价格表
			oei.setOrderSubmitListener(orderListener); // 侦听器
			oei.setCurrentDate(checkindate);
			oei.isAddCheck = true;
			oei.roomInfoMap = lastOrderSubmitItem.roomInfoMap;
			oei.generateRoomMap();
			orderSubmitItemList.add(oei);
			llOrders.addView(oei);

			tvAllOrderPrice.setText(recalculateTotalPrice());
			showOrderDeleteButton();

		}
	}

	private void addDefaultOrderItem() {
		// Looks for the first bookable room whose type name and room name both match the selected
		// room, flags it as used and makes it the first order item. When no room matches, the list
		// stays empty.
		NewRoom room = newRoom; // 正选中的房间
		ArrayList<BookableRoomInfo> bookableRoomInfoArrayList = defaultBookableRoomRes.bookableRoomList;
		int j = 0;
		for (j = 0; j < bookableRoomInfoArrayList.size(); j++) {
			BookableRoomInfo bookableRoomInfo = bookableRoomInfoArrayList.get(j);
			if (room.roomtypename.equals(bookableRoomInfo.roomtypename) && room.roomname.equals(bookableRoomInfo.roomname)) {
				bookableRoomInfo.bookable = true;
				OrderSubmitItem orderSubmitItem = new OrderSubmitItem(this, selectDate, bookableRoomInfo.roomname, bookableRoomInfo.roomtypename, bookableRoomInfo.roomtypeid,
						bookableRoomInfo.id, bookableRoomInfo.realmaxnights, bookableRoomInfo.maxdate);
				orderSubmitItem.setOrderSubmitListener(orderListener); // 侦听器
				// 设置可用订单信息
				orderSubmitItem.setBookableRes(defaultBookableRoomRes);

				orderSubmitItem.setCurrentDate(selectDate);

				orderSubmitItemList.add(orderSubmitItem);
				llOrders.addView(orderSubmitItem);
				tvAllOrderPrice.setText(recalculateTotalPrice());
				break;
			}
		}

		if (orderSubmitItemList.size() >= 1) {
			// The first item never shows a delete button at the start, so the order always keeps
			// at least one room.
			orderSubmitItemList.get(0).hideDeleteButton();
		}

	}

	private AdapterView.OnItemSelectedListener channelItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// When the channel changes, the chooser style and channelID are updated and every room
			// item refreshes its price for the new channel.
			widgetChannelChooser.resetChooserStatus();
			channelID = channelCodeArray.get(position);
			if (isForgotBooking()) {
				widgetChannelChooser.setOrderStatusAndStyle("ordered", channelStyleArray.get(channelSpinner.getSelectedItemPosition()));
			} else {
				widgetChannelChooser.setOrderStatusAndStyle("ordered", channelStyleArray.get(channelSpinner.getSelectedItemPosition()));
			}

			for (OrderSubmitItem orderSubmitItem : orderSubmitItemList) {
				orderSubmitItem.refreshMoney();
			}

		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.dialog_ordersubmit_ordertv) {// 确定订单
				// Chooses the late-entry path when onResume found the date to be before yesterday.
				if (isForgetBooking)// 是否为补單
				{
					submitForgetOrder(); // 补单
				} else {
					ordersubmit1(); // 单房间订单
				}

			} else if (v.getId() == R.id.dialog_ordersubmit_btnordercheckin) { // 下单并入住
				submitOrderAndCheckIn();

			} else if (v.getId() == R.id.closeBtn_ordersubmit) {
				finish();
			} else if (v.getId() == R.id.rlQudao) { // 直接点击显示下拉选框
				channelSpinner.performClick();
			} else if (v.getId() == R.id.rlPayStatus) {
				spPayStatus.performClick();
			} else if (v.getId() == R.id.dialog_ordersubmit_txtprice) {
				price.selectAll();
			} else if (v.getId() == R.id.dialog_ordersubmit_textview_paystatus || v.getId() == R.id.llPayMoney) {
				etPayMoney.requestFocus();
				etPayMoney.selectAll();
			} else if (v.getId() == R.id.btnAddOrderItem) { // 新增一間房
				addOrderItem();
			} else if (v.getId() == R.id.btnAddOtherPayItem) {// 新增其他費用
				addOneOtherPayItem();
			}
		}
	};

	// 點擊訂單項中的刪除按鈕時執行刪除動作,同時進行動畫移除,並重新計算出總價
	private OrderSubmitItem.OrderSubmitItemListener orderListener = new OrderSubmitItem.OrderSubmitItemListener() {

		@Override
		public void onClickRemoveButton(final OrderSubmitItem orderitem) {

			// The last remaining room item cannot be removed. The item slides up while it fades
			// out, the fade being started from the slide's start callback, and its data is removed
			// when the fade ends.
			if (orderSubmitItemList.size() > 1) {
				TranslateAnimation ta = new TranslateAnimation(0, 0, 0, -100);
				orderitem.startAnimation(ta);
				ta.setDuration(300);
				ta.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

						AlphaAnimation aa = new AlphaAnimation(1, 0);
						aa.setDuration(300);
						aa.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {

								orderSubmitItemList.remove(orderitem); // 訂單刪除

								// A room that was actually picked gives its dates back to the room
								// map, so later items can book that room again.
								if (!orderitem.getTvRoomName().equals("请選擇房型")) {// 已選擇房型
									orderitem.refreshDeleteBeforeMap(orderitem.getRoomtypename(), orderitem.getRoomName(), orderitem.getCheckindate(), orderitem.getCheckoutDateTemp());
								}
								hideOrderDeleteButton();

								tvAllOrderPrice.setText(recalculateTotalPrice()); // 重新計算出TextView顯示訂單總價格

								// 移除視圖
								new Handler().post(new Runnable() {
									public void run() {
										llOrders.removeView(orderitem);
									}
								});

							}
						});
						orderitem.startAnimation(aa);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
			}
		}

		@Override
		public void onChangeOrderInfo() {

			tvAllOrderPrice.setText(recalculateTotalPrice());
		}

	};

	// 其他費用
	private OtherPaySubmitItem.OtherPaySubmitItemListener otherPayListener = new OtherPaySubmitItem.OtherPaySubmitItemListener() {
		@Override
		public void onClickRemoveButton(final OtherPaySubmitItem otheritem) {
			// Unlike room items, every fee item can be removed, including the last one.
			if (otherSubmitItemList.size() > 0) {

				TranslateAnimation ta = new TranslateAnimation(0, 0, 0, -100);
				otheritem.startAnimation(ta);
				ta.setDuration(300);
				ta.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

						AlphaAnimation aa = new AlphaAnimation(1, 0);
						aa.setDuration(300);
						aa.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {

								otherSubmitItemList.remove(otheritem);
								hideOrderDeleteButton();
								tvAllOrderPrice.setText(recalculateTotalPrice());

								new Handler().post(new Runnable() {
									public void run() {
										llOtherPay.removeView(otheritem);
									}
								});

							}
						});
						otheritem.startAnimation(aa);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
			}
		}

		@Override
		public void onChangeOrderInfo() {
			tvAllOrderPrice.setText(recalculateTotalPrice());
		}

	};

	/**
	 * Sums prices in a way that tolerates typing in progress: a blank price counts as 0, spaces
	 * become zeros, and a price ending with a dot has every dot removed. For example, room prices
	 * "100" and "50." plus a blank fee give 150, shown with the user's currency prefix.
	 */
	private String recalculateTotalPrice() {

		float orgPrice = 0;

		for (int i = 0; i < orderSubmitItemList.size(); i++) {
			float newPrice = 0;
			if (!orderSubmitItemList.get(i).generateSingleOrderInfo().price.equals("")) {
				String price = orderSubmitItemList.get(i).generateSingleOrderInfo().price.replace(" ", "0");
				if (price.endsWith(".")) {
					price = price.replace(".", "");
				}
				newPrice = price.equals("") ? 0 : Float.parseFloat(price);
			}
			orgPrice += newPrice;
		}

		for (int i = 0; i < otherSubmitItemList.size(); i++) {
			float newPrice = 0;
			if (!otherSubmitItemList.get(i).generateSingleOtherPayInfo().money.equals("")) {
				String price = otherSubmitItemList.get(i).generateSingleOtherPayInfo().money.replace(" ", "0");
				if (price.endsWith(".")) {
					price = price.replace(".", "");
				}
				newPrice = price.equals("") ? 0 : Float.parseFloat(price);
			}
			orgPrice += newPrice;
		}

		return APPDATA._appUser.currency + OtherUtils.formatDecimal(orgPrice);
	}

	private void showOrderDeleteButton() {
		for (int i = 0; i < orderSubmitItemList.size(); i++) {
			orderSubmitItemList.get(i).showDeleteButton();
		}
	}

	/**
	 * The delete button is hidden only when exactly one room item is left; with more items the
	 * buttons stay as they are.
	 */
	private void hideOrderDeleteButton() {
		if (orderSubmitItemList.size() == 1) {
			orderSubmitItemList.get(0).hideDeleteButton();
		}
	}

	/**
	 * Returns the position of the given payment code, or 0 when it is absent. For example, codes
	 * ["card", "cash"] and "cash" give 1.
	 */
	private int findRightPayMethodIndex(String payMethodName) {
		int i = 0;
		if (-1 != payChannelCodeArray.indexOf(payMethodName)) {
			i = payChannelCodeArray.indexOf(payMethodName);
		}
		return i;
	}
}
