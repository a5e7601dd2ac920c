/*
 * Edits an order that is checked in or already checked out: fields are filled from the RoomStatus
 * passed in the intent, and confirming sends the edited values through RoomViewActivityHandler.
 * Each server request is sent through that handler, and doMessage receives the replies, so prices
 * arrive only after a callback. Type "3" orders hide the room type and car rows and fetch day
 * prices straight from onCreate. Other orders first fetch available rooms; that reply fills the
 * room spinner and then requests day prices, and the price reply sets the total to the sum of the
 * chosen number of nights. Changing nights or room repeats this chain.
 */
package com.alririo.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.alririo.R;
import com.alririo.controls.SwitchButton;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.RoomViewActivityHandler;
import com.alririo.servicemodel.AvailableRoomInfo;
import com.alririo.servicemodel.AvailableRoomRes;
import com.alririo.servicemodel.NewCheckInRes;
import com.alririo.servicemodel.NewRoom;
import com.alririo.servicemodel.RoomInfo;
import com.alririo.servicemodel.RoomInfoListRes;
import com.alririo.servicemodel.RoomStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 
 * 入住和入住过的房间编辑
 *
 */
public class CheckinAndOutedOrderEditActivity extends BaseActivity implements AbstractHandler.MessageMonitor {

	private ImageButton btnBack;
	private EditText etGuestName;
	private EditText etGuestPhone;
	private Spinner spNight;
	private EditText etTotalPrice;
	private Spinner spChannel;
	private RelativeLayout rlCarSent;
	private SwitchButton swCarSent;
	private EditText etComment;
	private Button btnConfirm;
	
	private RelativeLayout rlNight;
	private RelativeLayout rlQudao;
	private RelativeLayout rlEditTotalPrice;

	private RelativeLayout rlRoomType;
	private Spinner spRoomType;
	
	/**
	 * Mirrors the car switch inverted: "1" when the switch is off, "0" when it is on, and is sent
	 * as needcar2 on save.
	 */
	private String needcar2 = "0";
	private RoomStatus orderInfo;
	private RoomViewActivityHandler roomViewHandler;
	/**
	 * Room picked by the "roomoffset" extra; only its roomtypeid is read, for the price request of
	 * type "3" orders.
	 */
	private NewRoom room;
	/**
	 * Per-day prices starting at the order's indate, replaced on each MSGWHAT_GETROOMINFOLIST
	 * reply; index i is day i of the stay.
	 */
	private ArrayList<RoomInfo> roomInfoList = new ArrayList<RoomInfo>();
	/**
	 * Parallel to availableRoomNameList: spinner position i in spRoomType names
	 * availableRoomList.get(i), which supplies roomid and roomtypeid.
	 */
	private ArrayList<AvailableRoomInfo> availableRoomList =  new ArrayList<AvailableRoomInfo>();
	private ArrayList<String> availableRoomNameList =  new ArrayList<String>();
	
	/**
	 * Parallel arrays: a spChannel position indexes channelNameArray for display and
	 * channelCodeArray for the value saved.
	 */
	private ArrayList<String> channelCodeArray;
	private ArrayList<String> channelNameArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_checkin_checkouted_orderedit);

		// Order matters: initParam must set orderInfo before setupOrderInfo reads it, and initUI
		// must bind views before setupOrderInfo fills them.
		initParam();
		initChannelData();
		initUI();
		setupOrderInfo();
		
		// Type "3" orders never request available rooms, so nothing else would start the price
		// request for them.
		if (orderInfo.type.equals("3")) {
			getRoomPriceyDateRange();
		}
	}

	private void initChannelData() {
		channelCodeArray = APPDATA.channelCodeArray;
		channelNameArray = APPDATA.channelNameArray;
	}
	
	private void initParam() {
		int roomOffset = this.getIntent().getExtras().getInt("roomoffset");
		room = APPDATA._newroomStatus.get(roomOffset);
		orderInfo = (RoomStatus) this.getIntent().getSerializableExtra("orderinfo");
		needcar2 = orderInfo.needcar2;
		roomViewHandler = new RoomViewActivityHandler(this);
	}

	private void setupOrderInfo() {
		if (orderInfo != null) {

			etGuestName.setText(orderInfo.guestname);
			etGuestPhone.setText(orderInfo.phone);
			etTotalPrice.setText(orderInfo.totalprice);
			etComment.setText(orderInfo.remark);
			
			if (orderInfo.type.equals("3")) {
				rlCarSent.setVisibility(View.GONE);
			}
            
            // Any value other than "1" turns the switch on, matching checkChangeListener, which
            // writes "0" when on.
            if (orderInfo.needcar2.equals("1")) {
            	swCarSent.setChecked(false);
			}
            else{
            	swCarSent.setChecked(true);
            }

            ArrayAdapter<String> channelAdapter = new ArrayAdapter<String>(CheckinAndOutedOrderEditActivity.this,R.layout.spinner_custom_gray,channelNameArray);
            channelAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spChannel.setAdapter(channelAdapter);
            // Selects the saved channel, falling back to the first entry when the code is empty or
            // not found.
            spChannel.setSelection(getChannelSelectedPos(orderInfo.channelcode));
            
			ArrayAdapter<CharSequence> nightAdapter = ArrayAdapter.createFromResource(this, R.array.nightsArray,R.layout.spinner_custom);
			nightAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spNight.setAdapter(nightAdapter);
			// Spinner position p means p + 1 nights, so nights 1 selects position 0.
			spNight.setSelection(orderInfo.nights - 1);//零首必须大于0
			spNight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Type "3" orders recompute from the prices already loaded; with no prices
					// loaded the total shows "0".
					if (orderInfo.type.equals("3")) {
						if (roomInfoList != null && roomInfoList.size() > 0) {
							etTotalPrice.setText(String.valueOf(getTotalPriceByDays(position + 1)));
						}
						else{
							etTotalPrice.setText("0");
						}
					}
					else{
						// Other orders refetch available rooms for the new stay length; that reply
						// triggers a fresh price request and total.
						getAvailableRoom();
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {
					// Falls back to the price of the first day alone.
					if (roomInfoList != null && roomInfoList.size() > 0) {
						etTotalPrice.setText(String.valueOf(getTotalPriceByDays(1)));
					}
					else{
						etTotalPrice.setText("0");
					}
				}
			});
			
			
            //钟点房隐藏房型
            if (orderInfo.type.equals("3")) {
            	rlRoomType.setVisibility(View.GONE);
			}
            else{
            	rlRoomType.setVisibility(View.VISIBLE);
            	getAvailableRoom();
            }
            
            spRoomType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// A different room can belong to a different room type, so day prices are
					// fetched again for it.
					getRoomPriceyDateRange();
				}

				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
        
		}
	}

	private void initUI() {

		etGuestName = (EditText) findViewById(R.id.activity_ccordersedit_guestname);
		etGuestPhone = (EditText) findViewById(R.id.activity_ccordersedit_guestphone);
		spNight = (Spinner) findViewById(R.id.activity_ccordersedit_spinner_night);
		etTotalPrice = (EditText) findViewById(R.id.activity_ccordersedit_txtprice);
		spChannel = (Spinner) findViewById(R.id.activity_ccordersedit_spinner_channel);
		rlCarSent = (RelativeLayout) findViewById(R.id.activity_ccordersedit_rlCarSent);
		swCarSent = (SwitchButton) findViewById(R.id.activity_ccordersedit_switch_carsent);
		etComment = (EditText) findViewById(R.id.activity_ccordersedit_comment);
		btnConfirm = (Button) findViewById(R.id.activity_ccordersedit_btnconfirm);
		btnBack = (ImageButton) findViewById(R.id.closeBtn_Orderedit);

		rlNight = (RelativeLayout) findViewById(R.id.rlNight);
		rlQudao =  (RelativeLayout) findViewById(R.id.rlQudao);
		rlEditTotalPrice =  (RelativeLayout) findViewById(R.id.rlEditTotalPrice);
		rlNight.setOnClickListener(clickListener);
		rlQudao.setOnClickListener(clickListener);
		
		rlRoomType = (RelativeLayout) findViewById(R.id.rlRoomType);
		spRoomType = (Spinner) findViewById(R.id.activity_ccordersedit_spinner_roomtype);
		rlRoomType.setOnClickListener(clickListener);

		btnConfirm.setOnClickListener(clickListener);
		btnBack.setOnClickListener(clickListener);
		swCarSent.setOnCheckedChangeListener(checkChangeListener);
		etTotalPrice.setOnClickListener(clickListener);

	    //解决拿到焦点，却不弹出键盘的问题
		//touch事件passing给editText,就会请求焦点
		etTotalPrice.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				etTotalPrice.requestFocus();
				return false;
			}
		});
	}
	
	//默认选中渠道位置
	private int getChannelSelectedPos(String channelCode){
		// Example: code "" gives 0; a code missing from channelCodeArray makes indexOf return -1,
		// which Math.max lifts to 0.
		int pos = 0;
		if (!channelCode.equals("")) {
			pos = Math.max(channelCodeArray.indexOf(channelCode), 0);
		}
		return pos;
	}

	private void saveOrderEdit() {
		HashMap<String, String> params = new HashMap<String, String>();
		generateParams(params);
		roomViewHandler.saveCheckInAndCheckedOutOrder(params);
	}

	private void generateParams(HashMap<String, String> params) {
		// Every value is sent as a string; room id and nights come from the current spinners,
		// while date, pay status, deposit and needcar pass through unchanged from orderInfo.
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		params.put("gid", String.valueOf(orderInfo.__id));
		// Hourly orders, and orders with no available room selected yet, keep their original room id;
		// otherwise the id comes from the selected available room.
		if (rlRoomType.getVisibility() != View.VISIBLE || spRoomType.getSelectedItemPosition() < 0) {
			params.put("roomid", String.valueOf(orderInfo.roomid));
		} else{
			// Valid because the room spinner's adapter was built from availableRoomList names in
			// the same order.
			params.put("roomid", String.valueOf(availableRoomList.get(spRoomType.getSelectedItemPosition()).roomid));
		}
		
		params.put("guestname", etGuestName.getText().toString());
		params.put("phone", etGuestPhone.getText().toString());
		params.put("totalprice", etTotalPrice.getText().toString());
		
		params.put("date", orderInfo.indate);
		// Converts the zero-based spinner position back to a night count.
		params.put("nights", String.valueOf(spNight.getSelectedItemPosition() + 1));
		
		params.put("paystatus", orderInfo.paystatus);
		params.put("deposit", orderInfo.deposit);
		params.put("needcar", orderInfo.needcar);
		params.put("remark", etComment.getText().toString());
		params.put("needcar2", needcar2);
		params.put("channelcode", channelCodeArray.get(spChannel.getSelectedItemPosition()));
	}

	private void getRoomPriceyDateRange() {
		// The wait dialog stays up until doMessage receives the reply.
		showWaitDialog("","");
		try {
			@SuppressLint("SimpleDateFormat")
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();
			Date date = sdf.parse(orderInfo.indate);
			cal.setTime(date);
			
			HashMap<String, String>params = new HashMap<String, String>();
			if (orderInfo.type.equals("3")) {
				params.put("roomtypeid", String.valueOf(room.roomtypeid));
			} else {
				// Needs availableRoomList filled and a room selected, which holds once the
				// available-room reply has set the spinner.
				params.put("roomtypeid", String.valueOf(availableRoomList.get(spRoomType.getSelectedItemPosition()).roomtypeid));
			}

			params.put("fromdate", sdf.format(cal.getTime()));

			// Requests ten days after the start, so day D to D+10; getTotalPriceByDays reads only
			// the first nights entries of what comes back.
			cal.add(Calendar.DAY_OF_YEAR, 10);
			params.put("enddate", sdf.format(cal.getTime()));

			params.put("cookiekey", APPDATA._appUser.cookiekey);
			roomViewHandler.getRoomPriceByDateRange(params);
		} catch (Exception e) {
		}
	}
	
	private void getAvailableRoom() {
		showWaitDialog("", "");
		HashMap<String, String> params = new HashMap<String, String>();
		String fromdate = orderInfo.indate;
		// Uses the current night selection, so calling it after a night change asks for rooms free
		// for the new length.
		String nights = String.valueOf(spNight.getSelectedItemPosition() + 1);
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		params.put("fromdate", fromdate);
		params.put("nights", nights);

		params.put("orderid", String.valueOf(orderInfo.__id));
		params.put("type", orderInfo.type);
		params.put("gid", orderInfo.gid);
		roomViewHandler.getAvailableRoomList(params);
	}

    //生成的房型名称数组，供更换房型使用
    private ArrayList<String>generateAvailableRoomNameList(){
    	// Keeps the order of availableRoomList so spinner positions and list indexes stay aligned.
    	ArrayList<String> result = new ArrayList<String>();
    	for (int i = 0; i < availableRoomList.size(); i++) {
    		result.add(availableRoomList.get(i).roomname);
			if (availableRoomList.get(i).roomname.equals(orderInfo.roomname)) {
			}
		}
    	return  result;
    }
    
    //初使化房型spinner,产看当前订单属于哪个房型
    private void resetCurrentOrderRoomType(){
    	// Selects the first entry whose name equals the order's room name; with no match the
    	// spinner keeps the adapter's default position.
    	for (int i = 0; i < availableRoomNameList.size(); i++) {
    		String avRoomName = availableRoomNameList.get(i);
			if (orderInfo.roomname.equals(avRoomName)) {
				spRoomType.setSelection(i);
				break;
			}
		}
    }
    
    //取某天到离店日期的价格总和
	private int getTotalPriceByDays(int days) {
		// Precondition: roomInfoList holds at least days entries. Each step adds the day's price
		// and truncates the running sum to int, e.g. prices "99.5" and "120" for 2 days give
		// (int)99.5 = 99, then (int)(99 + 120) = 219.
		int result = 0;
		for (int i = 0; i < days; i++) {
			result = (int) (result + Double.valueOf(roomInfoList.get(i).roomprice));
		}
		return result;
	}
	
	//----------------------------------------基础类方法开始-------------------------------------------------
	private void showAlertViewWith(final String title, String positiveBtn, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.AlertDialogCustom));
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(positiveBtn,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (title.equals("保存成功")||title.equals("办理入住成功")) {
							finish();
						}
					}
				});
		builder.show();
	}
	//----------------------------------------基础类方法结束-------------------------------------------------
	
	View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// The row layouts forward taps to their spinners, so touching anywhere on a row opens
			// that spinner's list.
			switch (v.getId()) {

			case R.id.closeBtn_Orderedit: {
				finish();
			}
				break;
			case R.id.activity_ccordersedit_btnconfirm: {
				saveOrderEdit();
			}
				break;
				
			case R.id.rlRoomType: {
				spRoomType.performClick();
			}
				break;
				
			case R.id.rlNight:{
				spNight.performClick();
			}
				break;
				
			case R.id.activity_ccordersedit_txtprice:{
				// A tap on the price field selects its whole text so typing replaces it.
				etTotalPrice.selectAll();
			}
				break;
				
			case R.id.rlQudao:{
				spChannel.performClick();
			}
				break;
			}
		}
	};

	@Override
	public void doMessage(Message msg) {
		// Every reply hides the wait dialog, whichever request showed it.
		hideWaitDialog();
		Bundle data = msg.getData();
		if (data != null) {
			if (msg.what == RoomViewActivityHandler.MSGWHAT_GETROOMINFOLIST) {
				RoomInfoListRes res = (RoomInfoListRes) data
						.getSerializable("Handler");
				hideWaitDialog();
				if (res.status.equals("success")) {
					roomInfoList.clear();
					// The reply's list replaces the current one, then the total is recomputed for
					// the selected number of nights.
					roomInfoList = res.roomInfoList;
					if (rlRoomType.getVisibility() == View.VISIBLE) {
						etTotalPrice.setText(String.valueOf(getTotalPriceByDays(spNight.getSelectedItemPosition() + 1)));
					}
					else{
						etTotalPrice.setText(String.valueOf(getTotalPriceByDays(spNight.getSelectedItemPosition() + 1)));
					}
				}
			}

			else if (msg.what == RoomViewActivityHandler.MSGWHAT_CHECKINANDCHECKEDOUT_ORDERSAVE) {
				NewCheckInRes res = (NewCheckInRes) data
						.getSerializable("Handler");
				// The alert title decides in showAlertViewWith whether OK closes the screen; a
				// failure shows the server's msg.
				if (res.status.equals("success")) {
					showAlertViewWith("保存成功", "知道了", "");
				} else {
					showAlertViewWith("保存失败", "知道了", res.msg);
				}
			}
			
			else if (msg.what == RoomViewActivityHandler.MSGWHAT_GETABLEROOMS) {
				AvailableRoomRes res = (AvailableRoomRes) data
						.getSerializable("Handler");
				if (res.status.equals("success")) {
					// An empty room list leaves the previous rooms and spinner untouched, so no
					// price request follows.
					if (res.availabelRoomList.size() > 0) {
						availableRoomList = res.availabelRoomList;
						availableRoomNameList = generateAvailableRoomNameList();
						ArrayAdapter<String> roomAdapter = new ArrayAdapter<String>(this,R.layout.spinner_custom,availableRoomNameList);
						roomAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
						spRoomType.setAdapter(roomAdapter);
						// The matching room must be selected before the price request, since that
						// request reads the selected room's roomtypeid.
						resetCurrentOrderRoomType();
						getRoomPriceyDateRange();
					}
				}
			}
			
		}
	}

	CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecked maps to "1" and checked to "0", the reverse of how setupOrderInfo reads
			// needcar2.
			if (!isChecked) {
				needcar2 = "1";
			} else {
				needcar2 = "0";
			}
		}

	};

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the screen; every key returns false, so none is reported as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
