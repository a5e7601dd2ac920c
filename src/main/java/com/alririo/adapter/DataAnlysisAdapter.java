package com.alririo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alririo.frame.BarChartFragment;
import com.alririo.frame.LineChartFragment;
import com.alririo.frame.PieChartFragment;

/**
 * The three pages of the data-analysis screen: line, pie and bar chart, one per tab.
 */
public class DataAnlysisAdapter extends FragmentPagerAdapter {

	public DataAnlysisAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new LineChartFragment();
		case 1:
			return new PieChartFragment();
		// Every position past 1 gets the bar chart. getCount keeps the pager to the three pages 0
		// to 2.
		default:
			return new BarChartFragment();
		}
	}

	@Override
	public int getCount() {
		return 3;
	}
}
