/*
 * Lets staff extend a guest's stay by one to three nights and shows the price for the chosen
 * length. showWith must be used to open it, because onStart reads newRoom and orderinfo. Each
 * start requests room prices for the three days after the current checkout, fills in the guest
 * details, limits the night choices by the next later booking in the same room, and sets the
 * channel logo. Replies come back through RoomViewActivityHandler into doMessage, which either
 * fills in the price from the returned days or reports the result of the extension request that
 * delay() sends.
 */
package com.alririo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.RoomViewActivityHandler;
import com.alririo.servicemodel.NewRoom;
import com.alririo.servicemodel.OrderDelayRes;
import com.alririo.servicemodel.RoomInfo;
import com.alririo.servicemodel.RoomInfoListRes;
import com.alririo.servicemodel.RoomStatus;
import com.alririo.utils.RoomStatusUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class DialogDelay extends BaseDialog implements AbstractHandler.MessageMonitor {

	/**
	 * Created in initParam with this dialog as its monitor, so every reply it posts arrives in
	 * doMessage.
	 */
	private RoomViewActivityHandler roomActivityHandler;
	
	private EditText etTextNeedAddtional;
	private TextView tvGuest,tvDelayPhone,btnInnCustomLogo;
	private Button btnDelay;
	
	private RadioGroup rgDelayNight;
	
	private RadioButton rbBtn1,rbBtn2,rbBtn3;
	
	private TextView tvDelayAmount, tvDelayId, tvPhoneArea, txtNeedAddtional;
	private ImageView ivDelayLogo;
	
	private NewRoom newRoom;
	private RoomStatus orderinfo;
	/**
	 * Number of nights to add; it is reset to 1 on each start and changed only by the radio group.
	 */
	private int night;
	private Spinner nightsSpinner;
	private View.OnClickListener clickListener;
	
	private ImageButton ivCloseBtn;
	
	/**
	 * Holds the prices returned for the range that starts at checkout; getTotalPriceByDays reads
	 * its first entries, so no total can be computed until the reply arrives.
	 */
	private ArrayList<RoomInfo> roomInfoList = new ArrayList<RoomInfo>();
	
	public DialogDelay(Context context){
		super(context,R.style.dialogStyle);
	}
	
	public void showWith(NewRoom newRoom, RoomStatus orderinfo)
	{
		this.newRoom = newRoom;
		this.orderinfo = orderinfo;
		show();	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_delay);
		
		initParam();
		initUI();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		
		
		getRoomPriceyDateRange();	
		
		// Checked before the change listener is attached, so this triggers no price calculation;
		// the first total is set in doMessage.
		rbBtn1.setChecked(true);
		
		tvGuest.setText(orderinfo.guestname);
		tvDelayPhone.setText(orderinfo.contact);
		
		night = 1;
		
		
		rgDelayNight.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				try {
					switch (checkedId) {
					case R.id.rbDelay1:
						night = 1;
						break;
					case R.id.rbDelay2:
						night = 2;
						break;
					case R.id.rbDelay3:
						night = 3;
						break;
					default:
						break;
					}
					
					Calendar cal = Calendar.getInstance();
					cal.setTime(orderinfo.getCheckinDate());
					cal.add(Calendar.DAY_OF_YEAR, orderinfo.nights);
					
					// getTotalPriceByDays throws while roomInfoList has fewer than night entries,
					// and the catch below then leaves both texts unchanged.
					tvDelayAmount.setText("￥"+String.valueOf(getTotalPriceByDays(night)));
					etTextNeedAddtional.setText(""+String.valueOf(getTotalPriceByDays(night)));
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		Calendar calTemp = Calendar.getInstance();
		calTemp.setTime(orderinfo.getCheckinDate());
		// The current checkout is check-in plus the booked nights; for example, check-in on day 10
		// of the year with 2 nights gives day 12.
		calTemp.add(Calendar.DAY_OF_YEAR, orderinfo.nights);
		
		// Gives the smallest gap to any later booking in newRoom, or 100 when there is none.
		int maxNight = getMaxDaysCanDelay(3, calTemp.getTime());
		
		rbBtn1.setVisibility(View.VISIBLE);
		rbBtn2.setVisibility(View.VISIBLE);
		rbBtn3.setVisibility(View.VISIBLE);
		
		// Only the values 1 and 2 hide buttons; a result of 0, a negative gap, or anything from 3
		// up leaves all three choices visible.
		if (maxNight == 1)
		{
			rbBtn2.setVisibility(View.GONE);
			rbBtn3.setVisibility(View.GONE);
		}else if(maxNight == 2)
		{
			rbBtn3.setVisibility(View.GONE);
		}
		
		if (orderinfo.cityname != null && !orderinfo.cityname.equals(""))
			tvPhoneArea.setText("- " + orderinfo.cityname);
		
		RoomStatusUtils.setChannelLogo(ivDelayLogo, orderinfo.channelcode, btnInnCustomLogo);
		
	}
	
	private void initParam()
	{
		// Must exist before initUI wires the clicks and before onStart requests prices.
		roomActivityHandler = new RoomViewActivityHandler(this);
		
		clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.dialog_delay_btnconfirm:
					delay();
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
	
	
	private void initUI()
	{
		View view = findViewById(R.id.relativeLayoutTitle);
		tvGuest = (TextView)view.findViewById(R.id.tvGuestName);
		tvDelayPhone = (TextView)view.findViewById(R.id.tvGuestPhone);
		
		etTextNeedAddtional = (EditText)findViewById(R.id.etDelayAmount);
		
		btnDelay = (Button)findViewById(R.id.dialog_delay_btnconfirm);
		
		rbBtn1 = (RadioButton)findViewById(R.id.rbDelay1);
		rbBtn2 = (RadioButton)findViewById(R.id.rbDelay2);
		rbBtn3 = (RadioButton)findViewById(R.id.rbDelay3);
		
		rgDelayNight = (RadioGroup)findViewById(R.id.rgDelayNight);
		
		btnDelay.setOnClickListener(clickListener);
		
		ivDelayLogo = (ImageView)view.findViewById(R.id.ivInnLogo);
		
		tvDelayAmount = (TextView)findViewById(R.id.tvDelayAmount);
		
		tvPhoneArea = (TextView)view.findViewById(R.id.tvGuestPhoneArea);
		
		ivCloseBtn = (ImageButton)view.findViewById(R.id.ivCloseBtn);
		ivCloseBtn.setOnClickListener(clickListener);
		
		btnInnCustomLogo = (TextView)findViewById(R.id.ivInnCustomLogo);
	}
	
	
	private void delay() {
		
		Calendar calTemp = Calendar.getInstance();
		calTemp.setTime(orderinfo.getCheckinDate());
		calTemp.add(Calendar.DAY_OF_YEAR, orderinfo.nights);
		
		// Recomputed at confirm time. If the chosen night count exceeds the gap to the next
		// booking, an alert shows the limit instead of sending the request.
		int maxDelay = getMaxDaysCanDelay(night, calTemp.getTime());
		
		if (night > maxDelay)
			showAlert("续住失败", "知道了", "由于后续订单，您最多延住" + maxDelay
					+ "天");
		else {
			// The amount sent is the text in the editable field, so an edited price takes the
			// place of the computed total.
			roomActivityHandler.orderdelay(APPDATA._appUser.cookiekey,
					String.valueOf(orderinfo.gid),
					String.valueOf(orderinfo.roomid), night,String.valueOf(etTextNeedAddtional.getText().toString()));
			// doMessage hides this wait dialog when any reply arrives.
			showWaitDialog("", "正在办理续住...");
		}
	}
	
	private int getMaxDaysCanDelay(int defaulDelayCount, Date checkinDate) {

		// 100 is returned when newRoom is null, when it has no statuses, or when no status lies
		// after checkinDate.
		int maxDelayDays = 100;

		if (newRoom != null) {
			try {
				Calendar thisCheckin = Calendar.getInstance();
				thisCheckin.setTime(checkinDate);
				Calendar delayedCheckout = Calendar.getInstance();
				delayedCheckout.setTime(checkinDate);
				delayedCheckout.add(Calendar.DAY_OF_YEAR, defaulDelayCount);

				int id = newRoom.id;
				if (newRoom.roomStatusList != null
						&& newRoom.roomStatusList.size() > 0) {
					for (int i = 0; i < newRoom.roomStatusList.size(); i++) {
						RoomStatus rs = newRoom.roomStatusList.get(i);
						Calendar checkinData = Calendar.getInstance();
						if (rs != null) {
							checkinData.setTime(rs.getCheckinDate());
							thisCheckin.setTime(checkinDate);
							// A status counts as later when its year or its day of year is greater
							// than that of the given date.
							if (checkinData.get(Calendar.YEAR) > thisCheckin
									.get(Calendar.YEAR)
									|| checkinData.get(Calendar.DAY_OF_YEAR) > thisCheckin
											.get(Calendar.DAY_OF_YEAR)) {
								// 下一个预订单的入住日期之前可以续住的天数
								int days = APPDATA.minusDays(thisCheckin, checkinData);

								int canDelay = days;

								if (canDelay < maxDelayDays) {
									// Keeps the minimum gap, so gaps of 4 and 2 give a result of
									// 2.
									maxDelayDays = canDelay;
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// An exception stops the scan and keeps whatever minimum has been found so far.
				e.printStackTrace();
			}
		}
		return maxDelayDays;
	}
	
	@Override
	public void doMessage(Message msg) {
		// Every message, success or error, closes the wait dialog shown by delay() or
		// getRoomPriceyDateRange().
		hideWaitDialog();
		Bundle data = msg.getData();
		if(data != null)
		{
			if(msg.what == RoomViewActivityHandler.MSGWHAT_DELAY)
			{
				OrderDelayRes res = (OrderDelayRes)data.getSerializable("Handler");
				if(res.status.equals("success"))
				{
					// On success the dialog closes before the alert is shown.
					dismiss();
					showAlert("续住成功", "知道了", " ");
				}
				else
					showAlert("续住失败", "知道了",res.msg);
			}else if(msg.what == RoomViewActivityHandler.MSGWHAT_ERROR)
			{
				showAlert("网络错误", "知道了", "网络不给力，请稍后重试");
			}
			
			if (msg.what == RoomViewActivityHandler.MSGWHAT_GETROOMINFOLIST) {
				RoomInfoListRes res = (RoomInfoListRes) data
						.getSerializable("Handler");
				if (res.status.equals("success")) {
					roomInfoList.clear();
					// The response's list replaces the field, so the old list that was just
					// cleared is no longer referenced.
					roomInfoList = res.roomInfoList;

					if (!roomInfoList.isEmpty()) {
						// Prefills one night's price, which matches the default choice checked in
						// onStart.
						tvDelayAmount.setText("￥"
								+ String.valueOf(getTotalPriceByDays(1)));
						
						etTextNeedAddtional.setText("" + String.valueOf(getTotalPriceByDays(1)));
					}
				}
			}
		}
	}
	
	// 获取退房日起三天内的房价
	private void getRoomPriceyDateRange() {

		showWaitDialog("", "");

		Calendar cal = Calendar.getInstance();
		try {
			// If the check-in date cannot be read, the range falls back to today plus the booked
			// nights.
			cal.setTime(orderinfo.getCheckinDate());
		} catch (Exception e) {
			e.printStackTrace();
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("roomtypeid", newRoom.roomtypeid);

		cal.add(Calendar.DAY_OF_YEAR, orderinfo.nights);

		// With checkout on day 12, fromdate is day 12 and enddate is day 15.
		params.put("fromdate", getDateStr(cal));

		cal.add(Calendar.DAY_OF_YEAR, 3);
		params.put("enddate", getDateStr(cal));
		params.put("cookiekey", APPDATA._appUser.cookiekey);

		roomActivityHandler.getRoomPriceByDateRange(params);
	}
	
	private String getDateStr(Calendar cal) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(cal.getTime());
	}

	private int getTotalPriceByDays(int days) {
		int result = 0;
		for (int i = 0; i < days; i++) {
			// Each price is parsed as a double, but result is an int, so the compound addition
			// truncates after every day: two prices of 199.5 give 199 after the first day and 398
			// after the second.
			result += Double.valueOf(roomInfoList.get(i).roomprice);
		}
		return result;
	}
}
