/*
 * Data for one calendar cell, with flags for today, selection, blank and operability. Its two
 * helpers format date and return an empty string when date is null.
 */
package com.alririo.servicemodel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

// 日历View的adapter被点击的bean类
public class CalendarDay
{
    public String  day;    // 日
    public Date date;    // 日期
    public String dayTimeStamp;  // mstime timestamp
    public String price;
    public boolean isToday;    // 是否是今日
    public boolean isSelected; // 是否被点击
    public boolean isNull;    // true 表示空
    public boolean canOpeator;    // true 前后几天的日期，不能操作


    public String getShowTitle()
    {
        String result = "";
        if (date != null)
        {
            Calendar c_begin = Calendar.getInstance();
            c_begin.setTime(date);
            SimpleDateFormat sdf;
            // DAY_OF_MONTH is 1-based, so only the first of a month also shows the month: the 1st
            // of March gives 3月1日, and the 15th gives just 15.
            if(1 == c_begin.get(Calendar.DAY_OF_MONTH))
            {
                sdf = new SimpleDateFormat("M月d日");
            }
            else
            {
                sdf = new SimpleDateFormat("d");
            }
            result = sdf.format(date);
        }
        return result;
    }

    public String getDateStr()
    {
        String result = "";
        // A new formatter is made on each call and uses the default time zone; month and day are
        // zero-padded, so the 2nd of March ends in -03-02.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (date != null)
        {
            result = sdf.format(date);
        }
        return result;
    }

}
