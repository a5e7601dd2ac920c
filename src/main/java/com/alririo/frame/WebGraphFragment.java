/*
 * Shows a web report page for the signed-in user in a WebView, together with a left sliding menu
 * that two views can open. initUI sets up the WebView, builds and attaches the menu, stores it in
 * APPDATA.lastMenu for other code, and loads the report with the user's cookiekey and a formatted
 * time appended.
 */
package com.alririo.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A simple {@link Fragment} subclass.
 * 
 */
public class WebGraphFragment extends Fragment {
	private RelativeLayout spinnerHolder;
	private String baseUrl;
	private WebView wvData;
	private SlidingMenu menu;
	private View parent;
	private Button btnMenu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.activity_newwebdataanlysis, container, false);
		initUI();
		return parent;
	}

	/**
	 * 初始化UI控件
	 */
	private void initUI() {
		wvData = (WebView) this.parent.findViewById(R.id.wvData);
		WebSettings webSettings = wvData.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		// Links load inside wvData itself rather than passing to another app.
		wvData.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
		});
		spinnerHolder = (RelativeLayout) parent.findViewById(R.id.spinnerHolder);
		spinnerHolder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// menu is assigned later in initUI, but a click can only arrive after initUI
				// returns, so menu is set by then.
				menu.showMenu();
			}
		});
		// menu
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		menu = new SlidingMenu(this.getActivity());
		menu.setMode(SlidingMenu.LEFT);
		// Only showMenu from the two click listeners opens the menu; swipes over the content do
		// not.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// Makes the menu 100 px narrower than the screen.
		menu.setBehindWidth(dm.widthPixels - 100);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setShadowWidth(100);
		menu.setFadeDegree(.35f);
		menu.setBackgroundColor(0xff464646);
		menu.attachToActivity(this.getActivity(), SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.newmenu);
		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			public void onOpened() {
			}
		});
		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			public void onClosed() {
			}
		});
		// Shared through APPDATA so code outside this fragment can reach the current menu.
		APPDATA.lastMenu = menu;
		Calendar cal = Calendar.getInstance();
		// The last field is seconds, not a time of day, so a load at hh:mm:07 ends in "-07".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-ss");
		String currentTime = sdf.format(cal.getTime());

		baseUrl = "http://report.inn.example/report.php?&cookiekey=";
		// Builds a URL of the form report.php?&cookiekey=KEY&date=TIME.
		wvData.loadUrl(baseUrl + APPDATA._appUser.cookiekey + "&date=" + currentTime);
		btnMenu = (Button) parent.findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				menu.showMenu();
			}
		});
	}

}
