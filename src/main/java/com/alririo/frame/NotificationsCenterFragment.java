/*
 * Hosts a three-tab notification screen with an inn picker and a left sliding menu. In
 * onCreateView, initInnData fills the inn name and code lists from APPDATA and applies any inn id
 * left by a push. initUI then wires the views, attaches the sliding menu to the activity and binds
 * the spinner to those lists. onActivityCreated later calls initParam, which picks the starting
 * tab from the host activity's type. Every tab change goes through switchToFragment, which swaps a
 * new child fragment into flContent, records it in currentItem and restyles the tab buttons.
 */
package com.alririo.frame;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.app.TNotificationsCenterActivity;
import com.alririo.controls.NewMenuItem;
import com.alririo.push.MiotPushReceiver;
import com.alririo.servicemodel.HotelInfo;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener;

import java.util.ArrayList;

public class NotificationsCenterFragment extends Fragment 
{
	private View parent;
	private ViewPager viewPager;
	private ImageView ivViewPager;
	private SlidingMenu menu;
	private FrameLayout flContent;
	private RelativeLayout rlMenu;
	private Button ibFirst;
	private Button ibSecond;
	private Button ibThird;
	private Button btnCloseSettings;
	int offset;
	/**
	 * Holds the index last passed to switchToFragment: 0 is OTA orders, 1 is other notices, 2 is
	 * new features. The spinner listener reads it to decide which tab to reload.
	 */
	int currentItem = 0;// 当前页卡编号
	int imgW;
	int screenW;
	private Spinner spMenuBtn;
	/**
	 * Filled in the same order as hotelCodeList, so a spinner position picks the matching hotel
	 * code in the other list.
	 */
	private ArrayList<String> hotelNameList = new ArrayList<String>();
	private ArrayList<String> hotelCodeList = new ArrayList<String>();
	/**
	 * Stays false until the first spinner selection callback, so the initial selection made during
	 * setup does not reload a tab.
	 */
	private boolean isLoadingFirst = false;
	private boolean initSelect;
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private LinearLayout ll1;
	private LinearLayout ll2;
	private LinearLayout ll3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		parent = inflater.inflate(R.layout.fragment_notificationscenter, null);
		initInnData();
		initUI();
		APPDATA.isTestlActivity = false;
		return parent;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		// The host must be a TNotificationsCenterActivity, because initParam casts getActivity()
		// to that class.
		initParam();
	}
	
	/**
	 * Must run before initUI, because the spinner adapter is built on hotelNameList and its
	 * selection comes from APPDATA.lastSelectedInnIndex. If a pushed inn id matches a hotel's hid,
	 * that hotel becomes the selected index and current innid; with no match both stay as they
	 * were.
	 */
	private void initInnData()
	{
		if (MiotPushReceiver.wkzInnid != null)
		{
			for (int i = 0; i < APPDATA._appUser.hotellist.size(); i++) 
			{
				HotelInfo hotelInfo = APPDATA._appUser.hotellist.get(i);
				if (MiotPushReceiver.wkzInnid.equals(hotelInfo.getHid())) 
				{
					APPDATA.lastSelectedInnIndex = i;
					APPDATA._appUser.innid = MiotPushReceiver.wkzInnid;
					break;
				}
			}
		}
		// Cleared whether or not a match was found, so a pushed inn id is applied to only one view
		// creation.
		MiotPushReceiver.wkzInnid = null;
		for (int i = 0; i < APPDATA._appUser.hotellist.size(); i++) {
			HotelInfo hotelInfo = APPDATA._appUser.hotellist.get(i);
			hotelNameList.add(hotelInfo.getHotelname());
			hotelCodeList.add(hotelInfo.getHid());
		}
	}

	private void initParam() 
	{
		int i = ((TNotificationsCenterActivity)getActivity()).type;
		System.out.println("tse" + i);
		// Types 0, 1 and 2 open the tab of the same index; any other value, for example 5, falls
		// back to tab 0.
		if (i == 0) 
		{
			switchToFragment(0);
		} 
		else if (i == 1) 
		{
			switchToFragment(1);
		} 
		else if (i == 2) 
		{
			switchToFragment(2);
		}
		else 
		{
			switchToFragment(0);// 默认显示
		}
	}

	private void initUI() 
	{
		flContent = (FrameLayout) parent.findViewById(R.id.flContent);
		rlMenu = (RelativeLayout) parent.findViewById(R.id.rlMenu);
		rlMenu.setOnClickListener(clickListener);
		// 页面顶部标签按钮
		ibFirst = (Button) parent.findViewById(R.id.ibFirst);
		ibSecond = (Button) parent.findViewById(R.id.ibSecond);
		ibThird = (Button) parent.findViewById(R.id.ibThird);
		ibFirst.setOnClickListener(clickListener);
		ibSecond.setOnClickListener(clickListener);
		ibThird.setOnClickListener(clickListener);
		
		iv1 = (ImageView) parent.findViewById(R.id.ivView1);
		iv2 = (ImageView) parent.findViewById(R.id.ivView2);
		iv3 = (ImageView) parent.findViewById(R.id.ivView3);
		
		ll1 = (LinearLayout) parent.findViewById(R.id.ll1);
		ll2 = (LinearLayout) parent.findViewById(R.id.ll2);
		ll3 = (LinearLayout) parent.findViewById(R.id.ll3);
		ll1.setOnClickListener(clickListener);
		ll2.setOnClickListener(clickListener);
		ll3.setOnClickListener(clickListener);
		
		btnCloseSettings = (Button) parent.findViewById(R.id.btnCloseSettings);
		btnCloseSettings.setOnClickListener(clickListener);

		final DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		menu = new SlidingMenu(this.getActivity());
		menu.setMode(SlidingMenu.LEFT);
		// With touch mode NONE the menu cannot be swiped open from the content; it opens only
		// through showMenu in clickListener.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// Leaves 100 px of content visible beside the open menu, the same as the shadow width. For
		// example, a 1080 px wide screen gives a 980 px menu.
		menu.setBehindWidth(dm.widthPixels - 100);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setShadowWidth(100);
		menu.setFadeDegree(0.35f);
		menu.setBackgroundColor(0xff464646);
		menu.attachToActivity(this.getActivity(), SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.newmenu);
		menu.setOnOpenedListener(new OnOpenedListener() {

			@Override
			public void onOpened() {
				// 有新推送时在通知菜单项上显示提示
				if (MiotPushReceiver.hasNewPush) {
					NewMenuItem nmi = (NewMenuItem) menu.getMenu()
							.findViewById(R.id.fragment_miNotify);
					nmi.setCustomButtonBackground(R.drawable.menu_news);
				} else {
					NewMenuItem nmi = (NewMenuItem) menu.getMenu()
							.findViewById(R.id.fragment_miNotify);
					nmi.setCustomButtonEmptyBackground();
				}
			}
		});
		menu.setOnClosedListener(new OnClosedListener() {

			@Override
			public void onClosed() {
			}
		});
		APPDATA.lastMenu = menu;
		spMenuBtn = (Spinner) parent.findViewById(R.id.spMenuBtn);
		ArrayAdapter<String> innAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_innlog_custom_black, hotelNameList);
		innAdapter.setDropDownViewResource(R.layout.simple_list_item_checked);
		spMenuBtn.setAdapter(innAdapter);
		// Set before the listener is attached, and the index must lie within hotelNameList.
		spMenuBtn.setSelection(APPDATA.lastSelectedInnIndex);
		spMenuBtn.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				APPDATA._appUser.innid = hotelCodeList.get(position);
				APPDATA.lastSelectedInnIndex = position;
				// 首次选中只做标记，之后切换门店时刷新当前页
				if (isLoadingFirst) {
					if (currentItem == 0) {
						ibSecond.performClick();
					} else if (currentItem == 1) {
						ibFirst.performClick();
					}
				} else {
					isLoadingFirst = true;
				}
				// Runs on every selection, including the first one during setup.
				NewMenuFragment.reSetMenu();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/*
	 * 点击页面顶部的标签按钮及菜单按钮所触发的事件
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// ibSecond and ll2 open tab 0, ibFirst and ll1 open tab 1, and ibThird and ll3 open
			// tab 2. rlMenu and btnCloseSettings both open the menu.
			switch (v.getId()) {
			case R.id.ibFirst:
				switchToFragment(1);
				break;
			case R.id.ibSecond:
				switchToFragment(0);
				break;
			case R.id.ibThird:
				switchToFragment(2);
				break;
			case R.id.rlMenu:
				menu.showMenu();
				break;
			case R.id.btnCloseSettings:
				menu.showMenu();
				break;
			case R.id.ll2:
				switchToFragment(0);
				break;
			case R.id.ll1:
				switchToFragment(1);
				break;
			case R.id.ll3:
				switchToFragment(2);
				break;
			default:
				break;
			}
		}
	};

	/*
	 *  切换Fragemnt布局
	 */
	private void switchToFragment(int index) 
	{
		// 新建1个Fragemnt实例 和 FragmentManager实例 和 FragmentTransaction实例
		FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();  

		// 2. 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// Each call builds a new child instance, even for the tab already shown, so re-selecting a
		// tab reloads its data. An index outside 0 to 2 adds nothing to the transaction but still
		// updates currentItem and the tab styling.
		currentItem = index;
		if (0 == index) 
		{
			// OTA订单（默认）
			OtaOrderFragment otaOrderFragment = new OtaOrderFragment();

			// 3. 向容器内加载Fragment
			transaction.replace(R.id.flContent, otaOrderFragment);
		} 
		else if (1 == index) 
		{
			// 其他通知
			OtherNotifyFragment otherNotifyFragment = new OtherNotifyFragment();

			// 3. 向容器内加载Fragment
			transaction.replace(R.id.flContent, otherNotifyFragment);
		} 
		else if (2 == index) 
		{
			// 新功能
			NewFunctionFragment newFunctionFragment = new NewFunctionFragment();

			// 3. 向容器内加载Fragment
			transaction.replace(R.id.flContent, newFunctionFragment);
		} 

		// 4. 提交事务
		transaction.commit();
		setButtonUnderViewPosition(index);
	}

	/**
	 * 设置按钮底部View位置
	 * 
	 * @param index
	 */
	private void setButtonUnderViewPosition(int index) {
		// All three indicators are shown first and two are then hidden, so only the one under the
		// chosen tab stays visible. Index 1 highlights ibFirst and index 0 highlights ibSecond;
		// any other index falls to the else branch and highlights ibThird.
		iv1.setVisibility(View.VISIBLE);
		iv2.setVisibility(View.VISIBLE);
		iv3.setVisibility(View.VISIBLE);
		if (index == 1) {
			iv2.setVisibility(View.INVISIBLE);
			iv3.setVisibility(View.INVISIBLE);
			ibFirst.setTextColor(0xff356601);
			ibSecond.setTextColor(Color.BLACK);
			ibThird.setTextColor(Color.BLACK);
			ibFirst.setSelected(true);
			ibSecond.setSelected(false);
			ibThird.setSelected(false);
		} else if (index == 0) {
			iv1.setVisibility(View.INVISIBLE);
			iv3.setVisibility(View.INVISIBLE);
			ibFirst.setTextColor(Color.BLACK);
			ibSecond.setTextColor(0xff356601);
			ibThird.setTextColor(Color.BLACK);
			ibFirst.setSelected(false);
			ibSecond.setSelected(true);
			ibThird.setSelected(false);
		} else {
			iv1.setVisibility(View.INVISIBLE);
			iv2.setVisibility(View.INVISIBLE);
			ibFirst.setTextColor(Color.BLACK);
			ibSecond.setTextColor(Color.BLACK);
			ibThird.setTextColor(0xff356601);
			ibFirst.setSelected(false);
			ibSecond.setSelected(false);
			ibThird.setSelected(true);
		}
	}
}
