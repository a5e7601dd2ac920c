/*
 * Lets the user pick a birthday in a DatePicker and hands the chosen year, zero-based month and
 * day to an OnSelectedDateListener when OK is pressed. The picker starts at the date given by
 * setInitDate, or otherwise at APPDATA.startDateStr parsed as yyyy-MM-dd. The picker's change
 * listener and setCurrent write the same three fields, so OK returns either the starting date or
 * the latest change.
 */
package com.alririo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.app.APPDATA;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DialogBirthdayDatePicker extends BaseDialog {
    private DatePicker dpDatePicker;
    private TextView tvPickerTitle;
    private Button btnDateOk;
    private ImageButton ivCloseBtn;
    private OnSelectedDateListener onSelectedDateListener;
    private View.OnClickListener clickListener;
    private int mYear;
    private int mMonthOfYear;
    private int mDayOfMonth;
    private Calendar initCal = null;

    public DialogBirthdayDatePicker(Context context, int theme) {
        super(context, theme);
    }

    /**
     * A listener must be set before OK is pressed, because the click handler calls it directly.
     */
    public void setOnSelectedDateListener(
            OnSelectedDateListener onSelectedDateListener) {
        this.onSelectedDateListener = onSelectedDateListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_datepicker);
        initUI();
    }

    /**
     * 初始化UI
     */
    private void initUI() {

        dpDatePicker = (DatePicker) findViewById(R.id.dpDatePicker);
        tvPickerTitle = (TextView) findViewById(R.id.tvPickerTitle);
        btnDateOk = (Button) findViewById(R.id.btnDateOk);

        btnDateOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Taking focus off the picker lets a value still being typed reach the change
                // listener before the fields are read.
                dpDatePicker.clearFocus();
                btnDateOk.requestFocus();
                DialogBirthdayDatePicker.this.dismiss();

                onSelectedDateListener.onSelectedDate(mYear,mMonthOfYear,mDayOfMonth);

            }
        });

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            // If parsing fails, cal stays at the current date and time.
            cal.setTime(sdf.parse(APPDATA.startDateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // initCal is read only here, during onCreate, so setInitDate must be called before the
        // dialog is first shown.
        if(initCal!=null){
            setCurrent(initCal, dateChangedListener, dpDatePicker);
        }else{
            setCurrent(cal, dateChangedListener, dpDatePicker);
        }

        tvPickerTitle.setText("选择您的生日");
    }

    public void setInitDate(Calendar cal){
        this.initCal=cal;
    }
    /**
     * Field initializers run at construction, so this listener already exists when onCreate passes
     * it to setCurrent, even though it is declared below.
     */
    private DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
            System.out.println("year" + year + "monthOfYear" + monthOfYear
                    + "dayOfMonth" + dayOfMonth);
            mYear = year;
            mDayOfMonth = dayOfMonth;
            mMonthOfYear = monthOfYear;
        }
    };

    private void setCurrent(Calendar cal, DatePicker.OnDateChangedListener Listener,
                            DatePicker datePicker) {
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based like DatePicker's month, so January is 0 here, in the
        // picker and in the callback.
        int monthOfYear = cal.get(Calendar.MONTH);
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        datePicker.init(year, monthOfYear, dayOfMonth, Listener);
        mYear = year;
        mDayOfMonth = dayOfMonth;
        mMonthOfYear = monthOfYear;
    }

    public interface OnSelectedDateListener {
        public void onSelectedDate(int year, int monthOfYear, int dayOfMonth);
    }
}
