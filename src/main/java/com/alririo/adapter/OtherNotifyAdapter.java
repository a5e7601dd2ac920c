package com.alririo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.app.OtherNotifyDetailActivity;
import com.alririo.model.bean.OtherNotifyBean;

import java.util.ArrayList;

/**
 * Lists other notices by title and creation time; tapping a row opens its detail screen.
 */
public class OtherNotifyAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<OtherNotifyBean> notifyList;

	public OtherNotifyAdapter(Context context, ArrayList<OtherNotifyBean> notifyList) {
		this.context = context;
		this.notifyList = notifyList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return notifyList.size();
	}

	@Override
	public Object getItem(int position) {
		return notifyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_othernotify, null);
			holder.tvHeader = (TextView) convertView.findViewById(R.id.tvOtherNotifyHeader);
			holder.tvUpdateon = (TextView) convertView.findViewById(R.id.tvOtherNotifyUpdateon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OtherNotifyBean bean = notifyList.get(position);
		holder.tvHeader.setText(bean.header);
		holder.tvUpdateon.setText(bean.updateon);

		// A new listener on every bind, so a recycled row opens the notice it shows now.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OtherNotifyDetailActivity.class);
				intent.putExtra("ota", bean);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView tvHeader;
		TextView tvUpdateon;
	}
}
