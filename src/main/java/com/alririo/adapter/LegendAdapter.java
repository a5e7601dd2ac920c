/*
 * Shows a list of Legend entries, one row each, with a text label and a colored swatch. getView
 * inflates item_legend only when there is no recycled row, and keeps the row's two views in a
 * ViewHolder stored as the view tag. The label also reads the currency of the shared
 * APPDATA._appUser, so that user must be set before the list is drawn.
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
import com.alririo.app.APPDATA;
import com.alririo.servicemodel.Legend;

import java.util.ArrayList;

public class LegendAdapter extends BaseAdapter {

	private ArrayList<Legend> legends = new ArrayList<Legend>();
	private Context context;
	private LayoutInflater inflater;

	public LegendAdapter(Context context, ArrayList<Legend> legends) {
		this.context = context;
		this.legends = legends;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A list size is never negative, so this is just the size; an empty list gives zero rows.
		return legends.size() > 0 ? legends.size() : 0;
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
		// The fresh holder is only kept for a newly inflated row; a recycled row swaps in the
		// holder from its tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_legend, null);
			holder.tvLegend = (TextView) convertView.findViewById(R.id.tvLegend);
			holder.ivLegend = (ImageView) convertView.findViewById(R.id.ivLegend);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Legend legend = legends.get(position);
		// The label is name, a space, then currency and percent joined with no gap, e.g. "A" with
		// "¥" and 12 gives "A ¥12".
		holder.tvLegend.setText(legend.channelName + " " + APPDATA._appUser.currency + legend.percent);
		// setBackgroundColor takes a color value, so legend.color must be an ARGB int and not a
		// resource id.
		holder.ivLegend.setBackgroundColor(legend.color);

		return convertView;
	}

	static class ViewHolder {
		TextView tvLegend;
		ImageView ivLegend;
	}

}
