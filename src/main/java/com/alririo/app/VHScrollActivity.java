/*
 * Shows a room-status grid of rooms against consecutive days, with a sliding side menu, a date
 * picker and an inn spinner. A request built from APPDATA's cookie key and date range goes out
 * through RoomViewActivityHandler, and doMessage receives the reply. doMessage stores the rooms in
 * APPDATA._newroomStatus, spreads each room's stays over per-day slots in OrgnizeDate, then
 * rebuilds the room headers, the RoomCell grid and the per-day free-room counts.
 * APPDATA.getIsHorizontalVerticalChanged picks the layout: true puts rooms down leftHeader and
 * dates across topHeader, false swaps them. resyncData clears the shared cells list and rebuilds
 * dates before each fetch, so the next status reply builds a fresh grid; onTouchEvent locks each
 * drag to one axis, keeps headers in step, stretches the layout at scroll edges and turns short
 * movements into cell taps.
 */
package com.alririo.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.alririo.R;
import com.alririo.controls.HScroll;
import com.alririo.controls.HeaderCell;
import com.alririo.controls.LeftCell;
import com.alririo.controls.LeftHeaderCell;
import com.alririo.controls.NewMenuItem;
import com.alririo.controls.RoomCell;
import com.alririo.controls.VScroll;
import com.alririo.db.PhoneTipDbHelper;
import com.alririo.dialog.DialogMenuDatePicker;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.LoginActivityHandler;
import com.alririo.handler.PhoneTipHandler;
import com.alririo.handler.RoomViewActivityHandler;
import com.alririo.push.MiotPushReceiver;
import com.alririo.servicemodel.NewRoom;
import com.alririo.servicemodel.PayChannelRes;
import com.alririo.servicemodel.PhoneTipRes;
import com.alririo.servicemodel.RoomAndStatusRes;
import com.alririo.servicemodel.RoomListRes;
import com.alririo.servicemodel.RoomStatus;
import com.alririo.servicemodel.RoomStatusRes;
import com.alririo.utils.DateTimeUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;

public class VHScrollActivity extends BaseActivity implements AbstractHandler.MessageMonitor,
		LeftHeaderCell.LeftHeaderCellListener, DialogMenuDatePicker.OnSelectedDateListener {

	/**
	 * Holds its own inflated copy of the vhscrollview layout, made in initParam; it is never
	 * attached as this activity's content view.
	 */
	public static View RoomView;

	int CellWidth = 80;
	int CellHeight = 50;

	final int ScreenRowNum = 7;
	final int ScreenColumnNum = 4;

	final int TotalRowNum = 21;
	final int TotalColumnNum = 12;

	/**
	 * Consecutive days shown in the grid, starting at APPDATA.startDateStr and holding
	 * APPDATA.maxDaysOfMonth entries; rebuilt by generateDate.
	 */
	public static ArrayList<Date> dateList;

	/**
	 * Index used by scrollToCurrentDay: any value above zero triggers a single scroll, after which
	 * it drops to 0; onResume and onDestroy reset it to 7.
	 */
	public static int currentDayPos = 7;

	int moveDirection = 0;

	private float mx, my;
	/**
	 * One inner list per room, in the order of APPDATA._newroomStatus, each holding one RoomCell
	 * per day; tap hit testing and the orientation resets walk it, and resyncData empties it to
	 * force a rebuild.
	 */
	public ArrayList<ArrayList> cells = new ArrayList<ArrayList>();

	private VScroll vScroll;
	private HScroll hScroll;

	private LinearLayout container;
	private LinearLayout leftHeader;
	private LinearLayout topHeader;
	private ScrollView leftScroll;
	private HorizontalScrollView topScroll;

	private ScrollView AllScroll;// 联动VScrollview

	private Button btnMenu;

	private RelativeLayout spinnerHolder;

	private DisplayMetrics dm;
	private BroadcastReceiver receiver;

	private LoginActivityHandler loginActivityHandler;
	private RoomViewActivityHandler roomActivityHandler;

	private PhoneTipHandler phoneTipHandler;

	private ImageButton btnRefesh;
	private IntentFilter filter;

	private float x;
	private float y;

	private Display display;

	private RelativeLayout rlAll;

	private SlidingMenu menu;

	private float startX = 0;
	private float startY = 0;

	private ArrayList<LeftCell> leftCellList = new ArrayList<LeftCell>();

	private boolean isOpenMenu = false;;

	private Sensor sensor;
	private SensorManager sensorManager;

	private MediaPlayer mediaPlayer;

	/**
	 * Free-room count per day index, filled by calulateFreeRoomNum and copied onto the date header
	 * cells.
	 */
	private ArrayList<Integer> freeRoomNumList = new ArrayList<Integer>();

	private boolean isShake = false;

	/**
	 * Set back to true on every handler message and set to false when the inn has no rooms, which
	 * makes onTouchEvent ignore all input.
	 */
	private boolean canControl = true;
	/**
	 * Resting bounds of rlAll, saved at the start of a vertical edge stretch; a non-empty rect
	 * means a snap-back animation is pending on ACTION_UP.
	 */
	private Rect normal = new Rect();
	/**
	 * Same role as normal, but for hScroll during a horizontal edge stretch.
	 */
	private Rect LeftNormal = new Rect();
	private Rect RightRect = new Rect();
	private View.OnTouchListener onTouchListener;
	/**
	 * Drag axis lock: 0 means undecided, 1 means horizontal scrolling and 2 means vertical
	 * scrolling; ACTION_UP resets it to 0.
	 */
	private int scrollViewMode;

	private boolean isHorizontalChanged = true;

	private ArrayList<String> innNameList = new ArrayList<String>();
	private ArrayList<String> innCodeList = new ArrayList<String>();

	/**
	 * Shows the wait dialog and asks for the room list; doMessage handles the reply under
	 * MSGWHAT_GETROOMLIST.
	 */
	public void requestUpdateRoom() {
		showWaitDialog("", "正在更新房态");
		roomActivityHandler.getRooms(APPDATA._appUser.cookiekey);
	}

	/**
	 * Asks for room statuses over the current APPDATA date range; the reply reaches doMessage
	 * under MSGWHAT_GETROOMSTATUS.
	 */
	public void requestUpdateRoomStatus() {
		roomActivityHandler.getRoomStatus(APPDATA._appUser.cookiekey,
				APPDATA.startDateStr, APPDATA.endDateStr);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The date range must be set before initParam, because generateDate parses startDateStr.
		APPDATA.startDateStr = DateTimeUtils.generateCurrentDateStringMinus();
		APPDATA.endDateStr = DateTimeUtils.getDateStringByOffset(
				DateTimeUtils.generateCurrentDateString(), 12);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 请注意这一行，告诉程序使用哪个布局作为主界面
		setContentView(R.layout.vhscrollview);
		APPDATA.lastOpenActivity = "VHS";
		// initParam must run first, since it looks up the views that initView configures.
		// initService runs last, so the handlers do not exist until the end of onCreate.
		initParam();
		initInnData();
		initView();
		initService();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Resetting the position here makes the next status refresh scroll to the current day
		// again.
		currentDayPos = 7;
		APPDATA.lastOpenActivity = "VHS";
		isOpenMenu = false;
		APPDATA.lastActivity = this;
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	private void initParam() {
		// The inflated tree is separate from the content view, so the findViewById calls below
		// still resolve against the layout set in onCreate.
		RoomView = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.vhscrollview, null);
		vScroll = (VScroll) findViewById(R.id.vscl_datepicker);
		hScroll = (HScroll) findViewById(R.id.hscl_datepicker);

		container = (LinearLayout) findViewById(R.id.container);
		leftHeader = (LinearLayout) findViewById(R.id.leftHeader);
		topHeader = (LinearLayout) findViewById(R.id.topHeader);

		leftScroll = (ScrollView) findViewById(R.id.leftHeaderScroll);
		topScroll = (HorizontalScrollView) findViewById(R.id.topHeaderScroll);

		vScroll.setSmoothScrollingEnabled(true);
		hScroll.setSmoothScrollingEnabled(true);
		leftScroll.setSmoothScrollingEnabled(true);
		topScroll.setSmoothScrollingEnabled(true);

		AllScroll = (ScrollView) findViewById(R.id.allScroll);

		btnMenu = (Button) findViewById(R.id.btnMenu);

		spinnerHolder = (RelativeLayout) findViewById(R.id.spinnerHolder);
		// Tapping the spinner holder opens the side menu, the same action as ivLeftMenuBtn.
		spinnerHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VHScrollActivity.this.menu.showMenu();
			}
		});

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		System.out.println("dm" + dm.densityDpi);
		generateDate();
		// Builds the date list and the date header cells before any room data arrives, so the date
		// axis shows while the first fetch is still running.
		updateDate();

	}

	private void initView() {
		// 滚动条始终不可见
		leftScroll.setVerticalScrollBarEnabled(false);// 不可见
		topScroll.setHorizontalScrollBarEnabled(false);// 不可见
		leftScroll.setOnTouchListener(onTouchListener);
		topScroll.setOnTouchListener(onTouchListener);

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// configure the SlidingMenu
		menu = new SlidingMenu(this);

		// The menu sits on the left. Its width leaves 100 px of content showing, which matches the
		// shadow width.
		menu.setMode(SlidingMenu.LEFT);
		// With TOUCHMODE_NONE, swipes over the content never open the menu; only showMenu and
		// toggle calls open it.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// Worked example: on a 720 px wide screen the menu is 620 px wide, leaving 100 px of
		// content visible.
		menu.setBehindWidth(dm.widthPixels - 100);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setShadowWidth(100);
		menu.setFadeDegree(0.35f);

		menu.setBackgroundColor(0xff464646);
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.newmenu);
		// Each time the menu opens, the notification item is redrawn to show whether
		// MiotPushReceiver has flagged a new push.
		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
				if (MiotPushReceiver.hasNewPush) {
					((NewMenuItem) menu.getMenu().findViewById(
							R.id.fragment_miNotify))
							.setCustomButtonBackground(R.drawable.menu_news);
				} else {
					((NewMenuItem) menu.getMenu().findViewById(
							R.id.fragment_miNotify))
							.setCustomButtonEmptyBackground();
				}

			}
		});

		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
			}
		});
		// Shares the menu through APPDATA so that code outside this activity can reach it.
		APPDATA.lastMenu = menu;

		btnRefesh = (ImageButton) findViewById(R.id.btnRefesh);
		// A refresh re-reads the whole date range and room data through resyncData.
		btnRefesh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resyncData();
			}
		});

		rlAll = (RelativeLayout) findViewById(R.id.rlAll);

		LayoutInflater.from(this).inflate(
				R.layout.widget_topoptionmenu, null);
		ivLeftMenuBtn = (ImageView) findViewById(R.id.ivLeftMenuBtn);
		spMenuBtn = (Spinner) findViewById(R.id.spMenuBtn);
		ivRightMenuBtn = (ImageView) findViewById(R.id.ivRightMenuBtn);

		// The left icon opens the side menu and the right icon opens the date picker; a picked
		// date arrives in onSelectedDate.
		ivLeftMenuBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menu.showMenu();
			}
		});

		ivRightMenuBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePicker();
			}

		});

		// The picker is created once and shown again on each tap, with this activity as its date
		// listener.
		ddp = new DialogMenuDatePicker(this, R.style.dialogStyle);
		ddp.setOnSelectedDateListener(this);

		// innSpinner
		ArrayAdapter<String> innAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_innlog_custom_black, innNameList);

		innAdapter
				.setDropDownViewResource(R.layout.simple_list_item_checked);
		spMenuBtn.setAdapter(innAdapter);
		// Selecting an inn indexes innCodeList at the same position, so innNameList and
		// innCodeList must stay parallel.
		spMenuBtn.setOnItemSelectedListener(spInnSelectedListener);

	}

	/**
	 * The handlers report back through doMessage, since this activity is passed to them as the
	 * message monitor.
	 */
	private void initService() {
		roomActivityHandler = new RoomViewActivityHandler(this);
		loginActivityHandler = new LoginActivityHandler(this);
		phoneTipHandler = new PhoneTipHandler(this);
	}

	/**
	 * Touch handling is skipped completely while the menu is open or after an inn with no rooms
	 * has turned off control.
	 */
	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		if (!isOpenMenu && canControl) {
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

				// mx and my hold the previous move point, so each step scrolls only by the
				// distance since the last event.
				float curX = event.getX();
				float curY = event.getY();

				// yMove holds the horizontal difference and xMove the vertical one. Example: from
				// (100,200) to (70,205), yMove is 30 and xMove is -5, so the mode becomes 1 and
				// the top header and grid scroll 30 px right.
				float yMove = mx - curX;
				float xMove = my - curY;

				// The axis is chosen once per gesture, on the first move whose two differences are
				// not equal, and holds until ACTION_UP. A diagonal drag therefore never scrolls
				// both ways.
				if (scrollViewMode == 0 && Math.abs(yMove) > Math.abs(xMove)) {
					scrollViewMode = 1;
				} else if (scrollViewMode == 0
						&& Math.abs(xMove) > Math.abs(yMove)) {
					scrollViewMode = 2;
				}

				// Horizontal mode moves the top header and the grid together, and vertical mode
				// moves the left header and the outer scroll together, which keeps the header rows
				// aligned with the cells.
				if (scrollViewMode == 1) {
					topScroll.smoothScrollBy((int) (mx - curX), 0);
					hScroll.smoothScrollBy((int) (mx - curX), 0);
				} else if (scrollViewMode == 2) {
					leftScroll.smoothScrollBy(0, (int) (my - curY));
					AllScroll.smoothScrollBy(0, (int) (my - curY));
				}

				// x and y below track the same point a second time, for the edge-stretch deltas.
				mx = curX;
				my = curY;

				int deltaY = (int) (y - event.getY());
				int deltaX = (int) (x - event.getX());

				x = event.getX();
				y = event.getY();
				// At the top or bottom of AllScroll, rlAll itself is shifted by half the finger
				// movement, giving a rubber-band effect; the first shift saves the resting rect
				// for the later snap-back.
				if (isNeedMoveV()) {
					if (normal.isEmpty()) {
						// 保存正常的布局位置
						normal.set(rlAll.getLeft(), rlAll.getTop(),
								rlAll.getRight(), rlAll.getBottom());
					}
					// 移动布局
					rlAll.layout(rlAll.getLeft(), rlAll.getTop() - deltaY / 2,
							rlAll.getRight(),
							rlAll.getBottom() - deltaY / 2);
				} else if (isNeedMoveH()) {
					System.out.println("水平移动");
					// At the right end of hScroll, the grid is shifted by a quarter of the
					// horizontal movement instead, with its resting rect saved once the same way.
					if (LeftNormal.isEmpty()) {
						// 保存正常的布局位置
						LeftNormal.set(hScroll.getLeft(),
								hScroll.getTop(), hScroll.getRight(),
								hScroll.getBottom());
					}
					// 移动布局
					hScroll.layout(hScroll.getLeft()- deltaX / 4, hScroll.getTop(),
							hScroll.getRight()- deltaX / 4,
							hScroll.getBottom());
				}

				break;

			case MotionEvent.ACTION_UP:

				// Clearing the mode here lets the next gesture pick its axis again.
				scrollViewMode = 0;

				float curX1 = event.getX();
				float curY1 = event.getY();

				// A release within 15 px of the press on both axes counts as a tap. Example: a
				// press at (100,200) released at (108,210) is a tap, but one released at (100,216)
				// is a drag.
				if (Math.abs(curX1 - startX) < 15
						&& Math.abs(curY1 - startY) < 15) {// 位移不大 不滑动而单击
					boolean find = false;

					// The loop walks every RoomCell and compares the release point with its
					// on-screen bounds.
					for (int i = 0; i < cells.size(); i++) {
						for (int j = 0; j < cells.get(i).size(); j++) {
							int[] loc = new int[2];

							RoomCell _tc = ((RoomCell) cells.get(i).get(j));

							// Screen coordinates are needed because cells sit inside scrolled
							// containers, so their layout positions do not match the touch point.
							_tc.getLocationOnScreen(loc);

							if (curX1 >= loc[0]
									&& curX1 <= loc[0] + _tc.getWidth()
									&& curY1 >= loc[1]
									&& curY1 <= loc[1] + _tc.getHeight()) {
								// 找到Cell 判断是否需要取消Cell的点击
								if (!(curX1 > leftCellList.get(0).getWidth() && curY1 > topHeader
										.getHeight())) {
									// A point inside the date header column width or the top
									// header height lands on a header, not on a cell, so the cell
									// is not clicked.
									break;
								}
								_tc.clicked();
								find = true;
								break;
							}
						}
						if (find) {
							break;
						}

					}
				} else {// 位移大 滑动
					// After a real drag, any pending edge stretch is animated back; the vertical
					// one is checked first.
					if (isNeedAnimation()) {
						animation();
					} else if (isNeedAnimationH()) {
						animationH();
					}
				}

			default:
				break;

			}
		}
		// Returning false leaves the event unconsumed.
		return false;
	};

	/**
	 * Runs for every handler reply. It dispatches on msg.what, reads the payload under the
	 * "Handler" key, and hides the wait dialog on each failure path.
	 */
	@Override
	public void doMessage(Message msg) {
		Bundle data = msg.getData();
		// Any reply turns input back on. The empty-inn paths below turn it off again.
		this.canControl = true;
		if (data != null) {
			if (msg.what == RoomViewActivityHandler.MSGWHAT_GETROOMLIST) {

				// Only a non-empty room list replaces APPDATA._roomlist. The success path leaves
				// the wait dialog showing.
				RoomListRes res = (RoomListRes) data.getSerializable("Handler");
				if (res.status.equals("success")) {
					if (res.res.size() > 0) {
						APPDATA._roomlist = res.res;
					} else {
						hideWaitDialog();
						showAlert("没有设置房间", "知道了", "该客栈还没有添加房间，请登录网站添加。");
						// With no rooms there is nothing to tap or scroll, so touch input is
						// turned off.
						this.canControl = false;
					}

				} else {
					hideWaitDialog();
					showAlert("获取房间失败", "知道了", "请检查您的网络。");
				}

			} else if (msg.what == RoomViewActivityHandler.MSGWHAT_GETROOMSTATUS) {

				RoomStatusRes res = (RoomStatusRes) data
						.getSerializable("Handler");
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
				RoomAndStatusRes res = (RoomAndStatusRes) data
						.getSerializable("Handler");
				// On success the phone tips are requested as a separate call, before the grid is
				// rebuilt.
				if (res.status.equals("success")) {
					// 添加手机端获取推送消息
					getPhoneTipInfo();

					// Order matters here: OrgnizeDate must expand each room's statuses into day
					// slots before updateRoomStatusCell reads them by day index.
					if (res.roomList.size() > 0)
					{
						// 1.存储获得的NEWroomstatus
						APPDATA._newroomStatus = res.roomList;
						// 2.分解返回的NEWroomstatus成状态对象
						OrgnizeDate();
						// 3.更新topCell的roomname
						updateRoomCell();
						// 4.更新LeftBottom的cell 按现在的状态对象
						updateRoomStatusCell();

					} else {
						hideWaitDialog();
						showAlert("没有设置房间", "知道了", "该客栈还没有添加房间，请登录网站添加。");
						// The stored rooms and both grid containers are emptied, so stale cells
						// from a previous inn do not stay on screen.
						if (APPDATA._newroomStatus != null) {
							APPDATA._newroomStatus.clear();
						}
						container.removeAllViews();
						topHeader.removeAllViews();
						this.canControl = false;
					}

				} else {
					hideWaitDialog();
					showAlert("获取房间失败", "知道了", "请检查您的网络。");
				}

			} else if (msg.what == PhoneTipHandler.MSGWHAT_GETPHONETIPINFO) {
				PhoneTipRes phoneTipRes = (PhoneTipRes) data
						.getSerializable("Handler");

				// Each returned tip is written to the local CommonDB.db database through
				// PhoneTipDbHelper, one insert per tip.
				if (phoneTipRes.phoneTipList.size() > 0) {
					PhoneTipDbHelper dbHelper = new PhoneTipDbHelper(
							VHScrollActivity.this, "CommonDB.db", null, 1);
					for (int i = 0; i < phoneTipRes.phoneTipList.size(); i++) {
						dbHelper.insertNewPhoneInfo(phoneTipRes.phoneTipList
								.get(i));
					}
				}
			} else if (msg.what == 32) {
				// Message code 32 carries a PayChannelRes. On success, APPDATA.payTypes is
				// replaced with its channels and not merged with them.
				PayChannelRes payChannelRes = (PayChannelRes) data
						.getSerializable("Handler");
				if (payChannelRes.status.equals("success")) {

					APPDATA.payTypes.clear();
					APPDATA.payTypes.addAll(payChannelRes.payChannelInfos);
				}
			}
		}
	}

	/**
	 * Callback from the left header cells. It opens UpdateRoomActivity with the room offset and
	 * create flag passed as extras.
	 */
	@Override
	public void updateRoom(int roomOffset, boolean isCreate) {
		Intent it = new Intent(this, UpdateRoomActivity.class);
		it.putExtra("roomoffset", roomOffset);
		it.putExtra("isCreate", isCreate);
		startActivity(it);

	}

	/**
	 * Builds maxDaysOfMonth consecutive dates from startDateStr. Example: with maxDaysOfMonth 30
	 * the list holds the start day and the 29 days after it.
	 */
	private void generateDate() {
		dateList = new ArrayList<Date>();
		Calendar cal = Calendar.getInstance();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = sdf.parse(APPDATA.startDateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// If parsing fails, date stays null after the stack trace is printed.
		cal.setTime(date);
		dateList.add(cal.getTime());

		for (int i = 0; i < APPDATA.maxDaysOfMonth - 1; i++) {
			cal.add(Calendar.DATE, 1);
			dateList.add(cal.getTime());
		}
	}

	/**
	 * Returns the current time moved by dayOffset days. A negative offset gives a past day.
	 */
	private Date generateDayParam(int dayOffset) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, dayOffset);
		return cal.getTime();
	}

	/**
	 * Rebuilds one header cell per room, on leftHeader in the changed layout or on topHeader
	 * otherwise. Cells are given explicit widths only when there are fewer than four rooms.
	 */
	private void updateRoomCell() {

		if (APPDATA.getIsHorizontalVerticalChanged(this)) {
			leftHeader.removeAllViews();
			for (int i = 0; i < APPDATA._newroomStatus.size(); i++) {
				HeaderCell headerCell = new HeaderCell(getBaseContext());
				headerCell.setHorizontalBackground();// 设置背景颜色
				System.out.println("update roomCell" + dm.widthPixels);
				// With fewer than four rooms, the free width is split evenly. Example: a container
				// 720 px wide, a left header 80 px wide and 3 rooms give 640 / 3 = 213 px per
				// header cell.
				if (APPDATA._newroomStatus.size() < 4
						|| (dm.widthPixels > 854 && APPDATA._newroomStatus
								.size() < 4)) {
					getContainerWidth();
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							(getContainerWidth() - leftHeader.getWidth())
									/ APPDATA._newroomStatus.size(),
							ViewGroup.LayoutParams.MATCH_PARENT);

					RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(
							(getContainerWidth() - leftHeader.getWidth())
									/ APPDATA._newroomStatus.size(),
							ViewGroup.LayoutParams.MATCH_PARENT);
					headerCell.rl.setLayoutParams(rlLp);
					headerCell.setLayoutParams(lp);
				}
				// Header cells are added in _newroomStatus order, which is the same order as the
				// rows of cells.
				headerCell.setRoomName(APPDATA._newroomStatus.get(i).roomname);// 设置房间名
				leftHeader.addView(headerCell);
			}
		} else {
			topHeader.removeAllViews();
			for (int i = 0; i < APPDATA._newroomStatus.size(); i++) {
				HeaderCell headerCell = new HeaderCell(getBaseContext());
				System.out.println("update roomCell" + dm.widthPixels);
				if (APPDATA._newroomStatus.size() < 4
						|| (dm.widthPixels > 854 && APPDATA._newroomStatus
								.size() < 4)) {
					getContainerWidth();
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							(getContainerWidth() - leftHeader.getWidth())
									/ APPDATA._newroomStatus.size(),
							ViewGroup.LayoutParams.MATCH_PARENT);

					RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(
							(getContainerWidth() - leftHeader.getWidth())
									/ APPDATA._newroomStatus.size(),
							ViewGroup.LayoutParams.MATCH_PARENT);
					headerCell.rl.setLayoutParams(rlLp);
					headerCell.setLayoutParams(lp);
				}
				headerCell.setRoomName(APPDATA._newroomStatus.get(i).roomname);// 设置房间名
				topHeader.addView(headerCell);
			}
		}

	}

	/**
	 * Picks a width from the metrics captured in initParam. When the display reports rotation 1
	 * (ROTATION_90), the height is used, as the stored metrics are taken to be from the other
	 * orientation.
	 */
	private int getContainerWidth() {
		int width = 0;
		display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		if (display.getOrientation() == 1) {
			width = dm.heightPixels;
		} else {
			width = dm.widthPixels;
		}

		System.out.println("width is " + width);
		return width;
	}

	/**
	 * Builds the RoomCell grid when cells is empty, or else refreshes each existing cell in place.
	 * It then recounts free rooms, hides the wait dialog and scrolls to the current day.
	 */
	public void updateRoomStatusCell() {

		if (APPDATA.getIsHorizontalVerticalChanged(this)) {
			// cells is empty only after resyncData or getRoomAndStatue has cleared it, or on first
			// load, so a new date range or inn always gets fresh cells.
			if (cells.size() == 0) {
				container.removeAllViews();
				for (int i = 0; i < APPDATA._newroomStatus.size(); i++) {

					ArrayList<RoomCell> rowcells = new ArrayList<RoomCell>();
					cells.add(rowcells);
					LinearLayout vLinearLayout = new LinearLayout(this);
					vLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

					// Each row has one cell per day. roomOffset and todayOffset let the cell find
					// its room and its day slot when setRoomInfo1 runs.
					for (int j = 0; j < APPDATA.maxDaysOfMonth; j++) {
						final RoomCell tc = new RoomCell(this);

						if (APPDATA._newroomStatus.size() < 4
								|| (dm.widthPixels > 854 && APPDATA._newroomStatus
										.size() < 4)) {
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									(getContainerWidth() - leftHeader.getWidth())
											/ APPDATA._newroomStatus.size(),
									ViewGroup.LayoutParams.MATCH_PARENT);

							RelativeLayout.LayoutParams rlLp = (android.widget.RelativeLayout.LayoutParams) tc.rl
									.getLayoutParams();
							rlLp.width = (getContainerWidth() - leftHeader
									.getWidth())
									/ APPDATA._newroomStatus.size();
							;
							tc.rl.setLayoutParams(rlLp);

							tc.setLayoutParams(lp);
						}

						tc.roomOffset = i;
						tc.todayOffset = j;
						tc.setRoomInfo1();
						vLinearLayout.addView(tc);
						cells.get(i).add(tc);

					}

					container.addView(vLinearLayout);
					container.setOrientation(LinearLayout.VERTICAL);
					Configuration config = getResources().getConfiguration();

					if (config.orientation == Configuration.ORIENTATION_LANDSCAPE && !APPDATA.getIsHorizontalVerticalChanged(this)) {
						System.out.println("横屏刷新");
						uiLandScapeReset();
					} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT && !APPDATA.getIsHorizontalVerticalChanged(this)) {
						uiPortraitReset();
					}
				}
			} else {

				// The refresh path assumes the room count and maxDaysOfMonth have not changed
				// since the grid was built, since it indexes cells with them directly.
				for (int i = 0; i < APPDATA._newroomStatus.size(); i++) {
					ArrayList<RoomCell> roomList = cells.get(i);
					System.out.println("刷新");
					for (int j = 0; j < APPDATA.maxDaysOfMonth; j++) {
						RoomCell tc = roomList.get(j);
						tc.setRoomInfo1();

					}
				}
			}

			// The free counts need the day slots that OrgnizeDate filled, and leftCellList must
			// already match dateList.
			calulateFreeRoomNum();

			hideWaitDialog();

			isShake = false;

			scrollToCurrentDay();
		} else {
			// In the default layout, each room becomes a vertical column of day cells instead of a
			// horizontal row.
			if (cells.size() == 0) {
				container.removeAllViews();
				for (int i = 0; i < APPDATA._newroomStatus.size(); i++) {

					ArrayList<RoomCell> rowcells = new ArrayList<RoomCell>();
					cells.add(rowcells);
					LinearLayout vLinearLayout = new LinearLayout(this);
					// The column orientation matches the dates running down leftHeader in this
					// layout.
					vLinearLayout.setOrientation(LinearLayout.VERTICAL);

					for (int j = 0; j < APPDATA.maxDaysOfMonth; j++) {
						final RoomCell tc = new RoomCell(this);

						if (APPDATA._newroomStatus.size() < 4
								|| (dm.widthPixels > 854 && APPDATA._newroomStatus
										.size() < 4)) {
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									(getContainerWidth() - leftHeader.getWidth())
											/ APPDATA._newroomStatus.size(),
									ViewGroup.LayoutParams.MATCH_PARENT);

							RelativeLayout.LayoutParams rlLp = (android.widget.RelativeLayout.LayoutParams) tc.rl
									.getLayoutParams();
							rlLp.width = (getContainerWidth() - leftHeader
									.getWidth())
									/ APPDATA._newroomStatus.size();
							;
							tc.rl.setLayoutParams(rlLp);

							tc.setLayoutParams(lp);
						}

						tc.roomOffset = i;
						tc.todayOffset = j;
						tc.setRoomInfo1();
						vLinearLayout.addView(tc);
						cells.get(i).add(tc);

					}

					container.addView(vLinearLayout);
					Configuration config = getResources().getConfiguration();

					if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
						System.out.println("横屏刷新");
						uiLandScapeReset();
					} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {

					}
				}
			} else {

				for (int i = 0; i < APPDATA._newroomStatus.size(); i++) {
					ArrayList<RoomCell> roomList = cells.get(i);
					System.out.println("刷新");
					for (int j = 0; j < APPDATA.maxDaysOfMonth; j++) {
						RoomCell tc = roomList.get(j);
						tc.setRoomInfo1();

					}
				}
			}

			calulateFreeRoomNum();

			hideWaitDialog();

			isShake = false;

			scrollToCurrentDay();
		}
	}

	/**
	 * Runs only in the default layout, where dates run down the left. A value of currentDayPos
	 * above zero allows one scroll, after which it is set to 0.
	 */
	private void scrollToCurrentDay() {
		if (!APPDATA.getIsHorizontalVerticalChanged(this)) {
			if (currentDayPos > 0) {
				int[] loc = new int[2];
				// With the default position 7, this reads the date cell at index 4 and scrolls by
				// its on-screen y plus 40 px.
				LeftCell leftCell = leftCellList.get(currentDayPos - 3);
				leftCell.getLocationOnScreen(loc);
				currentDayPos = 0;
				new Timer();

				AllScroll.scrollBy(0, loc[1] + 40);
			}
		}

	}

	/**
	 * Rebuilds one date header cell per entry of dateList: "M/dd" for the date, and the weekday
	 * with "周" stripped. leftCellList is rebuilt alongside for hit testing, scrolling and free
	 * counts.
	 */
	private void updateDate() {

		SimpleDateFormat sdfFull = new SimpleDateFormat("M/dd");
		SimpleDateFormat sdfWeek = new SimpleDateFormat("E");

		if (APPDATA.getIsHorizontalVerticalChanged(this)) {
			topHeader.removeAllViews();
			leftCellList.clear();
			for (int i = 0; i < dateList.size(); i++) {
				LeftCell leftCell = new LeftCell(getBaseContext());
				leftCell.setDate(sdfFull.format(dateList.get(i)));
				leftCell.setWeek(sdfWeek.format(dateList.get(i)).replace("周",
						""));
				leftCell.initDate(dateList.get(i));

				// In the changed layout, dates run across the top and get the horizontal
				// background.
				leftCell.setHorizontalBG();
				topHeader.addView(leftCell);
				leftCellList.add(leftCell);
			}
		} else {
			leftHeader.removeAllViews();
			leftCellList.clear();
			for (int i = 0; i < dateList.size(); i++) {
				LeftCell leftCell = new LeftCell(getBaseContext());
				leftCell.setDate(sdfFull.format(dateList.get(i)));
				leftCell.setWeek(sdfWeek.format(dateList.get(i)).replace("周",
						""));
				leftCell.initDate(dateList.get(i));
				leftHeader.addView(leftCell);
				leftCellList.add(leftCell);
			}
		}

	}

	/**
	 * Closes the menu and replaces the close listener. The listener opens the analysis page when
	 * the menu choice set lastOpenActivity to "ANA".
	 */
	public void hideBottomMenu() {
		menu.toggle();

		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				System.out.println("Type" + APPDATA.lastOpenActivity);
				isOpenMenu = false;
				if (APPDATA.lastOpenActivity.equals("ANA")) {
					final Intent dataAnalysis = new Intent(
							VHScrollActivity.this,
							NewWebDataAnalysisActivity.class);
					dataAnalysis.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					VHScrollActivity.this.startActivity(dataAnalysis);
					overridePendingTransition(R.anim.activty_in,
							R.anim.activity_out); // 设置跳转切换动画
					APPDATA.lastOpenActivity = "ANA";
				}
			}
		});
	}

	/**
	 * Closes the menu and, once it has closed, reloads everything through resyncData.
	 */
	public void hideTopMenu() {
		menu.toggle();
		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				isOpenMenu = false;
				resyncData();
			}
		});
	}

	/**
	 * Clearing cells first makes the coming status reply rebuild the grid. The dates and headers
	 * are redrawn before the network request goes out.
	 */
	public void resyncData() {
		cells.clear();
		generateDate();
		updateDate();
		getRoomAndStatue();
	}

	/**
	 * Starts every day at the room count and subtracts one for each room with a booking in that
	 * day's slot. Example: 5 rooms, 2 of them occupied on day index 3, gives 3.
	 */
	public void calulateFreeRoomNum() {
		try {
			freeRoomNumList.clear();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			for (int i = 0; i < dateList.size(); i++) {
				Date date = dateList.get(i);
				freeRoomNumList.add(APPDATA._newroomStatus.size());
			}

			for (int i = 0; i < APPDATA.maxDaysOfMonth; i++) {
				for (int j = 0; j < APPDATA._newroomStatus.size(); j++) {
					// This indexes roomStatusList by day, so OrgnizeDate must already have turned
					// it into maxDaysOfMonth slots. Any exception stops the count and leaves the
					// labels as they were.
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

			// Copies the counts onto the date header cells, one per day index.
			for (int i = 0; i < leftCellList.size(); i++) {
				LeftCell leftCell = leftCellList.get(i);
				leftCell.setRemainRooms(String.valueOf(freeRoomNumList.get(i)));
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 得到当前的房间和房态
	 */
	public void getRoomAndStatue() {
		// Clearing cells here forces a full grid rebuild when the reply arrives. The wait dialog
		// stays up until doMessage finishes.
		cells.clear();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		params.put("startdate", APPDATA.startDateStr);
		params.put("enddate", APPDATA.endDateStr);
		showWaitDialog("", "正在更新房态");
		roomActivityHandler.getRoomAndStatus(params);
	}

	/**
	 * Sends only the cookie key. The reply goes to loginActivityHandler, not to
	 * roomActivityHandler.
	 */
	public void getPayTypesInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		loginActivityHandler.getPayTypesInfo(params);
	}

	/**
	 * Replaces each room's status list with maxDaysOfMonth slots. Every slot covered by a stay
	 * holds that stay, and free days stay null.
	 */
	private void OrgnizeDate() {
		try {

			for (NewRoom room : APPDATA._newroomStatus) {

				ArrayList<RoomStatus> roomStatusList = new ArrayList<RoomStatus>();
				for (int i = 0; i < APPDATA.maxDaysOfMonth; i++) {
					roomStatusList.add(null);
				}
				for (RoomStatus rs : room.roomStatusList) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					// index is the day distance between a status date and the range start, as
					// DateTimeUtils.calulateBetweenDays computes it.
					int index = DateTimeUtils.calulateBetweenDays(
							sdf.parse(rs.d),
							sdf.parse(APPDATA.startDateStr));

					// A stay fills one slot per night. Example: index 2 and 3 nights fill slots 2,
					// 3 and 4. Positions outside the list are skipped, so a stay crossing either
					// end of the range fills only the days inside it.
					for (int i = 0; i < rs.nights; i++) {
						if (!(index + i < 0 || index + i >= roomStatusList
								.size()))
							roomStatusList.set(index + i, rs);

					}
				}
				// A parse failure jumps to the empty catch. Rooms already processed keep their new
				// lists, and the current room and those after it keep their original lists.
				room.roomStatusList = roomStatusList;

			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		// Resets the shared static so a later instance scrolls to the current day again.
		currentDayPos = 7;
		super.onDestroy();

	}

	private ImageView ivLeftMenuBtn;
	private Spinner spMenuBtn;
	private ImageView ivRightMenuBtn;

	/**
	 * 动画效果
	 */
	public void animation() {
		// 开启移动动画
		TranslateAnimation ta = new TranslateAnimation(0, 0, rlAll.getTop(),
				normal.top);
		// Plays a 300 ms translate, snaps rlAll back to its saved bounds, then clears the rect so
		// the next edge stretch saves fresh bounds.
		ta.setDuration(300);
		rlAll.startAnimation(ta);
		// 设置回到正常的布局位置
		rlAll.layout(normal.left, normal.top, normal.right, normal.bottom);

		normal.setEmpty();
	}

	/**
	 * Horizontal counterpart of animation, applied to hScroll and LeftNormal.
	 */
	public void animationH() {
		// 开启移动动画
		TranslateAnimation ta = new TranslateAnimation(0, 0, hScroll.getTop(),
				LeftNormal.top);
		ta.setDuration(300);
		hScroll.startAnimation(ta);
		// 设置回到正常的布局位置
		hScroll.layout(LeftNormal.left, LeftNormal.top, LeftNormal.right,
				LeftNormal.bottom);

		LeftNormal.setEmpty();
	}

	/**
	 * 判断是否需要动画
	 */
	public boolean isNeedAnimation() {
		// A saved rect exists only while a vertical stretch is in progress.
		return !normal.isEmpty();
	}

	public boolean isNeedAnimationH() {
		return !LeftNormal.isEmpty();
	}

	/**
	 * 是否需要移动布局
	 */
	public boolean isNeedMoveV() {
		// offset is the largest scroll position, the laid-out content height minus the visible
		// height. A stretch is allowed only at scrollY 0 or at that maximum.
		int offset = rlAll.getMeasuredHeight() - AllScroll.getHeight();
		int scrollY = AllScroll.getScrollY();

		if (scrollY == 0 || scrollY == offset) {
			return true;
		}
		return false;
	}
	/**
	 * Allows a horizontal stretch only at the right end, where scrollX equals the container's
	 * measured width minus hScroll's width.
	 */
	public boolean isNeedMoveH() {
		int offset = container.getMeasuredWidth() - hScroll.getWidth();
		int scrollX = hScroll.getScrollX();

		System.out.println("h offset" + offset);
		System.out.println(" scroll X" + scrollX);
		if (scrollX == offset) {
			return true;
		}
		return false;
	}

	/**
	 * Resizes the room columns for the new orientation only in the default layout and only once
	 * rooms have loaded.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		if (!APPDATA.getIsHorizontalVerticalChanged(this)) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (APPDATA._newroomStatus != null
						&& APPDATA._newroomStatus.size() > 0) {
					System.out.println("横向变换");
					uiLandScapeReset();
				}
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (!APPDATA.getIsHorizontalVerticalChanged(this)) {
					if (APPDATA._newroomStatus != null
							&& APPDATA._newroomStatus.size() > 0) {
						System.out.println("纵向变换");
						uiPortraitReset();
					}
				}
			}
		}
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Applies only with fewer than four rooms. Headers and cells get (width − left header width) /
	 * rooms. Example: 720 px, an 80 px header and 2 rooms give 320 px each.
	 */
	private void uiPortraitReset() {
		if (APPDATA._newroomStatus.size() < 4) {
			for (int i = 0; i < topHeader.getChildCount(); i++) {

				HeaderCell headerCell = (HeaderCell) topHeader.getChildAt(i);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						(dm.widthPixels - leftHeader.getWidth())
								/ APPDATA._newroomStatus.size(),
						ViewGroup.LayoutParams.MATCH_PARENT);

				RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(
						(dm.widthPixels - leftHeader.getWidth())
								/ APPDATA._newroomStatus.size(),
						ViewGroup.LayoutParams.MATCH_PARENT);
				headerCell.rl.setLayoutParams(rlLp);
				headerCell.setLayoutParams(lp);
				headerCell.invalidate();
			}

			topHeader.invalidate();
			for (int i = 0; i < cells.size(); i++) {
				ArrayList<RoomCell> roomCells = cells.get(i);
				for (int j = 0; j < roomCells.size(); j++) {
					final RoomCell tc = roomCells.get(j);

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							(dm.widthPixels - leftHeader.getWidth())
									/ APPDATA._newroomStatus.size(),
							ViewGroup.LayoutParams.MATCH_PARENT);

					RelativeLayout.LayoutParams rlLp = (android.widget.RelativeLayout.LayoutParams) tc.rl
							.getLayoutParams();
					rlLp.width = (dm.widthPixels - leftHeader.getWidth())
							/ APPDATA._newroomStatus.size();
					;
					tc.rl.setLayoutParams(rlLp);
					tc.setLayoutParams(lp);
					tc.invalidate();
				}
			}
			container.invalidate();
		}
	}

	/**
	 * In landscape the stored height is used as the width, plus 10 px. Example: heightPixels 800,
	 * an 80 px header and 6 rooms give 720 / 6 + 10 = 130 px.
	 */
	private void uiLandScapeReset() {
		System.out.println("横向变换" + dm.widthPixels);
		// The widths change for fewer than four rooms, or for fewer than ten when the stored width
		// is at least 480 px.
		if (APPDATA._newroomStatus.size() < 4 || (dm.widthPixels >= 480 && APPDATA._newroomStatus.size()<10)) {
			for (int i = 0; i < topHeader.getChildCount(); i++) {

				HeaderCell headerCell = (HeaderCell) topHeader.getChildAt(i);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						(dm.heightPixels - leftHeader.getWidth())
								/ APPDATA._newroomStatus.size()+10,
						ViewGroup.LayoutParams.MATCH_PARENT);

				RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(
						(dm.heightPixels - leftHeader.getWidth())
								/ APPDATA._newroomStatus.size()+10,
						ViewGroup.LayoutParams.MATCH_PARENT);
				headerCell.rl.setLayoutParams(rlLp);
				headerCell.setLayoutParams(lp);
				headerCell.invalidate();
			}

			topHeader.invalidate();
			for (int i = 0; i < cells.size(); i++) {
				ArrayList<RoomCell> roomCells = cells.get(i);
				for (int j = 0; j < roomCells.size(); j++) {
					final RoomCell tc = roomCells.get(j);

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							(dm.heightPixels - leftHeader.getWidth())
									/ APPDATA._newroomStatus.size()+10,
							ViewGroup.LayoutParams.MATCH_PARENT);

					RelativeLayout.LayoutParams rlLp = (android.widget.RelativeLayout.LayoutParams) tc.rl
							.getLayoutParams();
					rlLp.width = (dm.heightPixels - leftHeader.getWidth())
							/ APPDATA._newroomStatus.size()+10;
					;
					tc.rl.setLayoutParams(rlLp);
					tc.setLayoutParams(lp);
					tc.invalidate();
				}
			}
			container.invalidate();
		}
	}

	/**
	 * Uses the key returned by APPDATA.getLastKey, not _appUser.cookiekey. The reply arrives as
	 * MSGWHAT_GETPHONETIPINFO.
	 */
	private void getPhoneTipInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA.getLastKey(this));
		phoneTipHandler.getPushAlertList(params);
	}

	private void initInnData() {
	}

	private DialogMenuDatePicker ddp;

	/**
	 * The dialog is shown first, and its window is then centred, set to 95% of APPDATA.screenWidth
	 * and dimmed behind at 0.35.
	 */
	private void showDatePicker() {

		ddp.show();

		Window win = ddp.getWindow();

		win.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = win.getAttributes(); // 获取对话框当前的参数值
		lp.width = (int) (APPDATA.screenWidth * 0.95); // 宽度
		lp.dimAmount = 0.35f;
		win.setAttributes(lp);

		win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 设置背景半透明
	}

	/**
	 * Picker callback. monthOfYear goes straight into Calendar.MONTH, so it must be zero-based.
	 */
	@Override
	public void onSelectedDate(int year, int monthOfYear, int dayOfMonth) {

		resyncDate(year, monthOfYear, dayOfMonth);
	}

	/**
	 * Moves the range start to the picked day, then reloads. On the first of a month the range is
	 * that whole month, for example 31 cells and an end 30 days later; any other day gives 30
	 * cells and an end 30 days later.
	 */
	private void resyncDate(int year, int monthOfYear, int dayOfMonth) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, monthOfYear);
		cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

		SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
		String strCurrentDate = sdf.format(cal.getTime());

		SimpleDateFormat sdfParam = new SimpleDateFormat("yyyy-MM-dd");
		String strDateParam = sdfParam.format(cal.getTime());
		APPDATA.startDateStr = strDateParam;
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
		resyncData();
	}

	/**
	 * Switches the active inn to the code at the selected position, then reloads all rooms and
	 * statuses for it.
	 */
	AdapterView.OnItemSelectedListener spInnSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			APPDATA._appUser.innid = innCodeList.get(position);
			APPDATA.lastSelectedInnId = innCodeList.get(position);
			resyncData();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};
}
