/*
 * Shows each bulletin's name and count, followed by "間". Rows without room details get a hidden
 * icon and are disabled. Each row gets a click listener bound to its bulletin. The listener opens
 * BulletinDetailActivity and passes that bulletin as the "bulletinInfo" extra.
 */
package com.alririo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.app.BulletinDetailActivity;
import com.alririo.servicemodel.BulletinInfo;

import java.util.ArrayList;
import java.util.Map;

public class BulletinListAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<BulletinInfo> bulletinInfoList = new ArrayList<BulletinInfo>();
	public  static Map<Integer, Boolean> isSelected;
	
	public BulletinListAdapter(ArrayList<BulletinInfo> bulletinInfoList, Context context) {
		this.bulletinInfoList = bulletinInfoList;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return bulletinInfoList.size() > 0 ? bulletinInfoList.size() : 0 ;
	}
	
	@Override
	public Object getItem(int position) {
		// Only the list is checked for null; an out-of-range position still throws.
		return bulletinInfoList != null ? (Object) bulletinInfoList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = new ViewHolder();
		
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_bulletin, null);
			
			holder.tvName = (TextView) convertView.findViewById(R.id.name);
			holder.tvCount = (TextView) convertView.findViewById(R.id.count);
			holder.imageView=(ImageView)convertView.findViewById(R.id.imageView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An empty room list hides the icon and disables the row; a non-empty one shows and
		// enables it. Both branches are needed because recycled views keep their old state.
		if(bulletinInfoList.get(position).bulletinRoomInfoList.size()>0){
			holder.imageView.setVisibility(View.VISIBLE);
			convertView.setEnabled(true);
		}else{
			// INVISIBLE keeps the icon's space, so row text stays aligned with rows that show it.
			holder.imageView.setVisibility(View.INVISIBLE);
			convertView.setEnabled(false);
		}
		holder.tvName.setText(bulletinInfoList.get(position).name);
		holder.tvCount.setText(bulletinInfoList.get(position).count+"間");
		
		// A new listener is attached on each bind so a recycled view opens the bulletin now at
		// this position, not the one it showed before.
		convertView.setOnClickListener(new mOnClickListener(bulletinInfoList.get(position)));
		return convertView;
	}
	
	/**
	 * Keeps the bulletin captured at bind time and uses the adapter's context to start the detail
	 * screen.
	 */
	private class mOnClickListener implements View.OnClickListener{
		
		BulletinInfo bulletinInfo;
		
		public mOnClickListener(BulletinInfo bulletinInfo){
			this.bulletinInfo = bulletinInfo;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, BulletinDetailActivity.class);
			// This compiles only if BulletinInfo fits one of Intent's putExtra overloads, such as
			// Serializable or Parcelable.
			intent.putExtra("bulletinInfo", bulletinInfo);
			context.startActivity(intent);
		}
		
	}
	
	public static class ViewHolder {
		TextView tvName;
		TextView tvCount;
		ImageView imageView;
	}
}
