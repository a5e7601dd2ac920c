/*
 * Shows a month calendar of room status for the inn picked in a spinner, fetches each month's data
 * from the server, and opens the room status screen for a tapped day. The arrow buttons or a
 * horizontal fling change the month: they shift jumpMonth, rewrite APPDATA.roomnumDate as the
 * first of the target month, and call getRoomNumData. The response handler builds a fresh GridView
 * and CalendarAdapter and swaps them into the ViewFlipper, and nextMonthFlag and prevMonthFlag
 * choose the slide direction. APPDATA carries the selected inn, the requested date and the sliding
 * menu across screens, so onResume reopens on the last requested month.
 */
package com.alririo.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alririo.R;
import com.alririo.adapter.CalendarAdapter;
import com.alririo.controls.NewMenuItem;
import com.alririo.frame.NewMenuFragment;
import com.alririo.httpservice.HttpRequestManager;
import com.alririo.model.protocol.IProtocol;
import com.alririo.model.protocol.RoomnumBody;
import com.alririo.push.MiotPushReceiver;
import com.alririo.servicemodel.HotelInfo;
import com.alririo.utils.DateTimeUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class CalendarActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Static, so the offset is shared by every instance of the activity; calculateCurrenDate
	 * resets it to zero whenever the base date is re-read.
	 */
	private static int jumpMonth = 0;      //每次滑动，增加或减去一个月,默认为0（即显示当前月）
	/**
	 * Only ever reset to zero here; calculateDate gets year changes from the month arithmetic
	 * alone.
	 */
	private static int jumpYear = 0;       //年份偏移量,默认为0(即当前年)
    private DisplayMetrics dm;
    private Display display;
	private SlidingMenu menu;
	
	private GestureDetector gestureDetector = null;
	private CalendarAdapter calV = null;
    private ViewFlipper flipper = null;
	private GridView gridView =null;
	/**
	 * year_c, month_c and day_c are the base date parsed from APPDATA.roomnumDate on each
	 * onResume, so after a month change they hold the first of that month, not today.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	private String currentDate = "";
	
	private int gvFlag = 0;         //传给月份切换方法的标记,默认为0
	
    private Spinner spMenuBtn;
    private ImageView ivLeftMenuBtn;
    private TextView currentMonth;      //日历显示界面上方显示的一个年月文本显示
    private TextView prevMonth;         //上一个月
    private TextView nextMonth;         //下一个月
    private TextView refresh;           //刷新，根据APPDATA.roomnumDate发送查询房态的请求给服务器
    
    private RoomnumBody roomnumBody;                                                     //日历房态返回数据
    /**
     * Inner map for the first key of RoomNumAllMap; this is the map handed to the CalendarAdapter.
     */
    private HashMap<String, String> roomStatusMap = new HashMap<String,String>();        //查询时间房态map
    private HashMap<String, HashMap<String, String>> RoomNumAllMap = new HashMap<String,HashMap<String,String>>();   //返回总的房态map
	
	/**
	 * The three inn lists are filled in the same order by initInnData, so one spinner position
	 * gives the name, hotel id and currency of the same inn.
	 */
	private ArrayList<String> innNameList = new ArrayList<String>();
	private ArrayList<String> innCodeList = new ArrayList<String>();
	private ArrayList<String> innCurrencyList = new ArrayList<String>();

	/**
	 * Set on a grid tap to one day before the tapped day and sent with endDate as extras to
	 * RoomStatusManagerActivity.
	 */
	private String startDate = "";                     //进到房态的开始时间    存的是前一天的
	private String endDate   = "";		               //进到房态的结束时间
	
	/**
	 * Holds year at index 0 and month at index 1 for the month being shown or requested, as
	 * calculateDate returns it.
	 */
	int[] yearAndMonth = null;
	
	/**
	 * At most one flag is true, and it tells the response handler which way to slide the new grid
	 * in; refresh, inn change and onResume clear both so the grid is simply replaced.
	 */
	boolean nextMonthFlag = false;
	boolean prevMonthFlag = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		APPDATA.startDateStr = DateTimeUtils.generateCurrentDateStringMinus();        //取得当前时间-1,房态跳转的时候用。
		APPDATA.endDateStr   = DateTimeUtils.getDateStringByOffset(DateTimeUtils.generateCurrentDateString(), 12);
		Log.i("devtag", "------CalendarActivity-----  onCreate  ");
		setContentView(R.layout.calendar);

		// Starts on today; calculateCurrenDate splits this on '-', so it must stay in
		// year-month-day order.
		APPDATA.roomnumDate = DateTimeUtils.generateCurrentDateString();              //当天时间格式化  yyyy-M-d
		// Must run before onResume builds the spinner adapter from the inn lists.
		initInnData();                                                                //初始化旅馆列表
		
		initUI();
		APPDATA._calendarActivity = this;
		APPDATA.allActivity.add(this);
		
	}

    /**
     * 根据APPDATA.roomnumDate计算当前年月日
     */
	public void calculateCurrenDate() {
		jumpMonth=0;
        jumpYear=0;
        currentDate =APPDATA.roomnumDate;
        // Each part goes through Integer.parseInt, so unpadded and zero-padded month and day
        // values both parse.
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Rebases on roomnumDate, which the month changes rewrite, so returning from another
		// screen shows the last requested month with jumpMonth back at zero.
		calculateCurrenDate();
		yearAndMonth = calculateDate();  //跳转到本月 目前月份
		nextMonthFlag = false;
		prevMonthFlag = false;
		// Emptied so the response that follows takes the replace branch.
		flipper.removeAllViews();
		
		ArrayAdapter<String> innAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_innlog_custom_black, innNameList);
		innAdapter.setDropDownViewResource(R.layout.simple_list_item_checked);
		spMenuBtn.setAdapter(innAdapter);
		spMenuBtn.setOnItemSelectedListener(spInnSelectedListener);
		// No request is made here directly; getRoomNumData runs from spInnSelectedListener when
		// the spinner reports this selection.
		spMenuBtn.setSelection(APPDATA.lastSelectedInnIndex);
	}
	
	AdapterView.OnItemSelectedListener spInnSelectedListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The position indexes the parallel inn lists; the choice goes into APPDATA so the
			// next onResume selects the same inn again.
			APPDATA._appUser.innid = innCodeList.get(position);     //选择的旅馆id
			APPDATA.lastSelectedInnId = innCodeList.get(position);
			APPDATA.lastSelectedInnIndex = position;
			APPDATA._appUser.currency = ""+innCurrencyList.get(position);
		    
			nextMonthFlag = false;
		    prevMonthFlag = false;
			
			flipper.removeAllViews();
			getRoomNumData();                                       //获取房态  默认只请求当月的数据，切换月份时也请求。
			NewMenuFragment.reSetMenu();
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
    /**
     * 刷新日历房态
     */
	private void getRoomNumData(){
		
		roomnumBody = new RoomnumBody();

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("cookiekey", APPDATA._appUser.cookiekey);
		paramMap.put("date", APPDATA.roomnumDate);   //更改时间
		
		// The response callback hides this dialog first, whatever the outcome.
		showWaitDialog("", getString(R.string.tip_update_roomstatus));
		
		roomnumBody.setParamMap(paramMap);
	
		HttpRequestManager.getWithBody(roomnumBody, new HttpRequestManager.ProtocolPostResponeHandler() {
			public void onRespone(boolean responeStatus, IProtocol body) 
			{
				hideWaitDialog();
				
				if (responeStatus) 
				{
			     	roomnumBody = (RoomnumBody) body;
			     	if (roomnumBody.getStatus().equals("success")) 
					{
			     		// A new GridView is built for every successful response, so the flipper
			     		// never reuses the old grid object.
			     		addGridView();                                            
			     		RoomNumAllMap = roomnumBody.getRoomNumMap();
			     		Set<String> key = RoomNumAllMap.keySet();
						// Sized at least one so an empty map still has a keyArray[0], left null;
						// get(null) then returns null and an empty status map is used. With
						// several keys, the first one follows HashMap iteration order.
						String[] keyArray = new String[Math.max(1, key.size())];
						int i = 0;
						for(String str : key) 
						{
							keyArray[i] = str;
							i++;
						}
			     			roomStatusMap = RoomNumAllMap.get(keyArray[0]);
			     			if(roomStatusMap == null)
			     				roomStatusMap = new HashMap<String, String>();
			     		
			     		// The adapter gets the displayed month and year from yearAndMonth, plus
			     		// the base date from year_c, month_c and day_c.
			     		calV = new CalendarAdapter(roomStatusMap, CalendarActivity.this, getResources(), yearAndMonth[1], yearAndMonth[0], year_c, month_c, day_c);    
			     		
			     		// Next month: the new grid is inserted after the current one and showNext
			     		// slides to it. Removing index 0 then drops the old grid, so the flipper
			     		// again holds one child.
			     		if (nextMonthFlag && flipper.getChildCount() > 0) 
			     		{
							gridView.setAdapter(calV);
							addTextToTopTextView(currentMonth);
							flipper.addView(gridView,1);
							flipper.setInAnimation(AnimationUtils.loadAnimation(CalendarActivity.this, R.anim.push_left_in));
							flipper.setOutAnimation(AnimationUtils.loadAnimation(CalendarActivity.this, R.anim.push_left_out));
							flipper.showNext();
							flipper.removeViewAt(0);
						} 
						else if(prevMonthFlag && flipper.getChildCount() > 0)
						{
							gridView.setAdapter(calV);
							addTextToTopTextView(currentMonth);
							flipper.addView(gridView,1);
							flipper.setInAnimation(AnimationUtils.loadAnimation(CalendarActivity.this, R.anim.push_right_in));
							flipper.setOutAnimation(AnimationUtils.loadAnimation(CalendarActivity.this, R.anim.push_right_out));
							flipper.showPrevious();				
							flipper.removeViewAt(0);
						}
						else
						{
							// Reached on first load, refresh, inn change, or whenever the flipper
							// is empty; the grid becomes its only child.
							flipper.removeAllViews();
							gridView.setAdapter(calV);
							flipper.setInAnimation(AnimationUtils.loadAnimation(CalendarActivity.this, R.anim.push_left_in));
							flipper.setOutAnimation(AnimationUtils.loadAnimation(CalendarActivity.this, R.anim.push_left_out));
							flipper.addView(gridView,0);
							addTextToTopTextView(currentMonth);
						}
			     	}
			     	else
			     	{
		     			showAlert("暂无数据", "知道了", "请稍后查询");
			     	}
			     } 
			     else
			     {
				    showAlert("数据获取失败", "知道了", "请检查您的网络。");
			     }
			     
				 // Runs on every outcome and undoes the disabling done by the refresh and arrow
				 // handlers, which keep those buttons off while their request is pending.
				 refresh.setEnabled(true);
				 nextMonth.setEnabled(true);
				 prevMonth.setEnabled(true);
			}
		});
		
	}

	/**
	 * 初始化旅馆列表，并判断是否显示wjd
	 */
	private void initInnData() 
	{
		// Cleared before the scan and set again if any inn has opentowkz equal to "1".
		APPDATA.wjd_show = false;
		try {
			for (int i = 0; i < APPDATA._appUser.hotellist.size(); i++) 
			{
				HotelInfo inn = APPDATA._appUser.hotellist.get(i);
				// Null entries are skipped in all three lists at once, so their indices stay
				// aligned.
				if (inn == null)
					continue;
				innNameList.add(inn.getHotelname()); 
				innCodeList.add(inn.getHid());
				innCurrencyList.add(inn.currency);
				if (inn.opentowkz.equals("1")) 
				{
					APPDATA.wjd_show = true;
				}
			}
		} catch (Exception e) {
			
			// Any exception while reading the hotel list lands here. The dialog's only button
			// returns to LoginMainActivity and finishes this screen and APPDATA.lastActivity, and
			// lists may keep entries added before the failure.
			new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))
	    	.setTitle(getString(R.string.dialog_exit))
	    	.setMessage("賓館信息獲取失敗")
	    	.setPositiveButton("請重新登錄，或到網站維護房型信息", new DialogInterface.OnClickListener() 
	    	{
	         	public void onClick(DialogInterface dialog, int whichButton) 
	         	{
	         		Intent it = new Intent(CalendarActivity.this, LoginMainActivity.class);
	         		startActivity(it);
	         		finish();
	         		if(APPDATA.lastActivity != null)
	         			APPDATA.lastActivity.finish();
	         		
	         		APPDATA._roomActivity = null;
	         	}
	         })
	    	.show();
		}
	}
	
   /**
    * 初始化界面
    */
	private void initUI() 
	{
		gestureDetector = new GestureDetector(this, new MyGestureListener());

		flipper = (ViewFlipper) findViewById(R.id.flipper);         //切换View
        currentMonth = (TextView) findViewById(R.id.currentMonth);  //上方年月信息
		prevMonth = (TextView) findViewById(R.id.prevMonth);        //上方移动月份按钮
		nextMonth = (TextView) findViewById(R.id.nextMonth);
		
		ivLeftMenuBtn = (ImageView) findViewById(R.id.ivLeftMenuBtn);
 		spMenuBtn = (Spinner) findViewById(R.id.spMenuBtn);

		ivLeftMenuBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// menu is assigned further down in initUI, but this runs only on a click, after
				// initUI has finished.
				menu.showMenu();
			}
		});

	   /**
	    * 按钮刷新   查询房态，重新加载日历界面。
	    */
		refresh = (TextView) findViewById(R.id.calendar_refresh);
		refresh.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) 
			{
				nextMonthFlag = false;
				prevMonthFlag = false;
				
				// Stays disabled until the response callback re-enables it.
				refresh.setEnabled(false);

				getRoomNumData();
				
			}
		});
		
		dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);  // 取得屏幕分辨率
		
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		// With TOUCHMODE_NONE the menu can't be dragged open over the content; only ivLeftMenuBtn
		// opens it, which leaves horizontal flings for month changes.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

		// Leaves 100 pixels of content visible; a 720-pixel-wide screen gets a 620-pixel menu.
		menu.setBehindWidth(dm.widthPixels - 100);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setShadowWidth(100);

		menu.setFadeDegree(0.35f);
		menu.setBackgroundColor(0xFF464646);
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.newmenu);
		
		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			public void onOpened() {
				// Each time the menu opens, the notify item's icon is set from
				// MiotPushReceiver.hasNewPush.
				if(MiotPushReceiver.hasNewPush) {
					NewMenuItem miNotify = (NewMenuItem)menu.getMenu().findViewById(R.id.fragment_miNotify);
					miNotify.setCustomButtonBackground(R.drawable.menu_news);
				}
				else {
					NewMenuItem miNotify = (NewMenuItem)menu.getMenu().findViewById(R.id.fragment_miNotify);
					miNotify.setCustomButtonEmptyBackground();
				}
			}
		});
		
		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			public void onClosed() {
			}
		});
		
		APPDATA.lastMenu = menu;

		setListener();
	}
	
	private class MyGestureListener extends SimpleOnGestureListener
	{
       /**
        * 允许滑行操作
        */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY)    //速度
		{
			// A leftward fling of more than 120 pixels moves to the next month: starting at x=400
			// and ending at x=250 gives 150. Velocity is not checked.
			if (e1.getX() - e2.getX() > 120)           //滑动相差  按下的坐标减去当前的坐标
			{                   
				enterNextMonth(gvFlag);
				
			} 
			else if (e1.getX() - e2.getX() < -120) 
			{
				enterPrevMonth(gvFlag);
				
			}
			else
			{
				// Shorter flings return false, leaving the gesture unconsumed.
				return false;
			}
			return true;
		}
	}

	private void enterNextMonth(int gvFlag) {           //点击进入下个月的操作
	
	    // jumpMonth is an offset from month_c; calculateDate turns it into a real year and month.
	    jumpMonth++;     //下一个月
	    nextMonthFlag = true;
	    prevMonthFlag = false;

	    yearAndMonth = calculateDate();
	    // Day is always 1 with no zero padding, and the next onResume parses this as the new base
	    // date.
	    APPDATA.roomnumDate = yearAndMonth[0]+"-"+yearAndMonth[1]+"-"+1;   //格式化 yyyy-M-1    加在请求参数上
	   
	    getRoomNumData();         //根据本月频繁点击滑动，刷新日历
	
	}

	private void enterPrevMonth(int gvFlag) {          //点击进入上个月的操作

	    jumpMonth--;     //上一个月
	    nextMonthFlag = false;
	    prevMonthFlag = true;

	    yearAndMonth = calculateDate();
	    APPDATA.roomnumDate = yearAndMonth[0]+"-"+yearAndMonth[1]+"-"+1;   //格式化 yyyy-M-1   
	    getRoomNumData(); //根据本月频繁点击滑动，刷新日历
	    
	}

	/**
	 * 计算 年月
	 * 
	 * @return int[]
	 */
	private int[] calculateDate()
    {

		int currentYear = year_c + jumpYear;  //第一次进入为当前年
		int currentMonth = month_c + jumpMonth;  //第一次进入为当前月      //默认为当前月
		int year, month;
		// Positive totals: a multiple of 12 maps to December. month_c 10 plus jumpMonth 2 gives
		// 12, so year_c and month 12; a total of 13 gives year_c+1 and month 1.
		if (currentMonth > 0) 
		{
			if (currentMonth % 12 == 0) 
			{
				// 处理12月
				year = year_c + (currentMonth / 12) - 1;
				month = 12;
				
			} 
			else 
			{
				year = year_c + currentMonth / 12;
				month = currentMonth % 12;
			}
		} 
		else 
		{
			// Zero or negative totals rely on Java division and remainder truncating toward zero:
			// 0 gives year_c-1 and month 12, -1 gives year_c-1 and month 11, and -12 gives
			// year_c-2 and month 12.
			year = year_c - 1 + currentMonth / 12;
			month = currentMonth % 12 + 12;
			
			if (month % 12 == 0)
			{
			}
		}

		int[] yearAndMonthArray = new int[] { year, month };

		return yearAndMonthArray;
	}


	/**
	 * 添加头部的年月信息
	 * 
	 * @param view
	 */
	public void addTextToTopTextView(TextView view) {

		StringBuffer textDateStrBuffer = new StringBuffer();
		
		// Reads year and month back from calV, so calV must already hold the new adapter; the text
		// is the year, 年, the month, 月 and a tab.
		textDateStrBuffer.append(calV.getShowYear()).append("年")
				.append(calV.getShowMonth()).append("月").append("\t");	
		
		view.setText(textDateStrBuffer);
	}

	/**
	 * 添加自定义gridview
	 */
	private void addGridView() {
		   
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(		           //gridview的布局参数
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
		
		WindowManager wm = getWindowManager();       //获取窗口管理
		Display display = wm.getDefaultDisplay();    //得到了框口显示的实例
		int Width = display.getWidth();              //display.getWidth();    在API13之后这种方法已经不推荐使用了
		int Height = display.getHeight();
		
		gridView = new GridView(this);
		// Seven columns, one per weekday.
		gridView.setNumColumns(7);
		gridView.setColumnWidth(40);     
		
		if (Width == 720 && Height == 1280) 
		{
			gridView.setColumnWidth(40);
		}
		
		gridView.setGravity(Gravity.CENTER_VERTICAL);    //垂直居中
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去掉点击时的背景色
		gridView.setVerticalSpacing(1); 
		gridView.setHorizontalSpacing(1); 
	
		// Every touch on the grid is forwarded so flings over it change the month; touches the
		// detector doesn't consume are handled by the grid as usual, which keeps item clicks
		// working.
		gridView.setOnTouchListener(new OnTouchListener() {
			// 将gridview中的触摸事件回传给gestureDetector
			public boolean onTouch(View v, MotionEvent event) 
			{
				return CalendarActivity.this.gestureDetector
						.onTouchEvent(event);
			}
		});
		
		gridView.setOnItemClickListener(new OnItemClickListener() 
	    {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// 点击任何一个item，得到这个item的日期(排除点击的是周日-周六)
				int startPosition = calV.getStartPositon();
				int endPosition = calV.getEndPosition();
				// Only cells inside the adapter's range count as days; with startPosition 10 and
				// endPosition 45, positions 3 through 38 pass.
				if (startPosition <= position + 7 && position <= endPosition - 7) 
				{

					// Keeps the cell text before the first dot as the day number.
					String dateString = calV.getDateByClickItem(position).split("\\.")[0];
					String dateString_year = calV.getShowYear();
					String dateString_month = calV.getShowMonth();

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date date = null;
					Calendar strDate = null;
					
					try { 
						// Year, month and day are joined with dashes; the parse accepts unpadded
						// month and day numbers.
						date = sdf.parse(dateString_year + "-" + dateString_month + "-" + dateString);
			            strDate = Calendar.getInstance();
			            strDate.setTime(date);
					} catch (ParseException e) 
					{
							e.printStackTrace();
					}
		           	 
		             // DAY_OF_YEAR arithmetic rolls across month and year ends, so tapping the
		             // first of a month gives the last day of the previous month.
		             strDate.add(Calendar.DAY_OF_YEAR, -1);    //将点击的时间减少一天，跳转的时间以前一天作为参考时间
		         
			         startDate = sdf.format(strDate.getTime());
		             // The end date spans the grid's maxDaysOfMonth columns from the start date.
		             endDate   = DateTimeUtils.getDateStringByOffset(startDate, APPDATA.maxDaysOfMonth - 1);  //从startDate向后偏移maxDaysOfMonth - 1
		       
					Intent myIntent = new Intent(CalendarActivity.this,RoomStatusManagerActivity.class);
		            myIntent.putExtra("startDate", startDate);    //开始时间取所点击的时间(点击的时候，向前倒一天)
		            myIntent.putExtra("endDate", endDate);
					startActivity(myIntent);
				}
				
			}
		});

		gridView.setLayoutParams(params);

	}

    /**
     * 设置侦听器
     */
	private void setListener() 
	{
		// Both arrows are handled by this activity's onClick.
		prevMonth.setOnClickListener(this);
		nextMonth.setOnClickListener(this);
	}

	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.prevMonth:
			// Disabled until the response callback re-enables it, so taps can't stack month jumps
			// while a request is pending.
			prevMonth.setEnabled(false);
			enterPrevMonth(gvFlag);
			break;
		case R.id.nextMonth:
			nextMonth.setEnabled(false);
			enterNextMonth(gvFlag);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
	}
	
}
