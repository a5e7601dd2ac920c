/*
 * Lists guests, one row each with name, level and last check-in date, plus message and dial
 * buttons that pass the guest's phone number to OtherUtils. Each row's views are cached in a
 * ViewHolder stored as the row's tag, so findViewById runs only when a row is first inflated.
 */
package com.alririo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.servicemodel.GuestInfo;
import com.alririo.utils.OtherUtils;

import java.util.ArrayList;

public class GuestListAdapter extends BaseAdapter {
	private Context 				context;
	/**
	 * The caller's list, kept by reference.
	 */
	private ArrayList<GuestInfo>	guestInfos		= new ArrayList<GuestInfo>();
	private ArrayList<String>	levelName = new ArrayList<String>();
	private ArrayList<String>	levelCode = new ArrayList<String>();
	private LayoutInflater 		inflater;
	
	public GuestListAdapter(Context context, ArrayList<GuestInfo> guestInfos) {
		super();
		this.context = context;
		this.guestInfos = guestInfos;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Equals guestInfos.size(), since a size is never negative; an empty list gives 0 rows.
		return guestInfos.size() > 0 ? guestInfos.size() : 0;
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
		// A new holder is made on every call but is replaced by the cached one when convertView is
		// recycled.
		ViewHolder holder = new ViewHolder();
		if(null == convertView) {
			convertView = inflater.inflate(R.layout.item_crmcontact, null);
			holder.ivAvatar = (ImageView)convertView.findViewById(R.id.ivContactAvatar);
			holder.tvName = (TextView)convertView.findViewById(R.id.tvContactName);
			holder.tvLevel = (TextView)convertView.findViewById(R.id.tvContactLvl);
			holder.tvLastDate = (TextView)convertView.findViewById(R.id.tvContactLastCheckIn);
			holder.tvLastMoney = (TextView)convertView.findViewById(R.id.tvContactMoney);
			holder.ibMessage = (ImageButton)convertView.findViewById(R.id.ibContactMessage);
			holder.ibDial = (ImageButton)convertView.findViewById(R.id.ibContactDial);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		final GuestInfo guestInfo = guestInfos.get(position);
		
		holder.tvName.setText(guestInfo.name);

		// A missing level and the literal text "null" both show as an empty label.
		if(guestInfo.levelname==null || guestInfo.levelname.equals("null") )
		{
			holder.tvLevel.setText("");
		}
		else
		{
			holder.tvLevel.setText(guestInfo.levelname);
		}
		

		
		// The check requires lastDate to be at least 10 characters long before substring is taken.
		// The first 10 characters are taken as the date, and an all-zero date shows as none.
		if(guestInfo.lastDate != null && guestInfo.lastDate.length() >= 10 && !guestInfo.lastDate.substring(0, 10).equals("0000-00-00"))
			holder.tvLastDate.setText("最近入住日期:" + guestInfo.lastDate.substring(0, 10));
		else
			holder.tvLastDate.setText("最近入住日期:無");
		// The amount is still written, but the view is set to GONE, so it takes no space in the
		// row.
		holder.tvLastMoney.setText("消費金額:" + guestInfo.lastMoney);
		holder.tvLastMoney.setVisibility(View.GONE);//不显示！
		
		// The buttons are made unfocusable so the list row itself can still receive item clicks.
		holder.ibMessage.setFocusable(false);
		holder.ibDial.setFocusable(false);

		// Listeners are set on every bind, so a recycled row's buttons act on the guest now shown,
		// captured in guestInfo.
		holder.ibMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OtherUtils.SendSMS(context, guestInfo.phonenum);
			}
		});

		holder.ibDial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OtherUtils.DialPhone(context, guestInfo.phonenum);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView ivAvatar;
		TextView tvName;
		TextView tvLevel;
		TextView tvLastDate;
		TextView tvLastMoney;
		ImageButton ibDial;
		ImageButton ibMessage;
	}
}
