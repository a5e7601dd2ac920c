package com.alririo.app;

import android.os.Bundle;

import com.alririo.R;

/**
 * Tab host for the shift handover, recorded as the last opened tab.
 */
public class TTurnOver extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_t_turnover);
		// Records this tab under "TURN" and keeps this activity as the last one.
		APPDATA.lastOpenActivity = "TURN";
		APPDATA.lastFragment = this;
	}
}
