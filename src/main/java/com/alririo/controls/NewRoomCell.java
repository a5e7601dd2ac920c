/*
 * Renders one cell of a room-status grid: a RelativeLayout inflated from R.layout.roomcell whose
 * images and texts show whether a room is booked, checked in or checked out on the date of the
 * cell's column. setRoomInfo1 first clears the cell with resetRoomCellInfo and picks a drawable
 * set from the record's style. It then compares the column date,
 * RoomStatusManagerActivity.dateList at todayOffset, with the stay's start date to decide whether
 * this cell is the first, a middle or the last night of the stay. The bg_* drawable fields are
 * state shared by the style setters and setRoomInfo1, and they survive resets.
 */
package com.alririo.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.app.RoomStatusManagerActivity;
import com.alririo.dialog.DialogCheckedOut;
import com.alririo.dialog.DialogCheckinOrDelete;
import com.alririo.dialog.DialogCheckoutOrDelay;
import com.alririo.dialog.DialogOrderSubmit;
import com.alririo.servicemodel.RoomStatus;
import com.alririo.utils.DateTimeUtils;
import com.alririo.utils.LogUtils;
import com.alririo.utils.OtherUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NewRoomCell extends RelativeLayout implements Serializable{
	private ImageView roomStatusImage,roomStatusImagePadding,ivPayStatus,ivSelectedBackground,ivTopLine,iv_roomcell_car,
						ivCheckedIn;
	private TextView tvGuestName,tvTop,tvMiddle;
	/**
	 * Index into RoomStatusManagerActivity.dateList for the date this cell's column shows; it must
	 * be set before setRoomInfo1 reads it to compute the day offset.
	 */
	public int todayOffset;
	public int roomOffset;
	private boolean isOrdered;
	private boolean isCheckedin;
	private boolean isAddrow;
	/**
	 * Set by setRoomInfo1 only when the record covers this cell's date; resetRoomCellInfo does not
	 * clear it.
	 */
	private RoomStatus orderinfo;
	private boolean canOrder;
	private boolean isCheckedOut;
	//空房订房
	private DialogOrderSubmit dialogOrderSubmit;
	//客房管理
	private DialogCheckinOrDelete dialogCheckinOrDelete;
	private DialogCheckedOut dialogCheckedOut;
	private DialogCheckoutOrDelay dialogCheckoutOrDelay;
	private final static String viewOrderTip = "对不起，您没有该权限，请联系客栈管理员。";
	public RelativeLayout rl;
	/**
	 * Drawable ids for each state and segment (top, middle, bottom, single). The initializers are
	 * the default set, and setOTAOrderStyle or setCustomColorResourceByName overwrite them.
	 * resetRoomCellInfo leaves them as they are, so a record with an empty style is drawn with the
	 * set chosen by the last styled record shown in this cell.
	 */
	private int bg_booked_top=R.drawable.bg_booked_top,bg_booked_middle=R.drawable.bg_booked_middle,
				bg_booked_bottom=R.drawable.bg_booked_bottom,bg_booked_single=R.drawable.bg_booked_single,
				bg_checkedin_top=R.drawable.bg_checkedin_top,bg_checkedin_middle=R.drawable.bg_checkedin_middle,
				bg_checkedin_bottom=R.drawable.bg_checkedin_bottom,bg_checkedin_single=R.drawable.bg_checkedin_single,
				bg_checkedout_top=R.drawable.bg_checkedout_top,bg_checkedout_middle=R.drawable.bg_checkedout_middle,
				bg_checkedout_bottom=R.drawable.bg_checkedout_bottom,bg_checkedout_single=R.drawable.bg_checkedout_single;
	private Context context;

	/**
	 * Each constructor inflates roomcell into this view and only then calls initUI, since
	 * findViewById can reach the child views only after inflation.
	 */
	public NewRoomCell(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.roomcell, this);
		initUI();
	}

	/**
	 * LayoutInflater calls this constructor when the cell appears in an XML layout; it keeps the
	 * same inflate-then-bind order.
	 */
	public NewRoomCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.roomcell, this);
		initUI();
	}

	public NewRoomCell(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.roomcell, this);
		initUI();
	}

	/**
	 * Binds the child views by id; every setter below assumes these fields are non-null, so the
	 * roomcell layout must contain each of these ids.
	 */
	private void initUI() {
		roomStatusImage = (ImageView) findViewById(R.id.iv_roomcell_roomstatus_full);
		roomStatusImagePadding = (ImageView) findViewById(R.id.iv_roomcell_roomstatus_padding);
		tvGuestName = (TextView) findViewById(R.id.tv_roomcell_guest);
		tvTop = (TextView) findViewById(R.id.tv_roomcell_top);
		tvMiddle = (TextView) findViewById(R.id.tv_roomcell_middle);
		ivPayStatus = (ImageView) findViewById(R.id.iv_roomcell_paystatus);
		ivTopLine = (ImageView) findViewById(R.id.iv_roomcell_topline);
		ivSelectedBackground = (ImageView) findViewById(R.id.iv_roomcell_selectedbackground);
		iv_roomcell_car = (ImageView) findViewById(R.id.iv_roomcell_car);
		rl = (RelativeLayout) findViewById(R.id.rlRoomCell);
		ivCheckedIn = (ImageView) findViewById(R.id.ivCheckedIn);
	}

	public void clicked() {

	}
	public void setBackground(int drawable)
	{
		roomStatusImage.setImageResource(drawable);
	}

	/**
	 * Writes to the same text view as setRoomName, so whichever of the two is called last wins.
	 */
	public void setRoomDesp(String desp) {
		tvGuestName.setText(desp);
	}

	public void setRoomName(String name) {
		tvGuestName.setText(name);
	}
	
	/**
	 * Resets the cell, then draws rs only if the column date falls within the stay. days is the
	 * whole number of days from rs.d to the column date, and the record applies when 0 <= days <
	 * rs.nights. days == 0 is the first night, days == rs.nights - 1 the last, and anything
	 * between is a middle night. A one-night stay is drawn as a single block. With nights = 3,
	 * days 0, 1 and 2 give the top, middle and bottom images, and days 3 leaves the cell empty.
	 */
	public void setRoomInfo1(RoomStatus rs)
	{
		// Clearing first stops images and text from a previous record from showing when rs is null
		// or outside the range.
		resetRoomCellInfo();
		try {
			if(rs != null)
			{
				//转换自定义颜色
				if(!rs.style.equals(""))
				{
					// "oota" selects the OTA drawable set; any other non-empty style is resolved
					// by name.
					if(rs.style.equals("oota"))
					{
						setOTAOrderStyle();
					}
					else
					{
						setCustomColorResourceByName(rs.style);
					}
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Calendar cal1 = Calendar.getInstance();
				// The column date is the end point of the span measured below.
				cal1.setTime(RoomStatusManagerActivity.dateList.get(todayOffset)); //在这里和显示的文字顾名思义，肯定有今天
				// rs.d is parsed as midnight of the stay's start date. A string not in yyyy-MM-dd
				// form throws ParseException, which the catch below only prints, leaving the cell
				// cleared.
				Calendar cal2 = getCalFromStr(rs.d);
				int days = getDaysBetweenCal(cal2,cal1); //cal1 - cal2，就是今天和房间某天的距离差
				LogUtils.log("days "+days);
				SimpleDateFormat sdfEEE = new SimpleDateFormat("EEE");

				if(days == 0 || (days > 0 && days < rs.nights)) //这个条件就是符合网络返回房间的时间范围
				{
					// Only a record that covers this date is kept as the cell's order.
					orderinfo = rs;
					tvGuestName.setText(rs.guestname);
					LogUtils.log("rs.guestname",rs.guestname);
					LogUtils.log("rs.type",rs.type);
					if(rs.type.equals("1"))	//预订
					{
						isOrdered = true;
						// The single image is set on the padding view for every night. Longer
						// stays also put the top or middle image on roomStatusImage, and the last
						// night replaces the padding image with the bottom piece.
						roomStatusImagePadding.setImageResource(bg_booked_single);
						if(days == 0)
						{
							if(rs.nights == 1)
							{
								// The unpaid and car icons are drawn only on the last night of a
								// booking; for one night the first night is also the last.
								// appendmoney equal to "0" marks unpaid and may be null, while
								// needcar must be non-null.
								if(rs.appendmoney != null && rs.appendmoney.equals("0"))
								{
									if(rs.style.equals("oota"))
									{
										ivPayStatus.setImageResource(R.drawable.icon_unpaid_ota);
									}
									else
									{
										ivPayStatus.setImageResource(R.drawable.icon_unpaid);
									}
								}
								if(rs.needcar.equals("1"))
								{
									if(rs.style.equals("oota"))
									{
										iv_roomcell_car.setImageResource(R.drawable.roomcell_car_ota);
									}
									else
									{
										iv_roomcell_car.setImageResource(R.drawable.roomcell_car);
									}
								}
								
							}
							else
							{
								roomStatusImage.setImageResource(bg_booked_top);
								//如果横屏配置，那么就需要对最细的view进行屏幕限制
								if(APPDATA.getIsHorizontalVerticalChanged(context))
								{
									// Replaces roomStatusImage's layout params with match-parent
									// and a 7-pixel bottom margin, only when APPDATA's orientation
									// flag is set. The same block repeats for every top and middle
									// segment below.
									RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.MATCH_PARENT);
									lp.setMargins(0, 0, 0, 7);//between line

									roomStatusImage.setLayoutParams(lp);
								}
							}
						}
						else
						{
							// With days > 0, days == rs.nights - 1 is the last night. For nights =
							// 2 that is days = 1, the only case in which a booking shows the
							// check-in time in tvTop.
							if(days == rs.nights -1 )
							{
								roomStatusImagePadding.setImageResource(bg_booked_bottom);
								if(rs.nights == 2)
								{
									tvTop.setText(DateTimeUtils.generateRoomCellCheckInDisplayTime(rs.indate));
								}
								if(rs.appendmoney != null && rs.appendmoney.equals("0"))
								{
									if(rs.style.equals("oota"))
									{
										ivPayStatus.setImageResource(R.drawable.icon_unpaid_ota);
									}
									else
									{
										ivPayStatus.setImageResource(R.drawable.icon_unpaid);
									}
								}
								if(rs.needcar.equals("1"))
								{
									if(rs.style.equals("oota"))
									{
										iv_roomcell_car.setImageResource(R.drawable.roomcell_car_ota);
									}
									else
									{
										iv_roomcell_car.setImageResource(R.drawable.roomcell_car);
									}
								}
							}
							else
							{
								roomStatusImage.setImageResource(bg_booked_middle);
								if(APPDATA.getIsHorizontalVerticalChanged(context))
								{
									RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.MATCH_PARENT);
									lp.setMargins(0, 0, 0, 7);//between line

									roomStatusImage.setLayoutParams(lp);
								}
							}
						}
					}
					else if(rs.type.equals("2"))	//在住
					{
						isCheckedin = true;
						roomStatusImagePadding.setImageResource(bg_checkedin_single);
						if(days == 0)
						{
							if(rs.nights == 1)
							{
								// Checked-in records read needcar2 rather than needcar for the car
								// icon.
								if(rs.needcar2.equals("1"))
								{
									if(rs.style.equals("oota"))
									{
										iv_roomcell_car.setImageResource(R.drawable.roomcell_car_ota);
									}
									else
									{
										iv_roomcell_car.setImageResource(R.drawable.roomcell_car);
									}
								}
								if(rs.appendmoney != null && rs.appendmoney.equals("0"))
								{
									if(rs.style.equals("oota"))
									{
										ivPayStatus.setImageResource(R.drawable.icon_unpaid_ota);
									}
									else
									{
										ivPayStatus.setImageResource(R.drawable.icon_unpaid);
									}
								}
							}
							else
							{
								roomStatusImage.setImageResource(bg_checkedin_top);
								if(APPDATA.getIsHorizontalVerticalChanged(context))
								{
									RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.MATCH_PARENT);
									lp.setMargins(0, 0, 0, 7);//between line

									roomStatusImage.setLayoutParams(lp);
								}
							}
							// On the first night of a checked-in stay the bed icon is shown and
							// the guest name set again, whatever the length of the stay.
							if(rs.style.equals("oota"))
							{
								ivCheckedIn.setImageResource(R.drawable.roomcell_bed_ota);
							}
							else
							{
								ivCheckedIn.setImageResource(R.drawable.roomcell_bed);
							}
							tvGuestName.setText(rs.guestname);
						}
						else
						{
							if(days == rs.nights-1 )
							{
								roomStatusImagePadding.setImageResource(bg_checkedin_bottom);
								if(rs.needcar2.equals("1"))
								{
									if(rs.style.equals("oota"))
									{
										iv_roomcell_car.setImageResource(R.drawable.roomcell_car_ota);
									}
									else
									{
										iv_roomcell_car.setImageResource(R.drawable.roomcell_car);
									}
								}
								if(rs.appendmoney != null && rs.appendmoney.equals("0"))
								{
									if(rs.style.equals("oota"))
									{
										ivPayStatus.setImageResource(R.drawable.icon_unpaid_ota);
									}
									else
									{
										ivPayStatus.setImageResource(R.drawable.icon_unpaid);
									}
								}
							}
							else
							{
								// For a checked-in stay, the second night shows the check-in time
								// and the night count when it is a middle night; nights = 4 puts
								// "4晚" on days 1. With nights = 2, days 1 is the last night and
								// takes the branch above, so no time is shown.
								if(days == 1)
								{
									tvTop.setText(DateTimeUtils.generateRoomCellCheckInDisplayTime(rs.indate));
									tvMiddle.setText(rs.nights + "晚");
								}
								roomStatusImage.setImageResource(bg_checkedin_middle);
								if(APPDATA.getIsHorizontalVerticalChanged(context))
								{
									RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.MATCH_PARENT);
									lp.setMargins(0, 0, 0, 7);//between line

									roomStatusImage.setLayoutParams(lp);
								}
							}
						}
					}
					else if(rs.type.equals("3"))	//离店
					{
						isCheckedOut = true;
						roomStatusImagePadding.setImageResource(bg_checkedout_single);
						if(days == 0)
						{
							if(rs.nights == 1)
							{
								// Only a one-night checked-out stay shows the checkout icon on its
								// first cell. Checked-out stays never show the car icon, and show
								// no unpaid icon on the first night.
								if(rs.style.equals("oota"))
								{
									ivCheckedIn.setImageResource(R.drawable.ic__room_checkout_ota);
								}
								else
								{
									ivCheckedIn.setImageResource(R.drawable.ic_room_checkout);
								}
							}
							else
							{
								roomStatusImage.setImageResource(bg_checkedout_top);
								if(APPDATA.getIsHorizontalVerticalChanged(context))
								{
									RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.MATCH_PARENT);
									lp.setMargins(0, 0, 0, 7);//between line

									roomStatusImage.setLayoutParams(lp);
								}
							}
							tvGuestName.setText(rs.guestname);
						}
						else
						{
							if(days == rs.nights-1 )
							{
								roomStatusImagePadding.setImageResource(bg_checkedout_bottom);
								if(rs.appendmoney != null && rs.appendmoney.equals("0"))
								{
									if(rs.style.equals("oota"))
									{
										ivPayStatus.setImageResource(R.drawable.icon_unpaid_ota);
									}
									else
									{
										ivPayStatus.setImageResource(R.drawable.icon_unpaid);
									}
								}
							}
							else
							{
								roomStatusImage.setImageResource(bg_checkedout_middle);
								if(APPDATA.getIsHorizontalVerticalChanged(context))
								{
									RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.MATCH_PARENT);
									lp.setMargins(0, 0, 0, 7);//between line

									roomStatusImage.setLayoutParams(lp);
								}
							}
						}
					}
					else if(rs.type.equals("4"))	//空房
					{

					}
				}
			}

		} catch (ParseException e) {
			// Only the ParseException from getCalFromStr is caught; other runtime exceptions
			// propagate to the caller.
			e.printStackTrace();
		}

	}

	/**
	 * Returns (end - start) in whole days of 86,400,000 ms, truncating toward zero: 36 hours gives
	 * 1 and -12 hours gives 0. Both calendars need the same time of day for the count to match
	 * calendar days.
	 */
	private int getDaysBetweenCal(Calendar start,Calendar end) {
	    long endlong = end.getTime().getTime();
	    long startlong= start.getTime().getTime();
	    long _between = endlong - startlong;
	    long _day=24*60*60*1000;
	    int count=(int)(_between/_day);
	    return count;
    }

	/**
	 * Appends a midnight time and parses in the default time zone, so the result is the local
	 * start of the day named by str. A null str becomes "null 00:00:00" and throws ParseException.
	 */
	private Calendar getCalFromStr(String str) throws ParseException{
		String after = str + " 00:00:00";
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date afterD = sd.parse(after);

		Calendar c = Calendar.getInstance();
		c.setTime(afterD);
		return c;
	}
	
	/**
	 * Returning false for every action, ACTION_DOWN included, means the cell never consumes
	 * touches. The rest of a gesture is then not delivered here, and handling is left to the
	 * parent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		break;
		}
		return false;

	}

	/**
	 * Clears the state flags, icons, texts and status images so the cell shows nothing from its
	 * previous record, and restores the top line image. The bg_* drawable set and orderinfo are
	 * left unchanged.
	 */
	public void resetRoomCellInfo()
	{
		this.isOrdered = false;
		this.isCheckedin = false;
		this.isAddrow = false;
		this.canOrder = false;
		this.isCheckedOut = false;
		
		this.ivCheckedIn.setImageDrawable(null);
		
		this.roomStatusImage.setBackgroundColor(Color.TRANSPARENT);
		this.roomStatusImage.setImageResource(0);
		this.roomStatusImagePadding.setImageResource(0);
		this.roomStatusImagePadding.setBackgroundColor(Color.TRANSPARENT);
		this.tvGuestName.setText("");
		this.tvTop.setText("");
		this.tvMiddle.setText("");
		this.ivPayStatus.setImageDrawable(null);
		this.iv_roomcell_car.setImageDrawable(null);
		this.ivTopLine.setImageResource(R.drawable.kz_cell_topline);
	}
	
	private void setSelectedBackground()
	{
		// Fully opaque (alpha ff) highlight behind the cell; clearSelectedBackground turns it back
		// to transparent.
		ivSelectedBackground.setBackgroundColor(0xfff3eebb);
	}
	
	public void clearSelectedBackground()
	{
		ivSelectedBackground.setBackgroundColor(Color.TRANSPARENT);
	}
	
	/**
	 * The three status default colors map back to the built-in drawables. Any other name is looked
	 * up as "bg_booked_" + colorName + a segment suffix, so "ored" gives bg_booked_ored_top. The
	 * booked, checked-in and checked-out sets all take these same four looked-up drawables.
	 */
	private void setCustomColorResourceByName(String colorName)
	{
		String bg_booked = "bg_booked_";
		String bottom = "_bottom";
		String mid = "_middle";
		String top = "_top";
		String single = "_single";
		
		if(colorName.equals("ogray") || colorName.equals("ofreshgreen") || colorName.equals("ofreshorange"))
		{
			this.bg_booked_top = R.drawable.bg_booked_top;
			this.bg_booked_middle = R.drawable.bg_booked_middle;
			this.bg_booked_bottom = R.drawable.bg_booked_bottom;
			this.bg_booked_single = R.drawable.bg_booked_single;
			
			this.bg_checkedin_top = R.drawable.bg_checkedin_top;
			this.bg_checkedin_middle = R.drawable.bg_checkedin_middle;
			this.bg_checkedin_bottom = R.drawable.bg_checkedin_bottom;
			this.bg_checkedin_single = R.drawable.bg_checkedin_single;
			
			this.bg_checkedout_top = R.drawable.bg_checkedout_top;
			this.bg_checkedout_middle = R.drawable.bg_checkedout_middle;
			this.bg_checkedout_bottom = R.drawable.bg_checkedout_bottom;
			this.bg_checkedout_single = R.drawable.bg_checkedout_single;
		}
		else
		{
			this.bg_booked_top = OtherUtils.getDrawableResourceIdByImageName(this.context,bg_booked + colorName + top);
			this.bg_booked_middle = OtherUtils.getDrawableResourceIdByImageName(this.context,bg_booked + colorName + mid);
			this.bg_booked_bottom = OtherUtils.getDrawableResourceIdByImageName(this.context,bg_booked + colorName + bottom);
			this.bg_booked_single = OtherUtils.getDrawableResourceIdByImageName(this.context,bg_booked + colorName + single);
			
			this.bg_checkedin_top = OtherUtils.getDrawableResourceIdByImageName(this.context,bg_booked + colorName + top);
			this.bg_checkedin_middle = OtherUtils.getDrawableResourceIdByImageName(this.context,bg_booked + colorName + mid);
			this.bg_checkedin_bottom = OtherUtils.getDrawableResourceIdByImageName(this.context,bg_booked + colorName + bottom);
			this.bg_checkedin_single = OtherUtils.getDrawableResourceIdByImageName(this.context,bg_booked + colorName + single);
			
			this.bg_checkedout_top = OtherUtils.getDrawableResourceIdByImageName(this.context,bg_booked + colorName + top);
			this.bg_checkedout_middle = OtherUtils.getDrawableResourceIdByImageName(this.context,bg_booked + colorName + mid);
			this.bg_checkedout_bottom = OtherUtils.getDrawableResourceIdByImageName(this.context,bg_booked + colorName + bottom);
			this.bg_checkedout_single = OtherUtils.getDrawableResourceIdByImageName(this.context,bg_booked + colorName + single);
		}
		
	}
	
	/**
	 * Used for style "oota": swaps all twelve fields to the _ota variants, which stay in effect
	 * until another style is applied.
	 */
	private void setOTAOrderStyle()
	{
		this.bg_booked_top = R.drawable.bg_booked_ota_top;
		this.bg_booked_middle = R.drawable.bg_booked_ota_middle;
		this.bg_booked_bottom = R.drawable.bg_booked_ota_bottom;
		this.bg_booked_single = R.drawable.bg_booked_ota_single;
		
		this.bg_checkedin_top = R.drawable.bg_checkedin_ota_top;
		this.bg_checkedin_middle = R.drawable.bg_checkedin_ota_middle;
		this.bg_checkedin_bottom = R.drawable.bg_checkedin_ota_bottom;
		this.bg_checkedin_single = R.drawable.bg_checkedin_ota_single;
		
		this.bg_checkedout_top = R.drawable.bg_checkedout_ota_top;
		this.bg_checkedout_middle = R.drawable.bg_checkedout_ota_middle;
		this.bg_checkedout_bottom = R.drawable.bg_checkedout_ota_bottom;
		this.bg_checkedout_single = R.drawable.bg_checkedout_ota_single;
	}
}
