/*
 * Shows a three-row summary built from a map keyed "arrive", "leave" and "live". Each row shows a
 * fixed label, a count ending in "间", and an indicator image. Tapping a row opens
 * TodayOrderDetailActivity with that row's list and label. The row count equals the map size, so
 * the map is expected to hold exactly those three keys.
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
import com.alririo.app.TodayOrderActivity;
import com.alririo.app.TodayOrderDetailActivity;
import com.alririo.servicemodel.RoomStatus;

import java.util.ArrayList;
import java.util.HashMap;

public class TodayListAdapter extends BaseAdapter {
	private Context context;
	private HashMap<String, ArrayList<RoomStatus>> allList = new HashMap<String, ArrayList<RoomStatus>>();
	private LayoutInflater inflater;

	public TodayListAdapter(HashMap<String, ArrayList<RoomStatus>> allList, Context context) {
		this.allList = allList;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A map size is never negative, so this returns the number of keys.
		return allList.size() > 0 ? allList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// The map is keyed by strings, so the Integer position is looked up as the key.
		return allList != null ? allList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_bulletin, null);
			vh.tvName = (TextView) convertView.findViewById(R.id.name);
			vh.tvCount = (TextView) convertView.findViewById(R.id.count);
			vh.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		String name;
		ArrayList<RoomStatus> list;
		int count;
		// Position 0 maps to "arrive", 1 to "leave" and any other position to "live". Each key
		// must be present, or size() is called on null.
		if (position == 0) {
			count = allList.get("arrive").size();
			name = "本日入住";
			list = allList.get("arrive");
		} else if (position == 1) {
			count = allList.get("leave").size();
			name = "本日退房";
			list = allList.get("leave");
		} else {
			count = allList.get("live").size();
			name = "在住宾客";
			list = allList.get("live");
		}
		// An empty group hides the indicator and disables the row. A disabled view does not fire
		// its click listener on touch, so no empty detail screen opens.
		if (count > 0) {
			vh.imageView.setVisibility(View.VISIBLE);
			convertView.setEnabled(true);
		} else {
			vh.imageView.setVisibility(View.INVISIBLE);
			convertView.setEnabled(false);
		}
		vh.tvName.setText(name);
		vh.tvCount.setText(count + "间");
		// The listener is rebuilt on each bind, so a recycled row opens the list and title it now
		// shows.
		convertView.setOnClickListener(new mOnClickListener(list, name));
		return convertView;
	}

	public static class ViewHolder {
		TextView tvName;
		TextView tvCount;
		ImageView imageView;
	}

	private class mOnClickListener implements View.OnClickListener {
		ArrayList<RoomStatus> list = null;
		String name;

		public mOnClickListener(ArrayList<RoomStatus> list, String name) {
			this.list = list;
			this.name = name;
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(context, TodayOrderDetailActivity.class);
			// The ArrayList goes into the Intent as a Serializable extra, so RoomStatus items must
			// be serializable at runtime.
			intent.putExtra("list", list);
			intent.putExtra("title", name);
			// The transition override after this call casts context to TodayOrderActivity, so this
			// adapter must be created with that activity as its context.
			context.startActivity(intent);
			((TodayOrderActivity) context).overridePendingTransition(R.anim.activity_left, R.anim.activity_right);
		}
	}
}
