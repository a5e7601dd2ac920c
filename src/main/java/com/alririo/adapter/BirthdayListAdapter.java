/*
 * Lists guests in rows that show the name, level and stay count, each with a checkbox. The
 * constructor fills a static map from row position to checked state, and getView reads it to tick
 * each checkbox. Because the map is static, every instance shares one map, and each new adapter
 * replaces it.
 */
package com.alririo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.servicemodel.GuestInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BirthdayListAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<GuestInfo> birthdayList = new ArrayList<GuestInfo>();
	/**
	 * Keys run from 0 to list size minus one, all starting false; getView reads this map to set
	 * each row's checkbox.
	 */
	public  static Map<Integer, Boolean> isSelected;
	
	public BirthdayListAdapter(ArrayList<GuestInfo> birthdayList, Context context) {
		this.birthdayList = birthdayList;
		this.context = context;
		inflater = LayoutInflater.from(context);
		isSelected = new HashMap<Integer, Boolean>();
		//初始化数据
		for (int i = 0; i < birthdayList.size(); i++) {
			isSelected.put(i, false);
		}
		// An empty list still gets key 0, so position 0 always has a value in the map.
		if(birthdayList.size()==0){
			isSelected.put(0, false);
		}
	}
	
	@Override
	public int getCount() {
		// The size is never negative, so this returns the same value as birthdayList.size().
		return birthdayList.size() > 0 ? birthdayList.size() : 0 ;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns null for every position, so guest data is reached only through getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// This holder is thrown away when a recycled view supplies its own holder from the tag.
		ViewHolder holder = new ViewHolder();
		
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_birthdayguest, null);
			
			holder.tvGuest = (TextView) convertView.findViewById(R.id.tvBirthDayGuestName);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
			holder.cbChoose = (CheckBox) convertView.findViewById(R.id.cbBirthday);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GuestInfo guestInfo = birthdayList.get(position);
		holder.tvGuest.setText(guestInfo.name);
		// For a level "Gold" and ordercount 3, the text reads "Gold,共入住3次".
		holder.tvDesc.setText(guestInfo.levelname+",共入住"+guestInfo.ordercount+"次");
		
		// This relies on the constructor having stored a value for every position below the list
		// size.
		holder.cbChoose.setChecked(isSelected.get(position));
		
		return convertView;
	}
	
	public static class ViewHolder {
		TextView tvGuest;
		TextView tvDesc;
		public CheckBox cbChoose;
	}
}
