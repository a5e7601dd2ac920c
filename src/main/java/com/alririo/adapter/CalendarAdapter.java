package com.alririo.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alririo.R;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Month grid of 42 cells, Sunday first. Each cell is "day.extra": the day of the month and, for
 * days of the shown month, the free-room count that roomNumMap holds for the date "yyyy-MM-dd".
 * Days of the months before and after fill the first and last rows and are shown grayed.
 */
public class CalendarAdapter extends BaseAdapter {

	private Context context;
	private Resources res;
	private LayoutInflater inflater;
	private int year, month;
	private int year_c, month_c, day_c;
	private int dayOfWeek;      // 本月1日是星期几，周日为0
	private int daysOfMonth;    // 本月天数
	/**
	 * Six rows of seven days. A month needs at most 6 leading days plus 31, which is 37 cells.
	 */
	private String[] dayNumber = new String[42];

	public CalendarAdapter(HashMap<String, String> roomNumMap, Context context, Resources rs, int month, int year,
			int year_c, int month_c, int day_c) {
		this.context = context;
		this.res = rs;
		this.inflater = LayoutInflater.from(context);
		this.month = month;
		this.year = year;
		this.year_c = year_c;
		this.month_c = month_c;
		this.day_c = day_c;

		Calendar cal = Calendar.getInstance();
		cal.clear();
		// Calendar months start at 0, while month here runs from 1 to 12.
		cal.set(year, month - 1, 1);
		// DAY_OF_WEEK is 1 for Sunday up to 7 for Saturday, so this gives the Sunday-first column
		// of the 1st.
		dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
		daysOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Going back one month from the 1st also crosses the year, so January reaches the previous
		// December.
		cal.add(Calendar.MONTH, -1);
		int daysOfLastMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

		for (int i = 0; i < dayNumber.length; i++) {
			if (i < dayOfWeek) {
				// E.g. a 30-day previous month with the 1st in column 3 fills cells 0 to 2 with
				// 28, 29 and 30.
				dayNumber[i] = (daysOfLastMonth - dayOfWeek + 1 + i) + ".";
			} else if (i < dayOfWeek + daysOfMonth) {
				int day = i - dayOfWeek + 1;
				// RoomnumBody keeps each date as the server sends it, "yyyy-MM-dd".
				String num = roomNumMap.get(String.format("%04d-%02d-%02d", year, month, day));
				dayNumber[i] = day + "." + (num != null ? num : "");
			} else {
				dayNumber[i] = (i - dayOfWeek - daysOfMonth + 1) + ".";
			}
		}
	}

	@Override
	public int getCount() {
		return dayNumber.length;
	}

	@Override
	public Object getItem(int position) {
		return dayNumber[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_calendar, null);
		TextView tvDay = (TextView) convertView.findViewById(R.id.tvCalendarDay);
		TextView tvRoomNum = (TextView) convertView.findViewById(R.id.tvCalendarRoomNum);

		// The -1 limit keeps the empty text after the dot, so cell[1] exists for every cell.
		String[] cell = dayNumber[position].split("\\.", -1);
		tvDay.setText(cell[0]);
		// Decided by position, because the grayed days before and after share numbers with days of
		// the shown month.
		boolean inMonth = position >= dayOfWeek && position < dayOfWeek + daysOfMonth;
		tvRoomNum.setText(inMonth && !cell[1].equals("")
				? "空" + cell[1] + context.getString(R.string.list_groupitem_jian) : "");
		tvDay.setTextColor(res.getColor(inMonth ? R.color.text_dark : R.color.graylink));

		// 今天高亮
		boolean isToday = inMonth && year == year_c && month == month_c
				&& Integer.parseInt(cell[0]) == day_c;
		convertView.setBackgroundColor(res.getColor(isToday ? R.color.lightyellow : R.color.white));
		if (isToday)
			tvDay.setTextColor(res.getColor(R.color.red));
		return convertView;
	}

	/**
	 * "day.extra" of the cell at position; the caller takes the day before the dot.
	 */
	public String getDateByClickItem(int position) {
		return dayNumber[position];
	}

	/**
	 * The first cell of the shown month, counted with the 7 cells of a week-name row.
	 */
	public int getStartPositon() {
		// E.g. a month whose 1st falls in column 3 starts at 3 + 7 = 10.
		return dayOfWeek + 7;
	}

	/**
	 * The last cell of the shown month, counted like getStartPositon.
	 */
	public int getEndPosition() {
		return dayOfWeek + daysOfMonth + 7 - 1;
	}

	public String getShowYear() {
		return String.valueOf(year);
	}

	public String getShowMonth() {
		return String.valueOf(month);
	}
}
