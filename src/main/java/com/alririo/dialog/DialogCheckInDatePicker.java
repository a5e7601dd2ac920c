/*
 * Shows a spinner-style DatePicker for choosing a check-in date and passes the chosen year,
 * zero-based month and day to an OnSeclectCheckInDateListener on OK. The start date comes from
 * setDate as a yyyy-MM-dd string. The selectable range runs from the first day of last year to the
 * last day of next year. setCurrent seeds the three result fields, and the change listener keeps
 * them current.
 */
package com.alririo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.alririo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DialogCheckInDatePicker extends BaseDialog {
    public DatePicker dpDatePicker;
    private Button dateOk;
    private int myear;
    private int mMonthOfYear;
    private int mdayOfMonth;
    private OnSeclectCheckInDateListener onSeclectCheckInDateListener;
    /**
     * Must be set before the first show, because initUI parses it once in yyyy-MM-dd form.
     */
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public DialogCheckInDatePicker(Context context, int theme) {
        super(context, theme);
    }

    public void setOnSelectedDateListener(
            OnSeclectCheckInDateListener onSeclectCheckInDateListener) {
        this.onSeclectCheckInDateListener = onSeclectCheckInDateListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_checkin_datepicker);
        initUI();
    }

    private void initUI() {
        dpDatePicker = (DatePicker) findViewById(R.id.checkin_dpDatePicker);
        dateOk = (Button) findViewById(R.id.checkin_btnDateOk);
        // Hides the calendar pane so only the spinners show.
        dpDatePicker.setCalendarViewShown(false);

        dateOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dpDatePicker.clearFocus();//清除edittext焦點,強制更新
                dateOk.requestFocus();
                DialogCheckInDatePicker.this.dismiss();
                // Requires a listener set through setOnSelectedDateListener, which is called
                // directly after dismissal.
                onSeclectCheckInDateListener.onSeclectCheckInDate(myear, mMonthOfYear, mdayOfMonth);
            }
        });
        //初始化顯示
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            // If parsing fails, cal keeps the current date.
            cal.setTime(sdf.parse(getDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        setInitDatePicker();
        setCurrent(cal, dateChangedListener, dpDatePicker);
    }

    //監聽日期改變
    private DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
            myear = year;
            mdayOfMonth = dayOfMonth;
            mMonthOfYear = monthOfYear;
        }
    };

    //用來初始化DatePick
    public void setCurrent(Calendar cal, DatePicker.OnDateChangedListener Listener,
                           DatePicker datePicker) {
        int year = cal.get(Calendar.YEAR);
        int monthOfYear = cal.get(Calendar.MONTH);
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        datePicker.init(year, monthOfYear, dayOfMonth, Listener);
        myear = year;
        mdayOfMonth = dayOfMonth;
        mMonthOfYear = monthOfYear;
    }

    //回調接口
    public interface OnSeclectCheckInDateListener {
        public void onSeclectCheckInDate(int year, int monthOfYear, int dayOfMonth);
    }

    //初始化可選范圍.下拉列表可以展示的內容范圍
    private void setInitDatePicker() {
        Calendar current_calendar = Calendar.getInstance();
        Log.i("dayang", current_calendar.getTime()+"当前日");
        // With today in year Y, adding a year and setting day 1 gives January 1 of Y+1. Rolling
        // the day of year back by one wraps within that year to December 31 of Y+1, which is the
        // maximum. Subtracting two years then gives December 31 of Y-1, and setting day 1 gives
        // January 1 of Y-1, which is the minimum. Both keep the current time of day.
        current_calendar.add(Calendar.YEAR, 1);
        current_calendar.set(Calendar.DAY_OF_YEAR, 1);
        current_calendar.roll(Calendar.DAY_OF_YEAR, -1);
        Log.i("dayang",current_calendar.getTime()+"入住得到日期");
        dpDatePicker.setMaxDate(current_calendar.getTimeInMillis());
        current_calendar.add(Calendar.YEAR, -2);
        current_calendar.set(Calendar.DAY_OF_YEAR,1);
        dpDatePicker.setMinDate(current_calendar.getTimeInMillis());

    }

}
