/*
 * Shows a date picker in a dialog that always opens at today and reports the chosen year,
 * zero-based month and day to the listener when OK is pressed. setCurrent seeds the picker and the
 * three stored fields together. The change listener keeps the fields in step with user edits, and
 * the OK handler reads them after dismissing. The listener must be set before OK is pressed,
 * because the handler calls it directly.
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

import java.util.Calendar;

public class DialogDatePicker extends BaseDialog {
	
	// UI
	private ImageButton ivCloseBtn;
	private DatePicker dpDatePicker;
	private TextView tvPickerTitle;
	private Button btnDateOk;
	
	private int mYear;
	private int mDayOfMonth;
	private int mMonthOfYear;
	
	private OnSelectedDateListener onSelectedDateListener;
	private View.OnClickListener clickListener;
	
	public void setOnSelectedDateListener(OnSelectedDateListener listener)
	{
		onSelectedDateListener = listener;
	}	
	
	public interface OnSelectedDateListener{
		public void onSelectedDate(int year,int month,int date);
	}
	
	public DialogDatePicker(Context context, int theme) {
		super(context, theme);
	};
		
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
				// Clearing focus first lets the picker commit a value that is still being typed,
				// so the stored fields hold it when they are read.
				dpDatePicker.clearFocus();
				btnDateOk.requestFocus();
				
				dismiss();
				// The month comes straight from Calendar, so it is zero-based: December is 11.
				onSelectedDateListener.onSelectedDate(mYear, mMonthOfYear, mDayOfMonth);
			}
		});
		
		Calendar cal = Calendar.getInstance();	
		setCurrent(cal, dateChangedListener, dpDatePicker);
	}
	
	private DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {
		
		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			System.out.println("year"+year+"monthOfYear"+monthOfYear+"dayOfMonth"+dayOfMonth);
			mYear = year;
			mDayOfMonth = dayOfMonth;
			mMonthOfYear = monthOfYear;
		}
	};
	
	private void setCurrent(Calendar cal,DatePicker.OnDateChangedListener listener,DatePicker datePicker)
	{
		int year = cal.get(Calendar.YEAR);
		int monthOfYear = cal.get(Calendar.MONTH);
		int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
		datePicker.init(year, monthOfYear, dayOfMonth, listener);
		// Copied here as well, so that OK reports the initial date even if the picker is never
		// changed.
		mYear = year;
		mDayOfMonth = dayOfMonth;
		mMonthOfYear = monthOfYear;
	}
}
