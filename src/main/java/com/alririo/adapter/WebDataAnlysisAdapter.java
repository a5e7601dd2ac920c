package com.alririo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alririo.frame.WebBarChartFragment;
import com.alririo.frame.WebLineChartFragment;
import com.alririo.frame.WebPieChartFragment;

/**
 * The three pages of the web data-analysis screen: the web line, pie and bar charts, one per tab.
 */
public class WebDataAnlysisAdapter extends FragmentPagerAdapter {

	public WebDataAnlysisAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new WebLineChartFragment();
		case 1:
			return new WebPieChartFragment();
		// Every position past 1 gets the web bar chart. getCount keeps the pager to the three
		// pages 0 to 2.
		default:
			return new WebBarChartFragment();
		}
	}

	@Override
	public int getCount() {
		return 3;
	}
}
