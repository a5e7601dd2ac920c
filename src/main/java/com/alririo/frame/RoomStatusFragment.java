/*
 * Shows a booking grid for an inn, with one column per room and one row for each of 30 days from
 * the date chosen in the menu, plus a date column on the left and a room-name row on top. The view
 * is built first (initParam, initView, initService), and then onActivityCreated asks
 * RoomViewActivityHandler for rooms and their status. Results come back through doMessage.
 * OrgnizeDate spreads each booking over per-day slots, updateRoomCell builds the headers and
 * updateRoomStatusCell builds or refreshes the cells and free-room counts. State is shared through
 * static APPDATA fields and the cells and dateList collections. onTouch keeps the header scroll
 * views aligned with the grid, detects taps on cells and springs the layout back after an
 * overscroll drag.
 */
package com.alririo.frame;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.app.MainActivity;
import com.alririo.controls.HScroll;
import com.alririo.controls.HeaderCell;
import com.alririo.controls.LeftCell;
import com.alririo.controls.LeftHeaderCell;
import com.alririo.controls.RoomCell;
import com.alririo.controls.VScroll;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.LoginActivityHandler;
import com.alririo.handler.RoomViewActivityHandler;
import com.alririo.servicemodel.NewRoom;
import com.alririo.servicemodel.RoomAndStatusRes;
import com.alririo.servicemodel.RoomListRes;
import com.alririo.servicemodel.RoomStatus;
import com.alririo.servicemodel.RoomStatusRes;
import com.alririo.utils.DateTimeUtils;
import com.alririo.utils.MyRecivier;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;

public class RoomStatusFragment extends Fragment implements AbstractHandler.MessageMonitor,
		LeftHeaderCell.LeftHeaderCellListener, SensorEventListener, View.OnTouchListener {
	/**
	 * Set in initParam to a separate inflation of the same layout, not the view that onCreateView
	 * returns.
	 */
	public static View RoomView;
	/**
	 * Thirty consecutive days starting at the menu-selected date, rebuilt by generateDate; row j
	 * of the grid and of leftCellList stands for dateList.get(j).
	 */
	public static ArrayList<Date> dateList;
	private RoomViewActivityHandler roomActivityHandler;
	private LoginActivityHandler loginActivityHandler;
	private LinearLayout leftHeader, topHeader;
	private LinearLayout container;
	private Button btnMenu;
	private ImageButton btnRefesh;
	private ScrollView leftScroll;
	private HorizontalScrollView topScroll;
	private VScroll vScroll;
	private HScroll hScroll;
	private ScrollView AllScroll;
	int CellWidth = 80;
	int CellHeight = 50;
	final int ScreenRowNum = 7;
	final int ScreenColumnNum = 4;
	final int TotalRowNum = 7 * 3;
	final int TotalColumnNum = 4 * 3;
	int moveDirection = 0;
	/**
	 * One inner list per room, holding that room's 30 RoomCells in day order, so
	 * cells.get(i).get(j) is room i on day j; an empty list tells updateRoomStatusCell to rebuild
	 * the grid.
	 */
	public ArrayList<ArrayList> cells = new ArrayList<ArrayList>();
	/**
	 * Pointer position from the previous event, used to size the elastic shift of rlAll or
	 * hScroll.
	 */
	private float x, y;
	/**
	 * Position at ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
	 */
	private float startX = 0;
	private float startY = 0;
	private ArrayList<LeftCell> leftCellList = new ArrayList<LeftCell>();
	private SlidingMenu menu;
	private boolean isOpenMenu = false;
	private ArrayList<Integer> freeRoomNumList = new ArrayList<Integer>();
	private ProgressDialog waitDialog;
	private DisplayMetrics dm;
	/**
	 * Starts at 7 and is reset to 7 in onDestroyView; scrollToCurrentDay uses it once and then
	 * sets it to 0, so the grid auto-scrolls only on the first fill after each view creation.
	 */
	public static int currentDayPos = 7;
	private RelativeLayout spinnerHolder;
	private MediaPlayer mediaPlayer;
	private SensorManager sensorManager;
	private boolean isShake = false;
	private BroadcastReceiver receiver;
	private IntentFilter filter;
	/**
	 * Turned off when the inn has no rooms, which makes onTouch ignore gestures; every incoming
	 * message turns it back on first.
	 */
	private boolean canControl = true;
	private View parent;
	private RelativeLayout rlAll;
	/**
	 * Previous pointer position, used for the per-event scroll deltas.
	 */
	private float my;
	private float mx;
	/**
	 * Bounds of rlAll before a vertical overscroll drag; empty means it is in place and needs no
	 * spring-back.
	 */
	private Rect normal = new Rect();
	/**
	 * The same for hScroll during a horizontal overscroll drag.
	 */
	private Rect LeftNormal = new Rect();
	private Rect RightRect = new Rect();
	/**
	 * Gesture axis lock: 0 until the first move decides, 1 for horizontal, 2 for vertical; reset
	 * on ACTION_UP.
	 */
	private int scrollViewMode;
	private Sensor sensor;
	private Display display;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initParam looks its views up in parent, so parent must be inflated first; initService
		// must run before onActivityCreated starts the fetch.
		parent = inflater.inflate(R.layout.vhscrollview, null);
		APPDATA.lastOpenActivity = "VHS";
		initParam();
		initView();
		initService();
		return parent;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The fetch starts here because roomActivityHandler now exists; the reply arrives in
		// doMessage as MSGWHAT_GETROOMANDSTATUS.
		getRoomAndStatue();
		// 唤醒广播接收器
		receiver = new MyRecivier();
		filter = new IntentFilter();
		// The filter matches only screen-on broadcasts.
		filter.addAction(Intent.ACTION_SCREEN_ON);
		super.onActivityCreated(savedInstanceState);
	}

	public void requestUpdateRoom() {
		// The reply comes back as MSGWHAT_GETROOMLIST, and doMessage hides this dialog on every
		// branch.
		showWaitDialog("", "正在更新房态");
		roomActivityHandler.getRooms(APPDATA._appUser.cookiekey);
	}

	public void requestUpdateRoomStatus() {
		// Shows no dialog of its own; on success doMessage calls updateRoomStatusCell, which hides
		// any dialog that is open.
		roomActivityHandler.getRoomStatus(APPDATA._appUser.cookiekey,
				APPDATA.startDateStr, APPDATA.endDateStr);
	}

	@SuppressWarnings("deprecation")
	private void initParam() {
		RoomView = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.vhscrollview, null);

		vScroll = (VScroll) parent.findViewById(R.id.vscl_datepicker);
		hScroll = (HScroll) parent.findViewById(R.id.hscl_datepicker);
		container = (LinearLayout) parent.findViewById(R.id.container);
		leftHeader = (LinearLayout) parent.findViewById(R.id.leftHeader);
		topHeader = (LinearLayout) parent.findViewById(R.id.topHeader);
		leftScroll = (ScrollView) parent.findViewById(R.id.leftHeaderScroll);
		topScroll = (HorizontalScrollView) parent
				.findViewById(R.id.topHeaderScroll);
		vScroll.setSmoothScrollingEnabled(true);
		hScroll.setSmoothScrollingEnabled(true);
		leftScroll.setSmoothScrollingEnabled(true);
		topScroll.setSmoothScrollingEnabled(true);
		AllScroll = (ScrollView) parent.findViewById(R.id.allScroll);
		btnMenu = (Button) parent.findViewById(R.id.btnMenu);
		// Casting here means the fragment has to be hosted by MainActivity.
		menu = ((MainActivity) getActivity()).menu;
		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).mSlidingPaneLayout.openPane();
			}
		});
		spinnerHolder = (RelativeLayout) parent
				.findViewById(R.id.spinnerHolder);
		// Registering a listener makes the holder clickable, so it takes taps itself rather than
		// passing them to the views behind it.
		spinnerHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Measured once; the layout methods below size cells from this snapshot and do not measure
		// again on rotation.
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		System.out.println("dm" + dm.densityDpi);
		// generateDate must run before updateDate, which builds one left cell per entry of
		// dateList.
		generateDate();
		updateDate();
	}

	// 初始化视图
	private void initView() {
		leftScroll.setVerticalScrollBarEnabled(false);// 设置是否可见
		topScroll.setHorizontalScrollBarEnabled(false);
		// onTouch returns false, so these scroll views still handle their own scrolling while the
		// listener mirrors it onto the grid.
		leftScroll.setOnTouchListener(this);
		topScroll.setOnTouchListener(this);
		btnRefesh = (ImageButton) parent.findViewById(R.id.btnRefesh);
		btnRefesh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resyncData();
			}
		});
		rlAll = (RelativeLayout) parent.findViewById(R.id.rlAll);
	}

	private void initService() {
		roomActivityHandler = new RoomViewActivityHandler(this);
		loginActivityHandler = new LoginActivityHandler(this);
	}

	@Override
	public void doMessage(Message msg) {
		Bundle data = msg.getData();
		// The reply payload is always stored under the key "Handler", and its type depends on
		// msg.what.
		canControl = true;
		if (data != null) {
			if (msg.what == RoomViewActivityHandler.MSGWHAT_GETROOMLIST) {
				RoomListRes res = (RoomListRes) (data.getSerializable("Handler"));
				if (res.status.equals("success")) {
					if (res.res.size() > 0) {
						APPDATA._roomlist = res.res;
						hideWaitDialog();
					} else {
						hideWaitDialog();
						showAlert("没有设置房间", "知道了", "该客栈还没有添加房间，请登录网站添加。");
						canControl = false;
					}
				} else {
					hideWaitDialog();
					showAlert("获取房间失败", "知道了", "请检查您的网络。");
				}
			} else if (msg.what == RoomViewActivityHandler.MSGWHAT_GETROOMSTATUS) {
				RoomStatusRes res = (RoomStatusRes) (data
						.getSerializable("Handler"));
				if (res.status.equals("success")) {
					APPDATA._roomstatus = res.res;
					updateRoomStatusCell();
				} else {
					hideWaitDialog();
					showAlert("房态更新失败", "知道了", "请稍候重试。");
				}
			} else if (msg.what == RoomViewActivityHandler.MSGWHAT_ERROR) {
				hideWaitDialog();
				showAlert("获取房间失败", "知道了", "请检查您的网络。");

			} else if (msg.what == RoomViewActivityHandler.MSGWHAT_GETROOMANDSTATUS) {
				RoomAndStatusRes res = (RoomAndStatusRes) (data
						.getSerializable("Handler"));
				if (res.status.equals("success")) {
					if (res.roomList.size() > 0) {
						// OrgnizeDate must run before updateRoomStatusCell and
						// calulateFreeRoomNum, because both read roomStatusList by day index.
						APPDATA._newroomStatus = res.roomList;
						OrgnizeDate();
						updateRoomCell();
						updateRoomStatusCell();
					} else {
						hideWaitDialog();
						showAlert("没有设置房间", "知道了", "该客栈还没有添加房间，请登录网站添加。");
						// With no rooms, the shared data and the grid are cleared, so stale
						// columns from an earlier load are not left on screen.
						if (APPDATA._newroomStatus != null) {
							APPDATA._newroomStatus.clear();
						}
						container.removeAllViews();
						topHeader.removeAllViews();
						canControl = false;
					}
				} else {
					hideWaitDialog();
					showAlert("获取房间失败", "知道了", "请检查您的网络。");
				}
			}
		}
	}

	// 构造日期集合
	@SuppressLint("SimpleDateFormat")
	private void generateDate() {
		dateList = new ArrayList<Date>();
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Date date = null;
		// The start date comes from the menu entry at lastMenuDatePos, in yyyy-MM-dd form.
		try {
			date = sdf.parse(APPDATA.menuDateParamsArray
					.get(APPDATA.lastMenuDatePos));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		cal.setTime(date);
		dateList.add(cal.getTime());
		// Adds 29 more days to give 30 in all; Calendar.add rolls over month and year ends.
		for (int i = 0; i < 29; i++) {// 30天,一个月
			cal.add(Calendar.DATE, 1);
			dateList.add(cal.getTime());
		}
	}

	// 构造房间数据
	private void updateRoomCell() {
		topHeader.removeAllViews();
		for (int i = 0; i < APPDATA._newroomStatus.size(); i++) {
			HeaderCell headerCell = new HeaderCell(getActivity());
			System.out.println("update roomCell" + dm.widthPixels);
			// With fewer than 4 rooms, the columns are stretched to fill the screen: for example,
			// a width of 720, a 120-pixel date column and 3 rooms give 200 pixels each. Otherwise
			// the cell keeps its own width.
			if ((APPDATA._newroomStatus.size()) < 4
					|| ((dm.widthPixels > 854 && (APPDATA._newroomStatus.size()) < 4))) {
				int width = getContainerWidth();

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						(getContainerWidth() - leftHeader.getWidth())
								/ APPDATA._newroomStatus.size(),
						LayoutParams.FILL_PARENT);
				RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(
						(getContainerWidth() - leftHeader.getWidth())
								/ APPDATA._newroomStatus.size(),
						LayoutParams.FILL_PARENT);
				headerCell.rl.setLayoutParams(rlLp);
				headerCell.setLayoutParams(lp);
			}
			headerCell.setRoomName(APPDATA._newroomStatus.get(i).roomname);
			topHeader.addView(headerCell);
		}
	}

	@SuppressWarnings("deprecation")
	private int getContainerWidth() {
		display = ((WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Rotation value 1 (a quarter turn) makes the method use heightPixels, because dm is not
		// measured again after rotation.
		int orientation = display.getOrientation();
		int width = 0;
		if (orientation == 1) {
			width = dm.heightPixels;
		} else {
			width = dm.widthPixels;
		}
		System.out.println("width is " + width);
		return width;
	}

	// 构造房间日期格子数据
	@SuppressWarnings("unchecked")
	public void updateRoomStatusCell() {
		// The first fill builds a vertical LinearLayout of 30 cells per room. Later calls only
		// refresh the existing cells, which assumes the room count is unchanged; resyncData and
		// onDestroyView clear cells so that the next fill rebuilds.
		if (cells.size() == 0) {
			container.removeAllViews();
			for (int i = 0; i < APPDATA._newroomStatus.size(); i++) {
				ArrayList<RoomCell> rowcells = new ArrayList<RoomCell>();
				cells.add(rowcells);
				LinearLayout vLinearLayout = new LinearLayout(getActivity());
				vLinearLayout.setOrientation(LinearLayout.VERTICAL);
				for (int j = 0; j < 30; j++) {
					RoomCell tc = new RoomCell(getActivity());
					if ((APPDATA._newroomStatus.size()) < 4
							|| ((dm.widthPixels > 854 && (APPDATA._newroomStatus
									.size()) < 4))) {
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								(getContainerWidth() - leftHeader.getWidth())
										/ APPDATA._newroomStatus.size(),
								LayoutParams.FILL_PARENT);
						// The cast assumes that RoomCell's inner rl already carries RelativeLayout
						// parameters.
						LayoutParams rllayoutParams = tc.rl.getLayoutParams();
						RelativeLayout.LayoutParams rlLp = (RelativeLayout.LayoutParams) rllayoutParams;
						rlLp.width = (getContainerWidth() - leftHeader
								.getWidth())
								/ APPDATA._newroomStatus.size();
						tc.rl.setLayoutParams(rlLp);
						tc.setLayoutParams(lp);
					}

					// Each cell knows its room and day index, and setRoomInfo1 presumably reads
					// the matching slot of the room's roomStatusList.
					tc.roomOffset = i;
					tc.todayOffset = j;
					tc.setRoomInfo1();
					vLinearLayout.addView(tc);
					cells.get(i).add(tc);
				}
				container.addView(vLinearLayout);
				// Runs once for each room added, so the width reset covers the columns built so
				// far.
				Configuration config = getResources().getConfiguration();
				if (config.orientation == 2) {
					System.out.println("横屏刷新");
					uiLandScapeReset();
				} else if (config.orientation == 1) {

					uiPortraitReset();
				}
			}
		} else {
			for (int i = 0; i < APPDATA._newroomStatus.size(); i++) {
				ArrayList<RoomCell> roomList = cells.get(i);
				System.out.println("刷新");
				for (int j = 0; j < 30; j++) {
					RoomCell tc = roomList.get(j);
					tc.setRoomInfo1();
				}

			}
		}

		// Counts, dialog dismissal and the auto-scroll run after both the build and refresh paths.
		calulateFreeRoomNum();
		hideWaitDialog();
		isShake = false;
		scrollToCurrentDay();
	}

	@SuppressWarnings("deprecation")
	private void scrollToCurrentDay() {
		// The first time, with the value 7, this takes left cell index 5, the sixth day row, and
		// scrolls AllScroll down by that row's on-screen y.
		if (currentDayPos > 0) {
			int[] loc = new int[2];
			LeftCell leftCell = leftCellList.get(currentDayPos - 2);
			leftCell.getLocationOnScreen(loc);
			currentDayPos = 0;
			Timer timer = new Timer();
			AllScroll.scrollBy(0, loc[1]);
		}
	}

	// 刷新日期
	@SuppressLint("SimpleDateFormat")
	private void updateDate() {
		// Dates show as month/day; the short weekday name has the 周 prefix removed, so only the
		// day character remains.
		SimpleDateFormat sdfFull = new SimpleDateFormat("M/dd");
		SimpleDateFormat sdfWeek = new SimpleDateFormat("E");
		leftHeader.removeAllViews();
		leftCellList.clear();
		for (int i = 0; i < dateList.size(); i++) {
			LeftCell leftCell = new LeftCell(getActivity());
			leftCell.setDate(sdfFull.format(dateList.get(i)));
			leftCell.setWeek(sdfWeek.format(dateList.get(i)).replace("周", ""));
			leftCell.initDate(dateList.get(i));
			leftHeader.addView(leftCell);
			leftCellList.add(leftCell);
		}
	}

	// 隐藏顶部菜单
	public void hideTopMenu() {
		// The listener is replaced on each call; once the menu finishes closing, touch is
		// re-enabled and the grid is reloaded for the date now selected.
		menu.toggle();
		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				isOpenMenu = false;
				resyncData();
			}
		});

	}

	private void resyncData() {
		// Clearing cells forces a full rebuild. The dates are regenerated because the menu's start
		// date may have changed.
		cells.clear();
		generateDate();
		updateDate();
		getRoomAndStatue();
	}

	/**
	 * Each day starts at the total room count and loses one for every room whose slot for that day
	 * is filled. For example, 5 rooms with 2 booked on day 3 leave 3. Any exception ends the
	 * method, and left cells after that point keep their old label.
	 */
	public void calulateFreeRoomNum() {
		try {
			freeRoomNumList.clear();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			for (int i = 0; i < dateList.size(); i++) {
				Date date = dateList.get(i);
				freeRoomNumList.add(APPDATA._newroomStatus.size());
			}

			// Reads 30 slots per room, which assumes OrgnizeDate has already turned each
			// roomStatusList into exactly 30 entries.
			for (int i = 0; i < 30; i++) {
				for (int j = 0; j < APPDATA._newroomStatus.size(); j++) {
					if (APPDATA._newroomStatus.get(j).roomStatusList.get(i) != null) {
						ArrayList<RoomStatus> roomStatusList = APPDATA._newroomStatus
								.get(j).roomStatusList;
						RoomStatus rs = APPDATA._newroomStatus.get(j).roomStatusList
								.get(i);
						System.out.println("rs" + rs.roomname + rs.guestname
								+ rs.indate + rs.nights);
						freeRoomNumList.set(i, freeRoomNumList.get(i) - 1);
					}
				}
			}

			for (int i = 0; i < leftCellList.size(); i++) {
				LeftCell leftCell = (LeftCell) leftCellList.get(i);
				leftCell.setRemainRooms(String.valueOf(freeRoomNumList.get(i)));
			}
		} catch (Exception e) {

		}
	}

	private void getRoomAndStatue() {
		// The server gets the session key and the window bounds, which are taken from APPDATA
		// rather than from dateList.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		params.put("startdate", APPDATA.startDateStr);
		params.put("enddate", APPDATA.endDateStr);
		showWaitDialog("", "正在更新房态");
		roomActivityHandler.getRoomAndStatus(params);
	}

	@SuppressLint("SimpleDateFormat")
	private void OrgnizeDate() { // 将服务器返回的日期信息转化为每天的对象信息
		try {
			for (NewRoom room : APPDATA._newroomStatus) {
				ArrayList<RoomStatus> roomStatusList = new ArrayList<RoomStatus>();
				for (int i = 0; i < 30; i++) {
					roomStatusList.add(null);
				}
				for (RoomStatus rs : room.roomStatusList) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					int index = DateTimeUtils.calulateBetweenDays(
							sdf.parse(rs.d),
							sdf.parse(APPDATA.startDateStr));
					for (int i = 0; i < rs.nights; i++) {
						if (index + i >= 0 && index + i < roomStatusList.size()) {
							roomStatusList.set(index + i, rs);
						}
					}
				}
				room.roomStatusList = roomStatusList;
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void onDestroyView() {
		// Restores the one-time auto-scroll and drops the cell references, since those views
		// belong to the view hierarchy being destroyed.
		currentDayPos = 7;
		cells.clear();
		super.onDestroyView();
	}

	@Override
	public void updateRoom(int roomOffset, boolean isCreate) {

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
	};

	public void animation() { // 回到原位
		// Slides rlAll back over 300 ms and lays it out at its saved bounds. Emptying normal then
		// makes isNeedAnimation false until the next overscroll.
		TranslateAnimation ta = new TranslateAnimation(0, 0, rlAll.getTop(),
				normal.top);
		ta.setDuration(300);
		rlAll.startAnimation(ta);
		rlAll.layout(normal.left, normal.top, normal.right, normal.bottom);
		normal.setEmpty();
	}

	public void animationH() {
		// The horizontal counterpart of animation, for hScroll and LeftNormal.
		TranslateAnimation ta = new TranslateAnimation(0, 0, hScroll.getTop(),
				LeftNormal.top);
		ta.setDuration(300);
		hScroll.startAnimation(ta);
		hScroll.layout(LeftNormal.left, LeftNormal.top, LeftNormal.right,
				LeftNormal.bottom);
		LeftNormal.setEmpty();

	}

	public boolean isNeedAnimation() {

		return !normal.isEmpty();
	}

	public boolean isNeedAnimationH() {

		return !LeftNormal.isEmpty();
	}

	public boolean isNeedMoveV() {
		// offset is the largest possible scroll: a 1500-pixel rlAll inside an 800-pixel AllScroll
		// gives 700. The method is true at the top edge and at the bottom edge.
		int offset = rlAll.getMeasuredHeight() - AllScroll.getHeight();
		int scrollY = AllScroll.getScrollY();
		if (scrollY == 0 || scrollY == offset) {
			return true;
		}
		return false;
	}

	public boolean isNeedMoveH() {
		// Only the right end counts as an edge here, when scrollX reaches the content width minus
		// the viewport width.
		int offset = container.getMeasuredWidth() - hScroll.getWidth();
		int scrollX = hScroll.getScrollX();
		System.out.println("h offset" + offset);
		System.out.println(" scroll X" + scrollX);
		if (scrollX == offset) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		System.out.println("InnTouch");
		// Gestures are ignored while the menu is open or when there are no rooms.
		if (isOpenMenu == false && canControl == true) {
			System.out.println("Touched");
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mx = event.getX();
				startX = mx;
				my = event.getY();
				startY = my;
				y = event.getY();
				x = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				System.out.println("InnMove");
				float curX = event.getX();
				float curY = event.getY();
				// Despite their names, yMove is the horizontal delta and xMove the vertical one;
				// whichever is larger on the first move locks the axis.
				float yMove = mx - curX;
				float xMove = my - curY;
				if (scrollViewMode == 0 && Math.abs(yMove) > Math.abs(xMove)) {
					scrollViewMode = 1;
				} else if (scrollViewMode == 0
						&& Math.abs(xMove) > Math.abs(yMove)) {
					scrollViewMode = 2;
				}
				// Each axis moves two views by the same amount, so the room-name row follows the
				// grid horizontally and the date column follows it vertically.
				if (scrollViewMode == 1) {
					topScroll.smoothScrollBy((int) (mx - curX), 0);
					hScroll.smoothScrollBy((int) (mx - curX), 0);
				} else if (scrollViewMode == 2) {
					leftScroll.smoothScrollBy(0, (int) (my - curY));
					AllScroll.smoothScrollBy(0, (int) (my - curY));
				}

				mx = curX;
				my = curY;

				float preY = y;
				float nowY = event.getY();
				int deltaY = (int) (preY - nowY);

				float preX = x;
				float nowX = event.getX();
				int deltaX = (int) (preX - nowX);

				x = event.getX();
				y = event.getY();

				// At a vertical edge, rlAll is shifted by half the finger movement to give a
				// rubber-band effect. Otherwise, at the right edge, hScroll is shifted by a
				// quarter of it.
				if (isNeedMoveV()) {
					// The bounds are saved only once per drag, so later moves do not overwrite the
					// position to spring back to.
					if (normal.isEmpty()) {
						normal.set(rlAll.getLeft(), rlAll.getTop(),
								rlAll.getRight(), rlAll.getBottom());
					}

					// 移动布局
					rlAll.layout(rlAll.getLeft(), rlAll.getTop() - deltaY / 2,
							rlAll.getRight(),
							rlAll.getBottom() - deltaY / 2);

				} else {
					if (isNeedMoveH()) {
						System.out.println("水平移动");
						if (LeftNormal.isEmpty()) {
							LeftNormal.set(hScroll.getLeft(), hScroll.getTop(),
									hScroll.getRight(), hScroll.getBottom());
						}
						hScroll.layout(hScroll.getLeft() - deltaX / 4,
								hScroll.getTop(),
								hScroll.getRight() - deltaX / 4,
								hScroll.getBottom());

					}
				}
				break;
			case MotionEvent.ACTION_UP:
				scrollViewMode = 0;
				float curX1 = event.getX();
				float curY1 = event.getY();
				// Movement under 15 pixels on both axes counts as a tap. The tapped cell is found
				// by comparing the point with each cell's on-screen rectangle.
				if (Math.abs(curX1 - startX) < 15
						&& Math.abs(curY1 - startY) < 15) {
					boolean find = false;
					for (int i = 0; i < cells.size(); i++) {
						for (int j = 0; j < cells.get(i).size(); j++) {
							int[] loc = new int[2];
							RoomCell _tc = (RoomCell) cells.get(i).get(j);
							_tc.getLocationOnScreen(loc);
							if (curX1 >= loc[0]
									&& curX1 <= (loc[0] + _tc.getWidth())
									&& curY1 >= loc[1]
									&& curY1 <= loc[1] + _tc.getHeight()) {
								// Points over the date column or within the header's height are
								// not passed to the cell, because the grid cells can lie
								// underneath those headers.
								if (curX1 <= leftCellList.get(0).getWidth()
										|| curY1 <= topHeader.getHeight()) {
									break;
								}
								_tc.clicked();
								find = true;
								break;
							}
						}
						if (find == true) {
							break;
						}
					}
				} else {
					// After a drag, rlAll springs back first; hScroll springs back only if rlAll
					// was not displaced.
					if (isNeedAnimation())

						animation();
					else {
						if (isNeedAnimationH()) {
							animationH();
						}
					}
				}
				break;
			}
		}
		// Returning false leaves the event to the view's own handling.
		return false;
	}

	// ***************************横竖屏************************

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Configuration config = getResources().getConfiguration();
		// Value 2 is landscape and 1 is portrait; nothing is resized before any rooms have been
		// loaded.
		if (config.orientation == 2) {
			if (APPDATA._newroomStatus != null
					&& (APPDATA._newroomStatus.size()) > 0) {
				System.out.println("横向变换");
				uiLandScapeReset();
			}

		} else if (config.orientation == 1) {
			if (APPDATA._newroomStatus != null
					&& (APPDATA._newroomStatus.size()) > 0) {

				System.out.println("纵向变换");
				uiPortraitReset();
			}
		}
		super.onConfigurationChanged(newConfig);
	}

	private void uiPortraitReset() {
		// Only layouts with fewer than 4 rooms are stretched. The width comes from widthPixels in
		// the dm snapshot.
		if ((APPDATA._newroomStatus.size()) < 4) {

			for (int i = 0; i < topHeader.getChildCount(); i++) {
				HeaderCell headerCell = (HeaderCell) topHeader.getChildAt(i);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						(dm.widthPixels - leftHeader.getWidth())
								/ APPDATA._newroomStatus.size(),
						LayoutParams.FILL_PARENT);
				RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(
						(dm.widthPixels - leftHeader.getWidth())
								/ APPDATA._newroomStatus.size(),
						LayoutParams.FILL_PARENT);
				headerCell.rl.setLayoutParams(rlLp);
				headerCell.setLayoutParams(lp);

				headerCell.invalidate();
			}
			topHeader.invalidate();

			for (int i = 0; i < cells.size(); i++) {
				ArrayList<RoomCell> roomCells = cells.get(i);
				for (int j = 0; j < roomCells.size(); j++) {
					RoomCell tc = roomCells.get(j);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							(dm.widthPixels - leftHeader.getWidth())
									/ APPDATA._newroomStatus.size(),
							LayoutParams.FILL_PARENT);
					LayoutParams rllayoutParams = tc.rl.getLayoutParams();
					RelativeLayout.LayoutParams rlLp = (RelativeLayout.LayoutParams) rllayoutParams;
					rlLp.width = (dm.widthPixels - leftHeader.getWidth())
							/ APPDATA._newroomStatus.size();
					tc.rl.setLayoutParams(rlLp);
					tc.setLayoutParams(lp);
					tc.invalidate();
				}
			}
			container.invalidate();
		}
	}

	private void uiLandScapeReset() {

		System.out.println("横向变换" + dm.widthPixels);
		// Uses heightPixels from the snapshot as the landscape width and adds 10: a height of
		// 1280, a 120-pixel date column and 4 rooms give 290 + 10 = 300 pixels.
		if (((APPDATA._newroomStatus.size()) < 4)
				|| (dm.widthPixels >= 480 && (APPDATA._newroomStatus.size()) < 10)) {

			for (int i = 0; i < topHeader.getChildCount(); i++) {
				HeaderCell headerCell = (HeaderCell) topHeader.getChildAt(i);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						((dm.heightPixels - leftHeader.getWidth())
								/ APPDATA._newroomStatus.size() + 10),
						LayoutParams.FILL_PARENT);
				RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(
						(dm.heightPixels - leftHeader.getWidth())
								/ APPDATA._newroomStatus.size() + 10,
						LayoutParams.FILL_PARENT);
				headerCell.rl.setLayoutParams(rlLp);
				headerCell.setLayoutParams(lp);

				headerCell.invalidate();
			}
			topHeader.invalidate();

			for (int i = 0; i < cells.size(); i++) {
				ArrayList<RoomCell> roomCells = cells.get(i);
				for (int j = 0; j < roomCells.size(); j++) {
					RoomCell tc = roomCells.get(j);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							(dm.heightPixels - leftHeader.getWidth())
									/ APPDATA._newroomStatus.size() + 10,
							LayoutParams.FILL_PARENT);
					LayoutParams rllayoutParams = tc.rl.getLayoutParams();
					RelativeLayout.LayoutParams rlLp = (RelativeLayout.LayoutParams) rllayoutParams;
					rlLp.width = (dm.heightPixels - leftHeader.getWidth())
							/ APPDATA._newroomStatus.size() + 10;
					tc.rl.setLayoutParams(rlLp);
					tc.setLayoutParams(lp);
					tc.invalidate();
				}
			}
			container.invalidate();
		}
	}

	// 提示框
	protected void showAlert(String title, String positiveBtn, String msg) {
		// The custom style is applied through a themed context; the null button listener means the
		// button only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(),
						R.style.AlertDialogCustom));
		builder.setTitle(title);
		builder.setPositiveButton(positiveBtn, null);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage(msg);
		builder.show();
	}

	// 等待框
	protected void showWaitDialog(String title, String msg) {
		// One dialog is created lazily and reused, with its title and message replaced on each
		// call.
		if (waitDialog == null) {
			waitDialog = new ProgressDialog(getActivity(),
					R.style.WaitDialogCustom);
		}
		waitDialog.setTitle(title);
		waitDialog.setMessage(msg);
		waitDialog.show();
	}

	protected void hideWaitDialog() {
		// Does nothing if the dialog was never created.
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
	}
}
