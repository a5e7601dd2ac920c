/*
 * Draws one cell of the room-by-day booking grid and turns taps on its two halves into booking
 * actions. A caller sets roomOffset and todayOffset and then calls reset. reset restores the
 * default style and scans APPDATA._roomstatus for stays of that room covering that date. It draws
 * arrival, middle and departure images, plus the guest name split over the first two days. clicked
 * and handleClick run the same date arithmetic through three search methods to find the stay under
 * the tapped half, then pick a dialog by its type or offer a new order. All data comes from the
 * shared APPDATA lists, so they must be loaded before reset or a tap.
 */
package com.alririo.controls;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.dialog.DialogCheckedOut;
import com.alririo.dialog.DialogCheckinOrDelete;
import com.alririo.dialog.DialogCheckoutOrDelay;
import com.alririo.dialog.DialogOrderSubmit;
import com.alririo.servicemodel.Room;
import com.alririo.servicemodel.RoomStatus;
import com.alririo.utils.DateTimeUtils;
import com.alririo.utils.RoomStatusUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TableCell extends LinearLayout {
	public int row;
	public int column;
	/**
	 * Days from today for this column; 0 is today and -1 yesterday. Outside -2 to 12 the cell is
	 * greyed out.
	 */
	public int todayOffset;
	/**
	 * Index into APPDATA._roomlist; values outside the list grey the cell and make reset draw
	 * nothing.
	 */
	public int roomOffset;
	private LinearLayout tableCell;
	public ImageView imageView;
	public ImageView leftLine;
	public ImageView topLine;
	private TextView guestNameLeft;
	private TextView guestNameRight;
	private ImageView leftImage;
	private ImageView rightImage;
	private RoomStatus orderinfo;
	/**
	 * Set by reset from the type of each matching stay; more than one can be true when stays meet
	 * in one cell.
	 */
	private boolean isOrdered, isCheckedin, isAddrow, canOrder, isCheckedOut;
	private TextView arriveTime;
	private Activity parentActivity;
	private int cellStyle;
	DialogOrderSubmit dialogOrderSubmit;
	DialogCheckinOrDelete dialogCheckinOrDelete;
	DialogCheckoutOrDelay dialogCheckoutOrDelay;
	DialogCheckedOut dialogCheckedOut;

	public TableCell(Context context) {
		super(context);
		// The context must be an Activity, since it is cast here and used as the owner of the
		// dialogs.
		parentActivity = (Activity) context;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService("layout_inflater");
		mInflater.inflate(R.layout.vhscrollview_tablecell, this);
		imageView = (ImageView) findViewById(R.id.tablecell_image);
		leftLine = (ImageView) findViewById(R.id.tablecell_leftlineimage);
		topLine = (ImageView) findViewById(R.id.tablecell_toplineimage);
		tableCell = (LinearLayout) findViewById(R.id.tablecell);
		guestNameLeft = (TextView) findViewById(R.id.tablecell_guestNameLeft);
		guestNameRight = (TextView) findViewById(R.id.tablecell_guestNameRight);
		leftImage = (ImageView) findViewById(R.id.tablecell_leftImage);
		rightImage = (ImageView) findViewById(R.id.tablecell_rightImage);
		arriveTime = (TextView) findViewById(R.id.tablecell_arriveTime);
	}

	/**
	 * Maps each image id to a half: the left image means the left half, while the centre and right
	 * images both mean the right half; a ParseException from a bad date string is only printed.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tablecell_image:
				try {
					handleClick(false);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			case R.id.tablecell_leftImage:
				try {
					handleClick(true);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			case R.id.tablecell_rightImage:
				try {
					handleClick(false);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	public void reset() {
		setOrigionStyle();
		isOrdered = false;
		isCheckedin = false;
		isAddrow = false;
		canOrder = false;
		isCheckedOut = false;
		// Flags are cleared and the default style is applied before the early returns, so a cell
		// with no data or an out-of-range room still shows a blank state.
		if (APPDATA._roomlist == null || APPDATA._roomstatus == null) {
			return;
		}
		if (roomOffset < 0 || roomOffset >= APPDATA._roomlist.size()) {
			return;
		}

		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, todayOffset);

		int roomid = APPDATA._roomlist.get(roomOffset).id;
		String roomname = APPDATA._roomlist.get(roomOffset).roomname;
		for (int i = 0; i < APPDATA._roomstatus.size(); i++) {
			RoomStatus rs = APPDATA._roomstatus.get(i);
			int roomid1 = rs.roomid;
			try {
				if (roomid == roomid1) {
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					Calendar startCal = Calendar.getInstance();
					startCal.add(Calendar.DAY_OF_YEAR, todayOffset);

					// getDaysBetweenCal counts from the stay's start date to this cell's date, so
					// days is the cell's position within the stay: a stay starting on day-of-year
					// 100 with nights 3 gives days 0 on day 100 and 3 on day 103.
					Calendar endCal = getCalFromStr(rs.d);
					int days = getDaysBetweenCal(endCal, startCal);
					// Days 0 through nights are drawn, inclusive at both ends: day 0 is arrival
					// and day nights is departure. Later matching statuses overwrite orderinfo, so
					// a cell where one stay departs and another arrives gets the left image from
					// the first and the right image from the second.
					if (days == 0 || (days > 0 && days <= rs.nights)) {
						orderinfo = rs;
						if (rs.type.equals("1")) {
							isOrdered = true;
							if (days == 0) {
								rightImage.setImageResource(R.drawable.yellow_left);
								Calendar nowCal = Calendar.getInstance();
								// The arrival time is shown only when the cell's date is today or,
								// after nowCal is moved back one day, yesterday.
								if (dateFormat.format(startCal.getTime()).equals(dateFormat.format(nowCal.getTime()))) {
									arriveTime.setText(RoomStatusUtils.getArriveTimeFormatString(rs.arrivetime));
								}
								nowCal.add(Calendar.DAY_OF_YEAR, -1);
								if (dateFormat.format(startCal.getTime()).equals(dateFormat.format(nowCal.getTime()))) {
									arriveTime.setText(RoomStatusUtils.getArriveTimeFormatString(rs.arrivetime));
								}
							} else if (days == rs.nights) {
								leftImage.setImageResource(R.drawable.yellow_right);
							} else {
								imageView.setImageResource(R.drawable.yellow_middle);
							}
						} else if (rs.type.equals("2")) {
							isCheckedin = true;
							if (days == 0) {
								rightImage.setImageResource(R.drawable.green_left);
							} else if (days == rs.nights) {
								leftImage.setImageResource(R.drawable.green_right);
							} else {
								imageView.setImageResource(R.drawable.green_middle);
							}
						} else if (rs.type.equals("3")) {
							isCheckedOut = true;
							if (days == 0) {
								rightImage.setImageResource(R.drawable.gray_left);
							} else if (days == rs.nights) {
								leftImage.setImageResource(R.drawable.gray_right);
							} else {
								imageView.setImageResource(R.drawable.gray_middle);
							}
						}
						// The guest name is split over the first two cells: a four-character name
						// shows its first two characters in the arrival cell and the last two in
						// the next cell; a name of two or fewer characters appears only in the
						// arrival cell.
						if (days == 0) {
							guestNameRight.setGravity(Gravity.RIGHT);

							if (rs.guestname.length() > 2) {
								guestNameRight.setText(rs.guestname.substring(0, 2));
							} else {
								guestNameRight.setText(rs.guestname);
							}

						} else if (days == 1) {
							guestNameLeft.setGravity(Gravity.LEFT);

							if (rs.guestname.length() > 2) {
								guestNameLeft.setText(rs.guestname.substring(2));
							} else {
								guestNameLeft.setText("");
							}
						}
					}
				}
			} catch (ParseException e) {
				// A malformed date skips only this status; the loop continues with the next one.
				e.printStackTrace();
			}

		}
	}

	/**
	 * The default look is light yellow, with lines and the centre image visible and all images and
	 * texts cleared. Columns outside -2 to 12 and rows outside the room list turn gray, with lines
	 * and image hidden. Rows at or past the end of the list keep their top line, and yesterday's
	 * column is gray even inside the range.
	 */
	private void setOrigionStyle() {
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageDrawable(null);
		leftLine.setVisibility(View.VISIBLE);
		topLine.setVisibility(View.VISIBLE);
		leftImage.setImageDrawable(null);
		rightImage.setImageDrawable(null);
		guestNameLeft.setText("");
		guestNameRight.setText("");
		arriveTime.setText("");
		this.tableCell.setBackgroundColor(this.getContext().getResources().getColor(R.color.lightyellow));
		if (todayOffset < -2 || todayOffset > 12) {
			this.tableCell.setBackgroundColor(this.getContext().getResources().getColor(R.color.gray_tablecell));
			leftLine.setVisibility(View.INVISIBLE);
			topLine.setVisibility(View.INVISIBLE);
			imageView.setVisibility(View.INVISIBLE);
		}
		if (roomOffset < 0 || (APPDATA._roomlist != null && roomOffset >= APPDATA._roomlist.size())) {
			this.tableCell.setBackgroundColor(this.getContext().getResources().getColor(R.color.gray_tablecell));
			leftLine.setVisibility(View.INVISIBLE);
			topLine.setVisibility(View.INVISIBLE);
			imageView.setVisibility(View.INVISIBLE);
			if (APPDATA._roomlist != null && roomOffset >= APPDATA._roomlist.size()) {
				topLine.setVisibility(View.VISIBLE);
			}
		}
		if (todayOffset == -1) {
			this.tableCell.setBackgroundColor(this.getContext().getResources().getColor(R.color.gray_tablecell));
		}
	}

	/**
	 * Counts the days from startCal to endCal by day-of-year. Within one year it is the plain
	 * difference; when the years differ, endCal is taken to be in the following year, so the rest
	 * of the start year is added. For example, start day 364 in a 365-day year and end day 2 give
	 * 365 - 364 + 2 = 3.
	 */
	private int getDaysBetweenCal(Calendar startCal, Calendar endCal) {
		int days = 0;
		int startday = startCal.get(Calendar.DAY_OF_YEAR);
		int endday = endCal.get(Calendar.DAY_OF_YEAR);
		if (startCal.get(Calendar.YEAR) == endCal.get(Calendar.YEAR)) {
			days = endday - startday;
		} else {
			// crossing into the next year: rest of the start year plus days into the end year
			int totalDay = startCal.getActualMaximum(Calendar.DAY_OF_YEAR);
			days = totalDay - startday + endday;
		}
		return days;
	}

	/**
	 * Parses a yyyy-MM-dd string at local midnight; any other format throws ParseException to the
	 * caller.
	 */
	private Calendar getCalFromStr(String dateString) throws ParseException {
		String dateTime = dateString + " 00:00:00";
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date parsedDate = sf.parse(dateTime);
		Calendar cal = Calendar.getInstance();
		cal.setTime(parsedDate);
		return cal;
	}

	/**
	 * Public entry for taps, where left selects the left half. Every exception is swallowed,
	 * including a ParseException, a null APPDATA list or an out-of-range roomOffset in the search
	 * methods, so a failed tap does nothing.
	 */
	public void clicked(boolean left) {
		try {
			if (left) {
				handleClick(true);
			} else {
				handleClick(false);
			}
		} catch (Exception e) {

		}
	}

	private void showOrderDialog() {
		// Each dialog is created once per cell with the host activity and then reused; every call
		// recentres it, sets the width to 95 percent of APPDATA.screenWidth and dims the
		// background by 0.35.
		if (dialogOrderSubmit == null) {
			dialogOrderSubmit = new DialogOrderSubmit(parentActivity);
		}
		Window win = dialogOrderSubmit.getWindow();
		win.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = (int) (APPDATA.screenWidth * 0.95);
		lp.dimAmount = 0.35f;
		win.setAttributes(lp);
		win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	private void showCheckinOrDeleteDialog(RoomStatus orderInfo) {
		if (dialogCheckinOrDelete == null) {
			dialogCheckinOrDelete = new DialogCheckinOrDelete(parentActivity);
		}
		Window win = dialogCheckinOrDelete.getWindow();
		win.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = (int) (APPDATA.screenWidth * 0.95);
		lp.dimAmount = 0.35f;
		win.setAttributes(lp);
		win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	private void showCheckoutOrDelayDialog(RoomStatus orderInfo) {
		if (dialogCheckoutOrDelay == null) {
			dialogCheckoutOrDelay = new DialogCheckoutOrDelay(parentActivity);
		}
		Window win = dialogCheckoutOrDelay.getWindow();
		win.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = (int) (APPDATA.screenWidth * 0.95);
		lp.dimAmount = 0.35f;
		win.setAttributes(lp);
		win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	private void showCheckedOutDialog(RoomStatus orderInfo) {
		if (dialogCheckedOut == null) {
			dialogCheckedOut = new DialogCheckedOut(parentActivity);
		}
		Window win = dialogCheckedOut.getWindow();
		win.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = (int) (APPDATA.screenWidth * 0.95);
		lp.dimAmount = 0.35f;
		win.setAttributes(lp);
		win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * Returns the first status of this room whose stay covers the date strictly between arrival
	 * and departure (0 < days < nights), so with nights 3 only days 1 and 2 match. Needs both
	 * APPDATA lists non-null and roomOffset in range.
	 */
	private RoomStatus searchOrderWithTable() throws ParseException {
		RoomStatus result = null;
		Room room = APPDATA._roomlist.get(roomOffset);

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar startCal = Calendar.getInstance();
		startCal.add(Calendar.DAY_OF_YEAR, todayOffset);
		for (int i = 0; i < APPDATA._roomstatus.size(); i++) {
			RoomStatus rs = APPDATA._roomstatus.get(i);
			if (room.id == rs.roomid) {
				Calendar endCal = getCalFromStr(rs.d);
				int days = getDaysBetweenCal(endCal, startCal);
				if (days > 0 && days < rs.nights) {
					result = rs;
					return result;
				}
			}
		}
		return result;
	}

	/**
	 * Same scan, but it matches only the arrival day (days == 0) and returns the first matching
	 * status in list order.
	 */
	private RoomStatus searchCheckInOrderWithTable() throws ParseException {
		RoomStatus result = null;
		Room room = APPDATA._roomlist.get(roomOffset);

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar startCal = Calendar.getInstance();
		startCal.add(Calendar.DAY_OF_YEAR, todayOffset);
		for (int i = 0; i < APPDATA._roomstatus.size(); i++) {
			RoomStatus rs = APPDATA._roomstatus.get(i);
			if (room.id == rs.roomid) {
				Calendar endCal = getCalFromStr(rs.d);
				int days = getDaysBetweenCal(endCal, startCal);
				if (days == 0) {
					result = rs;
					return result;
				}
			}
		}
		return result;
	}

	/**
	 * Matches only the departure day (days == nights), so the left half of a departure cell finds
	 * the stay that ends there.
	 */
	private RoomStatus searchCheckOutOrderWithTable() throws ParseException {
		RoomStatus result = null;
		Room room = APPDATA._roomlist.get(roomOffset);

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar startCal = Calendar.getInstance();
		startCal.add(Calendar.DAY_OF_YEAR, todayOffset);
		for (int i = 0; i < APPDATA._roomstatus.size(); i++) {
			RoomStatus rs = APPDATA._roomstatus.get(i);
			if (room.id == rs.roomid) {
				Calendar endCal = getCalFromStr(rs.d);
				int days = getDaysBetweenCal(endCal, startCal);
				if (days == rs.nights) {
					result = rs;
					return result;
				}
			}
		}
		return result;
	}

	/**
	 * The left half belongs to a stay departing that day, and the right half to one arriving. If
	 * the left half finds no departure but an arrival exists, the tap is ignored; otherwise both
	 * halves fall back to a stay covering the whole day. With no stay, a date for which
	 * DateTimeUtils.isBeforeToday is true is ignored, and any other date gets the order dialog and
	 * highlight. Types 1, 2 and 3 pick the dialog, and any other type does nothing.
	 */
	private void handleClick(boolean isLeft) throws ParseException {
		RoomStatus rs = null;
		if (isLeft) {
			rs = searchCheckOutOrderWithTable();
		} else {
			rs = searchCheckInOrderWithTable();
		}
		if (rs == null) {
			if (isLeft) {
				rs = searchCheckInOrderWithTable();
				if (rs != null) {
					return;
				}
			}
			rs = searchOrderWithTable();
		}
		if (rs == null) {
			Calendar startCal = Calendar.getInstance();
			startCal.add(Calendar.DAY_OF_YEAR, todayOffset);
			if (!DateTimeUtils.isBeforeToday(startCal)) {
				showOrderDialog();
				setSelectBackground();
			}
		} else if (rs.type.equals("1")) {
			showCheckinOrDeleteDialog(rs);
		} else if (rs.type.equals("2")) {
			showCheckoutOrDelayDialog(rs);
		} else if (rs.type.equals("3")) {
			showCheckedOutDialog(rs);
		}
	}

	/**
	 * Highlights a cell chosen for a new order; resetSelectBackground restores light yellow, not
	 * the gray used for yesterday or out-of-range cells.
	 */
	private void setSelectBackground() {
		this.tableCell.setBackgroundColor(0xfffff9c6);
	}

	public void resetSelectBackground() {
		this.tableCell.setBackgroundColor(this.getContext().getResources().getColor(R.color.lightyellow));
	}
}
