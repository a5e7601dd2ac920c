/*
 * Lists InnLogInfo entries, one row each showing who acted and through which channel and action,
 * the inn name, the creation time and the detail text. The row's views are cached in a LogHolder
 * stored as the row's tag.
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
import com.alririo.servicemodel.InnLogInfo;

import java.util.ArrayList;

public class InnLogAdapter extends BaseAdapter {
	private ArrayList<InnLogInfo> 	innLogs		= new ArrayList<InnLogInfo>();
	private Context 				context;
	private LayoutInflater 			inflater;
	
	public InnLogAdapter(ArrayList<InnLogInfo> innLogs, Context context) {
		super();
		this.innLogs = innLogs;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Equals size(); an empty list gives no rows.
		return innLogs.size() > 0 ? innLogs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is made on each call and replaced by the cached one when the row is
		// recycled.
		LogHolder holder = new LogHolder();
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_innlog, null);
			holder.tvLogUser = (TextView)convertView.findViewById(R.id.tvLogUser);
			holder.tvLogInnName = (TextView)convertView.findViewById(R.id.tvLogInnName);
			holder.tvLogUpdateTime = (TextView)convertView.findViewById(R.id.tvLogUpdateTime);
			holder.ivSpLine = (ImageView)convertView.findViewById(R.id.ivSpLine);
			holder.tvLogDesc = (TextView)convertView.findViewById(R.id.tvLogDesc);
			convertView.setTag(holder);
		} else {
			holder = (LogHolder)convertView.getTag();
		}
		
		final InnLogInfo log = innLogs.get(position);

		// A username of the literal text "null" drops the prefix. For example, username "li",
		// createby "7", ua "web" and action "edit" give "li(7)通过web-edit", and give "通过web-edit"
		// when there is no name.
		String userPrefix = log.username.equals("null") ? "" :  log.username + "(" + log.createby + ")";
		String userEndfix = "通过" + log.ua + "-" + log.action;
		String userInfo = userPrefix + userEndfix;
		holder.tvLogUser.setText(userInfo);
		holder.tvLogInnName.setText(log.innname);
		holder.tvLogUpdateTime.setText(log.createon);
		// Turns each two-character backslash-n sequence in the stored text into a real line break,
		// so "a\nb" stored as four characters shows as two lines.
		holder.tvLogDesc.setText(log.detail.replace("\\n", "\n"));
		
		return convertView;
	}
	
	class LogHolder {
		TextView tvLogUser;
		TextView tvLogInnName;
		TextView tvLogUpdateTime;
		ImageView ivSpLine;
		TextView tvLogDesc;
	}
}
