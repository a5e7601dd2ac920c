/*
 * Builds the settings screen: it shows the logged-in user and app version and offers a push
 * switch, an orientation switch, a menu button and logout. The push switch saves "canpush" in the
 * "settings" preferences and at once stops or resumes JPush. The orientation switch saves through
 * APPDATA. initUI also builds a left SlidingMenu, attaches it to the activity and publishes it as
 * APPDATA.lastMenu. setupInnInfo then sets both switches from the saved values.
 */
package com.alririo.frame;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.app.LoginMainActivity;
import com.alririo.controls.EditOrderEventItem;
import com.alririo.controls.SwitchButton;
import com.alririo.utils.OtherUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 设置界面
 */
public class SettingsFragment extends Fragment implements View.OnClickListener{
	private View parent;
	private Button btnCloseSettings;
	private SlidingMenu menu;
	private RelativeLayout rlCanPush;
	private SwitchButton swCanPush;
	private SwitchButton swHorizontalSwitch;
	private TextView tvLoginUser;
	private Button btnLogout;
	private TextView tvVersion;
	private RelativeLayout rlMenu;// 主页left菜单
	private String canCheckParam;// 推送开关标志 0为关闭推送,1为开启推送
	private EditOrderEventItem lltest;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.fragment_settings, null);
		initUI();
		setupInnInfo();
		// Clears this shared flag each time the view is created.
		APPDATA.isTestlActivity=false;
		return parent;
	}

	/**
	 * 界面初始化
	 */
	@SuppressWarnings("deprecation")
	private void initUI() {
		btnCloseSettings = (Button) parent.findViewById(R.id.btnCloseSettings);
		rlMenu = (RelativeLayout) parent.findViewById(R.id.rlMenu);
		rlCanPush = (RelativeLayout) parent.findViewById(R.id.rlCanPush);
		swCanPush = (SwitchButton) parent.findViewById(R.id.swCanPush);
		tvLoginUser = (TextView) parent.findViewById(R.id.tvLoginUser);
		btnLogout = (Button) parent.findViewById(R.id.btnLogout);
		tvVersion = (TextView) parent.findViewById(R.id.tvVersion);
		btnLogout.setOnClickListener(this);
		swCanPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The switch works inverted: checked means push off, saved as "false" with flag
				// "0", and unchecked means push on.
				SharedPreferences userInfo = getActivity().getSharedPreferences("settings", 0);
				if (isChecked) {
					canCheckParam = "0"; 
					userInfo.edit().putString("canpush", "false").commit();
				} else {
					canCheckParam = "1";
					userInfo.edit().putString("canpush", "true").commit();
				}
				System.out.println(canCheckParam);
				// Applies the new state to JPush right away, so the saved value and the push
				// service change together.
				submitPushSettingsToServer();
			}
		});
		rlMenu.setOnClickListener(this);
		btnCloseSettings.setOnClickListener(this);
		
		//是否横竖屏切换
		swHorizontalSwitch = (SwitchButton) parent.findViewById(R.id.swHorizontalSwitch);
		swHorizontalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Also inverted: unchecked saves true, checked saves false.
				if(!isChecked){
					APPDATA.saveIsHorizontalVerticalChanged(getActivity(), true);
				}else{
					APPDATA.saveIsHorizontalVerticalChanged(getActivity(), false);
				}
			}
		});
		//在个人设置界面，打印日志
		System.out.print("isHorizontalChanged" + APPDATA.getIsHorizontalVerticalChanged(getActivity()));
		
		// 设置菜单
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		menu = new SlidingMenu(getActivity());
		menu.setMode(SlidingMenu.LEFT);
		// Swiping cannot open the menu, so it opens only through showMenu in onClick.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);// 设置手势操作
		// Leaves a 100-pixel strip uncovered, e.g. a 1080-pixel-wide screen gives a 980-pixel
		// menu.
		menu.setBehindWidth(dm.widthPixels - 100);// 设置菜单宽度
		menu.setShadowDrawable(R.drawable.shadow);// 设置渐变效果的参数
		menu.setShadowWidth(100);// 设置渐变效果的参数
		menu.setFadeDegree(0.35f);
		menu.setBackgroundColor(0xFF464646);
		menu.attachToActivity(getActivity(), SlidingMenu.SLIDING_WINDOW);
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
		// Stored globally so other code can reach the menu built here.
		APPDATA.lastMenu = menu;
	}
	/**
	 * 信息初始化
	 */
	private void setupInnInfo() {
		tvLoginUser.setText(APPDATA._appUser.username + "("
				+ APPDATA._appUser.rolename + ")已登錄");
		tvVersion.setText("雲掌櫃 " + OtherUtils.getAppVersionName(getActivity()));
		SharedPreferences userInfo = getActivity().getSharedPreferences("settings", 0);
		// With nothing saved yet it defaults to "true", so push starts on and the switch starts
		// unchecked.
		String pushParam = userInfo.getString("canpush", "true");
		if(pushParam.equals("true")){
			swCanPush.setChecked(false);
		}else{
			swCanPush.setChecked(true);
		}
		
		//确认横竖屏切换按钮的状态
		if(APPDATA.getIsHorizontalVerticalChanged(getActivity())){
			swHorizontalSwitch.setChecked(false);
		}else{
			swHorizontalSwitch.setChecked(true);
		}
	}

	/**
	 * 几个按钮的响应
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The menu row and the close button do the same thing: both open the sliding menu.
		case R.id.rlMenu:
			menu.showMenu();
			break;	
		case R.id.btnCloseSettings:
			menu.showMenu();
			break;
		case R.id.btnLogout:
			Logout();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 退出
	 */
	private void Logout() {
		// Opens the login screen and then finishes this activity and the one recorded in
		// APPDATA.lastActivity, if any. It also drops the stored room activity.
		Intent it = new Intent(getActivity(), LoginMainActivity.class);
		getActivity().startActivity(it);
		getActivity().finish();
		if (APPDATA.lastActivity != null)
			APPDATA.lastActivity.finish();
		APPDATA._roomActivity = null;
	}
	
	/**
	 * 根据开关状态停止或恢复推送
	 */
	private void submitPushSettingsToServer(){
		// "0" is set only when the switch is checked. Any other value resumes push.
		if(canCheckParam.equals("0")){
			JPushInterface.stopPush(getActivity().getApplicationContext());
			System.out.println("关闭Push");
		}else{
			JPushInterface.resumePush(getActivity().getApplicationContext());
			System.out.println("打开Push");
		}
	}
}
