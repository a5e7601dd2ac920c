/*
 * Renders one room-status cell as a custom RelativeLayout and routes taps on it to the matching
 * order screen. A caller binds the cell in two ways. setRoomInfo clears the previous contents and
 * then fills in the guest name, channel name, background colour and an unpaid marker.
 * setNewRoomAndTodayOffset stores the room, day offset and group position. clicked then reads the
 * permission flags of the currently selected hotel in APPDATA: an occupied cell opens one of three
 * dialogs chosen by status, and an empty cell launches OrderSubmitActivity.
 */
package com.alririo.controls;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.app.OrderSubmitActivity;
import com.alririo.dialog.DialogCheckedOut;
import com.alririo.dialog.DialogCheckinOrDelete;
import com.alririo.dialog.DialogCheckoutOrDelay;
import com.alririo.servicemodel.HotelInfo;
import com.alririo.servicemodel.NewRoom;
import com.alririo.servicemodel.RoomStatus;
import com.alririo.utils.LogUtils;
import com.alririo.utils.OtherUtils;

public class RoomStatusChildItem extends RelativeLayout {
	public RelativeLayout rl;
	private Context context;
	/**
	 * Status bound by setRoomInfo; null means the cell is empty, which makes clicked offer a new
	 * order instead of a dialog.
	 */
	private RoomStatus orderinfo;
	public TextView tvGuestName;
	public TextView tvchannelname;
	private ImageView ivCheckedout;
	private DialogCheckinOrDelete dialogCheckinOrDelete;
	private DialogCheckoutOrDelay dialogCheckoutOrDelay;
	private DialogCheckedOut dialogCheckedOut;
	private NewRoom newRoom;
	/**
	 * Day offset and group position are only stored here and passed on to the order screen and
	 * dialogs; they stay 0 until setNewRoomAndTodayOffset runs.
	 */
	private int todayOffset;
	private int groupPosition;

	/**
	 * The single-argument constructor inflates item_roomtatus_child while the attribute
	 * constructors inflate roomcell; whichever layout is used must contain all four ids looked up
	 * in initUI, or those fields stay null and later calls fail.
	 */
	public RoomStatusChildItem(Context context) {
		super(context);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
		mInflater.inflate(R.layout.item_roomtatus_child, this);
		this.context = context;
		initUI();
	}

	public RoomStatusChildItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
		mInflater.inflate(R.layout.roomcell, this);
		this.context = context;
		initUI();
	}

	public RoomStatusChildItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
		mInflater.inflate(R.layout.roomcell, this);
		this.context = context;
		initUI();
	}

	private void initUI() {
		rl = (RelativeLayout) findViewById(R.id.rlRoomCell);
		ivCheckedout = (ImageView) findViewById(R.id.ivCheckedout);
		tvGuestName = (TextView) findViewById(R.id.tv_roomcell_guest);
		tvchannelname = (TextView) findViewById(R.id.tv_roomcell_channelname);
	}

	public void setRoomInfo(RoomStatus rs) {
		// Clearing first matters because the view may be rebound with another status: without it a
		// stale name, colour or unpaid marker would survive, and a null status would keep the old
		// order.
		resetRoomCellInfo();
		if (rs != null) {
			orderinfo = rs;
			OtherUtils.setText(tvGuestName, rs.guestname);
			OtherUtils.setText(tvchannelname, rs.channelname);
			try {
				// getColor throws for an id that is not a colour resource; the catch below then
				// logs the id and style, leaving the texts already set and the white background
				// from the reset.
				rl.setBackgroundColor(context.getResources().getColor(rs.backgroundColorId));
				// The unpaid marker needs three things: the status is an order, the user's unpay
				// setting is "1", and the status's own unpay flag is "1"; any other combination
				// leaves it hidden.
				if (rs.isOrdered && APPDATA._appUser.unpay.equals("1")) {
					if (rs.unpay.equals("1")) {
						ivCheckedout.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				LogUtils.log("Exception", e.toString());
				LogUtils.log("rs.backgroundColorId", "" + rs.backgroundColorId);
				LogUtils.log("rs.style", "" + rs.style);
			}
		}
	}

	public void setNewRoomAndTodayOffset(NewRoom newRoom, int todayOffset, int groupPosition) {
		this.newRoom = newRoom;
		this.todayOffset = todayOffset;
		this.groupPosition = groupPosition;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
	}

	/**
	 * Permission flags come from the hotel at APPDATA.lastSelectedInnIndex, so that index must be
	 * valid for hotellist. For a bound status the checks run in the order ordered, checked in,
	 * checked out, and the first true flag wins; if none is set the tap does nothing. Toast
	 * duration 0 is Toast.LENGTH_SHORT.
	 */
	public void clicked() {
		HotelInfo hotelInfo = APPDATA._appUser.hotellist.get(APPDATA.lastSelectedInnIndex);
		if (orderinfo != null) {
			if (hotelInfo.orderview.equals("1")) {
				if (orderinfo.isOrdered) {
					showCheckinOrDeleteDialog(orderinfo);
				} else if (orderinfo.isCheckedin) {
					showCheckoutOrDelayDialog(orderinfo);
				} else if (orderinfo.isCheckedOut) {
					showCheckedOutDialog(orderinfo);
				}
			} else {
				Toast.makeText(context, context.getString(R.string.tip_NoPermission), 0).show();
			}
		} else {
			if (hotelInfo.orderadd.equals("1")) {
				showOrderDialog();
			} else {
				Toast.makeText(context, context.getString(R.string.tip_NoPermission), 0).show();
			}
		}
	}

	private void resetRoomCellInfo() {
		orderinfo = null;
		tvGuestName.setText("");
		tvchannelname.setText("");
		ivCheckedout.setVisibility(View.GONE);
		rl.setBackgroundColor(context.getResources().getColor(R.color.white));
	}

	private void showOrderDialog() {
		// Even with orderadd permission, the activity starts only if OtherUtils.isCanManageOrder
		// returns true; otherwise the tap does nothing.
		if (OtherUtils.isCanManageOrder()) {
			Intent it = new Intent(context, OrderSubmitActivity.class);
			it.putExtra("newRoom", newRoom);
			it.putExtra("todayoffset", todayOffset);
			it.putExtra("groupPosition", groupPosition);
			context.startActivity(it);
		}
	}

	private void showCheckinOrDeleteDialog(RoomStatus orderInfo) {
		// A new dialog is built on every tap; the window is centred, and after showWith the width
		// is set to 95 percent of APPDATA.screenWidth with a 0.35 dim behind it, e.g. a width of
		// 1080 px becomes 1026 px.
		dialogCheckinOrDelete = new DialogCheckinOrDelete(context);
		Window win = dialogCheckinOrDelete.getWindow();
		win.setGravity(Gravity.CENTER);
		dialogCheckinOrDelete.showWith(orderInfo, todayOffset);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = (int) (APPDATA.screenWidth * 0.95);
		lp.dimAmount = 0.35f;
		win.setAttributes(lp);
		win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	private void showCheckoutOrDelayDialog(RoomStatus orderInfo) {
		dialogCheckoutOrDelay = new DialogCheckoutOrDelay(context);
		Window win = dialogCheckoutOrDelay.getWindow();
		win.setGravity(Gravity.CENTER);
		dialogCheckoutOrDelay.showWith(orderInfo, todayOffset);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = (int) (APPDATA.screenWidth * 0.95);
		lp.dimAmount = 0.35f;
		win.setAttributes(lp);
		win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	private void showCheckedOutDialog(RoomStatus orderInfo) {
		dialogCheckedOut = new DialogCheckedOut(context);
		Window win = dialogCheckedOut.getWindow();
		win.setGravity(Gravity.CENTER);

		// Unlike the other two dialogs, this one also receives the room, which is null if
		// setNewRoomAndTodayOffset has not run.
		dialogCheckedOut.showWith(orderInfo, todayOffset, newRoom);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = (int) (APPDATA.screenWidth * 0.95);
		lp.dimAmount = 0.35f;
		win.setAttributes(lp);
		win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
}
