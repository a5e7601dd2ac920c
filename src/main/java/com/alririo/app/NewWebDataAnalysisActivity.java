/*
 * Shows report pages in a full-screen WebView, with a left sliding menu that opens from the menu
 * button or the spinner area. On creation it stores itself in APPDATA._webAnalysisActivity and
 * sets lastOpenActivity. initUI then builds the WebView and menu, and initParam loads the summary
 * report, which needs the WebView to exist. hideBottomMenu and hideTopMenu are public entry points
 * that close the menu. Once the menu has closed, the first loads the room report for the current
 * user's inn and the second finishes the activity.
 */
package com.alririo.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.alririo.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 新版数据分析
 */
public class NewWebDataAnalysisActivity extends FragmentActivity{
	private Spinner innSpinner;
	private boolean initSelect;

	private ImageView ivViewPager;
	private Button ibFirst;
	private Button ibSecond;
	private Button ibThird;
	private int offset;
	private int screenW;
	private int imgW;
	private int lastSelectedPos = 0;
	
	private RelativeLayout spinnerHolder;
	

	/**
	 * Inn id copied from APPDATA._appUser; it is reread each time the room report loads, so the
	 * current user's inn is always used.
	 */
	private String innid;
	
	private WebView wvData;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_newwebdataanlysis);
		
		APPDATA._webAnalysisActivity = this;
		APPDATA.lastOpenActivity = "ANA";
		initSelect = false;
		initUI();
		initParam();
	}


	private void initParam() {

		innid = APPDATA._appUser.innid;
		Calendar cal = Calendar.getInstance();
		// The pattern yields the current date followed by the seconds field, and the result is
		// sent as the date parameter.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-ss");  
		String currentTime=sdf.format(cal.getTime());  
		baseUrl = "http://reports.example/report.php?&cookiekey=";
		// The base address ends in cookiekey=, so the user's cookie key becomes that parameter's
		// value.
		wvData.loadUrl(baseUrl + APPDATA._appUser.cookiekey + "&date=" + currentTime);
		System.out.println("url" + baseUrl + "&date=" + currentTime);
	}

	/**
	 * Address prefix of the last report loaded; each prefix ends with cookiekey= so that the key
	 * can be appended directly.
	 */
	private String baseUrl="";
	private void initUI() {
		wvData = (WebView) findViewById(R.id.wvData);
		WebSettings ws = wvData.getSettings();
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setJavaScriptEnabled(true);
		wvData.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
		});
		
		btnMenu = (Button) findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menu.showMenu();
				
			}
		});
		
		// Pixel width of the display, used so the open menu covers all but a 100-pixel strip; on a
		// 720-pixel screen the menu is 620 pixels wide.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		

		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		// With touch mode none, swipes do not open the menu; only the two click handlers in this
		// method do.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

		menu.setBehindWidth(dm.widthPixels - 100);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setShadowWidth(100);
		menu.setFadeDegree(0.35f);
		menu.setBackgroundColor(0xFF464646);
		menu.attachToActivity(this,SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.layout_menu);
		
		spinnerHolder = (RelativeLayout)findViewById(R.id.spinnerHolder);
		spinnerHolder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.showMenu();
				
			}
		});


	}
	


	@Override
	protected void onResume() {
		super.onResume();
	}
	

	private SlidingMenu menu;
	private Button btnMenu;
	
	
	/**
	 * toggle opens the menu if it is closed, so callers should call this while the menu is open.
	 * The listener reloads the WebView with the room report for the current inn once the menu has
	 * finished closing.
	 */
	public void hideBottomMenu() {
		menu.toggle();
		menu.setOnClosedListener(new OnClosedListener() {

			@Override
			public void onClosed() {
				innid = APPDATA._appUser.innid;
				baseUrl = "http://reports.example/reportroom.php?innid="+innid+"&cookiekey=";
				wvData.loadUrl(baseUrl + APPDATA._appUser.cookiekey);
			}
			
		});
	}
	
	/**
	 * Same close sequence as hideBottomMenu, but the activity finishes once the menu has closed
	 * instead of loading a report.
	 */
	public void hideTopMenu() {
		menu.toggle();
		menu.setOnClosedListener(new OnClosedListener() {

			@Override
			public void onClosed() {
				NewWebDataAnalysisActivity.this.finish();
			}
			
		});
	}

}
