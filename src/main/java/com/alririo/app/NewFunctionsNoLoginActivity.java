/*
 * Shows, in a title-less WebView, the web page whose address comes in the launching intent's "url"
 * extra, and opens LoginMainActivity when closed. onCreate first clears the static push fields of
 * MiotPushReceiver, then binds the views, then configures JavaScript and loads the page. initUI
 * must run before initParams, because initParams uses the WebView field.
 */
package com.alririo.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.alririo.R;
import com.alririo.push.MiotPushReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 新版具体介绍页面
 */
public class NewFunctionsNoLoginActivity extends FragmentActivity{
	private String newFuncationUrl="";
	private android.webkit.WebView webNewFunction;
	private ImageButton closeBtn_newfunction;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_t_newfunctionnologin);
		
		MiotPushReceiver.lastType = -1;
		MiotPushReceiver.hasNewPush = false;
		initUI();
		initParams();
	}


	@SuppressLint("SetJavaScriptEnabled")
	private void initParams() {
		// Requires the intent to carry extras; the url is used as given, with a query string
		// appended below.
		newFuncationUrl = this.getIntent().getExtras().getString("url");
		System.out.println("new url" + newFuncationUrl);

		WebSettings ws = webNewFunction.getSettings();
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setJavaScriptEnabled(true);
		webNewFunction.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
		});
		
		Calendar cal = Calendar.getInstance();
		// The ts value comes from the current time; appending it with a question mark assumes the
		// url has no query string of its own.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-ss");  
		String currentTime=sdf.format(cal.getTime());  
		webNewFunction.loadUrl(newFuncationUrl + "?ts=" + currentTime);

	}


	private void initUI() {
		webNewFunction = (android.webkit.WebView) findViewById(R.id.webNewFunction);
		closeBtn_newfunction = (ImageButton) findViewById(R.id.closeBtn_newfunction);
		closeBtn_newfunction.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing before starting login keeps this page off the back stack, so Back from
				// the login screen does not return here.
				NewFunctionsNoLoginActivity.this.finish();
				Intent it = new Intent(NewFunctionsNoLoginActivity.this, LoginMainActivity.class);
				startActivity(it);
			}
		});
		
	}

}
