/*
 * Date helpers built on the default Calendar and SimpleDateFormat, mostly with yyyy-MM-dd strings.
 * They build month lists counting back from now, check for today and yesterday, build 30-day menu
 * periods around today, offset and list days from a date string, and compare two date strings. No
 * state is shared: each method makes its own Calendar and formatters, so results follow the
 * current time and default time zone. An unparsable date string gives an empty string, an empty
 * list, 0 or a comparison against the current instant rather than an exception.
 */
package com.alririo.utils;

import android.content.Context;

import com.alririo.R;
import com.alririo.app.APPDATA;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtils {
	/**
	 * One "first#last" string per month, starting with the current month and going back before
	 * months, newest first. Moving back a month from the last day lets Calendar clamp the day (31
	 * into a 30-day month becomes 30), so the step still lands in the previous month.
	 * getActualMaximum gives 28 to 31, so a 30-day month yields "…-01#…-30". A before of 0 or less
	 * gives an empty list.
	 */
	public static ArrayList<String> getDateStringArrayBefore(int before) {
		ArrayList<String> result = new ArrayList<String>();
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 0; i < before; i++) {
			cal.get(Calendar.YEAR);
			int monthValue = cal.get(Calendar.MONTH) + 1;

			cal.set(Calendar.DATE, 1);
			Date startDate = cal.getTime();
			String startStr = sdf.format(startDate);

			cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));

			Date endDate = cal.getTime();
			String endStr = sdf.format(endDate);

			String combineStr = startStr + "#" + endStr;

			cal.add(Calendar.MONTH, -1);

			result.add(combineStr);
		}
		return result;
	}

	/**
	 * Month labels, newest first; with month 2 and before of 3 the list is 2月, 1月, 12月, because
	 * Calendar wraps into the previous year.
	 */
	public static ArrayList<String> getDateDisplayArrayBefore(int before) {

		ArrayList<String> result = new ArrayList<String>();
		Calendar cal = Calendar.getInstance();
		for (int i = 0; i < before; i++) {
			int month = cal.get(Calendar.MONTH) + 1;

			String monthStr = month + "月";

			result.add(monthStr);

			cal.add(Calendar.MONTH, -1);
		}
		return result;
	}

	/**
	 * Null gives false; only the calendar day is compared, so any time on today's date counts.
	 */
	public static boolean isToday(Calendar cal) {
		boolean result = false;
		if (cal == null) {
			return result;
		}
		Calendar todayCal = Calendar.getInstance();

		if (todayCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
				&& todayCal.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
				&& todayCal.get(Calendar.DAY_OF_YEAR) == cal
						.get(Calendar.DAY_OF_YEAR)) {
			result = true;
		}
		return result;
	}

	/**
	 * Calendar subtracts the day, so on the first day of a year this compares against the last day
	 * of the previous year.
	 */
	public static boolean isYesterDay(Calendar cal) {

		boolean result = false;
		if (cal == null) {
			return result;
		}
		Calendar todayCal = Calendar.getInstance();
		todayCal.add(Calendar.DATE, -1);// 减一天
		if (todayCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
				&& todayCal.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
				&& todayCal.get(Calendar.DAY_OF_YEAR) == cal
						.get(Calendar.DAY_OF_YEAR)) {
			result = true;
		}
		return result;
	}
	
	/**
	 * True while the device-local hour is 0 to 5, that is, before 06:00.
	 */
	public static boolean canDawnBooking(){
		boolean result=false;
		
		Calendar c=Calendar.getInstance();
		
		int currentHour=c.get(Calendar.HOUR_OF_DAY);
		if(currentHour<6){
			result=true;
		}
		return result;
	}

	/**
	 * cal must be non-null; it is compared as an instant.
	 */
	public static boolean isBeforeToday(Calendar cal) {

		boolean result = false;

		Calendar todayCal = Calendar.getInstance();
		todayCal.set(Calendar.HOUR_OF_DAY, 0);
		todayCal.set(Calendar.MINUTE, 0);
		todayCal.set(Calendar.SECOND, 0);
		todayCal.set(Calendar.MILLISECOND, 0);

		// Compares against the start of today, so a time earlier today does not count as before today.
		if (cal.before(todayCal)) {
			result = true;

		}
		return result;

	}

	/**
	 * Compares against this moment minus one day, not against a day boundary: with the clock at
	 * 10:00, yesterday 09:00 gives true and yesterday 11:00 gives false.
	 */
	public static boolean isBeforeYesterday(Calendar cal) {

		boolean result = false;

		Calendar yesterdayCal = Calendar.getInstance();
		yesterdayCal.add(Calendar.DATE, -1);

		if (yesterdayCal.after(cal)) {
			result = true;

		}

		return result;

	}

	/**
	 * The millisecond difference is divided by 86,400,000 and truncated, so 47 hours gives 1; the
	 * result is negative when behind is earlier than before.
	 */
	public static int calulateBetweenDays(Date behind, Date before) {
		int days = (int) ((behind.getTime() - before.getTime()) / (1000 * 60 * 60 * 24));

		return days;

	}

	/**
	 * Builds 2 * offset + 1 labels for 30-day periods: offset past periods with the oldest first,
	 * then the current period, then offset future periods. Each label is "M月dd日~M月dd日" with the
	 * end date's year appended. generateMenuDateParamArray uses the same day offsets, so entries
	 * at the same index describe the same period, and both methods must change together.
	 */
	public static ArrayList<String> generateMenuDateDisplayArray(int offset) {
		ArrayList<String> resultList = new ArrayList<String>();

		ArrayList<String> beforeList = new ArrayList<String>();
		ArrayList<String> afterList = new ArrayList<String>();

		SimpleDateFormat sdfFull = new SimpleDateFormat("M月dd日");
		SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");

		Calendar cal = Calendar.getInstance();

		// The current period runs from today - 7 to today + 22 (-7, then +29), which is 30 days
		// inclusive; its year is taken from the end date.
		cal.add(Calendar.DATE, -7);
		String currStart = sdfFull.format(cal.getTime());
		cal.add(Calendar.DATE, 29);
		String currEnd = sdfFull.format(cal.getTime());

		String currDisplay = currStart + "~" + currEnd + " "
				+ sdfYear.format(cal.getTime()) + "(本月)";

		cal = Calendar.getInstance();
		// Past periods end the day before the current one starts. Each covers end - 29 to end, and
		// the extra -1 moves to the previous period's end, so the first past period is today - 37
		// ~ today - 8.
		cal.add(Calendar.DATE, -8);

		for (int i = 0; i < offset; i++) {

			String tempEnd = sdfFull.format(cal.getTime()) + " "
					+ sdfYear.format(cal.getTime());
			cal.add(Calendar.DATE, -29);
			String tempStart = sdfFull.format(cal.getTime());
			String combine = tempStart + "~" + tempEnd;
			cal.add(Calendar.DATE, -1);
			beforeList.add(combine);
		}

		cal = Calendar.getInstance();
		// Future periods begin the day after the current one ends, so the first is today + 23 ~
		// today + 52.
		cal.add(Calendar.DATE, 23);
		for (int i = 0; i < offset; i++) {

			String afterStart = sdfFull.format(cal.getTime());
			cal.add(Calendar.DATE, 29);
			String afterEnd = sdfFull.format(cal.getTime()) + " "
					+ sdfYear.format(cal.getTime());

			String after = afterStart + "~" + afterEnd;
			cal.add(Calendar.DATE, 1);
			afterList.add(after);
		}

		// beforeList was filled newest first, so it is copied in reverse to put the oldest period
		// first.
		for (int i = 0; i < beforeList.size(); i++) {
			resultList.add(beforeList.get(beforeList.size() - 1 - i));
		}

		resultList.add(currDisplay);

		for (int i = 0; i < afterList.size(); i++) {
			resultList.add(afterList.get(i));
		}

		return resultList;

	}

	/**
	 * Same periods, order and count as generateMenuDateDisplayArray, written as
	 * yyyy-MM-dd~yyyy-MM-dd, with no year suffix or "(本月)" tag.
	 */
	public static ArrayList<String> generateMenuDateParamArray(int offset) {
		ArrayList<String> resultList = new ArrayList<String>();

		ArrayList<String> beforeList = new ArrayList<String>();
		ArrayList<String> afterList = new ArrayList<String>();

		SimpleDateFormat sdfFull = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");

		Calendar cal = Calendar.getInstance();

		cal.add(Calendar.DATE, -7);
		String currStart = sdfFull.format(cal.getTime());
		cal.add(Calendar.DATE, 29);
		String currEnd = sdfFull.format(cal.getTime());

		String currDisplay = currStart + "~" + currEnd;

		cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -8);

		for (int i = 0; i < offset; i++) {

			String tempEnd = sdfFull.format(cal.getTime());
			cal.add(Calendar.DATE, -29);
			String tempStart = sdfFull.format(cal.getTime());
			String combine = tempStart + "~" + tempEnd;
			cal.add(Calendar.DATE, -1);
			beforeList.add(combine);
		}

		cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 23);
		for (int i = 0; i < offset; i++) {

			String afterStart = sdfFull.format(cal.getTime());
			cal.add(Calendar.DATE, 29);
			String afterEnd = sdfFull.format(cal.getTime());

			String after = afterStart + "~" + afterEnd;
			cal.add(Calendar.DATE, 1);
			afterList.add(after);
		}

		for (int i = 0; i < beforeList.size(); i++) {
			resultList.add(beforeList.get(beforeList.size() - 1 - i));
		}

		resultList.add(currDisplay);

		for (int i = 0; i < afterList.size(); i++) {
			resultList.add(afterList.get(i));
		}

		return resultList;

	}

	/**
	 * Turns yyyy-MM-dd into MM/dd, so day 5 of month 3 gives "03/05"; an unparsable string gives
	 * "".
	 */
	public static String generateRoomCellCheckInDisplayTime(
			String beforeFormat) {
		String result = "";
		SimpleDateFormat beforeSdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat afterSdf = new SimpleDateFormat("MM/dd");

		try {
			Date date = beforeSdf.parse(beforeFormat);
			result = afterSdf.format(date);
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * The Calendar add rolls over months and years, so a month's last day plus 1 gives day 01 of
	 * the next month; null, empty or unparsable input gives "".
	 */
	public static String getDateStringByOffset(String orgDateStr,int dayOffset) {// 指定一个日期字符串，指定偏移天数，偏移后的日期字符串
		String result="";
		if(orgDateStr==null||orgDateStr.equals("")){return result;}
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		try {
			Calendar cal=Calendar.getInstance();
			Date orgDate = sdf.parse(orgDateStr);
			cal.setTime(orgDate);
			cal.add(Calendar.DATE,dayOffset);
			result=sdf.format(cal.getTime());
		} catch (Exception e) {
		}	
		return result;
	}
	

	/**
	 * APPDATA.maxDaysOfMonth consecutive yyyy-MM-dd days, starting at orgDateStr + offset; a parse
	 * failure happens before the loop and gives an empty list.
	 */
	public static ArrayList getCheckinDateCodeArrayByOffset(String orgDateStr, int offset) {// 按照偏移量，从绑定日期生成一个日历字符串（作为id）数组

		ArrayList<String> resultArray = new ArrayList<String>();

		if (orgDateStr == null || orgDateStr.equals("")) {
			return resultArray;
		}

		try {
			SimpleDateFormat orgSdf = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat displaySdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();
			
			Date orgDate=orgSdf.parse(orgDateStr);
			cal.setTime(orgDate);
			cal.add(Calendar.DATE, offset);

			for (int i = 0; i < APPDATA.maxDaysOfMonth; i++) {

				resultArray.add(displaySdf.format(cal.getTime()));

				cal.add(Calendar.DATE, 1);
			}
		} catch (Exception ex) {

		}
		return resultArray;
	}

	/**
	 * Lists the same days as getCheckinDateCodeArrayByOffset, so entries match by index. They are
	 * formatted as M/dd with a check-in suffix when type is 0, and with the leave string resource
	 * otherwise.
	 */
	public static ArrayList getCheckinDateDisplayArrayByOffset(
			String orgDateStr, int offset,int type,Context con) {// 按照偏移量，从绑定日期生成一个显示用的日期字符串数组

		ArrayList<String> resultArray = new ArrayList<String>();
		LogUtils.log("离店日期  orgDateStr", orgDateStr);

		if (orgDateStr == null || orgDateStr.equals("")) {
			return resultArray;
		}

		try {
			SimpleDateFormat orgSdf = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat displaySdf;
			if(type==0){
				displaySdf = new SimpleDateFormat("M/dd入住");
			}
			else{
				// The resource text becomes part of the pattern, so it must contain no unquoted
				// ASCII letters, which SimpleDateFormat would read as format fields.
				displaySdf = new SimpleDateFormat("M/dd"+con.getString(R.string.ordersubitem_leave));
			}
			Calendar cal = Calendar.getInstance();
			
			Date orgDate=orgSdf.parse(orgDateStr);
			cal.setTime(orgDate);
			cal.add(Calendar.DATE, offset);

			for (int i = 0; i < APPDATA.maxDaysOfMonth; i++) {

				resultArray.add(displaySdf.format(cal.getTime()));

				cal.add(Calendar.DATE, 1);
			}
		} catch (Exception ex) {

		}
		return resultArray;
	}

	public static String generateCurrentDateString() {

		Calendar cal = Calendar.getInstance();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		return sdf.format(cal.getTime());

	}

	public static String generateCurrentDateStringMinus() {

		Calendar cal = Calendar.getInstance();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		cal.add(Calendar.DATE, -1);

		return sdf.format(cal.getTime());

	}

	/**
	 * Strict test: a date equal to fromDate or endDate gives false. A string that fails to parse
	 * leaves its Calendar at the current instant, while parsed ones are at midnight.
	 */
	public static boolean isBetweenPeriod(String date, String fromDate,
			String endDate) {// 判断date是否在from和end之间

		boolean between = false;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Calendar cDate = Calendar.getInstance();
		Calendar cFrom = Calendar.getInstance();
		Calendar cEnd = Calendar.getInstance();

		try {
			cDate.setTime(sdf.parse(date));
			cFrom.setTime(sdf.parse(fromDate));
			cEnd.setTime(sdf.parse(endDate));
		} catch (ParseException e) {
		}

		int fromCompare = cDate.compareTo(cFrom);// -1 before 1 after
		int endCompare = cDate.compareTo(cEnd);

		if (fromCompare > 0 && endCompare < 0) {
			between = true;
		}

		return between;
	}

	/**
	 * Nights between two yyyy-MM-dd dates, counted by APPDATA.minusDays, so a year end or a
	 * daylight-saving change does not shift the count. A date that fails to parse is logged and
	 * gives 0.
	 */
	public static int nightsBetween(String checkindate, String checkoutdate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar checkin = Calendar.getInstance();
		Calendar checkout = Calendar.getInstance();
		try {
			checkin.setTime(sdf.parse(checkindate));
			checkout.setTime(sdf.parse(checkoutdate));
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
		return APPDATA.minusDays(checkin, checkout);
	}

	/**
	 * True when orgDate is on or before enddate, equal dates included.
	 */
	public static boolean isBig(String orgDate, String enddate) {

		boolean big = false;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Calendar cCheckin = Calendar.getInstance();

		Calendar cEnd = Calendar.getInstance();

		try {
			cCheckin.setTime(sdf.parse(orgDate));
			cEnd.setTime(sdf.parse(enddate));
		} catch (ParseException e) {
		}

		int result = cCheckin.compareTo(cEnd);// -1 before 1 after

		if (result <= 0) {
			big = true;
		}

		return big;
	}
	
	/**
	 * True only when orgDate is strictly after endDate; equal or earlier dates give false.
	 */
	public static boolean bigger(String orgDate, String endDate) {

		boolean bigger = false;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Calendar cCheckin = Calendar.getInstance();

		Calendar cEnd = Calendar.getInstance();

		try {
			cCheckin.setTime(sdf.parse(orgDate));
			cEnd.setTime(sdf.parse(endDate));
		} catch (ParseException e) {
		}

		int result = cCheckin.compareTo(cEnd);// -1 before 1 after

		if (result < 0) {
			bigger = false;
		} else if (result > 0) {
			bigger = true;
		} else if (result == 0) {
			bigger = false;
		}

		return bigger;
	}
}
