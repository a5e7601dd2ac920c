/*
 * Shows a grid of room status per day for the inn picked in the spinner: a row of date cells
 * across the top and an expandable list of rooms grouped by room type. The inn spinner, the
 * refresh button and the date picker all lead to getRoomAndStatue, which sends the cookie key and
 * date range through RoomViewActivityHandler. The reply comes back to doMessage, which runs
 * generateDate, OrgnizeDate, updateDate, initGroupAndChildData and calulateFreeRoomNum in that
 * order and then rebuilds the list adapter. Data is shared with other screens through static
 * APPDATA fields and the static dateList and childListTemp. The horizontal scroll views registered
 * in mHScrollViews are kept at one shared offset, so the header and the room rows scroll together.
 */
package com.alririo.app;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.alririo.R;
import com.alririo.adapter.ExpandableAdapter;
import com.alririo.controls.CHScrollView;
import com.alririo.controls.HeaderCell;
import com.alririo.controls.LeftCell;
import com.alririo.dialog.DialogMenuDatePicker;
import com.alririo.frame.NewMenuFragment;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.RoomViewActivityHandler;
import com.alririo.servicemodel.ExpandableGroupInfo;
import com.alririo.servicemodel.HotelInfo;
import com.alririo.servicemodel.NewRoom;
import com.alririo.servicemodel.RoomAndStatusRes;
import com.alririo.servicemodel.RoomStatus;
import com.alririo.utils.DateTimeUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class RoomStatusManagerActivity extends BaseActivity implements
		AbstractHandler.MessageMonitor, DialogMenuDatePicker.OnSelectedDateListener {
	/**
	 * Static and replaced by a new list on each generateDate call. It holds one Date per day,
	 * starting at startDate, with APPDATA.maxDaysOfMonth entries.
	 */
	public static ArrayList<Date> dateList = new ArrayList<Date>();
	/**
	 * Maps a room type id to its rooms in response order. It is cleared and refilled by
	 * initGroupAndChildData and read by calulateFreeRoomNum for the per-type free counts.
	 */
	public static HashMap<String, ArrayList<NewRoom>> childListTemp = new HashMap<String, ArrayList<NewRoom>>();

	private ImageView ivLeftMenuBtn, ivRightMenuBtn;

	private Spinner spMenuBtn;
	private LinearLayout topHeader;

	/**
	 * On the pre-Honeycomb path, onScrollChanged skips this view, so the view the user is dragging
	 * is not scrolled a second time.
	 */
	public HorizontalScrollView mTouchView;

	private ExpandableListView mListView;

	private SlidingMenu menu;
	private Button btnMenu;

	private ExpandableAdapter expandableAdapterapter;

	private RoomViewActivityHandler roomActivityHandler;

	private String[] items = { "lorem", "ipsum", "dolor", "sit", "amet",
			"hello", "me", "elit", "morbi", "vel", "ligula", "vitae", "arcu",
			"aliquet", "mollis", "etiam", "vel", "erat", "placerat", "ante",
			"hi", "sodales", "test", "augue", "purus" };

	private ArrayList<LeftCell> leftCellList = new ArrayList<LeftCell>();

	private float startX = 0.0f;
	private float startY = 0.0f;

	private float x, y;
	private float mx, my;

	private DisplayMetrics dm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These APPDATA strings are set here, but the request range comes from the startDate and
		// endDate fields that initDate reads from the intent.
		APPDATA.startDateStr = DateTimeUtils.generateCurrentDateStringMinus();
		APPDATA.endDateStr = DateTimeUtils.getDateStringByOffset(
				DateTimeUtils.generateCurrentDateString(), 12);

		setContentView(R.layout.activity_test);

		// Order matters. generateDate parses startDate, so initDate must run first. initInnData
		// fills innNameList before initUI builds the spinner adapter from it. The spinner listener
		// ends in getRoomAndStatue, which needs the handler created by initService.
		initDate();
		initService();
		initInnData();
		initUI();

		generateDate();

		APPDATA.allActivity.add(this);
	}

	/**
	 * Both extras are expected as yyyy-MM-dd strings. generateDate parses startDate, and both
	 * values are sent unchanged as request parameters.
	 */
	private void initDate() {
		Intent intent = getIntent();
		startDate = intent.getStringExtra("startDate");
		endDate = intent.getStringExtra("endDate");
	}

	private void initService() {
		roomActivityHandler = new RoomViewActivityHandler(this);
		// Publishes this instance through APPDATA._roomActivity. The login-failure dialog sets it
		// back to null.
		APPDATA._roomActivity = this;
	}

	/**
	 * Fills three parallel lists, so spinner position i indexes the name, code and currency of the
	 * same hotel. Null hotels are skipped in all three lists, which keeps them aligned. wjd_show
	 * becomes true if any hotel has opentowkz equal to "1". Any exception while reading the hotel
	 * list shows a dialog whose only button leads back to login.
	 */
	private void initInnData() {
		APPDATA.wjd_show = false;

		try {
			for (int i = 0; i < APPDATA._appUser.hotellist.size(); i++) {
				HotelInfo hiTemp = APPDATA._appUser.hotellist.get(i);
				if (hiTemp != null) {

					innNameList.add(hiTemp.getHotelname());
					innCodeList.add(hiTemp.getHid());
					innCurrencyList.add(hiTemp.currency);

					if (hiTemp.opentowkz.equals("1")) {
						APPDATA.wjd_show = true;
					}

				}
			}
		} catch (Exception e) {

			AlertDialog.Builder normalDialog = new AlertDialog.Builder(
					new ContextThemeWrapper(this, R.style.AlertDialogCustom));
			normalDialog.setTitle(getString(R.string.dialog_exit));
			normalDialog.setMessage("賓館信息獲取失敗");
			normalDialog.setPositiveButton("請重新登錄，或到網站維護房型信息",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Opens the login screen, finishes this screen and the last recorded
							// activity, and drops the APPDATA reference to this screen.
							Intent it = new Intent(
									RoomStatusManagerActivity.this,
									LoginMainActivity.class);
							startActivity(it);
							finish();
							if (APPDATA.lastActivity != null) {
								APPDATA.lastActivity.finish();
							}

							APPDATA._roomActivity = null;

						}
					});
			normalDialog.show();

		}

	}

	private void initUI() {

		/**
		 * 顶部标题相关
		 */
		ivLeftMenuBtn = (ImageView) findViewById(R.id.ivLeftMenuBtn);
		spMenuBtn = (Spinner) findViewById(R.id.spMenuBtn);

		ivRightMenuBtn = (ImageView) findViewById(R.id.ivRightMenuBtn);
		ivLeftMenuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivRightMenuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showDatePicker();

			}
		});
		// The picker is created once and reused. Its selected date comes back through
		// onSelectedDate.
		ddp = new DialogMenuDatePicker(this, R.style.dialogStyle);
		ddp.setOnSelectedDateListener(this);

		ArrayAdapter<String> innAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_innlog_custom_black, innNameList);
		innAdapter
				.setDropDownViewResource(R.layout.simple_list_item_checked);
		spMenuBtn.setAdapter(innAdapter);
		spMenuBtn.setOnItemSelectedListener(spInnSelectedListener);
		// Restores the previously chosen inn. The selection callback is what starts the first data
		// load. The listener field is already set, because field initialisers run before onCreate.
		spMenuBtn.setSelection(APPDATA.lastSelectedInnIndex);

		/**
		 * 菜单相关
		 */
		btnMenu = (Button) findViewById(R.id.btnMenu);

		/**
		 * 侧滑菜单项相关
		 */
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		btnRefesh = (ImageButton) findViewById(R.id.btnRefesh);

		// configure SlidingMenu
		menu = new SlidingMenu(this);

		// With TOUCHMODE_NONE, swipes cannot open the menu; it is opened and closed only by toggle
		// calls such as those in hideTopMenu and hideBottomMenu. Its width is the screen width
		// minus 100 pixels.
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		menu.setBehindWidth(dm.widthPixels - 100);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setShadowWidth(100);
		menu.setFadeDegree(0.35f);
		menu.setBackgroundColor(0xFF464646);
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);

		menu.setMenu(R.layout.newmenu);
		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
			}
		});
		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
			}
		});
		APPDATA.lastMenu = menu;
		btnRefesh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				getRoomAndStatue();
			}
		});

		// getRoomAndStatue registers headerScroll first in mHScrollViews, making it the reference
		// for the shared scroll offset.
		headerScroll = (CHScrollView) findViewById(R.id.item_scroll_title);

		mListView = (ExpandableListView) findViewById(R.id.scroll_list);
		topHeader = (LinearLayout) findViewById(R.id.topHeader_layout);

		mListView.setGroupIndicator(null);

		mListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView l, View v,
							int groupPosition, long id) {

						// Flips the group's unfold flag and redraws. Returning false lets
						// ExpandableListView also expand or collapse the group. Two seconds later,
						// onSmoothScrollToSlow(0) pushes the first registered view's offset onto
						// every registered view, so the rows line up with the header again.
						APPDATA.groupList.get(groupPosition).unfold = !APPDATA.groupList.get(groupPosition).unfold;

						((ExpandableAdapter) mListView.getExpandableListAdapter())
								.notifyDataSetChanged();

						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								onSmoothScrollToSlow(0);
							}
						}, 2000);

						return false;
					}
				});
	}

	/**
	 * Toggles the menu and replaces the closed listener with one that does nothing. Any navigation
	 * that hideBottomMenu had set up therefore does not run on this close.
	 */
	public void hideTopMenu() {
		menu.toggle();

		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
			}
		});
	}

	/**
	 * After the menu closes, opens the analysis screen as single-top, but only when
	 * APPDATA.lastOpenActivity equals "ANA".
	 */
	public void hideBottomMenu() {
		menu.toggle();

		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {

				System.out.println("Type" + APPDATA.lastOpenActivity);

				if (APPDATA.lastOpenActivity.equals("ANA")) {

					Intent dataAnalysis = new Intent(
							RoomStatusManagerActivity.this,
							NewWebDataAnalysisActivity.class);
					dataAnalysis.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					RoomStatusManagerActivity.this.startActivity(dataAnalysis);
					overridePendingTransition(R.anim.activty_in,
							R.anim.activity_out);
					APPDATA.lastOpenActivity = "ANA";
				}

			}
		});
	}

	/**
	 * position indexes the three parallel inn lists filled in initInnData. The chosen inn's id and
	 * currency are stored on the user before the data reload and the menu reset.
	 */
	AdapterView.OnItemSelectedListener spInnSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			APPDATA._appUser.innid = innCodeList.get(position);
			APPDATA.lastSelectedInnId = innCodeList.get(position);
			APPDATA.lastSelectedInnIndex = position;
			APPDATA._appUser.currency = "" + innCurrencyList.get(position);
			getRoomAndStatue();

			NewMenuFragment.reSetMenu();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	public void resyncData() {
	}

	public void requestUpdateRoom() {

	}

	public void updateRoomStatusCell() {

	}

	// 用于获取cell宽度
	private HeaderCell tempCell;

	private ArrayList<Integer> freeRoomNumList = new ArrayList<Integer>();

	/**
	 * 计算空房数量
	 */
	public void calulateFreeRoomNum() {

		try {
			// Each day starts at the total room count. The count drops by one for each room whose
			// slot for that day is non-null and whose orderstatus is not "4". For example, 5 rooms
			// with two "1" slots and one "4" slot on day 0 give 5 - 2 = 3. This relies on
			// OrgnizeDate having already turned each roomStatusList into one slot per day.
			freeRoomNumList.clear();

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			for (int i = 0; i < dateList.size(); i++) {
				Date tempDate = dateList.get(i);// 这里dateList已经是排序过的

				freeRoomNumList.add(APPDATA._newroomStatus.size());
			}

			for (int i = 0; i < APPDATA.maxDaysOfMonth; i++) {

				for (int j = 0; j < APPDATA._newroomStatus.size(); j++) {

					RoomStatus rs = APPDATA._newroomStatus.get(j).roomStatusList
							.get(i);

					if (rs != null) {
						ArrayList<RoomStatus> roomStatusList = APPDATA._newroomStatus
								.get(j).roomStatusList;

						if (!rs.orderstatus.equals("4")) {
							freeRoomNumList
									.set(i, freeRoomNumList.get(i).intValue() - 1);
						}
					}
				}
			}

			// leftCellList is built by updateDate with one cell per date, so cell i shows the free
			// count for dateList entry i.
			for (int i = 0; i < leftCellList.size(); i++) {
				LeftCell leftCell = leftCellList.get(i);
				leftCell.setRemainRooms(String.valueOf(freeRoomNumList.get(i)));
			}

			// 【房态表】空房歸計算，每个小项
			Set<String> key = childListTemp.keySet();

			for (String k : key) {

				List<NewRoom> list = childListTemp.get(k);

				for (int i = 0; i < dateList.size(); i++) {
					groupListTemp.get(k).emptyRooms.add(list.size());
				}

			}

			for (int i = 0; i < APPDATA.maxDaysOfMonth; i++) {

				for (String k : key) {

					List<NewRoom> list = childListTemp.get(k);

					for (int j = 0; j < list.size(); j++) {

						if (list.get(j).roomStatusList.get(i) != null) {
							RoomStatus rs = list.get(j).roomStatusList
									.get(i);

							if (!rs.orderstatus.equals("4")) {
								groupListTemp.get(k).emptyRooms.set(i, groupListTemp
										.get(k).emptyRooms.get(i).intValue() - 1);
							}
						}

					}

				}
			}

		} catch (Exception e) {
		}

	}

	/**
	 * The HashMap does not keep insertion order, so groupListTempIndex keeps room type ids in
	 * first-seen order. That order is used when the groups are copied into APPDATA.
	 */
	private HashMap<String, ExpandableGroupInfo> groupListTemp = new HashMap<String, ExpandableGroupInfo>();
	private ArrayList<String> groupListTempIndex = new ArrayList<String>();

	/**
	 * 获取所有房间及状态
	 */
	public void getRoomAndStatue() {

		// Rebuilds the scroll registry with headerScroll as entry 0. addHViews and
		// onSmoothScrollToSlow read entry 0 as the reference offset.
		mHScrollViews.clear();

		addHViews(headerScroll);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		params.put("startdate", startDate);
		params.put("enddate", endDate);

		// isShowDialog is false only after refreshListView2, which gives a refresh without the
		// wait dialog. doMessage sets it back to true on every outcome.
		if (isShowDialog) {
			showWaitDialog("", getString(R.string.tip_update_roomstatus));
		}

		// The result arrives later in doMessage under MSGWHAT_GETROOMANDSTATUS.
		roomActivityHandler.getRoomAndStatus(params);
	}

	/**
	 * 根据起始日期生成日期数据
	 */
	private void generateDate() {
		// Builds a new list rather than clearing the old one. Calendar.add rolls across month and
		// year ends, so with maxDaysOfMonth of 3 the list holds startDate, the next day and the
		// day after.
		dateList = new ArrayList<Date>();

		Calendar cal = Calendar.getInstance();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date dateStart = null;
		try {
			dateStart = sdf.parse(startDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		cal.setTime(dateStart);
		dateList.add(cal.getTime());

		for (int i = 0; i < APPDATA.maxDaysOfMonth - 1; i++) {
			cal.add(Calendar.DAY_OF_MONTH, 1);
			dateList.add(cal.getTime());
		}

	}

	/**
	 * 重组日期，得到每个房间的该日期的状态
	 */
	private void OrgnizeDate() {
		// Replaces each room's status list with maxDaysOfMonth slots, one per day from startDate.
		// Each status fills slots index to index + nights - 1, where index is the offset
		// DateTimeUtils.calulateBetweenDays gives between rs.d and startDate. Slots outside the
		// range are dropped. For example, index 2 with 3 nights fills slots 2, 3 and 4. A later
		// status overwrites an earlier one in a shared slot. An exception stops the loop, and the
		// rooms not yet reached keep their original lists.
		try {
			for (NewRoom newRoom : APPDATA._newroomStatus) {

				ArrayList<RoomStatus> roomStatusList = new ArrayList<RoomStatus>();

				for (int i = 0; i < APPDATA.maxDaysOfMonth; i++) {
					roomStatusList.add(null);
				}

				for (RoomStatus rs : newRoom.roomStatusList) {

					// Sets the flag and cell colour for each orderstatus. Both "3" and "4" mark a
					// checked-out slot, and any other value gets white.
					if (rs.orderstatus.equals("1")) {
						rs.isOrdered = true;
						rs.backgroundColorId = R.color.cell_order;
					} else if (rs.orderstatus.equals("2")) {
						rs.isCheckedin = true;
						rs.backgroundColorId = R.color.cell_checkin;
					} else if (rs.orderstatus.equals("3")
							|| rs.orderstatus.equals("4")) {
						rs.isCheckedOut = true;
						rs.backgroundColorId = R.color.cell_checkout;
					} else {
						rs.backgroundColorId = R.color.white;
					}

					// A checked-out status with zero nights is widened to one night, so it still
					// takes one slot.
					if (rs.isCheckedOut && rs.nights == 0) {
						rs.nights = 1;
					}

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					int index = DateTimeUtils
							.calulateBetweenDays(sdf.parse(rs.d), sdf
									.parse(startDate));

					for (int i = 0; i < rs.nights; i++) {

						if (index + i >= 0 && index + i < roomStatusList.size()) {
							roomStatusList.set(index + i, rs);
						}
					}

				}

				newRoom.roomStatusList = roomStatusList;
			}
		} catch (Exception e) {
		}

	}

	private boolean isShowDialog = true;

	/**
	 * Groups the rooms by roomtypeid. The first room of each type creates that type's
	 * ExpandableGroupInfo and records its id in groupListTempIndex. Rooms in childListTemp are the
	 * same objects held in APPDATA._newroomStatus.
	 */
	private void initGroupAndChildData() {

		childListTemp.clear();
		groupListTemp.clear();
		groupListTempIndex.clear();

		NewRoom nr;
		for (int i = 0; i < APPDATA._newroomStatus.size(); i++) {

			nr = APPDATA._newroomStatus.get(i);

			if (childListTemp.containsKey(nr.roomtypeid)) {
				roomList = childListTemp.get(nr.roomtypeid);
				roomList.add(nr);

				childListTemp.put(nr.roomtypeid, roomList);
			} else {

				roomList = new ArrayList<NewRoom>();
				roomList.add(nr);

				childListTemp.put(nr.roomtypeid, roomList);

				ExpandableGroupInfo ghTemp = new ExpandableGroupInfo();
				ghTemp.roomtypeid = nr.roomtypeid;
				ghTemp.roomtypename = nr.roomtypename;

				groupListTemp.put(nr.roomtypeid, ghTemp);

				groupListTempIndex.add(nr.roomtypeid);
			}
		}

	}

	/**
	 * 根据日期生成新的日期，并显示在左侧cell中
	 */
	private void updateDate() {
		// Rebuilds the top header with one LeftCell per dateList entry. The cells are kept in
		// leftCellList so calulateFreeRoomNum can fill them by index. The weekday text has 周
		// removed.
		SimpleDateFormat sdfFull = new SimpleDateFormat("M/dd");
		SimpleDateFormat sdfWeek = new SimpleDateFormat("E");

		topHeader.removeAllViews();
		leftCellList.clear();

		for (int i = 0; i < dateList.size(); i++) {
			LeftCell leftCell = new LeftCell(getBaseContext());
			leftCell.setDate(sdfFull.format(dateList.get(i)));
			leftCell.setWeek(sdfWeek.format(dateList.get(i)).replace("周", ""));

			leftCell.initDate(dateList.get(i));

			topHeader.addView(leftCell);
			leftCellList.add(leftCell);
		}
	}

	private ArrayList<NewRoom> roomList = new ArrayList<NewRoom>();
	private String startDate, endDate;

	/**
	 * When the request succeeds and at least one room comes back, the shared lists are replaced
	 * and the processing steps run in a set order. updateDate must create the cells before
	 * calulateFreeRoomNum fills them, and initGroupAndChildData must group the rooms before the
	 * per-type counts. An empty room list clears the data and shows an alert. A non-success status
	 * only shows an alert.
	 */
	@Override
	public void doMessage(Message msg) {
		Bundle data = msg.getData();
		if (data != null) {
			switch (msg.what) {
				case RoomViewActivityHandler.MSGWHAT_GETROOMANDSTATUS:

					RoomAndStatusRes res = (RoomAndStatusRes) data
							.getSerializable("Handler");

					if (res.status.equals("success")) {

						if (res.roomList.size() > 0) {

							APPDATA.childList.clear();
							APPDATA.groupList.clear();
							APPDATA._newroomStatus.clear();

							APPDATA._newroomStatus = res.roomList;

							generateDate();

							OrgnizeDate();

							updateDate();

							initGroupAndChildData();

							calulateFreeRoomNum();

							// Copies groups and their rooms into APPDATA in first-seen type order,
							// so index i of groupList matches index i of childList.
							for (int i = 0; i < groupListTempIndex.size(); i++) {
								String str = groupListTempIndex.get(i);

								APPDATA.childList.add(childListTemp.get(str));
								APPDATA.groupList.add(groupListTemp.get(str));
							}

							expandableAdapterapter = new ExpandableAdapter(
									RoomStatusManagerActivity.this,
									APPDATA.groupList, APPDATA.childList,
									mListView, dateList.size());

							mListView.setAdapter(expandableAdapterapter);

							// Every group starts expanded after a load.
							for (int i = 0; i < expandableAdapterapter
									.getGroupCount(); i++) {
								mListView.expandGroup(i);
							}

							isShowDialog = true;

							hideWaitDialog();
						} else {
							hideWaitDialog();
							isShowDialog = true;
							showAlert(
									getString(R.string.tip_no_setroom),
									getString(R.string.tip_iKnow),
									getString(R.string.tip_goToWebAddRoom)
							);

							if (APPDATA._newroomStatus != null) {
								APPDATA._newroomStatus.clear();
							}

							APPDATA.childList.clear();
							APPDATA.groupList.clear();
							if (expandableAdapterapter != null) {
								expandableAdapterapter.notifyDataSetChanged();
							}

						}
					} else {
						hideWaitDialog();
						isShowDialog = true;
						showAlert(
								getString(R.string.tip_getRoomFail),
								getString(R.string.tip_iKnow),
								getString(R.string.tip_pleaseCheckNetwork)
						);
					}
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Triggers the refresh button's handler, which calls getRoomAndStatue without showing the wait
	 * dialog.
	 */
	public void refreshListView2() {
		isShowDialog = false;

		btnRefesh.performClick();

	}

	/**
	 * Reruns the same steps as doMessage on the current APPDATA._newroomStatus without a request.
	 * It reuses the adapter already attached to mListView, so a successful load must have happened
	 * first.
	 */
	public void refreshListView() {
		isShowDialog = true;

		APPDATA.childList.clear();
		APPDATA.groupList.clear();

		generateDate();

		OrgnizeDate();

		updateDate();

		initGroupAndChildData();

		calulateFreeRoomNum();

		for (int i = 0; i < groupListTempIndex.size(); i++) {
			String str = groupListTempIndex.get(i);

			APPDATA.childList.add(childListTemp.get(str));
			APPDATA.groupList.add(groupListTemp.get(str));
		}

		((ExpandableAdapter) mListView.getExpandableListAdapter())
				.notifyDataSetChanged();
	}

	/**
	 * 更新列表视图
	 */
	private void updateRoomCell() {
		tempCell = null;
		for (int i = 0; i < APPDATA._newroomStatus.size(); i++) {
			HeaderCell headerCell = new HeaderCell(getBaseContext());
			headerCell.setHorizontalBackground();
			headerCell.setRoomName(APPDATA._newroomStatus.get(i).roomname);

			// 动态设置宽度
			ViewTreeObserver vto2 = tempCell.getViewTreeObserver();
			vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					tempCell.getViewTreeObserver().removeGlobalOnLayoutListener(
							this);
					roomCellWidth = tempCell.getWidth();
				}
			});
		}
	}

	private int roomCellWidth = 0;

	private ImageButton btnRefesh;
	// 头部横坐标滚动视图
	CHScrollView headerScroll;
	// 存储锁动画滚动的array
	public List<CHScrollView> mHScrollViews = new ArrayList<CHScrollView>();

	/**
	 * 获取容器的宽度
	 * 
	 * @return
	 */
	private int getContainerWidth() {

		// Returns dm.heightPixels when the default display reports orientation 0, and
		// dm.widthPixels otherwise. dm holds the metrics read once in initUI.
		display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();

		int mobileWidth;

		if (display.getOrientation() == 0) {
			mobileWidth = dm.heightPixels;
		} else {
			mobileWidth = dm.widthPixels;
		}

		return mobileWidth;
	}

	private DialogMenuDatePicker ddp;

	/**
	 * 显示日期选择
	 */
	private void showDatePicker() {

		// The window attributes are set after show(). The dialog is centred, 95% of
		// APPDATA.screenWidth wide, and dims what is behind it at 0.35.
		ddp.show();

		Window win = ddp.getWindow();
		win.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = (int) (APPDATA.screenWidth * 0.95);
		lp.dimAmount = 0.35f;
		win.setAttributes(lp);
		win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

	}

	private Display display;

	/**
	 * 重写选择日期监听事件
	 */
	@Override
	public void onSelectedDate(int year, int monthOfYear, int dayOfMonth) {
		resyncDate(year, monthOfYear, dayOfMonth);
	}

	/**
	 * 重新同步一下数据，包括后台数据和前端数据 到日历选择的当前日期
	 */
	private void resyncDate(int year, int monthOfYear, int dayOfMonth) {
		// monthOfYear is used directly as the zero-based Calendar.MONTH. The chosen day becomes
		// startDate, and endDate is maxDaysOfMonth - 1 days later. With 30 days, for example, the
		// range covers the chosen day plus 29, which matches the dateList length, and then the
		// data is reloaded.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, monthOfYear);
		cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

		SimpleDateFormat sdfFull = new SimpleDateFormat("M月d日");

		sdfFull.format(cal.getTime());

		SimpleDateFormat sdfParam = new SimpleDateFormat("yyyy-MM-dd");
		String strDateParam = sdfParam.format(cal.getTime());

		startDate = strDateParam;

		APPDATA.startDateStr = strDateParam;

		APPDATA.roomnumDate = strDateParam;

		if (dayOfMonth == 1) {
			System.out.println("First Of Month");
		}

		endDate = DateTimeUtils.getDateStringByOffset(strDateParam,
				APPDATA.maxDaysOfMonth - 1);

		APPDATA.endDateStr = DateTimeUtils.getDateStringByOffset(strDateParam,
				APPDATA.maxDaysOfMonth - 1);

		getRoomAndStatue();

	}

	/**
	 * 下拉选择器
	 */
	private ArrayList<String> innNameList = new ArrayList<String>();
	private ArrayList<String> innCodeList = new ArrayList<String>();
	private ArrayList<String> innCurrencyList = new ArrayList<String>();

	private GestureDetector gd;

	/**
	 * Back finishes the screen. Because false is returned, the key event is still reported as
	 * unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}

	/**
	 * Each view is tagged with its index in the registry. A view added while entry 0 already has a
	 * non-zero offset is scrolled to that offset in a Runnable posted to mListView. For example,
	 * with the header at 240, a new row is also moved to 240.
	 */
	public void addHViews(final CHScrollView hScrollView) {

		int position = 0;

		if (!mHScrollViews.isEmpty()) {

			position = mHScrollViews.size();

			final CHScrollView scrollView = mHScrollViews.get(0);
			final int scrollX = scrollView.getScrollX();
			if (scrollX != 0) {

				mListView.post(new Runnable() {
					@Override
					public void run() {
						hScrollView.scrollTo(scrollX, 0);
						hScrollView.smoothScrollTo(scrollX, 0);
					}
				});

			}

		}

		hScrollView.setTag(Integer.valueOf(position));
		mHScrollViews.add(hScrollView);
	}

	/**
	 * 滑动同步模拟动画
	 * 
	 * @param l
	 */
	public void onScrollChanged(int l, int durationTime) {
		// On Honeycomb and later, every registered view's scrollX is animated to l, using
		// durationTime only when it is positive. On older versions the views jump to l, except
		// mTouchView.
		for (CHScrollView scrollView : mHScrollViews) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ObjectAnimator oa = ObjectAnimator.ofInt(scrollView, "scrollX",
						l);

				if (durationTime > 0) {
					oa.setDuration(durationTime);
				}

				oa.start();
			} else {
				// 移动本身不需要触发滚动
				if (mTouchView != scrollView) {
					scrollView.scrollTo(l, 0);
					scrollView.smoothScrollTo(l, 0);
				}
			}
		}
	}

	/**
	 * ListView滑动时候屏幕处理
	 */
	public void onSmoothScrollToSlow(int x) {
		// Adds x to the offset of entry 0 and applies the sum to every registered view. This
		// requires at least one registered view.
		int l = mHScrollViews.get(0).getScrollX() + x;
		for (CHScrollView scrollView : mHScrollViews) {

			scrollView.scrollTo(l, 0);
			scrollView.smoothScrollTo(l, 0);

		}
	}

	@Override
	protected void onResume() {
		// Records this screen as the last opened and last activity before the superclass resume.
		// isTestlActivity stays true from here until onStop.
		APPDATA.lastOpenActivity = "VHS";
		APPDATA.lastActivity = this;

		super.onResume();

		MobclickAgent.onResume(this);

		APPDATA.isTestlActivity = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		APPDATA.isTestlActivity = false;
	}

}
