/*
 * Shows the date heading of one grid column, todayOffset days from today. reset formats the month
 * and day around the Chinese month character and appends the weekday from getStrofWeek. It then
 * replaces that text with the labels for today (0) and yesterday (-1), so todayOffset must be set
 * first.
 */
package com.alririo.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TopHeaderCell extends LinearLayout {
	public int column;
	public int row;
	public int todayOffset;
	public int roomOffset;
	public TextView weekday;
	public TextView date;

	public TopHeaderCell(Context context) {
		super(context);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
		mInflater.inflate(R.layout.vhscrollview_topheadercell, this);
		date = (TextView) findViewById(R.id.topheadercell_date);
		weekday = (TextView) findViewById(R.id.topheadercell_weekday);
	}

	public void reset() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, todayOffset);
		SimpleDateFormat sf = new SimpleDateFormat("M月d");
		String dateText = sf.format(cal.getTime());
		date.setText(dateText + getStrofWeek(cal.get(Calendar.DAY_OF_WEEK)));
		// The weekday view is cleared only in these two branches; for other offsets reset leaves
		// its text unchanged.
		if (todayOffset == 0) {
			weekday.setText("");
			date.setText("今天");
		}else if (todayOffset == -1) {
			weekday.setText("");
			date.setText("昨天");
		}
	}

	/**
	 * Maps Calendar.DAY_OF_WEEK, 1 for Sunday through 7 for Saturday, to a bracketed Chinese
	 * weekday; for example, 5 (Thursday) gives (四). Any other value gives an empty string.
	 */
	private String getStrofWeek(int dayIndex) {
		String result = "";
		switch (dayIndex) {
		case 1:
			result = "(日)";
			break;
		case 2:
			result = "(一)";
			break;
		case 3:
			result = "(二)";
			break;
		case 4:
			result = "(三)";
			break;
		case 5:
			result = "(四)";
			break;
		case 6:
			result = "(五)";
			break;
		case 7:
			result = "(六)";
			break;
		default:
			
			break;
		}
		return result;
	}
}
