/*
 * Shows PushAlertInfo records as rows with a guest summary, a room name, a car icon and a comment
 * line. The type string passed at construction picks which car flag counts: "pickup" reads
 * needcar, "sent" reads needcar2, and any other value shows the empty icon with no prefix. The
 * chosen flag sets the icon and a text prefix that goes in front of the remark. Rows are recycled
 * through an InfoHolder stored as the view tag.
 */
package com.alririo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.servicemodel.PushAlertInfo;

import java.util.ArrayList;

public class NotificationsDetailListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<PushAlertInfo> innNotificationList;
	/**
	 * Compared with equals in getView, so it must not be null.
	 */
	private String type;

	public NotificationsDetailListAdapter(Context context, ArrayList<PushAlertInfo> innNotificationList,
			String type) {
		this.context = context;
		this.innNotificationList = innNotificationList;
		inflater = LayoutInflater.from(context);
		this.type = type;
	}

	@Override
	public int getCount() {
		return innNotificationList.size() > 0 ? innNotificationList.size() : 0;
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
		InfoHolder holder = new InfoHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_notificationitem, null);
			holder.ivNotifyPickup = (ImageView) convertView.findViewById(R.id.ivNotifyPickup);
			holder.ivNotifyLine = (ImageView) convertView.findViewById(R.id.ivNotifyLine);
			holder.tvNotifyGuest = (TextView) convertView.findViewById(R.id.tvNotifyGuest);
			holder.tvNotifyPhone = (TextView) convertView.findViewById(R.id.tvNotifyPhone);
			holder.tvNotifyCheckInDate = (TextView) convertView.findViewById(R.id.tvNotifyCheckInDate);
			holder.tvNotifyRoom = (TextView) convertView.findViewById(R.id.tvNotifyRoom);
			holder.tvNotifyComment = (TextView) convertView.findViewById(R.id.tvNotifyComment);
			convertView.setTag(holder);
		} else {
			holder = (InfoHolder) convertView.getTag();
		}
		PushAlertInfo pi = innNotificationList.get(position);

		// E.g. guest "Li" from channel "X" gives "Li<X>,".
		String guestName = pi.guestname+"<"+pi.channelname+">,";
		String phone;
		// phone must be non-null because equals is called on it; an empty phone is left out
		// entirely, and any other phone gets a trailing comma.
		if(pi.phone.equals("")){
			phone = "";
		}else{
			phone = pi.phone+",";
		}
		// With 2 nights and phone "123", the guest line reads "Li<X>,123, 住2晚".
		String night = "住"+pi.nights+"晚";
		holder.tvNotifyGuest.setText(guestName+phone+" "+night);
		
		// Phone is already folded into the guest line, so these two views are always hidden.
		holder.tvNotifyPhone.setVisibility(View.GONE);
		holder.tvNotifyCheckInDate.setVisibility(View.GONE);
		String roomandtype = pi.roomname;
		holder.tvNotifyRoom.setText(roomandtype);
		// Stays empty unless the selected car flag is "1".
		String prefix = "";
		if (type.equals("pickup")) {
			if(pi.needcar.equals("1")){
				// The Chinese comma separates the prefix from the remark only when a remark
				// follows, so an empty remark leaves no dangling comma.
				if(!pi.remark.equals("")){
					prefix = "需要车接"+"，";
				}else{
					prefix = "需要车接";
				}
				// Every branch sets the icon, so a recycled row never keeps an icon from its
				// previous record.
				holder.ivNotifyPickup.setImageResource(R.drawable.notice_needcar);
			}else{
				holder.ivNotifyPickup.setImageResource(R.drawable.needcar_empty);
			}
		} else if (type.equals("sent")) {
			// The "sent" list uses needcar2, not needcar, for the same prefix and icon logic.
			if(pi.needcar2.equals("1")){
				if(!pi.remark.equals("")){
					prefix  = "需要车送"+"，";
				}else{
					prefix = "需要车送";
				}
				holder.ivNotifyPickup.setImageResource(R.drawable.notice_needcar);
			}else{
				holder.ivNotifyPickup.setImageResource(R.drawable.needcar_empty);
			}
		} else {
			holder.ivNotifyPickup.setImageResource(R.drawable.needcar_empty);
		}
		String endfix = pi.remark;
		// E.g. "pickup", needcar "1" and remark "late" give "需要车接，late"; with needcar "0" only
		// "late" is shown.
		holder.tvNotifyComment.setText(prefix+endfix);
		
		return convertView;
	}

	class InfoHolder {
		ImageView ivNotifyPickup;
		ImageView ivNotifyLine;
		TextView tvNotifyGuest;
		TextView tvNotifyPhone;
		TextView tvNotifyCheckInDate;
		TextView tvNotifyRoom;
		TextView tvNotifyComment;
	}

}
