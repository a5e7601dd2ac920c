/*
 * Edits an existing booking order. The order and its detail arrive in the launching Intent, and
 * the screen then asks the server for the editable per-room entries. Server replies come back
 * through RoomViewActivityHandler into doMessage, which builds one OrderEditItem row per room and
 * then calls getConsumeList to build the extra-charge rows. Every change to a room row or charge
 * row recomputes tvAllOrderPrice. Confirm or fast check-in gathers every row, switch and spinner
 * into a SubmitOrder and sends it with action "edit" or "checkin". Several lists and fields are
 * static and are reset each time the edit detail arrives.
 */
package com.alririo.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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
import com.alririo.controls.EditOrderEventItem;
import com.alririo.controls.OrderColorChooser;
import com.alririo.controls.OrderEditItem;
import com.alririo.controls.OtherPaySubmitItem;
import com.alririo.controls.SwitchButton;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.RoomViewActivityHandler;
import com.alririo.httpservice.HttpRequestManager;
import com.alririo.model.bean.ConsumeBean;
import com.alririo.model.protocol.ConsumeBody;
import com.alririo.model.protocol.IProtocol;
import com.alririo.servicemodel.AccountMoney;
import com.alririo.servicemodel.AvailableRoomInfo;
import com.alririo.servicemodel.AvailableRoomRes;
import com.alririo.servicemodel.BookableRoomInfo;
import com.alririo.servicemodel.BookableRoomRes;
import com.alririo.servicemodel.EditOrderInfo;
import com.alririo.servicemodel.EditOrderInfoRes;
import com.alririo.servicemodel.NewCheckInRes;
import com.alririo.servicemodel.OrderDetailRes;
import com.alririo.servicemodel.RoomInfo;
import com.alririo.servicemodel.RoomInfoListRes;
import com.alririo.servicemodel.RoomStatus;
import com.alririo.servicemodel.SingleOtherPayInfo;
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

/**
 * Receives server replies through doMessage as a MessageMonitor, handles taps on its own buttons
 * and rows, and receives remove and change callbacks from each room row as their
 * OrderEditListener.
 */
public class OrderEditActivity extends BaseActivity implements AbstractHandler.MessageMonitor, View.OnClickListener,
		OrderEditItem.OrderEditListener {
	/**
	 * Colour and style chooser seeded from the order's status and style; its selected style is
	 * what generateSubmitOrder submits.
	 */
	private OrderColorChooser widgetChannelChooser;

	/**
	 * Room rows in display order. Totals, submission and delete-button visibility all iterate this
	 * list, so a row must be added here as well as to llOrders to count.
	 */
	public static ArrayList<OrderEditItem> orderEditItemList = new ArrayList<OrderEditItem>();

	/**
	 * Server order entries for the current edit, refilled from editOrderInfoRes.orders each time
	 * the edit detail arrives.
	 */
	public static ArrayList<EditOrderInfo> editOrderInfoArrayList = new ArrayList<EditOrderInfo>();

	/**
	 * Server ids of the rows built by addDefaultOrderItem, at the same indexes as those rows; rows
	 * added later by addOrderItem get no entry.
	 */
	public static ArrayList<String> order_id = new ArrayList<String>();
	/**
	 * Parallel lists: the name at index i is shown in the pay-status spinner, and the code at the
	 * same index is submitted as unpay.
	 */
	private ArrayList<String> payStatusNameArray, payStatusCodeArray;

	/**
	 * Parallel pay-channel names and codes. Both money spinners show the names, and the code at
	 * the selected index is what gets submitted.
	 */
	private ArrayList<String> payChannelNameArray, payChannelCodeArray;

	/**
	 * Counts the channel spinner's first selection callback so that callback can be skipped; after
	 * it the count stays at 1.
	 */
	private int spChannelInitCount = 0;

	/**
	 * Text of etPayRoomMoney just before the latest edit, restored when an edit breaks the
	 * two-decimal limit.
	 */
	private String beforeTextChanged;

	private AdapterView.OnItemSelectedListener channelItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// channelID is static and read by every room item, so all items recompute their money
			// when the channel changes. The first call is the spinner settling on the order's own
			// channel at layout, not the user, so the stored prices stay.
			channelID = channelCodeArray.get(position);
			// The count stays at 1 after the first call, so every later selection refreshes the
			// rows, even one that picks the same channel again.
			if (spChannelInitCount < 1) {
				spChannelInitCount++;
				return;
			}
			for (OrderEditItem item : orderEditItemList) {
				item.refreshMoney();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Only the default view state is saved; on recreation onCreate rebuilds everything from the
	 * Intent and requests the edit detail again.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * The call order matters: initParam sets orderInfo, the handler and the channel arrays that
	 * getEditOrderDetail and initUI read, and the pay lists must exist before initUI builds the
	 * spinner adapters from them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_orderedit);
		initParam();
		initPayStatusData();
		initPayChannelData();
		getEditOrderDetail();
		initUI();
		initOrderEvent();
	}

	/**
	 * @Description 初始化UI
	 */
	private void initUI() {
		// Finds views, wires listeners and fills spinners. It reads the global
		// APPDATA.orderDetailRes for deposit and pay status, and orderInfo for channel and order
		// status.
		tvPayMoneyTip = (TextView) findViewById(R.id.dialog_ordersedit_textview_paystatus);
		etGuestName = (EditText) findViewById(R.id.dialog_ordersubmit_txtname);
		etGuestPhone = (EditText) findViewById(R.id.dialog_ordersubmit_txtphone);
		spChannel = (Spinner) findViewById(R.id.dialog_ordersedit_spinner_channel);
		btnCofirm = (TextView) findViewById(R.id.dialog_ordersedit_btnconfirm);
		btnBack = (ImageButton) findViewById(R.id.closeBtn_Orderedit);
		btnCofirm.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		llOrderEvent = (LinearLayout) findViewById(R.id.llOrderEvent);

		tvOderPayRoomMoneyTip = (TextView) findViewById(R.id.tvOrderPayRoomMoneyTip);
		etPayRoomMoney = (EditText) findViewById(R.id.etPayRoomMoney);
		spPayRoomMoneyType = (Spinner) findViewById(R.id.spPayRoomMoneyType);

		etYaJin = (EditText) findViewById(R.id.etYaJin);
		spYaJinType = (Spinner) findViewById(R.id.spYaJinType);

		etPayRoomMoney.setSelectAllOnFocus(true);
		etYaJin.setSelectAllOnFocus(true);

		// Keeps the room-money field to at most two decimals and clears it when the text cannot be
		// parsed.
		etPayRoomMoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				beforeTextChanged = s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				try {
					if (!text.equals("") && Float.parseFloat(text) <= 0) {
					}

					// The substring starts at the dot. For "12.345" it is ".345", length 4 > 3, so
					// the edit is rejected; "12.34" gives ".34", length 3, which is allowed.
					if (text.contains(".") && text.substring(text.indexOf(".")).length() > 3) {
						Toast.makeText(OrderEditActivity.this, getString(R.string.tip_two_decimal), Toast.LENGTH_SHORT)
								.show();
						// Setting text here runs this watcher again; the restored text passes the
						// check, so it stops there. Typing one digit onto "12.34" restores
						// "12.34", and the cursor goes to index 5, its end.
						etPayRoomMoney.setText(beforeTextChanged);
						etPayRoomMoney.setSelection(text.length() - 1);
					}
				} catch (Exception e) {
					// Reached when parsing fails, for example on "." or "-", so an unparsable
					// entry leaves the field empty rather than half-typed.
					etPayRoomMoney.setText("");
				}

			}
		});

		rlIsVouch = (RelativeLayout) findViewById(R.id.rlIsVouch);
		swIsVouch = (SwitchButton) findViewById(R.id.dialog_orderedit_isvouch);

		// 添加收房费的方式
		ArrayAdapter<String> roomMoneyTypeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_custom_gray,
				payChannelNameArray);
		// The room-money spinner and the deposit spinner use the same pay-channel list, so the
		// same selected index maps to the same code in payChannelCodeArray.
		roomMoneyTypeAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_custom);
		spPayRoomMoneyType.setAdapter(roomMoneyTypeAdapter);

		// 添加收押金的方式
		ArrayAdapter<String> yaJinTypeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_custom_gray,
				payChannelNameArray);
		yaJinTypeAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_custom);
		spYaJinType.setAdapter(roomMoneyTypeAdapter);

		//设置默认的支付方式为现金
		spYaJinType.setSelection(findRightPayMethodIndex("cash"));

		// Both money spinners start on the "cash" code; if no pay type has that code,
		// findRightPayMethodIndex gives 0, the first pay type.
		spPayRoomMoneyType.setSelection(findRightPayMethodIndex("cash"));

		// The deposit field is filled only when orderset.realdeposit is non-empty, and its text is
		// account.deposit, trimmed.
		if (APPDATA.orderDetailRes != null && APPDATA.orderDetailRes.orderset.realdeposit != null
				&& !APPDATA.orderDetailRes.orderset.realdeposit.equals("")) {
			etYaJin.setText(APPDATA.orderDetailRes.account.deposit.trim());
		}

		// Pay status "3" turns the switch off with isVouch "1"; "4" turns it on, leaving isVouch
		// at "0". The listener is attached only after these calls, so they don't change paystatus.
		if (APPDATA.orderDetailRes.paystatus.equals("3")) {
			swIsVouch.setChecked(false);
			isVouch = "1";
		} else if (APPDATA.orderDetailRes.paystatus.equals("4")) {
			swIsVouch.setChecked(true);
		}
		// Off means isVouch "1" with paystatus "3"; on means isVouch "0" with paystatus "4", the
		// same pairing used for the initial state above.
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

		// Until the switch is touched, the submitted paystatus is the server's own value,
		// including codes other than "3" and "4".
		paystatus = APPDATA.orderDetailRes.paystatus;

		ArrayAdapter<String> channelAdapter = new ArrayAdapter<String>(this, R.layout.spinner_custom_gray,
				channelNameArray);
		channelAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_custom);
		spChannel.setAdapter(channelAdapter);
		// The initial channel position takes effect at the first layout, after the listener is
		// attached. An empty channel code selects position 0.
		spChannel.setSelection(getChannelSelectedPos(orderInfo.channelcode));
		// Attached after setSelection, so the spinner's first callback at layout is the one
		// spChannelInitCount skips.
		spChannel.setOnItemSelectedListener(channelItemSelectedListener);

		// Fast check-in starts hidden; this screen wires its click but never makes it visible.
		swNeedCar = (SwitchButton) findViewById(R.id.dialog_ordersedit_switch_pickup);
		swNeedCar2 = (SwitchButton) findViewById(R.id.dialog_ordersedit_switch_carsent);
		spPayStatus = (Spinner) findViewById(R.id.dialog_ordersedit_spinner_paystatus);
		llPayMoney = (RelativeLayout) findViewById(R.id.llPayMoney);
		etPayMoney = (EditText) findViewById(R.id.dialog_ordersedit_edittext_paymoney);
		etComment = (EditText) findViewById(R.id.dialog_ordersedit_comment);
		btnFastCheckIn = (Button) findViewById(R.id.dialog_ordersedit_btnfastcheckin);
		btnFastCheckIn.setOnClickListener(this);
		btnFastCheckIn.setVisibility(View.GONE);

		spPayStatus = (Spinner) findViewById(R.id.dialog_ordersedit_spinner_paystatus);
		// The chosen pay status is read only at submit time through getSelectedItemPosition, so
		// this listener needs no body.
		spPayStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// The switch is inverted against the flag: unchecked stores "1", checked stores "0".
		// onResume sets the checked state from the same rule, so orderInfo.needcar "1" shows as
		// unchecked.
		swNeedCar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					needcar = "1";
				} else {
					needcar = "0";
				}
			}
		});
		swNeedCar2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					needcar2 = "1";
				} else {
					needcar2 = "0";
				}
			}
		});
		ArrayAdapter<String> payStatusAdapter = new ArrayAdapter<String>(this, R.layout.spinner_custom_gray,
				payStatusNameArray);
		payStatusAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_custom);
		spPayStatus.setAdapter(payStatusAdapter);
		// Tapping these rows opens their spinners through performClick in onClick, so the whole
		// row acts as the tap target.
		rlQudao = (RelativeLayout) findViewById(R.id.rlQudao);
		rlPayStatus = (RelativeLayout) findViewById(R.id.rlPayStatus);
		rlQudao.setOnClickListener(this);
		rlPayStatus.setOnClickListener(this);

		llOrders = (LinearLayout) findViewById(R.id.llOrders);
		tvAllOrderPrice = (TextView) findViewById(R.id.tvAllOrderPrice);
		btnAddOrderItem = (Button) findViewById(R.id.btnAddOrderItem);
		llOtherPay = (LinearLayout) findViewById(R.id.llOtherPay);
		btnAddOtherPayItem = (Button) findViewById(R.id.btnAddOtherPayItem);
		btnAddOrderItem.setOnClickListener(this);
		btnAddOtherPayItem.setOnClickListener(this);
		widgetChannelChooser = (OrderColorChooser) findViewById(R.id.widgetChannelChooser);
		// type holds the order status code ("1" ordered, "2" checked in, "3"/"4" checked out); the
		// chooser takes the status words.
		widgetChannelChooser.setOrderStatusAndStyle(orderInfo.type.equals("1") ? "ordered" : orderInfo.type.equals("2") ? "checkedin"
				: "checkedout", orderInfo.style);

		rlEditOrderPickUp = (RelativeLayout) findViewById(R.id.rlEditOrderPickUp);

		tvPayedPrice = (TextView) findViewById(R.id.dialog_ordersedit_tvPayedPrice);

		// 是否显示快速入住的按钮
		if ((todayOffset > 0) && (todayOffset < RoomStatusManagerActivity.dateList.size())) {
			// dateList is read only after the bounds check; offset 0 is excluded by the strict
			// comparison.
			Date date = RoomStatusManagerActivity.dateList.get(todayOffset);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			if (DateTimeUtils.isToday(cal)) {
				if (!orderInfo.isCheckedin) {
					btnFastCheckIn.setVisibility(View.GONE);
				}
			} else {
				if (orderInfo.type.equals("ordered")) {

				}
			}
		}

		// Consume "1" shows the extra-charge section and its add button; otherwise both are
		// hidden, though getConsumeList still fills the hidden layout with rows.
		if (APPDATA._appUser.consume.equals("1")) {
			llOtherPay.setVisibility(View.VISIBLE);
			btnAddOtherPayItem.setVisibility(View.VISIBLE);
		} else {
			llOtherPay.setVisibility(View.GONE);
			btnAddOtherPayItem.setVisibility(View.GONE);
		}
	}

	/**
	 * Fetches the extra-charge types for this session, appends their ids and names to the parallel
	 * type lists, then builds rows from the server's charges. It runs after the edit-detail reply
	 * whether or not that reply succeeded. The wait dialog is hidden on both outcomes, and the
	 * type lists are appended to, not cleared.
	 */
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
					ConsumeBeanList = consumeBody.getConsumeBeanList();
					for (int i = 0; i < ConsumeBeanList.size(); i++) {
						typeCodeArray.add(ConsumeBeanList.get(i).id);
						typeNameArray.add(ConsumeBeanList.get(i).name);
					}
					// Runs only after the type lists are filled, so each charge row can show its
					// type choices.
					addOtherItem();
				} else {
					showAlert("信息获取失败", "知道了", "请检查您的网络。");
				}
			}
		});
	}

	/**
	 * Each resource entry is "name_code": "A_B" yields name "A" and code "B", "A_B_C" yields "A"
	 * and "B", and an entry with no underscore gets code "".
	 */
	private void initPayStatusData() {
		payStatusNameArray = new ArrayList<String>();
		payStatusCodeArray = new ArrayList<String>();

		String[] channelInfo = getResources().getStringArray(R.array.payStatus);
		for (int i = 0; i < channelInfo.length; i++) {
			String channel = channelInfo[i];
			payStatusNameArray.add(channel.split("_")[0]);
			if (channel.split("_").length > 1) {
				payStatusCodeArray.add(channel.split("_")[1].replace("_", ""));
			} else {
				payStatusCodeArray.add("");
			}
		}
	}

	private void initPayChannelData() {
		payChannelNameArray = new ArrayList<String>();
		payChannelCodeArray = new ArrayList<String>();

		// With no pay types both lists stay empty, the money spinners have nothing selected, and
		// generateSubmitOrder throws; saveOrderEdit turns that into an alert.
		if (APPDATA.payTypes != null && APPDATA.payTypes.size() > 0) {
			for (int i = 0; i < APPDATA.payTypes.size(); i++) {
				payChannelNameArray.add(APPDATA.payTypes.get(i).payChannelName);
				payChannelCodeArray.add(APPDATA.payTypes.get(i).payChannelCode);
			}
		}
	}

	/**
	 * An empty code selects position 0; a code that is not in the list returns -1 from indexOf
	 * unchanged.
	 */
	private int getChannelSelectedPos(String channelCode) {
		int pos = 0;
		if (!channelCode.equals("")) {
			pos = channelCodeArray.indexOf(channelCode);
		}
		return pos;
	}

	/**
	 * Same lookup over the arrival-time codes; "before20:00" gives 2, and "" gives 0, the
	 * placeholder entry.
	 */
	private int getArriveTimeSelectedPos(String arriveTimeCode) {
		int pos = 0;
		if (!arriveTimeCode.equals("")) {
			pos = arriveTimeCodeList.indexOf(arriveTimeCode);
		}
		return pos;
	}

	private void initParam() {
		Bundle extras = getIntent().getExtras();
		// A missing extra reads as 0, which takes the first entry of dateList below.
		todayOffset = extras.getInt("todayoffset");
		// A negative offset means no calendar day was picked, so today's date string is used;
		// otherwise the picked day is formatted as yyyy-MM-dd.
		if (todayOffset < 0) {
			selectdate = DateTimeUtils.generateCurrentDateString();
		} else {
			selectdate = sdfParam.format(RoomStatusManagerActivity.dateList.get(todayOffset));
		}
		Intent it = getIntent();
		// Stored in a static field, so the channel and room helpers in this screen read the same
		// order.
		orderInfo = (RoomStatus) it.getSerializableExtra("orderinfo");
		payedprice = extras.getString("payedprice");
		orderDetailRes = (OrderDetailRes) it.getSerializableExtra("orderDetailRes");
		if (!OtherUtils.stringIsEmpty(orderDetailRes.account.lossesaretotal)) {
		}
		if (!OtherUtils.stringIsEmpty(orderDetailRes.account.discount)) {
		}
		// The car flags start from the order, so untouched switches submit the original values.
		needcar = orderInfo.needcar;
		needcar2 = orderInfo.needcar2;
		// Created before getEditOrderDetail and the save paths, all of which send requests through
		// it.
		roomViewHandler = new RoomViewActivityHandler(this);
		initArriveTimeData();
		initChannelData();
	}

	private void initArriveTimeData() {
		arriveTimeNameList = new ArrayList<String>();
		arriveTimeNameList.add("到店时间");
		arriveTimeNameList.add("18:00前");
		arriveTimeNameList.add("20:00前");
		arriveTimeNameList.add("22:00前");
		arriveTimeNameList.add("24:00前");
		arriveTimeNameList.add("24:00后");
		// Index i of the codes pairs with index i of the names; the empty code at 0 matches the
		// placeholder name.
		arriveTimeCodeList = new ArrayList<String>();
		arriveTimeCodeList.add("");
		arriveTimeCodeList.add("before18:00");
		arriveTimeCodeList.add("before20:00");
		arriveTimeCodeList.add("before22:00");
		arriveTimeCodeList.add("before24:00");
		arriveTimeCodeList.add("after24:00");
	}

	private void initChannelData() {
		// The arrays are assigned, not copied, so this screen shares the lists held in APPDATA.
		channelCodeArray = APPDATA.channelCodeArray;
		channelNameArray = APPDATA.channelNameArray;
		channelStyleArray = APPDATA.channelStyleArray;
		if (channelCodeArray != null && channelCodeArray.size() > 0) {
			// A default until the channel spinner's first callback sets channelID to the order's
			// own channel.
			channelID = channelCodeArray.get(0);
		}
	}

	private RoomViewActivityHandler roomViewHandler;

	private TextView btnCofirm;

	private Button btnFastCheckIn;

	private ImageButton btnBack;

	private Spinner spChannel;

	private ArrayList<String> channelCodeArray, channelNameArray, channelStyleArray;

	private EditText etGuestName, etGuestPhone, etComment, etPrice;

	private int todayOffset;

	private LinearLayout llOrders;

	private Button btnAddOrderItem;

	private Spinner spArriveTime;

	private LinearLayout llOtherPay;

	private Button btnAddOtherPayItem;

	/**
	 * lastCheckInDatePos is set by the date-list builders to the index of the check-in date, 10 in
	 * their 21-entry lists.
	 */
	private int dayOffset = 6, lastCheckInDatePos = 0, lastRoomTypePos = 0;

	public String selectdate;

	private ArrayList<String> availableDateDisplayList = new ArrayList<String>();
	private ArrayList<String> availableDateParamsList = new ArrayList<String>();
	private ArrayList<String> arriveTimeNameList, arriveTimeCodeList;

	/**
	 * RoomType is set by addOrderItem to the last row's room type name; channelID holds the code
	 * of the selected channel.
	 */
	public static String RoomType, channelID;

	public static RoomStatus orderInfo;

	private OrderDetailRes orderDetailRes;

	/**
	 * payedprice comes from the Intent and fills etPayMoney for order types 2 to 4. The car flags
	 * hold "0" or "1", inverted against their switches.
	 */
	private String payedprice, needcar = "0", needcar2 = "0";

	private TextView tvPriceTip;

	private TextView tvPayedPrice, tvPayMoneyTip;
	private TextView tvOderPayRoomMoneyTip;

	private Spinner spPayRoomMoneyType, spYaJinType;

	private Spinner spPayStatus; // 点击rlPayStatus弹出

	private TextView tvAllOrderPrice;

	private EditText etPayRoomMoney, etYaJin;

	private RelativeLayout llPayMoney;

	private EditText etPayMoney;

	private RelativeLayout rlQudao, rlPayStatus;

	private RelativeLayout rlEditOrderPickUp;

	private RelativeLayout rlNight, rlRoomType, rlIsVouch;

	private EditOrderInfoRes editOrderInfoRes;

	/**
	 * Submitted as guarantee_type; "1" when the guarantee switch is off, "0" when it is on.
	 */
	private String isVouch = "0";

	// 收房费 押金 预授权 开关
	private SwitchButton swIsVouch;

	// 支付现状
	private String paystatus = "4";

	// 控件 的管控switchbutton
	private SwitchButton swNeedCar, swNeedCar2;

	/**
	 * Holds one EditOrderEventItem per account money entry.
	 */
	private LinearLayout llOrderEvent;

	/**
	 * Each item here contributes one account to the submitted order.
	 */
	private ArrayList<EditOrderEventItem> editOrderEventList = new ArrayList<EditOrderEventItem>();

	/**
	 * Extra-charge rows; they count toward both the displayed total and the submitted one.
	 */
	private ArrayList<OtherPaySubmitItem> otherSubmitItemList = new ArrayList<OtherPaySubmitItem>();

	private ConsumeBody consumeBody;

	private ArrayList<ConsumeBean> ConsumeBeanList = new ArrayList<ConsumeBean>();

	/**
	 * Extra-charge type ids, at the same indexes as typeNameArray; both are handed to every charge
	 * row.
	 */
	private ArrayList<String> typeCodeArray = new ArrayList<String>();

	private ArrayList<String> typeNameArray = new ArrayList<String>();

	public ArrayList<SingleOtherPayInfo> lossesarelist = new ArrayList<SingleOtherPayInfo>();

	/**
	 * Replaced by addOrderItem with the last row's roomInfoMap, the same map object, so bookable
	 * flags changed here are seen by that row.
	 */
	public LinkedHashMap<String, ArrayList<BookableRoomInfo>> bookableRoomMap = new LinkedHashMap<String, ArrayList<BookableRoomInfo>>();
	private BookableRoomRes defaultBookableRoomRes = new BookableRoomRes();

	/**
	 * yyyy-MM-dd, the form used for selectdate and for request parameters.
	 */
	SimpleDateFormat sdfParam = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Guards onResume so fields are filled from orderInfo once; later resumes keep what the user
	 * typed.
	 */
	private boolean fieldsFilled = false;

	@Override
	protected void onResume() {
		// The fields are filled here rather than in onCreate, and only on the first resume because
		// of fieldsFilled.
		super.onResume();
		if (fieldsFilled) {
			return;
		}
		fieldsFilled = true;
		etGuestName.setText(orderInfo.guestname);
		etGuestPhone.setText(orderInfo.contact);
		if (orderInfo.needcar.equals("1")) {
			swNeedCar.setChecked(false);
		} else {
			swNeedCar.setChecked(true);
		}

		if (orderInfo.needcar2.equals("1")) {
			swNeedCar2.setChecked(false);
		} else {
			swNeedCar2.setChecked(true);
		}
		// matches tests the whole string, so only a single "2", "3" or "4" qualifies. Such orders
		// hide pickup and show the paid-amount field filled with payedprice; rlPayStatus
		// visibility is decided again below.
		if (orderInfo.type.matches("[234]")) {
			rlEditOrderPickUp.setVisibility(View.GONE);
			tvPayedPrice.setVisibility(View.VISIBLE);
			rlPayStatus.setVisibility(View.GONE);
			llPayMoney.setVisibility(View.VISIBLE);
			etPayMoney.setText(payedprice);
			etPayMoney.setHint("");
		}

		// The pay-status row appears only when the user has unpay rights and orderstatus is "1".
		// The spinner selects the entry of the order's own unpay code, shown or not.
		spPayStatus.setSelection(Math.max(0, payStatusCodeArray.indexOf(orderInfo.unpay)));
		if (APPDATA._appUser.unpay.equals("1") && orderInfo.orderstatus != null && orderInfo.orderstatus.equals("1")) {
			rlPayStatus.setVisibility(View.VISIBLE);
		} else {
			rlPayStatus.setVisibility(View.GONE);
		}

		etComment.setText(orderInfo.remark);

	}

	/**
	 * Each reply first hides the wait dialog and re-enables Confirm, then branches on msg.what;
	 * every payload is read from the bundle key "Handler".
	 */
	@Override
	public void doMessage(Message msg) {

		hideWaitDialog();
		btnCofirm.setEnabled(true);

		Bundle data = msg.getData();
		if (data != null) {

			// Only a successful reply with at least one room replaces the stored list.
			if (msg.what == RoomViewActivityHandler.MSGWHAT_GETABLEROOMS) {
				AvailableRoomRes res = (AvailableRoomRes) data.getSerializable("Handler");
				if (res.status.equals("success")) {
					if (res.availabelRoomList.size() > 0) {
						availableRoomList = res.availabelRoomList;

						availableRoomNameList = generateAvailableRoomNameList();
						resetCurrentOrderRoomType();
						getRoomPriceByDateRange();
					}
				}
			} else if (msg.what == RoomViewActivityHandler.MSGWHAT_GETROOMINFOLIST) {
				RoomInfoListRes res = (RoomInfoListRes) data.getSerializable("Handler");
				if (res.status.equals("success")) {
					// The old list is emptied before the field is pointed at the server's list.
					roomInfoList.clear();
					roomInfoList = res.roomInfoList;

				}
			} else if (msg.what == RoomViewActivityHandler.MSGWHAT_ORDERSAVE) {
				// On success the reply data and APPDATA.orgOrderList go to
				// RoomDataProcessor.updateRoomCellStatus, and the alert's success title makes its
				// button close this screen.
				NewCheckInRes res = (NewCheckInRes) data.getSerializable("Handler");
				if (res.status.equals("success")) {
					RoomDataProcessor.updateRoomCellStatus(res.data, APPDATA.orgOrderList);
					showAlertViewWith(toastString, getString(R.string.tip_iKnow), "");
					PhoneTipProcessor.insertPhoneTipInfo(this, res);
				} else {
					if ((res != null) && (res.msg != null)) {
						showAlertViewWith("", getString(R.string.tip_iKnow), res.msg);
					} else {
						showAlertViewWith(getString(R.string.tip_operationFail), getString(R.string.tip_iKnow), "");
					}
				}
				btnCofirm.setEnabled(true);
			} else if (msg.what == RoomViewActivityHandler.MSGWHAT_ORDERSAVEANDCHECKIN) {
				// The check-in reply updates a one-element list holding only orderInfo, not the
				// global order list.
				NewCheckInRes res = (NewCheckInRes) data.getSerializable("Handler");
				if (res.status.equals("success")) {
					ArrayList<RoomStatus> temp = new ArrayList<RoomStatus>();
					temp.add(orderInfo);
					RoomDataProcessor.updateRoomCellStatus(res.data, temp);
					showAlertViewWith(toastString, getString(R.string.tip_iKnow), "");
					PhoneTipProcessor.insertPhoneTipInfo(this, res);
				} else {
					showAlertViewWith(getString(R.string.tip_checkinFail), getString(R.string.tip_iKnow), res.msg);
				}
				btnFastCheckIn.setEnabled(true);
			} else if (msg.what == RoomViewActivityHandler.MSGWHAT_GETEDITORDERDETAIL) {
				// On success the rows are built from this reply; either way getConsumeList
				// follows, so the charge rows come after the room rows.
				EditOrderInfoRes res = (EditOrderInfoRes) data.getSerializable("Handler");
				if (res.status.equals("success")) {
					res.orders.size();
					editOrderInfoRes = res;
					addDefaultOrderItem();
				} else {
					hideWaitDialog();
				}
				getConsumeList();
			} else if (msg.what == RoomViewActivityHandler.MSGWHAT_ERROR) {
				// A network error re-enables both action buttons so the user can retry.
				showAlertViewWith(getString(R.string.tip_netErr), getString(R.string.tip_iKnow), getString(R.string.tip_netIsbad_tryLater));
				btnCofirm.setEnabled(true);
				btnFastCheckIn.setEnabled(true);
			}
		}
	}

	/**
	 * 重设置当前订单的房型号
	 */
	private void resetCurrentOrderRoomType() {
		// Compares each available room name with the order's room name and stops at the first
		// match.
		for (int i = 0; i < availableRoomNameList.size(); i++) {
			String avRoomName = availableRoomNameList.get(i);
			if (orderInfo.roomname.equals(avRoomName)) {
				break;
			}
		}
	}

	/**
	 * Confirm disables itself before saving, so a second tap cannot send again while a reply is
	 * pending; doMessage re-enables it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closeBtn_Orderedit:
			finish();
			break;
		case R.id.rlEditTotalPrice:
			etPrice.selectAll();
			break;
		case R.id.tvEditPriceTip:
			etPrice.selectAll();
			break;
		case R.id.rlQudao:
			spChannel.performClick();
			break;
		case R.id.dialog_ordersedit_btnconfirm:
			btnCofirm.setEnabled(false);
			saveOrderEdit();
			break;
		case R.id.btnAddOrderItem:
			addOrderItem();
			break;
		case R.id.btnAddOtherPayItem:
			addOneOtherPayItem();
			break;
		case R.id.rlPayStatus:
			spPayStatus.performClick();
			break;
		case R.id.llPayMoney:
			etPayMoney.performClick();
			break;
		case R.id.dialog_ordersedit_edittext_paymoney:
			etPayMoney.selectAll();
			break;
		case R.id.dialog_ordersedit_btnfastcheckin:
			fastCheckin();
			break;
		case R.id.dialog_ordersedit_txtprice:
			etPrice.selectAll();
			break;
		default:
			break;
		}
	}

	/**
	 * Compares by exact string against today in yyyy-MM-dd, so the input must use the same
	 * zero-padded form.
	 */
	private boolean isCheckInDateToday(String checkindate) {
		boolean result = false;

		// 得到格式化后的日期参数
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		String todayStr = sdf.format(cal.getTime());
		if (checkindate.equals(todayStr)) {
			result = true;
		}

		return result;
	}

	private ArrayList<AvailableRoomInfo> availableRoomList = new ArrayList<AvailableRoomInfo>();
	private ArrayList<String> availableRoomNameList = new ArrayList<String>();

	private void getAvailableRoom() {
	}

	private ArrayList<String> generateAvailableRoomNameList() {
		ArrayList<String> result = new ArrayList<String>();

		return result;
	}

	private ArrayList<RoomInfo> roomInfoList = new ArrayList<RoomInfo>();

	private String toastString;

	private void getRoomPriceByDateRange() {
		showWaitDialog("", "");

	}

	/**
	 * Sums roomprice over the first days entries of roomInfoList, so days must not exceed its
	 * size. The compound += truncates after each addition: 99.5 becomes 99, then 99 + 100.7
	 * becomes 199.
	 */
	private int getTotalPriceByDays(int days) {
		int result = 0;
		for (int i = 0; i < days; i++) {
			result += Double.valueOf(roomInfoList.get(i).roomprice);
		}
		return result;
	}

	/**
	 * 入住日期前后各10天的显示列表
	 */
	private ArrayList<String> generateAvailableDateDisplayList(int dayOffset) {
		// Builds 21 labels: 10 days before check-in, the check-in day, then 10 after.
		// lastCheckInDatePos becomes 10.
		ArrayList<String> resultList = new ArrayList<String>();
		SimpleDateFormat sdf = new SimpleDateFormat("M月dd日入住");
		SimpleDateFormat sdfParam = new SimpleDateFormat("yyyy-MM-dd");
		try {

			Calendar cal = Calendar.getInstance();
			cal.setTime(orderInfo.getCheckinDate());

			// The calendar is reset to the check-in date after each subtraction, so i = 10 down to
			// 1 gives check-in minus 10 through minus 1, in order.
			for (int i = 10; i > 0; i--) {
				cal.add(Calendar.DAY_OF_MONTH, -i);
				resultList.add(sdf.format(cal.getTime()));
				cal.setTime(orderInfo.getCheckinDate());
			}
			cal.setTime(orderInfo.getCheckinDate());
			resultList.add(sdf.format(cal.getTime()));
			lastCheckInDatePos = resultList.size() - 1;

			for (int i = 0; i < 10; i++) {
				cal.add(Calendar.DAY_OF_YEAR, 1);
				resultList.add(sdf.format(cal.getTime()));
			}

		} catch (Exception e) {
		}

		return resultList;
	}

	/**
	 * Builds the same 21 days as the display list, formatted yyyy-MM-dd at matching indexes.
	 * orderInfo.d is parsed first, so a parse failure leaves the list empty.
	 */
	private ArrayList<String> generateAvailableDateParamList(int dayOffset) {
		ArrayList<String> resultList = new ArrayList<String>();
		SimpleDateFormat sdfParam = null;
		Calendar cal = null;
		try {
			sdfParam = new SimpleDateFormat("yyyy-MM-dd");
			cal = Calendar.getInstance();

			Calendar CheckinCal = Calendar.getInstance();
			Date checkinDate = sdfParam.parse(orderInfo.d);
			CheckinCal.setTime(checkinDate);

			int i = CheckinCal.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR);

			cal.setTime(orderInfo.getCheckinDate());
			for (int i2 = 10; i2 > 0; i2--) {
				cal.add(Calendar.DAY_OF_MONTH, -i2);
				resultList.add(sdfParam.format(cal.getTime()));
				cal.setTime(orderInfo.getCheckinDate());
			}
			cal.setTime(orderInfo.getCheckinDate());
			resultList.add(sdfParam.format(cal.getTime()));
			lastCheckInDatePos = resultList.size() - 1;

			for (int i2 = 0; i2 < 10; i2++) {
				cal.add(Calendar.DAY_OF_YEAR, 1);
				resultList.add(sdfParam.format(cal.getTime()));
			}

		} catch (Exception e) {
		}

		return resultList;
	}

	/**
	 * 保存所有的修改过的信息
	 */
	private void saveOrderEdit() {
		// Sends the whole edit with action "edit". An empty pay amount, while its row is visible,
		// is refused, and any exception while building the order shows an alert; both paths
		// re-enable Confirm.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "edit");
		toastString = getString(R.string.tip_saveSucce);
		generateParams(params);
		// llPayMoney is shown only for order types 2 to 4, so the empty-amount check applies only
		// to those orders.
		if (llPayMoney.getVisibility() == View.VISIBLE && etPayMoney.getText().toString().equals("")) {
			showAlert(getString(R.string.tip_noInputDeposit), getString(R.string.tip_iKnow), getString(R.string.tip_inputDeposit));
			btnCofirm.setEnabled(true);
		} else {
			// Confirm stays disabled until doMessage handles the reply. The catch path below
			// re-enables it.
			btnCofirm.setEnabled(false);
			try {
				SubmitOrder submitOrder = generateSubmitOrder();
				roomViewHandler.saveEditedOrder(params, submitOrder);
			} catch (Exception e) {
				showAlert("", getString(R.string.tip_iKnow), "提交的數據不完整，請重啟頁面試試");
				btnCofirm.setEnabled(true);
			}
		}
	}

	/**
	 * Adds the session cookie, the order type and the order guid shared by edit and check-in; the
	 * caller sets the action.
	 */
	private void generateParams(HashMap<String, String> params) {
		params.put("ua", "");
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		params.put("type", orderInfo.type);
		params.put("guid", orderInfo.orderuniqid);

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Back finishes the screen on key down; the method returns false for every key, back included.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	/**
	 * Same flow as saveOrderEdit with action "checkin". The button is disabled only after
	 * validation passes, so a refused empty amount leaves it enabled.
	 */
	private void fastCheckin() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "checkin");
		generateParams(params);
		toastString = getString(R.string.tip_checkinSucce);

		if (llPayMoney.getVisibility() == View.VISIBLE && etPayMoney.getText().toString().equals("")) {
			showAlert(getString(R.string.tip_noInputDeposit), getString(R.string.tip_iKnow), getString(R.string.tip_inputDeposit));
		} else {
			btnFastCheckIn.setEnabled(false);
			try {
				SubmitOrder submitOrder = generateSubmitOrder();
				roomViewHandler.saveEditedOrder(params, submitOrder);
			} catch (Exception e) {
				showAlert("", getString(R.string.tip_iKnow), "提交的數據不完整，請重啟頁面試試");
			}
		}
	}

	/**
	 * The button closes the screen only when the title equals one of the two success strings, so
	 * failure alerts leave the edit open.
	 */
	private void showAlertViewWith(final String title, String positiveBtn, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (title.equals(getString(R.string.tip_saveSucce)) || title.equals(getString(R.string.tip_checkinSucce))) {
					finish();
				}
			}
		});
		builder.show();
	}

	private boolean isToday() {
		boolean result = false;
		Calendar cal = Calendar.getInstance();
		return result;
	}

	/**
	 * Requests the editable entries for this order by nights, set id, order id and guid; the reply
	 * reaches doMessage as MSGWHAT_GETEDITORDERDETAIL, which also hides the wait dialog.
	 */
	private void getEditOrderDetail() {
		showWaitDialog("", "");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		params.put("nights", String.valueOf(orderInfo.nights));
		params.put("setid", orderInfo.setid);
		params.put("type", "edit");
		params.put("orderid", String.valueOf(orderInfo.__id));
		params.put("guid", orderInfo.orderuniqid);
		roomViewHandler.getEditOrderDetailBydetail(params);
	}

	/**
	 * Builds one charge row per server charge. A missing edit detail skips the loop, and the total
	 * is set again after it, so the total is shown even when there are no charges.
	 */
	private void addOtherItem() {

		for (int i = 0; editOrderInfoRes != null && i < editOrderInfoRes.lossesarelist.size(); i++) {

			SingleOtherPayInfo singleOtherPayInfo = editOrderInfoRes.lossesarelist.get(i);

			OtherPaySubmitItem oei = new OtherPaySubmitItem(this);
			oei.setOrderSubmitListener(otherPayListener);
			oei.setRoomRes(singleOtherPayInfo, typeCodeArray, typeNameArray);
			otherSubmitItemList.add(oei);
			llOtherPay.addView(oei);
			tvAllOrderPrice.setText(recalculateTotalPrice());
		}
		hideOrderDeleteButton();
		tvAllOrderPrice.setText(recalculateTotalPrice());
	}

	private void addDefaultOrderItem() {
		// The lists are static, so they are cleared before refilling; otherwise a reopened screen
		// would keep the previous order's rows.
		orderEditItemList.clear();
		editOrderInfoArrayList.clear();
		order_id.clear();

		editOrderInfoArrayList.addAll(editOrderInfoRes.orders);
		for (int i = 0; i < editOrderInfoRes.orders.size(); i++) {
			EditOrderInfo editOrderInfo = editOrderInfoRes.orders.get(i);
			OrderEditItem orderEditItem = new OrderEditItem(this, editOrderInfo.checkindate, editOrderInfo.roomname,
					editOrderInfo.nights, editOrderInfo.roomtypename, editOrderInfo.roomtypeid, editOrderInfo.roomid);
			orderEditItem.setOrderEditListener(this);
			orderEditItem.setTotalPrice(editOrderInfo.totalprice);
			orderEditItem.setCurrentDate(selectdate);
			orderEditItem.setIsEditInfo(true);
			orderEditItem.setEditRoom(editOrderInfo);
			orderEditItem.setBookableRoomRes(editOrderInfo);
			// Row setup follows the same sequence addOrderItem uses: dates, listener, bookable
			// data, then generateRoomInfoMap and the filter call.
			orderEditItem.generateRoomInfoMap();
			orderEditItem.filterOrderEdit();
			// order_id grows in step with the rows here, so index i refers to the same order in
			// both lists.
			order_id.add(editOrderInfo.id);
			orderEditItemList.add(orderEditItem);
			llOrders.addView(orderEditItem);
		}
		// With a single order its row loses the delete button, so at least one room always
		// remains.
		hideOrderDeleteButton();
		tvAllOrderPrice.setText(recalculateTotalPrice());
	}

	/**
	 * 重新计算总价格
	 */
	private String recalculateTotalPrice() {
		// Adds room-row prices and charge amounts as floats, subtracts account.discount from the
		// Intent's detail, and prefixes the user's currency. Example: rows "100" and "80.5",
		// charge "20" and discount "10" give 190.5.
		float orgPrice = 0, newPrice = 0;
		int i;
		for (i = 0; i < orderEditItemList.size(); i++) {
			newPrice = 0;
			if (!orderEditItemList.get(i).generateSingleOrderInfo().price.equals("")) {
				// Spaces become zeros, and a trailing dot removes every dot, so "12." parses as
				// 12. Text still not numeric after this throws NumberFormatException to the
				// caller.
				String price = orderEditItemList.get(i).generateSingleOrderInfo().price.replace(" ", "0");
				if (price.endsWith(".")) {
					price = price.replace(".", "");
				}
				newPrice = price.equals("") ? 0 : Float.parseFloat(price);
			}
			orgPrice += newPrice;
		}

		for (i = 0; i < otherSubmitItemList.size(); i++) {
			newPrice = 0;
			if (!otherSubmitItemList.get(i).generateSingleOtherPayInfo().money.equals("")) {
				String price = otherSubmitItemList.get(i).generateSingleOtherPayInfo().money.replace(" ", "0");
				if (price.endsWith(".")) {
					price = price.replace(".", "");
				}
				newPrice = price.equals("") ? 0 : Float.parseFloat(price);
			}
			orgPrice += newPrice;
		}

		if (!OtherUtils.stringIsEmpty(orderDetailRes.account.discount)) {
			orgPrice -= Float.parseFloat(orderDetailRes.account.discount);
		}

		return APPDATA._appUser.currency + OtherUtils.formatDecimal(orgPrice);
	}

	@Override
	public void onClickRemoveButton(final OrderEditItem orderitem) {
		// Removal runs only while more than one row exists, so the last room row can never be
		// removed.
		if (orderEditItemList.size() > 1) {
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
							// List removal and the total update happen when the 300 ms fade ends.
							// The view itself is removed in a posted Runnable, after the animation
							// callback has returned.
							orderEditItemList.remove(orderitem);
							// The placeholder text is the one addOrderItem gives rows with no
							// room, so only rows holding a real room call refreshDeleteBeforeMap.
							if (!orderitem.getTvRoomName().equals("请選擇房型")) {
								orderitem.refreshDeleteBeforeMap(orderitem.getRoomtypename(), orderitem.getRoomName(), orderitem
										.getCheckindate(), orderitem.getCheckoutDateTemp());
							}
							hideOrderDeleteButton();
							tvAllOrderPrice.setText(recalculateTotalPrice());
							new Handler().post(new Runnable() {

								@Override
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

	/**
	 * 订单信息改变时候
	 */
	@Override
	public void onChangeOrderInfo() {
		// Called by a room row whenever its data changes; the whole total is recomputed rather
		// than adjusted.
		tvAllOrderPrice.setText(recalculateTotalPrice());
	}

	/**
	 * 生成订单提交对象
	 */
	private SubmitOrder generateSubmitOrder() throws Exception {
		// Reads each spinner's selected index into its parallel code list, so an empty spinner
		// (index -1) throws here. Charge rows and account items are added after the room rows.
		SubmitOrder so = new SubmitOrder();
		String guestname = etGuestName.getText().toString();
		String phoneStr = etGuestPhone.getText().toString();
		String channelCode = channelCodeArray.get(spChannel.getSelectedItemPosition());
		String commentStr = etComment.getText().toString();

		// The local copy holds whatever the guarantee switch last set, or the server value if it
		// was never touched.
		String paystatus = OrderEditActivity.this.paystatus;
		String deposit = orderInfo.deposit;

		so.guestname = guestname;
		so.contact = phoneStr;
		so.remark = commentStr;
		so.channelcode = channelCode;
		so.channelname = channelNameArray.get(spChannel.getSelectedItemPosition());
		so.idnum = "";
		so.deposit = deposit;
		so.needcar = needcar;
		so.needcar2 = needcar2;
		so.style = widgetChannelChooser.getSelectedStyle();
		so.paystatus = paystatus;

		so.realdeposit = etYaJin.getText().toString();
		so.dt_paytype = payChannelCodeArray.get(spYaJinType.getSelectedItemPosition());
		so.appendmoney = etPayRoomMoney.getText().toString();
		so.rm_paytype = payChannelCodeArray.get(spPayRoomMoneyType.getSelectedItemPosition());
		so.guarantee_type = isVouch;

		so.unpay = payStatusCodeArray.get(spPayStatus.getSelectedItemPosition());

		for (int i = 0; i < orderEditItemList.size(); i++) {
			so.orders.add(orderEditItemList.get(i).generateSingleOrderInfo());
		}
		// Uses getTotalPrice, which subtracts no discount, so the submitted total can differ from
		// the displayed one: 200.5 against 190.5 in the recalculateTotalPrice example.
		so.totalprice = getTotalPrice(orderEditItemList, otherSubmitItemList);
		so.setid = orderInfo.setid;
		// For order types 2 to 4 the amount field is submitted as payedprice and deposit keeps
		// orderInfo.deposit; for other types the field's text replaces deposit.
		if (orderInfo.type.matches("[234]")) {
			so.payedprice = etPayMoney.getText().toString();
		} else {
			so.deposit = etPayMoney.getText().toString();
		}

		if (editOrderEventList != null && editOrderEventList.size() != 0) {
			for (int i = 0; i < editOrderEventList.size(); i++) {
				so.accounts.add(editOrderEventList.get(i).generateEditAccount());
			}
		}

		for (int i = 0; i < otherSubmitItemList.size(); i++) {
			so.lossesarelist.add(otherSubmitItemList.get(i).generateSingleOtherPayInfo());
		}

		return so;
	}

	/**
	 * Parses each price with no cleanup, so an empty or malformed price throws
	 * NumberFormatException up to the save caller's catch. String.valueOf gives forms like "200.5"
	 * or "200.0".
	 */
	private String getTotalPrice(ArrayList<OrderEditItem> orderEditList, ArrayList<OtherPaySubmitItem> otherpay)
			throws Exception {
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

	/**
	 * 其他消费的增加部分监听 begin
	 */
	private OtherPaySubmitItem.OtherPaySubmitItemListener otherPayListener = new OtherPaySubmitItem.OtherPaySubmitItemListener() {
		// Charge rows use the same slide-and-fade removal as room rows, but the check is size > 0,
		// so the last charge row can be removed too.
		@Override
		public void onClickRemoveButton(final OtherPaySubmitItem otheritem) {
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
								tvAllOrderPrice.setText(recalculateTotalPrice());
								new Handler().post(new Runnable() {

									@Override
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
	 * 其他消费的增加部分监听end
	 */

	/**
	 * 增加一個收錢的時候調用
	 */
	private void addOneOtherPayItem() {
		// Passing null gives a blank charge row. Its type choices are whatever getConsumeList has
		// loaded, empty if that request failed or has not finished.
		OtherPaySubmitItem oei = new OtherPaySubmitItem(this);
		oei.setRoomRes(null, typeCodeArray, typeNameArray);
		oei.setOrderSubmitListener(otherPayListener);
		otherSubmitItemList.add(oei);
		llOtherPay.addView(oei);
		tvAllOrderPrice.setText(recalculateTotalPrice());
	}

	/**
	 * 增加一個房間號的時候走這個方法
	 */
	private void addOrderItem() {
		// Needs at least one existing row, since it reads the last one. The new row copies that
		// row's check-in date, room type and bookable map.
		OrderEditItem lastOrderEditItem = orderEditItemList.get(orderEditItemList.size() - 1);
		RoomType = lastOrderEditItem.getRoomtypename();
		defaultBookableRoomRes = lastOrderEditItem.bookableRoomRes;
		bookableRoomMap = lastOrderEditItem.roomInfoMap;
		String checkindate = lastOrderEditItem.getCheckindate();
		// An empty room type adds a placeholder row; a type with no list in the map adds no row at
		// all.
		if (!RoomType.equals("")) {
			ArrayList<BookableRoomInfo> bookableRoomInfoList = bookableRoomMap.get(RoomType);
			if (bookableRoomInfoList != null) {
				int i;
				for (i = 0; i < bookableRoomInfoList.size(); i++) {
					BookableRoomInfo bookableRoomInfo = bookableRoomInfoList.get(i);
					// The first entry with bookable false is taken and flipped to true in the
					// shared map. Flags [true, false, false] pick index 1 and become [true, true,
					// false]; the next add picks index 2, and the one after finds none.
					if (!bookableRoomInfo.bookable) {
						bookableRoomInfo.bookable = true;
						OrderEditItem orderEditItem = new OrderEditItem(this, checkindate, bookableRoomInfo.roomname,
								bookableRoomInfo.roomtypename, bookableRoomInfo.roomtypeid, bookableRoomInfo.id);
						orderEditItem.refreshAddBeforeRoomMap(bookableRoomInfo.roomtypename, bookableRoomInfo.roomname,
								bookableRoomInfo.fromdate, bookableRoomInfo.enddate);
						orderEditItem.setOrderEditListener(this);
						orderEditItem.setCurrentDate(checkindate);
						orderEditItem.setBookableRoomRes(defaultBookableRoomRes);
						orderEditItem.generateRoomInfoMap();
						orderEditItem.filterEditItem();
						orderEditItemList.add(orderEditItem);
						llOrders.addView(orderEditItem);
						showOrderDeleteButton();
						tvAllOrderPrice.setText(recalculateTotalPrice());
						orderEditItem.setOrderEditListener(this);
						break;
					}
				}

				// The loop ran to the end without a free entry, so a placeholder row asking for a
				// room type is added instead.
				if (i == bookableRoomInfoList.size()) {
					OrderEditItem orderEditItem = new OrderEditItem(this, checkindate, "请選擇房型", "", "", "");
					orderEditItem.setCurrentDate(checkindate);
					orderEditItem.setOrderEditListener(this);
					orderEditItem.setBookableRoomRes(defaultBookableRoomRes);
					orderEditItem.generateRoomInfoMap();
					orderEditItem.filterEditItem();
					orderEditItemList.add(orderEditItem);
					llOrders.addView(orderEditItem);
					showOrderDeleteButton();
					tvAllOrderPrice.setText(recalculateTotalPrice());
				}
			}

		} else {
			OrderEditItem orderEditItem = new OrderEditItem(this, checkindate, "请選擇房型", "", "", "");
			orderEditItem.setCurrentDate(checkindate);
			orderEditItem.setOrderEditListener(this);
			orderEditItem.setBookableRoomRes(defaultBookableRoomRes);
			orderEditItem.generateRoomInfoMap();
			orderEditItem.filterEditItem();
			orderEditItemList.add(orderEditItem);
			llOrders.addView(orderEditItem);
			showOrderDeleteButton();
			tvAllOrderPrice.setText(recalculateTotalPrice());
		}
	}

	/**
	 * 复制editorderinfo方便用作新的的房间和房型信息传递
	 */
	private void copyEditOrderInfo(EditOrderInfo newOrderInfo, EditOrderInfo orgOrderInfo) {
		// Copies every field but id, which is cleared so the copy is not tied to an existing
		// server order. The bookable lists are shared by reference, not duplicated.
		newOrderInfo.id = "";
		newOrderInfo.arrivedate = orgOrderInfo.arrivedate;
		newOrderInfo.arrivetime = orgOrderInfo.arrivetime;
		newOrderInfo.channelcode = orgOrderInfo.channelcode;
		newOrderInfo.channelname = orgOrderInfo.channelname;
		newOrderInfo.checkindate = orgOrderInfo.checkindate;
		newOrderInfo.cityname = orgOrderInfo.cityname;
		newOrderInfo.deposit = orgOrderInfo.deposit;
		newOrderInfo.enddate = orgOrderInfo.enddate;

		newOrderInfo.guestname = orgOrderInfo.guestname;
		newOrderInfo.needcar = orgOrderInfo.needcar;
		newOrderInfo.needcar2 = orgOrderInfo.needcar2;
		newOrderInfo.nights = orgOrderInfo.nights;
		newOrderInfo.orderstatus = orgOrderInfo.orderstatus;
		newOrderInfo.paystatus = orgOrderInfo.paystatus;
		newOrderInfo.phone = orgOrderInfo.phone;
		newOrderInfo.remark = orgOrderInfo.remark;
		newOrderInfo.remark2 = orgOrderInfo.remark2;
		newOrderInfo.roomid = orgOrderInfo.roomid;

		newOrderInfo.roomname = orgOrderInfo.roomname;
		newOrderInfo.roomnum = orgOrderInfo.roomnum;
		newOrderInfo.roomtypeid = orgOrderInfo.roomtypeid;
		newOrderInfo.roomtypename = orgOrderInfo.roomtypename;
		newOrderInfo.status = orgOrderInfo.status;
		newOrderInfo.style = orgOrderInfo.style;

		newOrderInfo.totalprice = orgOrderInfo.totalprice;
		newOrderInfo.type = orgOrderInfo.type;
		newOrderInfo.bookableRoomList = orgOrderInfo.bookableRoomList;
		newOrderInfo.bookableRoomPriceList = orgOrderInfo.bookableRoomPriceList;

		newOrderInfo.contact = orgOrderInfo.contact;
	}

	/**
	 * 如果增加了房间号的话，所有都有删除按钮
	 */
	private void showOrderDeleteButton() {
		// Once a second row exists, every row gets a delete button.
		for (int i = 0; i < orderEditItemList.size(); i++) {
			orderEditItemList.get(i).showDeleteButton();
		}
	}

	/**
	 * 只剩一个房间号的时候，隐藏它的删除按钮
	 */
	private void hideOrderDeleteButton() {
		// Acts only when exactly one row remains and touches only that row.
		if (orderEditItemList.size() == 1) {
			orderEditItemList.get(0).hideDeleteButton();
		}
	}

	/**
	 * Builds one editable event row per account money entry of the global APPDATA.orderDetailRes.
	 * Each row goes both into the layout and into editOrderEventList, which generateSubmitOrder
	 * reads.
	 */
	private void initOrderEvent() {
		if (APPDATA.orderDetailRes.account.accountMoneys != null && APPDATA.orderDetailRes.account.accountMoneys.size() > 0) {

			for (int i = 0; i < APPDATA.orderDetailRes.account.accountMoneys.size(); i++) {
				AccountMoney am = APPDATA.orderDetailRes.account.accountMoneys.get(i);
				boolean canEdit = true;
				EditOrderEventItem item = new EditOrderEventItem(this, canEdit, am);
				llOrderEvent.addView(item);
				editOrderEventList.add(item);
			}
		}
	}

	/**
	 * 获取默认支付方式所在的下标
	 */
	private int findRightPayMethodIndex(String payMethodName) {
		// Searches the codes, not the names. Codes ["card", "cash"] with "cash" give 1, and a code
		// that is not found falls back to 0.
		int i = 0;
		if (-1 != payChannelCodeArray.indexOf(payMethodName)) {
			i = payChannelCodeArray.indexOf(payMethodName);
		}

		return i;
	}
}
