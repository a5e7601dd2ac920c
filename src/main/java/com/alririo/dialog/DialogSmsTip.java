/*
 * An Activity styled as a dialog that shows a remote tip page in a WebView and closes on its close
 * button. The page address is built by generateUrl, which adds today's date as a query value, so
 * the address changes once per day. The same address is loaded at start and again whenever a link
 * is followed.
 */
package com.alririo.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.alririo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DialogSmsTip extends Activity {
	
	private ImageButton ibCloseTip;

	/**
	 * Page name appended to the fixed host in generateUrl.
	 */
	private String url = "messagerole.html";

	private WebView wvSmsTip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_smstip);
		// initUI must run before the settings below, because it assigns wvSmsTip.
		initUI();
		
		WebSettings ws = wvSmsTip.getSettings();
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(true);
		ws.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);	
		
		wvSmsTip.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				// Any navigation reloads the tip page with a fresh date value instead of the
				// clicked address.
				view.loadUrl(generateUrl());
				return false;
			}
		});
		
		wvSmsTip.loadUrl(generateUrl());
	}

	private void initUI(){
		ibCloseTip = (ImageButton) findViewById(R.id.ibCloseTip);
		wvSmsTip = (WebView) findViewById(R.id.wvSmsTip);
	
		ibCloseTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogSmsTip.this.finish();
			}
		});
	}
	
	private String generateUrl(){
		String sUrl = "";
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The query value is the current date formatted as yyyy-MM-dd, so repeated loads within
		// one day use the same address.
		sUrl = "http://tips.example/" + url + "?t=" + sdf.format(cal.getTime());
		return sUrl;
	}
}
