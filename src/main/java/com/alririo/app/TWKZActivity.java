package com.alririo.app;

import android.os.Bundle;

import com.alririo.R;

/**
 * Tab host for the micro inn site (WKZ), recorded as the last opened tab.
 */
public class TWKZActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_t_wkz);
		// Records this tab under "WKZ" and keeps this activity as the last one.
		APPDATA.lastOpenActivity = "WKZ";
		APPDATA.lastFragment = this;
	}
}
