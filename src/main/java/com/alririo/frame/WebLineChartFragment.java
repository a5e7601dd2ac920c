/*
 * Shows a sales report page for the signed-in user in a WebView by appending APPDATA's cookiekey
 * to the page address.
 */
package com.alririo.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alririo.R;
import com.alririo.app.APPDATA;

/**
 * A simple {@link Fragment} subclass.
 * 
 */
public class WebLineChartFragment extends Fragment {
	private View parent;
	private WebView webView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.fragment_weblinechart, container, false);
		initUI();
		return parent;
	}

	/**
	 * 初始化UI控件
	 */
	private void initUI() {
		webView=(WebView)parent.findViewById(R.id.wvLineChart);
		// JavaScript is not enabled on this WebView, so the page loads with the WebView's default
		// settings.
		webView.loadUrl("http://report.inn.example/reportsales.php?cookiekey="+APPDATA._appUser.cookiekey);
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after the activity is created, later than initUI in onCreateView.
		initParam();
	}
	
	/**
	 * 初始化參數
	 */
	private void initParam(){
		
	}

}
