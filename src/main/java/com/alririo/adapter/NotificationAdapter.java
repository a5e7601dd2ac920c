/*
 * Shows a list of NotificationInfo records, with each row showing a title and a publish date. Rows
 * are inflated from item_notificationlist only when none is recycled, and the two TextViews are
 * cached in a ViewHolder kept as the row's tag.
 */
package com.alririo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.servicemodel.NotificationInfo;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter{
	private LayoutInflater li;
	private ArrayList<NotificationInfo> notificationList;
	private Context con;
	
	public NotificationAdapter(ArrayList<NotificationInfo> notificationList, Context con) {
		super();
		this.notificationList = notificationList;
		this.con = con;
		li = LayoutInflater.from(con);
	}

	@Override
	public int getCount() {
		// A size is never negative, so this returns the list size; an empty list shows no rows.
		return notificationList.size()>0?notificationList.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself as an Integer, not the NotificationInfo at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Views are looked up only when a row is first inflated; reused rows get them from the tag
		// without calling findViewById.
		if(convertView==null){
			vh = new ViewHolder();
			convertView = li.inflate(R.layout.item_notificationlist, null);
			vh.niTitle = (TextView)convertView.findViewById(R.id.tvNiTitle);
			vh.niDate = (TextView)convertView.findViewById(R.id.tvNiDate);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder)convertView.getTag();
		}
		// Every field is rebound on each call, so a recycled row never keeps the text of the
		// record it showed before.
		final NotificationInfo ni  = notificationList.get(position);
		vh.niTitle.setText(ni.niName);
		vh.niDate.setText(ni.niDate);
		return convertView;
	}
	
	class ViewHolder{
		TextView niTitle; //标题
		TextView niDate; //发布日期
	}

}
