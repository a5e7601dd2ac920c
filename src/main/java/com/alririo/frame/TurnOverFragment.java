/*
 * Shows the income and expense totals for a chosen inn and date. onCreateView sets up the views,
 * sets the date to today, creates the handler and sends the first request. TurnOverHandler answers
 * through doMessage, which stores the response in the static turnOverInfoRes and fills the text
 * views. Picking an inn in the spinner or a date in the picker sends a new request. The income and
 * expense rows open TurnOverDetailActivity and the save button opens TurnOverManageActivity; a
 * result code of 200 from either triggers a refresh.
 */
package com.alririo.frame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.app.TurnOverDetailActivity;
import com.alririo.app.TurnOverManageActivity;
import com.alririo.dialog.DialogDatePicker;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.TurnOverHandler;
import com.alririo.servicemodel.TurnOverInfoRes;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

//营业额
public class TurnOverFragment extends Fragment implements AbstractHandler.MessageMonitor,DialogDatePicker.OnSelectedDateListener{
	private View parent;
	
	private TurnOverHandler turnOverHandler;
	/**
	 * Static, so every instance of this fragment shares it; doMessage overwrites it with each
	 * response before checking the status.
	 */
	public static TurnOverInfoRes turnOverInfoRes;
	
	private TextView tvTurnOverDate;
	private TextView tvTurnOverDateYear;
	private TextView tvTurnOverInCome;
	private TextView tvTurnOverRoomIncome;
	private TextView tvTurnOverOtherIncome;
	private TextView tvTurnOverOutCome;
	private Spinner spTurnOverInn;
	private Button btnToTurnOverSave;
	
	private RelativeLayout rlMenu;
	private Button btnTurnOverMenu;
	private RelativeLayout rlOtherInCome;
	private RelativeLayout rlOutCome;
	private RelativeLayout rlTurnOverTopLeft;
	
	/**
	 * Parallel to innCodeList: the spinner position indexes both lists, so they must stay the same
	 * length and order.
	 */
	private ArrayList<String> innNameList = new ArrayList<String>();
	private ArrayList<String> innCodeList = new ArrayList<String>();
	/**
	 * Starts empty, which matches the code of the single "all inns" entry, so the first request is
	 * for all inns.
	 */
	private String selectedInnid = "";
	/**
	 * Set by syncDate as yyyy-MM-dd; sent to the server and passed to both child activities.
	 */
	private String selectedDate = "";
	
	private DialogDatePicker ddp;
	private SlidingMenu menu;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {    		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		parent = inflater.inflate(R.layout.fragment_turnover,container,false);
		initInnData();
		// initUI must run before syncDate, because syncDate writes into tvTurnOverDate and
		// tvTurnOverDateYear.
		initUI();
		final Calendar cal = Calendar.getInstance();
		syncDate(cal);
		// initParams creates turnOverHandler, so it must run before getTurnOverInfo or the first
		// request would use a null handler.
		initParams();
		getTurnOverInfo();		
		return parent;
	}
	/*初始化数据源*/
	private void initInnData()
	{
		innNameList.add("所有客栈");
		innCodeList.add("");
	}
	
	/*初始化UI*/
	private void initUI()
	{
		spTurnOverInn = (Spinner) parent.findViewById(R.id.spTurnOverInn);
		tvTurnOverDate = (TextView) parent.findViewById(R.id.tvTurnOverDate);	
		tvTurnOverDateYear = (TextView) parent.findViewById(R.id.tvTurnOverDateYear);
		tvTurnOverInCome = (TextView) parent.findViewById(R.id.tvTurnOverInCome);	
		tvTurnOverRoomIncome = (TextView) parent.findViewById(R.id.tvTurnOverRoomIncome);
		tvTurnOverOtherIncome = (TextView) parent.findViewById(R.id.tvTurnOverOtherIncome);	
		tvTurnOverOutCome = (TextView) parent.findViewById(R.id.tvTurnOverOutCome);
		btnToTurnOverSave = (Button) parent.findViewById(R.id.btnToTurnOverSave);
		
		rlMenu = (RelativeLayout) parent.findViewById(R.id.rlMenu);
		btnTurnOverMenu = (Button) parent.findViewById(R.id.btnTurnOverMenu);
		rlMenu.setOnClickListener(clickListener);
		btnTurnOverMenu.setOnClickListener(clickListener);
		
		ddp = new DialogDatePicker(this.getActivity(),R.style.dialogStyle);	
		ddp.setOnSelectedDateListener(this);
		tvTurnOverDate.setOnClickListener(clickListener);
		btnToTurnOverSave.setOnClickListener(clickListener);
		tvTurnOverOtherIncome.setOnClickListener(clickListener);
		tvTurnOverOutCome.setOnClickListener(clickListener);

		// The screen width sizes the sliding menu: with a width of 1080 px, the menu is 1080 - 100
		// = 980 px wide.
		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		/*菜单*/
		menu = new SlidingMenu(this.getActivity());
		//设置模式
		menu.setMode(SlidingMenu.LEFT);
		// 设置触摸屏幕的模式
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);//SlidingMenu提供了3种模式：
		//TOUCHMODE_FULLSCREEN--全屏响应，表示按住slideMenu的中间页面也可以使之弹出/隐藏SlidingMenu。
		//TOUCHMODE_MARGIN--边缘响应，表示只在SlideMenu的边缘才能使之弹出/隐藏。
		//TOUCHMODE_NONE--无响应，表示不能通过触摸屏幕来弹出和隐藏slideMenu，这时需要手动调用showMenu()/showContent() 
		menu.setBehindWidth(dm.widthPixels - 100);
		//设置阴影图片
		menu.setShadowDrawable(R.drawable.shadow);
		//设置阴影图片的宽度
		menu.setShadowWidth(100);
		//SlidingMenu滑动时的渐变程度
		menu.setFadeDegree(0.35f);
		//设置slideMenu的背景
		menu.setBackgroundColor(0xFF464646);
		//将SlidingMenu附加到当前Activity
		menu.attachToActivity(this.getActivity(), SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.newmenu);
		
		//监听打开视图事件
		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
			}
		});
		
		//监听关闭视图事件
		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				
			}
		});
		
		rlOtherInCome = (RelativeLayout) parent.findViewById(R.id.rlOtherInCome);
		rlOutCome = (RelativeLayout) parent.findViewById(R.id.rlOutCome);
		rlTurnOverTopLeft = (RelativeLayout) parent.findViewById(R.id.rlTurnOverTopLeft);
		rlOtherInCome.setOnClickListener(clickListener);
		rlOutCome.setOnClickListener(clickListener);
		rlTurnOverTopLeft.setOnClickListener(clickListener);
		spTurnOverInn.setOnItemSelectedListener(spInnSelectedListener);
	}
	
	AdapterView.OnItemSelectedListener spInnSelectedListener = new AdapterView.OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			// The position indexes innCodeList; with only the one entry, position 0 gives the
			// empty code.
			selectedInnid = innCodeList.get(position);
			getTurnOverInfo();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};
		
	/*初始化参数*/
	private void initParams()
	{
		// The handler gets this fragment as its MessageMonitor, so replies come back through
		// doMessage.
		turnOverHandler = new TurnOverHandler(this);
		ArrayAdapter<String> innAdapter = new ArrayAdapter<String>(this.getActivity(),R.layout.spinner_innlog_custom_black,innNameList);
		innAdapter.setDropDownViewResource(R.layout.simple_list_item_checked);
		spTurnOverInn.setAdapter(innAdapter);		
	}
	
	/*获取营业额信息*/
	private void getTurnOverInfo()
	{
		// Each request sends the current cookiekey, inn code and date, so it always reflects the
		// latest spinner and picker choices.
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		params.put("innid", selectedInnid);
		params.put("date", selectedDate);
        turnOverHandler.getTurnOver(params);
	}
	
	
	/*实现通讯接口回调*/
	@Override
	public void doMessage(Message msg) {
		// Messages without a data bundle are dropped before msg.what is read.
		Bundle data = msg.getData();
		if (data == null)
		{
			return;
		}
		if (msg.what == TurnOverHandler.MSGWHAT_GETTURNOVERINFO)
		{
			Bundle bundle = msg.getData();  
	        // The handler puts the response under the key "Handler"; for this message type it must
	        // be a TurnOverInfoRes.
	        TurnOverInfoRes baseRes = (TurnOverInfoRes) bundle.getSerializable("Handler");
	        turnOverInfoRes = baseRes;
	        // The views are updated only when status is "success"; any other status leaves the old
	        // numbers on screen.
	        if (baseRes.status.equals("success"))
			{
	        	turnOverInfoRes = baseRes;
	        	setupTurnOverInfo();
			}
		}
	}
	
	/*获取到营业额数据后更新显示*/
	private void setupTurnOverInfo()
	{
		// Only the grand total gets the "元" suffix; the other three fields are shown exactly as
		// the server sent them.
		tvTurnOverInCome.setText(turnOverInfoRes.total + "元");
		tvTurnOverRoomIncome.setText(turnOverInfoRes.roomtotal);
		tvTurnOverOtherIncome.setText(turnOverInfoRes.intotal);
		tvTurnOverOutCome.setText(turnOverInfoRes.outtotal);
		
	}
	
	/*按钮事件监听*/
	View.OnClickListener clickListener = new View.OnClickListener() {    		
		@Override
		public void onClick(View v) {    			
			 // Each row and its inner view lead to the same action, so tapping either one does the
			 // same thing. "1" opens the other-income detail and "2" opens the expense detail.
			 switch (v.getId()){
			 	case R.id.rlTurnOverTopLeft:
			 	{
			 		showDatePicker();
			 		break;
			 	}
			 	case R.id.tvTurnOverDate:
			 	{
			 		showDatePicker();
			 		break;
			 	}
			 	case R.id.rlMenu:
			 	{
			 		menu.showMenu();
			 		break;
			 	}
			 	case R.id.btnTurnOverMenu:
			 	{
			 		menu.showMenu();
			 		break;
			 	}
			 	case R.id.rlOtherInCome:
			 	{
			 		enterTurnOverDetail("1");
			 		break;
			 	}
			 	case R.id.tvTurnOverOtherIncome:
			 	{
			 		enterTurnOverDetail("1");
			 		break;
			 	}
			 	case R.id.rlOutCome:
			 	{
			 		enterTurnOverDetail("2");
			 		break;
			 	}
			 	case R.id.tvTurnOverOutCome:
			 	{
			 		enterTurnOverDetail("2");
			 		break;
			 	}
			 	case R.id.btnToTurnOverSave:
			 	{
			 		enterTurnOverManage();
			 		break;
			 	}
			 }
		    }
	};
	
	/*进入营业额列表页面*/
	private void enterTurnOverManage()
	{
		Bundle mBundle = new Bundle();
		mBundle.putString("date", selectedDate);
		Intent it = new Intent(this.getActivity(),TurnOverManageActivity.class);
		it.putExtras(mBundle);
		// Request code 100 is used for both child activities; onActivityResult ignores requestCode
		// and acts only on resultCode.
		startActivityForResult(it, 100);
		//实现切换页面时动画
		this.getActivity().overridePendingTransition(R.anim.activity_left, R.anim.activity_right);	
	}
	
	/*页面返回结果回调*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){		
		super.onActivityResult(requestCode, resultCode, data);
		// A child activity that returns 200 causes a reload with the current inn and date; any
		// other result, including back, leaves the screen as it is.
		if (resultCode == 200)
		{
			getTurnOverInfo();
		}
	}
	
	/*进入营业额详情（其他收入或者支出）*/
	private void enterTurnOverDetail(String type)
	{
		Bundle mBundle = new Bundle();
		mBundle.putString("type", type);
		mBundle.putString("date", selectedDate);
		mBundle.putString("innid", selectedInnid);
		Intent it = new Intent(this.getActivity(),TurnOverDetailActivity.class);
		it.putExtras(mBundle);
		startActivityForResult(it, 100);
		//实现切换页面时动画
		this.getActivity().overridePendingTransition(R.anim.activity_left, R.anim.activity_right);	
	}
	
	/*显示日期选择器*/
	private void showDatePicker() {
		// show() comes first, then the window's layout is adjusted: the width is 95% of
		// APPDATA.screenWidth, so 1080 px gives 1026, and the background is dimmed by 0.35.
		ddp.show();

		Window dialogWindow = ddp.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (APPDATA.screenWidth * 0.95);
		lp.dimAmount = 0.35f;
		dialogWindow.setAttributes(lp);
		dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	
	/*实现选择日期接口*/
	@Override
	public void onSelectedDate(int year, int monthOfYear, int dayOfMonth) {
		// getInstance keeps the current time of day and only the date fields are replaced.
		// monthOfYear goes straight into Calendar.MONTH, so the listener must pass a zero-based
		// month.
		final Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, monthOfYear);
		cal.set(Calendar.DATE, dayOfMonth);
		syncDate(cal);
		getTurnOverInfo();	
	}
	
	/*更新存储日期数据*/
	private void syncDate(Calendar cal)
	{
		// Creates a new formatter on each call with the default locale. The result is the request
		// parameter, separate from the text on screen.
		SimpleDateFormat forParams = new SimpleDateFormat("yyyy-MM-dd");
		selectedDate = forParams.format(cal.getTime());
		setupDateInfo(cal);
	}
	
	/*更新显示在界面上的日期*/
	private void setupDateInfo(Calendar cal)
	{
		// The display formats do not pad, so month 3 and day 7 show as "3月7日", and the year goes
		// into a separate view.
		SimpleDateFormat forDisplayMonth = new SimpleDateFormat("M月d日");
		SimpleDateFormat forDisplayYear = new SimpleDateFormat("yyyy年");
		tvTurnOverDate.setText(forDisplayMonth.format(cal.getTime()));
		tvTurnOverDateYear.setText(forDisplayYear.format(cal.getTime()));
	}
}
