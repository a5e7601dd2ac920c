package com.alririo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.app.OtaOrderDetailActivity;
import com.alririo.servicemodel.OtaDisplayOrderInfo;

import java.util.ArrayList;

/**
 * Lists OTA orders (or other notices) by header and update time; tapping a row opens its detail screen.
 */
public class OtaOrderAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * A wildcard, so a subclass can pass a list of any OtaDisplayOrderInfo subtype, such as
	 * OtherNotifyAdapter's beans.
	 */
	private ArrayList<? extends OtaDisplayOrderInfo> otaList;
	private Class<?> detailActivity;

	public OtaOrderAdapter(Context context, ArrayList<OtaDisplayOrderInfo> otaList) {
		this(context, otaList, OtaOrderDetailActivity.class);
	}

	/** The same rows for any list of notices, each opening the given detail screen. */
	protected OtaOrderAdapter(Context context, ArrayList<? extends OtaDisplayOrderInfo> otaList, Class<?> detailActivity) {
		this.context = context;
		this.otaList = otaList;
		this.detailActivity = detailActivity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return otaList.size();
	}

	@Override
	public Object getItem(int position) {
		return otaList.get(position);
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
			convertView = inflater.inflate(R.layout.item_otaorder, null);
			holder.tvHeader = (TextView) convertView.findViewById(R.id.tvOtaOrderHeader);
			holder.tvUpdateon = (TextView) convertView.findViewById(R.id.tvOtaOrderUpdateon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener below can keep the row's item.
		final OtaDisplayOrderInfo info = otaList.get(position);
		holder.tvHeader.setText(info.header);
		holder.tvUpdateon.setText(info.updateon);

		// A new listener on every bind, so a recycled row opens the order it shows now.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, detailActivity);
				// The detail screen reads the item back from the extra "ota". The key is the same
				// for every detailActivity.
				intent.putExtra("ota", info);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Keeps the row's two views in its tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView tvHeader;
		TextView tvUpdateon;
	}
}
