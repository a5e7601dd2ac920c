/*
 * Side menu fragment that moves the user between the app's top-level activities and picks the date
 * range they show. Each menu click becomes a string key; switchToFragment finishes the host
 * activity, starts the matching activity with CLEAR_TOP and no animation, and toggles
 * APPDATA.lastMenu. The date spinner and the date picker dialog both write APPDATA.startDateStr
 * and endDateStr. Unless APPDATA.lastOpenActivity is "VHS", they then restart CalendarActivity.
 * The static fields let reSetMenu and goToHome act on the views of the most recently initialised
 * instance, so both need initUI to have run first.
 */
package com.alririo.frame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.app.BulletinActivity;
import com.alririo.app.CalendarActivity;
import com.alririo.app.LoginMainActivity;
import com.alririo.app.NewAnalysisChartActivity;
import com.alririo.app.TInnLog;
import com.alririo.app.TNotificationsCenterActivity;
import com.alririo.app.TSettingsActivity;
import com.alririo.app.TTurnOver;
import com.alririo.app.TWKZActivity;
import com.alririo.app.TodayOrderActivity;
import com.alririo.app.VHScrollActivity;
import com.alririo.controls.MenuInnItem;
import com.alririo.controls.NewMenuItem;
import com.alririo.dialog.DialogMenuDatePicker;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.LoginActivityHandler;
import com.alririo.servicemodel.HotelInfo;
import com.alririo.servicemodel.InnChannelRes;
import com.alririo.servicemodel.InnInfo;
import com.alririo.utils.DateTimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Serves as click listener for every menu item, as the message monitor for LoginActivityHandler
 * replies, and as the date listener for its own picker dialog.
 */
public class NewMenuFragment extends Fragment implements View.OnClickListener,
		AbstractHandler.MessageMonitor, DialogMenuDatePicker.OnSelectedDateListener {

	// Fragment Management

	private String lastFragment = "";	
	private View parent;
	private LinearLayout llTop;
	private LinearLayout llBottom;
	/**
	 * Static so that reSetMenu, a static method, can show or hide it without an instance.
	 */
	private static NewMenuItem miGraph;
	private NewMenuItem miNotify;
	private NewMenuItem miLog;
	private NewMenuItem miTurnOver;
	private NewMenuItem miSetting;
	private NewMenuItem miWKZ;
	private NewMenuItem miCRM;
	private static NewMenuItem miRoom;
	private NewMenuItem miBulletin;
	private static NewMenuItem miTodayOrder;
	private RelativeLayout rlMenuTop;
	private RelativeLayout rlUserInfo;
	private Spinner spDate;
	private TextView tvMenuDate;
	private TextView tvUser;
	private TextView tvUserName;
	/**
	 * The hotel entry last read by reSetMenu, chosen by APPDATA.lastSelectedInnIndex.
	 */
	private static HotelInfo hotelInfo;
	/**
	 * Walked by menuInnOnClickListener to clear the highlight on every inn item before marking the
	 * clicked one.
	 */
	private ArrayList<MenuInnItem> allInnItem = new ArrayList<MenuInnItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because initUI looks up every child view through it.
		parent = inflater.inflate(R.layout.fragment_newmenufragment, null);
		return parent;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: initUI must find the views first, because initParams writes to tvUserName
		// and initOtherItem configures the menu items found there.
		initUI();
		initParams();
		initInnItem();
		initOtherItem();
	}
	
	/**
	 * Shows the statistics item if any of reportsummary, logaccountvisit or reportincome equals
	 * "1". For example, "0", "1", "0" leaves it visible, and all three not "1" hides it. The
	 * today-order item is hidden only when orderview is exactly "0"; any other value shows it.
	 * Each compared field must be non-null, or equals throws.
	 */
	public static void reSetMenu(){
		hotelInfo=APPDATA._appUser.hotellist.get(APPDATA.lastSelectedInnIndex);

		boolean hideMiGraph=true;

		if (hotelInfo.reportsummary.equals("1"))
				hideMiGraph = false;

		if (hotelInfo.logaccountvisit.equals("1"))
				hideMiGraph = false;

		if (hotelInfo.reportincome.equals("1"))
				hideMiGraph = false;

		if(hideMiGraph){
			miGraph.setVisibility(View.GONE);
		}
		else
			miGraph.setVisibility(View.VISIBLE);
		
		if(hotelInfo.orderview.equals("0")){
	        	miTodayOrder.setVisibility(View.GONE);
	      }else{
		    	miTodayOrder.setVisibility(View.VISIBLE);
		    }
	}

	private void initParams() {
		tvUserName.setText(APPDATA._appUser.username);
		// The handler reports back to this fragment's doMessage, and getChannelData relies on this
		// field being set.
		loginActivityHandler = new LoginActivityHandler(this);
	}

	private void initInnItem() {

	}

	

	/**
	 * The clicked view must be a MenuInnItem, or the cast fails. The listener moves the highlight
	 * to that inn, copies its permissions into the app user, and only then requests channel data.
	 * The request therefore uses the new innid.
	 */
	private View.OnClickListener menuInnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			for (int i = 0; i < allInnItem.size(); i++) {
				MenuInnItem item = allInnItem.get(i);
				item.resetSelectedColor();
			}
			miGraph.resetSelectedColor();
			miNotify.resetSelectedColor();
			miLog.resetSelectedColor();
			miSetting.resetSelectedColor();
			miWKZ.resetSelectedColor();

			MenuInnItem innItem = (MenuInnItem) v;
			InnInfo info = innItem.innInfo;

			innItem.setSelectedColor();
			syncAppUserInfo(info);
			getChannelData();			
		}
	};

	/**
	 * getChannelData reads APPDATA._appUser.innid right after this, so the copy must come first.
	 */
	private void syncAppUserInfo(InnInfo info) {
		APPDATA._appUser.innid = info.innid;
		APPDATA._appUser.searchvisit = info.searchvisit;
		APPDATA._appUser.reportvisit = info.reportvisit;
		APPDATA._appUser.messagevisit = info.messagevisit;
		APPDATA._appUser.logvisit = info.logvisit;
	}

	/**
	 * Sets titles and icons, then decides visibility. Statistics is turned back on here after
	 * initUI hid it, and bulletin is hidden. WKZ is made visible only when APPDATA.wjd_show is
	 * set; otherwise it keeps whatever visibility the layout gives it.
	 */
	private void initOtherItem() {

		miRoom.setMenuTitle(getString(R.string.frame_manyDaysToRoom));
		miRoom.setLeftIcon(R.drawable.menu_rooms);

		miGraph.setMenuTitle(getString(R.string.frame_dataStatistics));
		miGraph.setLeftIcon(R.drawable.menu_statistics);
		miGraph.setVisibility(View.VISIBLE);

		miBulletin.setMenuTitle(getString(R.string.frame_todayBulletin));
		miBulletin.setLeftIcon(R.drawable.menu_record);
		miBulletin.setVisibility(View.GONE);

		miTodayOrder.setMenuTitle("今日訂單");
		miTodayOrder.setLeftIcon(R.drawable.menu_record);

		miNotify.setMenuTitle("通知與提醒");
		miNotify.setLeftIcon(R.drawable.menu_notice);

		miWKZ.setMenuTitle(getString(R.string.frame_myMiHotel));
		miWKZ.setLeftIcon(R.drawable.menu_wkz);
		if (APPDATA.wjd_show) {
			miWKZ.setVisibility(View.VISIBLE);
		}

		
		miSetting.setMenuTitle("設置");
		miSetting.setLeftIcon(R.drawable.menu_setting);
		
		miCRM.setMenuTitle("客人管理");
		miCRM.setLeftIcon(R.drawable.menu_guestsmanager);
		// CRM stays hidden (from initUI) unless rolecode is "innowner" or "admin". rolecode must
		// be non-null.
		if(APPDATA._appUser.rolecode.equals("innowner") || APPDATA._appUser.rolecode.equals("admin")){
			miCRM.setVisibility( View.VISIBLE);
		}
	}

	public static void goToHome(){
		// Goes through onClick like a real tap, so the "ROOM" key leads to CalendarActivity.
		miRoom.performClick();
	}
	

	// UI Management
	private void initUI() {
		// Looks up every view from parent, hides the items whose visibility is decided later,
		// binds the spinner and click listeners, and builds the date picker once for reuse.
		llTop = (LinearLayout) parent.findViewById(R.id.fragment_llMenuTop);
		llBottom = (LinearLayout) parent
				.findViewById(R.id.fragment_llMenuBottom);
		rlMenuTop = (RelativeLayout) parent.findViewById(R.id.rlMenuTop);

		rlMenuTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showDatePicker();
			}

		});

		spDate = (Spinner) parent.findViewById(R.id.spMenuDate);

		tvUser = (TextView) parent.findViewById(R.id.fragment_tvMenuUser);

		miGraph = (NewMenuItem) parent.findViewById(R.id.fragment_miGraph);
		miNotify = (NewMenuItem) parent.findViewById(R.id.fragment_miNotify);
		miLog = (NewMenuItem) parent.findViewById(R.id.fragment_miLog);
		miSetting = (NewMenuItem) parent.findViewById(R.id.fragment_miSetting);
		miTurnOver = (NewMenuItem) parent
				.findViewById(R.id.fragment_miTurnover);
		// Hidden here and not shown again anywhere in this class.
		miTurnOver.setVisibility(View.GONE);
		miWKZ = (NewMenuItem) parent.findViewById(R.id.fragment_miWKZ);
		miCRM = (NewMenuItem) parent.findViewById(R.id.fragment_miCRM);
		miRoom = (NewMenuItem) parent.findViewById(R.id.fragment_miRoom);

		miCRM.setVisibility( View.GONE);
		
		miGraph.setVisibility( View.GONE);

		miBulletin = (NewMenuItem) parent.findViewById(R.id.fragment_miBulletin);
		
		miTodayOrder=(NewMenuItem) parent.findViewById(R.id.fragment_miTodayOrder);
		
		
		// Display entries share their indexes with APPDATA.menuDateParamsArray, which the
		// selection listener reads by position.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getActivity(), R.layout.spinner_menu_custom,
				APPDATA.menuDateDisplayArray);
		adapter.setDropDownViewResource(R.layout.simple_list_item_checked);
		spDate.setAdapter(adapter);
		// The saved position is restored before the listener is attached. If the spinner reports
		// this initial selection, the listener sees pos equal to lastMenuDatePos, so it only
		// reassigns the date strings and does not navigate.
		spDate.setSelection(APPDATA.lastMenuDatePos);
		spDate.setOnItemSelectedListener(spDateSelectedListener);

		miCRM.setOnClickListener(this);
		miGraph.setOnClickListener(this);
		miNotify.setOnClickListener(this);
		miSetting.setOnClickListener(this);
		miLog.setOnClickListener(this);
		miTurnOver.setOnClickListener(this);
		miWKZ.setOnClickListener(this);
		miRoom.setOnClickListener(this);
		
		miBulletin.setOnClickListener(this);
		miTodayOrder.setOnClickListener(this);

		// Created once; showDatePicker sizes and shows this same instance each time.
		ddp = new DialogMenuDatePicker(getActivity(),	R.style.dialogStyle);
		ddp.setOnSelectedDateListener(this);

		
		tvMenuDate = (TextView) parent.findViewById(R.id.tvMenuDate);

		Calendar cal = Calendar.getInstance();
		Log.i("menutrace", "NewMenuFragment  : APPDATA.startDateStr："+APPDATA.startDateStr);
		Log.i("menutrace", "NewMenuFragment  : APPDATA.endDateStr："+APPDATA.endDateStr);
		// Both strings must be in yyyy-MM-dd form, since generateDateString parses them with that
		// pattern.
		tvMenuDate.setText(generateDateString(APPDATA.startDateStr, APPDATA.endDateStr));
		

		// Found here, before initParams writes the user name into it.
		tvUserName = (TextView) parent.findViewById(R.id.tvUserName);
		rlUserInfo = (RelativeLayout) parent.findViewById(R.id.rlUserInfo);
		rlUserInfo.setOnClickListener(this);
	}

	/**
	 * Each params entry has the form "start~end" and is split on "~" into the start and end
	 * strings. An entry without "~" makes index 1 throw. Navigation happens only when the position
	 * differs from the saved one.
	 */
	AdapterView.OnItemSelectedListener spDateSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			APPDATA.startDateStr = APPDATA.menuDateParamsArray.get(pos).split(
					"~")[0];
			APPDATA.endDateStr = APPDATA.menuDateParamsArray.get(pos).split(
					"~")[1];

			if (APPDATA.lastMenuDatePos != pos) {
				APPDATA.lastMenuDatePos = pos;

				// Position 7 sets the shared day position to 7, and every other position resets it
				// to 0.
				if (pos != 7) {
					VHScrollActivity.currentDayPos = 0;

				} else {
					VHScrollActivity.currentDayPos = 7;
				}
				// When the last open activity is "VHS", only the shared dates change and the
				// current screen stays.
				if (!APPDATA.lastOpenActivity.equals("VHS")) {
					Intent intent = new Intent(getActivity(),
							CalendarActivity.class);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.activty_in,
							R.anim.activity_out);
					getActivity().finish();
				}
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	/**
	 * Maps the clicked view id to a navigation key. The user-info row shows the logout prompt and
	 * leaves the key empty, so the switchToFragment call that follows does not navigate.
	 */
	@Override
	public void onClick(View v) {
		String toFragment = "";
		switch (v.getId()) {
		case R.id.rlUserInfo:
			showLogoutAlert();
			break;
		case R.id.fragment_miRoom:
			toFragment = "ROOM";
			miRoom.resetSelectedColor();
			break;
		case R.id.fragment_miBulletin:
			toFragment = "BULLETIN";
			miRoom.resetSelectedColor();
			break;
		case R.id.fragment_miTodayOrder:
			toFragment = "TODAYORDER";
			miRoom.resetSelectedColor();
			break;
		case R.id.fragment_miGraph:
			toFragment = "Graph";
			miGraph.resetSelectedColor();
			break;
		case R.id.fragment_miCRM:
			toFragment = "CRM";
			miCRM.resetSelectedColor();
			break;
		case R.id.fragment_miNotify:
			toFragment = "Notify";
			miNotify.resetSelectedColor();
			break;
		case R.id.fragment_miWKZ:
			toFragment = "WKZ";
			miWKZ.resetSelectedColor();
			break;
		case R.id.fragment_miLog:
			toFragment = "Log";
			miLog.resetSelectedColor();
			break;
		case R.id.fragment_miSetting:
			toFragment = "Setting";
			miSetting.resetSelectedColor();
			break;

		case R.id.fragment_miTurnover:
			toFragment = "TurnOver";
			miTurnOver.resetSelectedColor();
			break;
		}
		switchToFragment(toFragment);
	}

	/**
	 * Clears the highlight on the eight items listed below, then navigates if the key differs from
	 * lastFragment. It clears APPDATA.lastActivity, finishes the host, starts the target activity
	 * and highlights its item. Any non-empty key that no branch names falls through to
	 * TWKZActivity; "WKZ" is the key meant to reach it.
	 */
	private void switchToFragment(String switchFragment) {
		getFragmentManager();

		miGraph.resetSelectedColor();
		miNotify.resetSelectedColor();
		miLog.resetSelectedColor();
		miSetting.resetSelectedColor();
		miRoom.resetSelectedColor();
		miCRM.resetSelectedColor();
		miWKZ.resetSelectedColor();
		miTurnOver.resetSelectedColor();

		if (!lastFragment.equals(switchFragment)) {
			APPDATA.lastActivity = null;
			// finish only schedules the host's destruction, so the getActivity calls below still
			// reach a live activity to start the next one from.
			getActivity().finish();

			System.out.println("switchFragment=" + switchFragment);
			if (switchFragment.equals("Graph")) {
				Intent intent = new Intent(getActivity(),
						NewAnalysisChartActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getActivity().startActivity(intent);
				// Zero resources turn off the transition animation, so the menu switch looks
				// instant.
				getActivity().overridePendingTransition(0, 0);
				miGraph.setSelectedColor();
			} else if (switchFragment.equals("Log")) {
				Intent intent = new Intent(getActivity(), TInnLog.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(0, 0);
				miLog.setSelectedColor();
			} else if (switchFragment.equals("Notify")) {
				Intent intent = new Intent(getActivity(),
						TNotificationsCenterActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(0, 0);
				
				miNotify.setSelectedColor();
			} else if (switchFragment.equals("TurnOver")) {
				Intent intent = new Intent(getActivity(), TTurnOver.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(0, 0);
				miTurnOver.setSelectedColor();
			} else if (switchFragment.equals("Setting")) {
				Intent intent = new Intent(getActivity(),
						TSettingsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(0, 0);
				miSetting.setSelectedColor();
			} else if (switchFragment.equals("CRM")) {
				Intent intent = new Intent(getActivity(), CRMFragmant.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(0, 0);
				miCRM.setSelectedColor();
			} else if (switchFragment.equals("ROOM")) {
				Intent intent = new Intent(getActivity(), CalendarActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(0, 0);
				miRoom.setSelectedColor();
			}
			else if (switchFragment.equals("BULLETIN")) {
				Intent intent = new Intent(getActivity(), BulletinActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(0, 0);
				miBulletin.setSelectedColor();
			}
			else if (switchFragment.equals("TODAYORDER")) {
				Intent intent = new Intent(getActivity(), TodayOrderActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(0, 0);
				miTodayOrder.setSelectedColor();
			} else {
				Intent intent = new Intent(getActivity(), TWKZActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(0, 0);
				miWKZ.setSelectedColor();
			}
			
			// Toggles the shared menu once the target activity has been started.
			APPDATA.lastMenu.toggle();
		}
	}


	// ActivityHandler Management
	private LoginActivityHandler loginActivityHandler;

	/**
	 * The server call needs the session cookie key and the inn id that syncAppUserInfo just set.
	 */
	private void getChannelData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		params.put("innid", APPDATA._appUser.innid);
		loginActivityHandler.getChannelDate(params);
	}

	/**
	 * Returns early if the message has no bundle and ignores every code but 30, whose payload is
	 * an InnChannelRes stored under "Handler". On success, the channel list is synced first. Then,
	 * unless the last open activity is "VHS", the menu toggles, CalendarActivity starts with
	 * SINGLE_TOP, and APPDATA.lastFragment is finished. Any other status shows a failure toast.
	 */
	@Override
	public void doMessage(Message msg) {
		Bundle data = msg.getData();
		if (data == null)
			return;
		switch (msg.what) {
		case 30:
			InnChannelRes innChannelRes = (InnChannelRes) data
					.getSerializable("Handler");
			if (innChannelRes.status.equals("success")) {
				APPDATA.syncChannelDate(innChannelRes.channelList);
				if (APPDATA.lastOpenActivity.equals("VHS")) {
					System.out.println("getChannelDate");					

				} else {
					APPDATA.lastMenu.toggle();
					Intent intent = new Intent(getActivity(),
							CalendarActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(0, 0);					
					
					APPDATA.lastFragment.finish();
				}
			} else {
				Toast.makeText(getActivity(),
						getString(R.string.tip_getHotelFail), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}

	public void resyncPushStatus() {
	}



	@Override
	public void onStart() {
		System.out.println("On Start");
		super.onStart();
	}
	
	    /**
	     * Built in initUI; showDatePicker depends on it being non-null.
	     */
	    private DialogMenuDatePicker ddp;
	    private void showDatePicker()
	    {
	        ddp.show();
	        // Window attributes are set after show. The width is 95% of APPDATA.screenWidth, so
	        // 1080 gives 1026 pixels, and the area behind is dimmed to 0.35.
	        Window win = ddp.getWindow();
	        win.setGravity(Gravity.CENTER);
	        WindowManager.LayoutParams lp = win.getAttributes();
	        lp.width = (int)((double)APPDATA.screenWidth * .95);
	        lp.dimAmount = 0.35f;
	        win.setAttributes(lp);
	        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    }

	@Override
	public void onSelectedDate(int year, int monthOfYear, int dayOfMonth) {
		// monthOfYear goes straight into Calendar.MONTH, so it must be zero-based.
		resyncDate(year, monthOfYear, dayOfMonth);
	}
	

	/**
	 * Builds the start date from the picked day, keeping the current time of day. If the start is
	 * the 1st of a month, the range covers that whole month; otherwise it covers the start plus 30
	 * days. The calendar may then be restarted, and finally the menu label is rebuilt.
	 */
	private void resyncDate(int year, int monthOfYear, int dayOfMonth) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, monthOfYear);
		cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
		String strDate = sdf.format(cal.getTime());

		SimpleDateFormat sdfParam = new SimpleDateFormat("yyyy-MM-dd");
		String strDateParam = sdfParam.format(cal.getTime());

		APPDATA.startDateStr = strDateParam;

		// A 1st in a 31-day month gives offset 30, ending on the 31st, and a 30-day month gives
		// offset 29, ending on the 30th. A start on the 15th always gets offset 30 and sets
		// maxDaysOfMonth to 30.
		if (dayOfMonth == 1) {
			System.out.println("First Of Month");
			int maximumDayOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			APPDATA.maxDaysOfMonth = maximumDayOfMonth;
			System.out.println("maximumDayOfMonth" + maximumDayOfMonth);
			APPDATA.endDateStr = DateTimeUtils.getDateStringByOffset(
					strDateParam, maximumDayOfMonth - 1);

		} else {
			APPDATA.maxDaysOfMonth = 30;
			APPDATA.endDateStr = DateTimeUtils.getDateStringByOffset(
					strDateParam, 30);
		}

		// The restart comes before the label update. finish only schedules destruction, so
		// tvMenuDate is still updated below.
		if (!APPDATA.lastOpenActivity.equals("VHS")) {
			Intent intent = new Intent(getActivity(),
					CalendarActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activty_in,R.anim.activity_out);
			getActivity().finish();
		}

		SimpleDateFormat sdfEndParam = new SimpleDateFormat("yyyy-MM-dd");
		Date dateEnd = null;
		try {
			dateEnd = sdfEndParam.parse(APPDATA.endDateStr);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		// The year comes from the start date, so a range that crosses into a new year shows the
		// start's year.
		String dateMix = strDate + "~" + sdf.format(dateEnd)
				+ "                        " + cal.get(Calendar.YEAR);

		tvMenuDate.setText(dateMix);
	}

	private String generateLastDate(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d = null;
		try {
			d = sdf.parse(APPDATA.startDateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat sdfDisplay = new SimpleDateFormat("yyyy年M月d日");

		return sdfDisplay.format(d);
	}

	/**
	 * Turns two yyyy-MM-dd strings into "start~end" in month-day form, followed by a run of spaces
	 * and the start year. This is the same layout that resyncDate builds, so the label looks alike
	 * whichever path set it.
	 */
	private String generateDateString(String startDateStr, String endDateStr) {
		Date startDate = null;
		Date endDate = null;
		String startDisp = null;
		String endDisp = null;
		SimpleDateFormat sdfParam = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfDisplay = new SimpleDateFormat("M月d日");
		try {
			Log.i("datetrace", "为啥你也空"+startDateStr);
			startDate = sdfParam.parse(startDateStr);
			endDate = sdfParam.parse(endDateStr);

			startDisp = sdfDisplay.format(startDate);
			endDisp = sdfDisplay.format(endDate);
		} catch (ParseException e) {
			
			e.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);
		String result = startDisp + "~" + endDisp
				+ "                        " + cal.get(Calendar.YEAR);
		return result;
	}
	
	/**
	 * Opens the login screen, then finishes this host and the recorded last activity if one is
	 * set, and clears the shared calendar activity reference.
	 */
	private void Logout() {
		Intent it = new Intent(getActivity(), LoginMainActivity.class);
		getActivity().startActivity( it);
		getActivity().finish();
		if(APPDATA.lastActivity!=null)
			APPDATA.lastActivity.finish();
		APPDATA._calendarActivity=null;
	}
	
	  private void showLogoutAlert(){
			
			// Only the positive button calls Logout. The negative button's empty handler just lets
			// the dialog close.
			new AlertDialog.Builder( new ContextThemeWrapper(  getActivity(), R.style.AlertDialogCustom ) ).setTitle( getString( R.string.dialog_exit ) ).setMessage( getString( R.string.dialog_confiemExit ) ).setPositiveButton( getString( R.string.dialog_confirm ), new DialogInterface.OnClickListener() {

				@Override
				public void onClick( DialogInterface dialog, int whichButton )
				{
					Logout();
				}
			} ).setNegativeButton( getString( R.string.cancel ), new DialogInterface.OnClickListener() {

				@Override
				public void onClick( DialogInterface dialog, int whichButton )
				{

				}
			} ).show();
			
		}

}
