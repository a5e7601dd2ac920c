/*
 * Lists today's bulletins for the hotel picked in a spinner, with a left sliding menu opened only
 * by a button. onCreate creates the handler, copies the user's hotel list into parallel name and
 * code lists, then builds the views. Choosing a spinner item sets that hotel's id as the user's
 * innid, remembers the index and fetches bulletins over HTTP; the callback fills the list view or
 * shows an alert. doMessage handles the same result when it arrives as a handler message. The
 * current user, the last selected index and the menu are shared through APPDATA.
 */
package com.alririo.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.alririo.R;
import com.alririo.adapter.BulletinListAdapter;
import com.alririo.controls.NewMenuItem;
import com.alririo.frame.NewMenuFragment;
import com.alririo.handler.AbstractHandler.MessageMonitor;
import com.alririo.handler.BulletinHandler;
import com.alririo.httpservice.HttpRequestManager;
import com.alririo.httpservice.HttpRequestManager.ProtocolPostResponeHandler;
import com.alririo.model.protocol.BulletinBody;
import com.alririo.model.protocol.IProtocol;
import com.alririo.push.MiotPushReceiver;
import com.alririo.servicemodel.BulletinRes;
import com.alririo.servicemodel.HotelInfo;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener;

import java.util.ArrayList;
import java.util.HashMap;

public class BulletinActivity extends BaseActivity implements MessageMonitor, OnClickListener {

	private DisplayMetrics dm;
	private SlidingMenu menu;
	private BulletinListAdapter bulletinListAdapter;
	private ListView mListView;
	private ImageView ivLeftMenuBtn;
	private Spinner spMenuBtn;
	private BulletinHandler bulletinHandler;
	private Context context;
	private BulletinBody bulletinBody;
	/**
	 * Parallel lists: index i in both comes from hotellist entry i, so a spinner position maps
	 * straight to a hotel id.
	 */
	private ArrayList<String> hotelNameList = new ArrayList<String>();
	private ArrayList<String> hotelCodeList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bulletin);
		context = this;
		initParams();
		// Must run before initUI, because the spinner adapter is built over hotelNameList and the
		// selection listener reads hotelCodeList.
		initInnData();
		initUI();
		APPDATA.allActivity.add(this);
		APPDATA.isTestlActivity = false;
	}

	private void initUI() {
		ivLeftMenuBtn = (ImageView) findViewById(R.id.ivLeftMenuBtn);
		spMenuBtn = (Spinner) findViewById(R.id.spMenuBtn);
		mListView = (ListView) findViewById(R.id.listview_bulletin);
		ivLeftMenuBtn.setOnClickListener(this);

		// 绑定数据源
		ArrayAdapter<String> innAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_innlog_custom_black, hotelNameList);
		// 设置下拉列表风格
		innAdapter.setDropDownViewResource(R.layout.simple_list_item_checked);
		spMenuBtn.setAdapter(innAdapter);
		spMenuBtn.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position can index hotelCodeList because the adapter is backed by
				// hotelNameList, which has the same length and order.
				APPDATA._appUser.innid = hotelCodeList.get(position);
				APPDATA.lastSelectedInnIndex = position;
				getBulletinList();
				NewMenuFragment.reSetMenu();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Restores the hotel chosen earlier, so the stored index must lie inside hotelNameList.
		spMenuBtn.setSelection(APPDATA.lastSelectedInnIndex);
		// 设置滑出菜单
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		// TOUCHMODE_NONE disables swipe-to-open, so onClick on ivLeftMenuBtn is the way the menu
		// opens.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// The menu leaves 100 px of content visible; on a 1080 px wide screen it is 980 px wide,
		// and the shadow covers that same 100 px strip.
		menu.setBehindWidth(dm.widthPixels - 100);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setShadowWidth(100);
		menu.setFadeDegree(0.35f);
		menu.setBackgroundColor(0xFF464646);
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.newmenu);
		menu.setOnOpenedListener(new OnOpenedListener() {
			@Override
			public void onOpened() {
				// Each time the menu opens, the notify item's button is redrawn from
				// MiotPushReceiver.hasNewPush, so it shows pushes that arrived while the menu was
				// closed.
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
		menu.setOnClosedListener(new OnClosedListener() {
			@Override
			public void onClosed() {
			}
		});
		// Kept in APPDATA.lastMenu so other code can reach this activity's menu.
		APPDATA.lastMenu = menu;
	}

	private void initParams() {
		bulletinHandler = new BulletinHandler(this);
	}

	/**
	 * Sends only the session cookiekey; the wait dialog is shown first and hidden at the start of
	 * the callback, whether or not the request succeeded.
	 */
	private void getBulletinList() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		showWaitDialog("", "");
		bulletinBody = new BulletinBody();
		bulletinBody.setParamMap(params);
		HttpRequestManager.getWithBody(bulletinBody,
				new ProtocolPostResponeHandler() {
					@Override
					public void onRespone(boolean responeStatus, IProtocol body) {
						hideWaitDialog();
						if (responeStatus) {
							bulletinBody = (BulletinBody) body;
							// When the list is empty, the adapter is not replaced, so rows from
							// the previous hotel stay on screen under the alert.
							if (bulletinBody.getBulletinInfoList().size() > 0) {
								bulletinListAdapter = new BulletinListAdapter(
										bulletinBody.getBulletinInfoList(),
										context);
								mListView.setAdapter(bulletinListAdapter);
							} else {
								showAlert("今日简报暂无数据", "知道了", "请稍后查询");

							}
						} else {
							showAlert("信息获取失败", "知道了", "请检查您的网络。");

						}
					}
				});
	}

	private void initInnData() {
		for (int i = 0; i < APPDATA._appUser.hotellist.size(); i++) {
			HotelInfo hotelInfo = APPDATA._appUser.hotellist.get(i);
			hotelNameList.add(hotelInfo.getHotelname());
			hotelCodeList.add(hotelInfo.getHid());
		}
	}

	/**
	 * Hides the dialog and ignores messages without a bundle; only what 1 is handled, and it
	 * expects a BulletinRes stored under the key "Handler".
	 */
	@Override
	public void doMessage(Message msg) {
		hideWaitDialog();
		Bundle data = msg.getData();
		if (data == null) {
			return;
		}
		System.out.println(" msg.what = " + msg.what);
		switch (msg.what) {
		case 1:
			BulletinRes res = (BulletinRes) data
					.getSerializable("Handler");

			// Any status other than "success" is reported as a network failure.
			if (res.status.equals("success")) {
				if (res.bulletinInfoList.size() > 0) {
					bulletinListAdapter = new BulletinListAdapter(
							res.bulletinInfoList, this);
					mListView.setAdapter(bulletinListAdapter);
				} else {
					showAlert("今日简报暂无数据", "知道了", "请稍后查询");
				}
			} else {
				showAlert("信息获取失败", "知道了", "请检查您的网络。");
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeftMenuBtn:
			menu.showMenu();
			break;
		}

	}
}
