package com.alririo.servicemodel;

/**
 *   时间列表 bean  code  ( today, yesterday, thisweek, lastweek, thismonth, lastmonth ,  lastthreemonth , lastsixmonth , thisyear, lastthreeyears ,crossdays)
 */
public class DateInfo
{
    public String code;
    public String fromdate;
    public String enddate;
    public String name;
    public int    selected;  // 0: 初始值， 1 被选中， 2 自定义时间， 自定义时间只有在选择的时候会显示，否则不显示
}
