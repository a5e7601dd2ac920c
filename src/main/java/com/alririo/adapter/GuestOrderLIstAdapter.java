/*
 * Lists ContactOrderInfo orders, one row each with the check-in date, the inn name and a one-line
 * summary. The row's views are cached in a ViewHolder kept in the row's tag.
 */
package com.alririo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.servicemodel.ContactOrderInfo;

import java.util.ArrayList;

public class GuestOrderLIstAdapter extends BaseAdapter{
	
	private ArrayList<ContactOrderInfo>
							guestOrderInfos		= new ArrayList<ContactOrderInfo>();
	private Context 		context;
	private LayoutInflater 	inflater;

	public GuestOrderLIstAdapter(ArrayList<ContactOrderInfo> guestOrderInfos, Context context) {
		super();
		this.guestOrderInfos = guestOrderInfos;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Equals size(); an empty list gives no rows.
		return guestOrderInfos.size() > 0 ? guestOrderInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is made on each call and swapped for the cached one when the row is
		// recycled.
		ViewHolder holder = new ViewHolder();
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_guestorderhistory, null);
			holder.tvCRMTIME = (TextView)convertView.findViewById(R.id.tvCRMTime);
			holder.tvCRMInnName = (TextView)convertView.findViewById(R.id.tvCRMInnName);
			holder.tvCRMDesc = (TextView)convertView.findViewById(R.id.tvCRMDesc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		final ContactOrderInfo guestOrderInfo = guestOrderInfos.get(position);

		holder.tvCRMTIME.setText(guestOrderInfo.checkindate);
		holder.tvCRMInnName.setText(guestOrderInfo.innname);
		// Joins room name, nights and total price with fixed text. For example, roomname "A",
		// nights 2 and totalprice 300 give "A, 住2晚, 消费300".
		holder.tvCRMDesc.setText(guestOrderInfo.roomname + ", 住" + guestOrderInfo.nights + "晚" + ", 消费" + guestOrderInfo.totalprice);
		return convertView;
	}

	class ViewHolder {
		TextView tvCRMTIME;
		TextView tvCRMInnName;
		TextView tvCRMDesc;
	}

}
