package com.alririo.app;

import android.os.Bundle;

import com.alririo.R;

/**
 * Tab host for the settings, recorded as the last opened tab.
 */
public class TSettingsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_t_settings);
		// Records this tab under "SET" and keeps this activity as the last one.
		APPDATA.lastOpenActivity = "SET";
		APPDATA.lastFragment = this;
	}
}
