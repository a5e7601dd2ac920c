/*
 * Lists RoomStatus orders, with each row showing guest, channel and nights, then room and room
 * type, then a colored status label. Tapping a row opens one of three dialogs: check-in or delete,
 * check-out or delay, or checked-out. Each dialog first checks OtherUtils.isCanCheckOrderDetail
 * and shows a no-permission toast if that fails. An allowed dialog is centered, sized to 95% of
 * APPDATA.screenWidth, and dims the screen behind it. The label and the click use different flag
 * orders, so a record with several flags set can show one state but open another state's dialog.
 */
package com.alririo.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.dialog.DialogCheckedOut;
import com.alririo.dialog.DialogCheckinOrDelete;
import com.alririo.dialog.DialogCheckoutOrDelay;
import com.alririo.servicemodel.RoomStatus;
import com.alririo.utils.OtherUtils;

import java.util.ArrayList;

public class TodayOrderDetailListAdapter extends BaseAdapter {

	private String name;
	private Context context;
	private ArrayList<RoomStatus> RoomStatusList = new ArrayList<RoomStatus>();
	private LayoutInflater inflater;
	/**
	 * Each of these three fields holds the most recent dialog of its kind and is replaced by a new
	 * dialog on every qualifying tap.
	 */
	private DialogCheckinOrDelete dialogCheckinOrDelete;
	private DialogCheckoutOrDelay dialogCheckoutOrDelay;
	private DialogCheckedOut dialogCheckedOut;

	public TodayOrderDetailListAdapter(ArrayList<RoomStatus> RoomStatusList, Context context) {
		this.RoomStatusList = RoomStatusList;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return RoomStatusList.size() > 0 ? RoomStatusList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the RoomStatus at the position; an index outside the list throws.
		return RoomStatusList != null ? RoomStatusList.get(position) : null;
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
			convertView = inflater.inflate(R.layout.item_todayorder_detail, null);
			vh.tvName = (TextView) convertView.findViewById(R.id.name);
			vh.tvRoomtype = (TextView) convertView.findViewById(R.id.roomTypeAndName);
			vh.tvStatus = (TextView) convertView.findViewById(R.id.status);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		RoomStatus tob = RoomStatusList.get(position);
		// E.g. guest "Li", channel "X" and 3 nights give "Li<X>，住3晚".
		String name = tob.guestname + "<" + tob.channelname + ">，住" + tob.nights + "晚";
		vh.tvName.setText(name);
		String type = tob.roomname + "(" + tob.roomtypename + ")";
		vh.tvRoomtype.setText(type);
		// Only the first true flag is shown, checked-in first, then checked-out, then ordered.
		// backgroundColorId is resolved as a color resource.
		if (tob.isCheckedin) {
			vh.tvStatus.setTextColor(context.getResources().getColor(tob.backgroundColorId));
			vh.tvStatus.setText("已入住");
		} else if (tob.isCheckedOut) {
			vh.tvStatus.setTextColor(context.getResources().getColor(tob.backgroundColorId));
			vh.tvStatus.setText("已退房");
		} else if (tob.isOrdered) {
			vh.tvStatus.setTextColor(context.getResources().getColor(tob.backgroundColorId));
			vh.tvStatus.setText("已預定");
		} else {
			// A record with none of the three flags gets an empty label, which clears any status
			// text left on a recycled row.
			vh.tvStatus.setText("");
		}
		// Each bind installs a listener that holds this exact record, so a recycled row acts on
		// the order it now displays.
		convertView.setOnClickListener(new mOnClickListener(tob));

		return convertView;
	}

	private class mOnClickListener implements View.OnClickListener {
		RoomStatus orderinfo = null;

		public mOnClickListener(RoomStatus tob) {
			this.orderinfo = tob;
		}

		@Override
		public void onClick(View view) {
			// Here ordered is tested before checked-in. A record with both flags shows "已入住" but
			// opens the check-in or delete dialog.
			if (orderinfo.isOrdered) {
				showCheckinOrDeleteDialog(orderinfo);
			} else if (orderinfo.isCheckedin) {
				showCheckoutOrDelayDialog(orderinfo);
			} else if (orderinfo.isCheckedOut) {
				showCheckedOutDialog(orderinfo);
			}
		}

	}

	public static class ViewHolder {
		TextView tvName;
		TextView tvRoomtype;
		TextView tvStatus;
	}

	private void showCheckinOrDeleteDialog(RoomStatus orderInfo) {
		// The permission check runs before any dialog is built, so a denied tap only shows the
		// toast.
		if (!OtherUtils.isCanCheckOrderDetail()) {
			Toast.makeText(context, context.getString(R.string.tip_NoPermission), Toast.LENGTH_SHORT).show();
			return;
		}
		dialogCheckinOrDelete = new DialogCheckinOrDelete(context);
		Window win = dialogCheckinOrDelete.getWindow();
		win.setGravity(Gravity.CENTER);

		// The dialog is shown before its window attributes are changed. The width and dim settings
		// are then applied to the window that is already showing.
		dialogCheckinOrDelete.showWith(orderInfo, -1);
		WindowManager.LayoutParams lp = win.getAttributes();
		// E.g. a 1080-pixel screen width gives a 1026-pixel dialog after truncation to int.
		lp.width = (int) (APPDATA.screenWidth * 0.95);
		// dimAmount only takes effect together with the FLAG_DIM_BEHIND flag added below.
		lp.dimAmount = 0.35f;
		win.setAttributes(lp);
		win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * Uses the same permission gate and window setup as the check-in dialog, for orders that are
	 * checked in.
	 */
	private void showCheckoutOrDelayDialog(RoomStatus orderInfo) {
		if (!OtherUtils.isCanCheckOrderDetail()) {
			Toast.makeText(context, context.getString(R.string.tip_NoPermission), Toast.LENGTH_SHORT).show();
			return;
		}
		dialogCheckoutOrDelay = new DialogCheckoutOrDelay(context);
		Window win = dialogCheckoutOrDelay.getWindow();
		win.setGravity(Gravity.CENTER);
		dialogCheckoutOrDelay.showWith(orderInfo, -1);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = (int) (APPDATA.screenWidth * 0.95);
		lp.dimAmount = 0.35f;
		win.setAttributes(lp);
		win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * Uses the same permission gate and window setup, for orders that are already checked out.
	 */
	private void showCheckedOutDialog(RoomStatus orderInfo) {
		if (!OtherUtils.isCanCheckOrderDetail()) {
			Toast.makeText(context, context.getString(R.string.tip_NoPermission), Toast.LENGTH_SHORT).show();
			return;
		}
		dialogCheckedOut = new DialogCheckedOut(context);
		Window win = dialogCheckedOut.getWindow();
		win.setGravity(Gravity.CENTER);
		dialogCheckedOut.showWith(orderInfo, -1);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = (int) (APPDATA.screenWidth * 0.95);
		lp.dimAmount = 0.35f;
		win.setAttributes(lp);
		win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
}
