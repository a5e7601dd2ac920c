/*
 * Shows a spinner DatePicker for choosing a check-out date within the nights that follow a
 * check-in date, and reports the chosen year, zero-based month and day to an
 * OnSelectCheckOutDateListener on OK. Callers supply the start date string, the check-in date, the
 * night limit, a maxDate string and a context through the setters before the first show, because
 * initUI reads them once. setDateChangeBorder sets the picker's range and setCurrent seeds the
 * result fields. The change listener keeps those fields current and shows a toast when the picked
 * day equals maxDate.
 */
package com.alririo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import com.alririo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DialogCheckOutDatePicker extends BaseDialog {
    private DatePicker dpDatePicker;
    private Button dateOk;
    private int myear;
    private int mMonthOfYear;
    private int mDayOfMonth;
    private OnSelectCheckOutDateListener onSelectOutDateListener;
    private String date;
    /**
     * The check-in date, from which setDateChangeBorder counts the allowed nights.
     */
    private Date dateBorder;
    /**
     * Used only for the toast in the change listener; it is separate from the dialog's own context
     * and stays null unless setContext is called.
     */
    public Context context;
    private  int realMaxNights;
    /**
     * Compared as a yyyy-MM-dd string against each newly picked date.
     */
    private String maxDate;

    public String getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(String maxDate) {
        this.maxDate = maxDate;
    }

    public void setRealMaxNights(int realMaxNights) {
        this.realMaxNights = realMaxNights;
    }

    public Date getDateBorder() {

        return dateBorder;
    }

    public void setDateBorder(Date dateBorder) {
        this.dateBorder = dateBorder;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public DialogCheckOutDatePicker(Context context, int theme) {
        super(context, theme);
    }

    public void setContext(Context context){
        this.context=context;
    }

    public void setOnSelectOutDateListener(
            OnSelectCheckOutDateListener onSelectOutDateListener) {
        this.onSelectOutDateListener = onSelectOutDateListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_checkout_datepicker);
        initUI();
    }

    private void initUI() {
        dpDatePicker = (DatePicker) findViewById(R.id.checkout_dpDatePicker);
        dateOk = (Button) findViewById(R.id.checkout_btnDateOk);
        dpDatePicker.setCalendarViewShown(false);
        dateOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dpDatePicker.clearFocus();
                dateOk.requestFocus();
                DialogCheckOutDatePicker.this.dismiss();
                // Requires a listener set through setOnSelectOutDateListener, which is called
                // directly after dismissal.
                onSelectOutDateListener.onSelectCheckOutDate(myear, mMonthOfYear, mDayOfMonth);
            }
        });
        //设置默认显示
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            // If parsing fails, cal keeps the current date.
            cal.setTime(sdf.parse(getDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //退房日期最迟可选退房日为（入住日+限制入住天数）
        setDateChangeBorder(getDateBorder(), realMaxNights);//入住后的max天数
        setCurrent(cal, dateChangedListener, dpDatePicker);
    }

    //监听日期改变
    private DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
            myear = year;
            mDayOfMonth = dayOfMonth;
            mMonthOfYear = monthOfYear;
            // Rebuilds the picked day on a fresh Calendar so it can be formatted the same way as
            // maxDate; only the date fields matter for the comparison.
            Calendar calendar= Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DATE, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            if(sdf.format(calendar.getTime()).equals(maxDate)){
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(context,"當前房間只可預訂到"+maxDate,0).show();
            }
        }
    };

    //用来初始化DatePick
    public void setCurrent(Calendar cal, DatePicker.OnDateChangedListener Listener,
                           DatePicker datePicker) {
        int year = cal.get(Calendar.YEAR);
        int monthOfYear = cal.get(Calendar.MONTH);
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        datePicker.init(year, monthOfYear, dayOfMonth, Listener);
        myear = year;
        mDayOfMonth = dayOfMonth;
        mMonthOfYear = monthOfYear;
    }

    public interface OnSelectCheckOutDateListener {
        public void onSelectCheckOutDate(int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * 设定可选退房日期的上下限
     * @param date 入住日期
     * @param realMaxNight 最多可住天数
     */
    public void setDateChangeBorder(Date date, int realMaxNight) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, realMaxNight);
        // The maximum is pushed to the last millisecond of check-in plus N days, so that whole day
        // stays selectable.
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getMaximum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.getMaximum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.getMaximum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, calendar.getMaximum(Calendar.MILLISECOND));
        dpDatePicker.setMaxDate(calendar.getTimeInMillis());

        calendar.set(Calendar.HOUR_OF_DAY, calendar.getMinimum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.getMinimum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.getMinimum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, calendar.getMinimum(Calendar.MILLISECOND));
        // Example with check-in day D and N of 3: the maximum is D+3 at 23:59:59.999. The time is
        // then reset to midnight, and adding -2 days gives D+1 at 00:00 as the minimum, so
        // check-out can fall on D+1 through D+3.
        calendar.add(Calendar.DATE,-realMaxNight + 1);
        dpDatePicker.setMinDate(calendar.getTimeInMillis());
    }
}
