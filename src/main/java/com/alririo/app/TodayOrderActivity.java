/*
 * Shows the day's work-order list for the signed-in user, with an inn selector spinner and a left
 * sliding menu. onCreate fills parallel name and code lists from the user's hotel list, then
 * builds the spinner and the menu. Choosing an inn writes its code into the shared user record,
 * resets the menu and reloads. Each onResume fetches the list over HTTP with the user's cookie key
 * and replaces the list adapter with one built from the response.
 */
package com.alririo.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.alririo.R;
import com.alririo.adapter.TodayListAdapter;
import com.alririo.controls.NewMenuItem;
import com.alririo.frame.NewMenuFragment;
import com.alririo.handler.AbstractHandler;
import com.alririo.httpservice.HttpRequestManager;
import com.alririo.model.protocol.IProtocol;
import com.alririo.model.protocol.TodayOrderBody;
import com.alririo.push.MiotPushReceiver;
import com.alririo.servicemodel.HotelInfo;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;

public class TodayOrderActivity extends BaseActivity implements AbstractHandler.MessageMonitor,View.OnClickListener{

	private DisplayMetrics dm;
	private SlidingMenu menu;
	private Context context;
	private Spinner spMenuBtn;
	private ImageView ivLeftMenuBtn;

	private TodayOrderBody todayOrderBody;
	private TodayListAdapter todayListAdapter;
	private ArrayList<String> hotelNameList = new ArrayList<String>();
	private ArrayList<String> hotelCodeList = new ArrayList<String>();
	private ListView mListView;
	private boolean isLoadingFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_todayorder);
		context = this;
		// Cleared so the spinner's first selection callback, which fires after setSelection during
		// setup, only arms the flag instead of loading; onResume already does that first load.
		isLoadingFirst = false;
		initParams();
		// Must run before initUI so the spinner adapter has entries when setSelection restores the
		// last chosen index.
		initInnData();
		initUI();
		APPDATA.allActivity.add(this);
		APPDATA.isTestlActivity = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		getTodayOrderList();
		// Drops the shared room list used by the detail screen each time this screen returns to
		// the front.
		APPDATA.TodayOrderDetaillist = null;
	}

	private void initUI(){
		ivLeftMenuBtn = (ImageView)findViewById(R.id.ivLeftMenuBtn);
		spMenuBtn = (Spinner)findViewById(R.id.spMenuBtn);
		mListView = (ListView)findViewById(R.id.listview_todayorder);

		ivLeftMenuBtn.setOnClickListener(this);

		ArrayAdapter<String> innAdapter = new ArrayAdapter<String>(this,R.layout.spinner_innlog_custom_black, hotelNameList);
		innAdapter.setDropDownViewResource(R.layout.simple_list_item_checked);
		spMenuBtn.setAdapter(innAdapter);
		spMenuBtn.setSelection(APPDATA.lastSelectedInnIndex);
		spMenuBtn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Position indexes both parallel lists, so the name shown at position 2 maps to
				// the code at index 2 in hotelCodeList.
				APPDATA._appUser.innid = hotelCodeList.get(position);
				APPDATA.lastSelectedInnIndex = position;
				if (isLoadingFirst) {
					getTodayOrderList();
				} else {
					isLoadingFirst = true;
				}
				NewMenuFragment.reSetMenu();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		// With no swipe gesture, the menu opens only through the left button in onClick.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// Leaves a 100-pixel strip of content visible; on a 1080-pixel-wide screen the menu is 980
		// pixels wide.
		menu.setBehindWidth(dm.widthPixels - 100);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setShadowWidth(100);
		menu.setFadeDegree(0.35f);
		menu.setBackgroundColor(0xff464646);
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.newmenu);
		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener(){
			@Override
			public void onOpened() {
				// Swaps the notification entry's background each time the menu opens, depending on
				// whether a new push has arrived.
				if (MiotPushReceiver.hasNewPush) {
					((NewMenuItem)menu.getMenu().findViewById(R.id.fragment_miNotify)).setCustomButtonBackground(R.drawable.menu_news);
				} else {
					((NewMenuItem)menu.getMenu().findViewById(R.id.fragment_miNotify)).setCustomButtonEmptyBackground();
				}
			}
		});
		menu.setOnClosedListener(new SlidingMenu.OnClosedListener(){
			@Override
			public void onClosed() {
			}
		});
		APPDATA.lastMenu =menu;
	}

	private void initParams(){
	}

	/**
	 * 获取当日工单列表
	 */
	private void getTodayOrderList(){

		// The only request parameter is the session cookie key; the wait dialog shown next is
		// hidden at the start of the callback whether or not the request succeeded.
		HashMap<String, String> params = new HashMap<String,String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		showWaitDialog("","");
		todayOrderBody = new TodayOrderBody();
		todayOrderBody.setParamMap(params);
		HttpRequestManager.getWithBody(todayOrderBody, new HttpRequestManager.ProtocolPostResponeHandler() {
			@Override
			public void onRespone(boolean responeStatus,IProtocol body) {
				hideWaitDialog();
				if (responeStatus) {
					todayOrderBody = (TodayOrderBody)body;
					//刷新UI
					todayListAdapter = new TodayListAdapter(todayOrderBody.getAllList(), context);
					mListView.setAdapter(todayListAdapter);
				} else {
					showAlert("信息获取失败", "知道了", "请检查您的网络。");
				}
			}
		});
	}

	private void initInnData() {
		// Names and codes are appended at the same index, keeping the two lists aligned for the
		// spinner.
		for (int i=0;i<APPDATA._appUser.hotellist.size();i++) {
			HotelInfo hotelInfo = APPDATA._appUser.hotellist.get(i);
			hotelNameList.add(hotelInfo.getHotelname());
			hotelCodeList.add(hotelInfo.getHid());
		}

	}

	@Override
	public void doMessage(Message msg) {
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivLeftMenuBtn:
			menu.showMenu();
			break;

		default:
			break;
		}
	}

}
