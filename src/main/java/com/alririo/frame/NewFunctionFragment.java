/*
 * Shows a remote page in a WebView that fills this fragment. onCreateView inflates the layout and
 * finds the WebView; onActivityCreated then enables JavaScript, keeps link navigation inside the
 * view and loads the page.
 */
package com.alririo.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alririo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NewFunctionFragment extends Fragment{
	private View parent;
	private WebView wvNewFunc;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.fragment_newfunction, null);
		initUI();
		return parent;
	}
	
	private void initUI(){
		wvNewFunc = (WebView) parent.findViewById(R.id.wvNewFunc);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		WebSettings ws = wvNewFunc.getSettings();
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setJavaScriptEnabled(true);

		wvNewFunc.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Clicked links load in this same WebView instead of leaving the app for a
				// browser.
				view.loadUrl(url);
				return false;
			}
		}
		);

		Calendar cal = Calendar.getInstance();
        // The ts query value is the current time as year-month-day-seconds, so it changes whenever
        // the day or the seconds field changes. Two loads exactly a minute apart send the same
        // value.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-ss");
        String currentTime = sdf.format(cal.getTime());
        wvNewFunc.loadUrl("http://v.appvendor.example/funclist/news-list-andrd.html?ts="+currentTime);
		
	}
}
