/*
 * Builds one LeftCell row per date, showing the date as month/day with its weekday. It also
 * initialises each cell from RoomStatusManagerActivity.dateList at the same index.
 */
package com.alririo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alririo.R;
import com.alririo.app.RoomStatusManagerActivity;
import com.alririo.controls.LeftCell;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LeftDateAdapter extends BaseAdapter{
	private ArrayList<Date>
			 				dateArrayList		= new ArrayList<Date>();
	private Context			context;
	private LayoutInflater 	inflater;

	public LeftDateAdapter(ArrayList<Date> dateArrayList, Context context) {
		super();
		this.dateArrayList = dateArrayList;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Equals size(); an empty list gives no rows.
		return dateArrayList.size() > 0 ? dateArrayList.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = new ViewHolder();
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_leftdate, null);
			holder.leftCell = (LeftCell)convertView.findViewById(R.id.leftCell);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// "M/dd" gives, for example, 3/05 for March 5. "E" gives the short weekday name in the
		// default locale, and the 周 character is then removed from it.
		SimpleDateFormat sdfFull = new SimpleDateFormat("M/dd");
		SimpleDateFormat sdfWeek = new SimpleDateFormat("E");
		holder.leftCell.setDate(sdfFull.format(dateArrayList.get(i)));
		holder.leftCell.setWeek(sdfWeek.format(dateArrayList.get(i)).replace("周", ""));
		// Reads the activity's static dateList at the same index, so it must hold at least as many
		// entries as dateArrayList.
		holder.leftCell.initDate(RoomStatusManagerActivity.dateList.get(i));
 
		return convertView;
	}
	
	class ViewHolder {
		LeftCell leftCell;
	}
	
}
