package com.alririo.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alririo.R;

/**
 * Shows a web page with a title bar, e.g. finding a lost password or signing up; the extras
 * "title" and "url" give the title and the page. The close button returns to the previous screen.
 */
public class WebActionActivity extends FragmentActivity {
	private WebView webAction;
	private TextView tvWebActionTitle;
	private ImageButton closeBtn_webaction;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webaction);

		webAction = (WebView) findViewById(R.id.webAction);
		tvWebActionTitle = (TextView) findViewById(R.id.tvWebActionTitle);
		closeBtn_webaction = (ImageButton) findViewById(R.id.closeBtn_webaction);
		closeBtn_webaction.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvWebActionTitle.setText(getIntent().getStringExtra("title"));
		// Script is turned on before loadUrl, so the first page already runs with it.
		webAction.getSettings().setJavaScriptEnabled(true);
		// Links open inside this page rather than in the browser.
		webAction.setWebViewClient(new WebViewClient());
		// Loaded only here in onCreate, so a recreated activity loads the page again from the
		// start.
		webAction.loadUrl(getIntent().getStringExtra("url"));
	}

}
