/*
 * Date picker dialog that starts at APPDATA.startDateStr and keeps the picked year, zero-based
 * month and day in fields that the picker's change listener updates. When OK is pressed, it
 * reports them to the registered listener. A listener must be set before OK is tapped, since it is
 * called without a null check.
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

public class DialogMenuDatePicker extends BaseDialog {
	
	private DatePicker dpDatePicker;
	private TextView tvPickerTitle;
	private Button btnDateOk;
	 
	
	private int mYear;
	private int mDayOfMonth;
	private int mMonthOfYear;
	private OnSelectedDateListener onSelectedDateListener;
	private View.OnClickListener clickListener;
	
	
	public interface OnSelectedDateListener {
		public void onSelectedDate(int year, int month, int day);
	}
	
	private ImageButton ivCloseBtn;

	public DialogMenuDatePicker(Context context, int theme) {
		super(context, theme);
	}

	public void setOnSelectedDateListener(OnSelectedDateListener onSelectedDateListener) {
		this.onSelectedDateListener = onSelectedDateListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_datepicker);
		initUI();
	}
	
	private void initUI() {
		dpDatePicker = (DatePicker)findViewById(R.id.dpDatePicker);
		tvPickerTitle = (TextView)findViewById(R.id.tvPickerTitle);
		btnDateOk = (Button)findViewById(R.id.btnDateOk);
		
		btnDateOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dpDatePicker.clearFocus();
				btnDateOk.requestFocus();
				dismiss();
				// Dismissed before the callback, which receives the month zero-based, as Calendar
				// uses it.
				onSelectedDateListener.onSelectedDate(mYear, mMonthOfYear, mDayOfMonth);
				
			}
		});
		final SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		final Calendar cal = Calendar.getInstance();
		try {
			// Parsed as yyyy-MM-dd; if parsing fails, the calendar keeps the current time.
			cal.setTime(sdf.parse(APPDATA.startDateStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		setCurrent(cal, dateChangedListener, dpDatePicker);
	}
	
	/**
	 * A field initializer, so it exists before onCreate passes it to setCurrent.
	 */
	private DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener(){

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mDayOfMonth = dayOfMonth;
			mMonthOfYear = monthOfYear;
		}
	};
	
	private void setCurrent(Calendar cal, DatePicker.OnDateChangedListener list, DatePicker date) {
		int year = cal.get(Calendar.YEAR);
		int monthOfYear = cal.get(Calendar.MONTH);
		int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
		
		date.init(year, monthOfYear, dayOfMonth, list);
		
		// Seeding the fields means OK with no change reports the starting date; a month of 03 in
		// the string arrives as monthOfYear 2.
		mYear = year;
		mDayOfMonth = dayOfMonth;
		mMonthOfYear = monthOfYear;
	}
	

	
	
}
