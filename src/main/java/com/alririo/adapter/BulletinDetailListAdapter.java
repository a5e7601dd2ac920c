/*
 * Lists bulletin room groups, showing the room type and the comma-separated room names in brackets
 * for each row. A row with many names is laid out vertically. Rows reuse recycled views through a
 * tag-stored ViewHolder.
 */
package com.alririo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.servicemodel.BulletinRoomInfo;

import java.util.ArrayList;
import java.util.Map;

public class BulletinDetailListAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<BulletinRoomInfo> bulletinRoomInfoList = new ArrayList<BulletinRoomInfo>();
	public  static Map<Integer, Boolean> isSelected;
	
	public BulletinDetailListAdapter(ArrayList<BulletinRoomInfo> bulletinRoomInfoList, Context context) {
		this.bulletinRoomInfoList = bulletinRoomInfoList;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return bulletinRoomInfoList.size() > 0 ? bulletinRoomInfoList.size() : 0 ;
	}
	
	@Override
	public Object getItem(int position) {
		// The null check covers only the list itself, so the position must still be in range.
		return bulletinRoomInfoList != null ? (Object) bulletinRoomInfoList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = new ViewHolder();
		
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_bulletin_detail, null);
			
			holder.tvName = (TextView) convertView.findViewById(R.id.name);
			holder.tvRoomtype = (TextView) convertView.findViewById(R.id.roomType);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 房间名较多时改为垂直排列
		if(bulletinRoomInfoList.get(position).name.split(",").length>8){
			// Both branches set the orientation because a recycled view keeps whatever the
			// previous row used.
			holder.itemLayout.setOrientation(LinearLayout.VERTICAL);
		}else{
			holder.itemLayout.setOrientation(LinearLayout.HORIZONTAL);
		}
		String roomName = bulletinRoomInfoList.get(position).name;
		// Only one trailing comma is removed, so "101,102," becomes "101,102" and is shown as
		// "(101,102)".
		if(roomName.endsWith(",")){
			roomName = roomName.substring(0, roomName.length() - 1);
		}
		holder.tvName.setText("("+roomName+")");
		// The room type goes into its own TextView, beside or below the names depending on the
		// orientation chosen above.
		holder.tvRoomtype.setText(bulletinRoomInfoList.get(position).roomtype);
		return convertView;
	}
	
	public static class ViewHolder {
		TextView tvName;
		TextView tvRoomtype;
		LinearLayout itemLayout;
	}
}
