/*
 * Draws one cell of a room-by-date grid from the order data held in APPDATA. Callers set
 * roomOffset and todayOffset, then call setRoomInfo1. That method clears the cell, picks a
 * drawable set from the status's style, and works out which night of the order this cell's date
 * is. It then draws a single, top, middle or bottom piece and shows name, channel, car, bed or
 * checkout and unpaid icons by order type. The twelve bg_ drawable fields are shared state: the
 * style helpers rewrite them on each binding before the drawing branches read them.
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
import com.alririo.dialog.DialogCheckedOut;
import com.alririo.dialog.DialogCheckinOrDelete;
import com.alririo.dialog.DialogCheckoutOrDelay;
import com.alririo.dialog.DialogOrderSubmit;
import com.alririo.servicemodel.NewRoom;
import com.alririo.servicemodel.RoomStatus;
import com.alririo.utils.DateTimeUtils;
import com.alririo.utils.LogUtils;
import com.alririo.utils.OtherUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The layout is inflated into the cell itself, so every child view found in initUI lives inside
 * this RelativeLayout.
 */
public class RoomCell extends RelativeLayout implements Serializable
{

    /**
     * isCheckedin, isOrdered and isCheckedOut are set by the type "2", "1" and "3" branches of
     * setRoomInfo1, and resetRoomCellInfo clears all three at the start of each binding.
     */
    private boolean isCheckedin;

    private boolean isCheckedOut;
    private boolean isOrdered;

    private boolean canOrder;

    /**
     * Both offsets are public and are written from outside before setRoomInfo1. roomOffset picks
     * the room in APPDATA._newroomStatus, and todayOffset picks the day.
     */
    public int todayOffset;
    public int roomOffset;
    private ImageView iv_roomcell_car;

    
    /**
     * Public handle to the inflated root layout, found by id in initUI.
     */
    public RelativeLayout rl;
    /**
     * Shows the bed icon for a checked-in first night and the checkout icon for a one-night
     * checked-out order; cleared to no drawable on reset.
     */
    private ImageView ivCheckedIn;
    /**
     * The full image carries the top and middle pieces of a multi-night order. The padding image
     * below carries the single and bottom pieces.
     */
    private ImageView roomStatusImage;
    private ImageView roomStatusImagePadding;
    private ImageView ivTopLine;
    private TextView tvGuestName;
    private TextView tvTop;
    private TextView tvMiddle;
    /**
     * Shows the unpaid icon only on a single or last night whose appendmoney is "0".
     */
    private ImageView ivPayStatus;
    /**
     * Highlight layer behind the cell: opaque when selected, transparent when cleared.
     */
    private ImageView ivSelectedBackground;

    private DialogOrderSubmit dialogOrderSubmit;
    private DialogCheckinOrDelete dialogCheckinOrDelete;

    private DialogCheckoutOrDelay dialogCheckoutOrDelay;

    private DialogCheckedOut dialogCheckedOut;

    private boolean isAddrow;

    /**
     * Holds the status whose night span covers this cell's date. resetRoomCellInfo does not clear
     * it, so on an empty day it keeps whatever an earlier binding stored.
     */
    private RoomStatus orderinfo;

    /**
     * All twelve fields start at the default drawables. setOTAOrderStyle or
     * setCustomColorResourceByName overwrites them at the start of every binding that finds a
     * status, before any branch draws with them.
     */
    private int bg_booked_top = R.drawable.bg_booked_top;
    private int bg_booked_middle = R.drawable.bg_booked_middle;
    private int bg_booked_bottom = R.drawable.bg_booked_bottom;
    private int bg_booked_single = R.drawable.bg_booked_single;
    private int bg_checkedin_top = R.drawable.bg_checkedin_top;
    private int bg_checkedin_middle = R.drawable.bg_checkedin_middle;
    private int bg_checkedin_bottom = R.drawable.bg_checkedin_bottom;
    private int bg_checkedin_single = R.drawable.bg_checkedin_single;
    private int bg_checkedout_top = R.drawable.bg_checkedout_top;
    private int bg_checkedout_middle = R.drawable.bg_checkedout_middle;
    private int bg_checkedout_bottom = R.drawable.bg_checkedout_bottom;
    private int bg_checkedout_single = R.drawable.bg_checkedout_single;
    private static final String viewOrderTip = "对不起，您没有该权限，请联系客栈管理员。";

    /**
     * Used to look up drawables by name and to ask APPDATA about the orientation change.
     */
    private Context context;

    /**
     * Every constructor inflates R.layout.roomcell with this view as the attached root, then calls
     * initUI. The lookups in initUI only find the children once inflation has run.
     */
    public RoomCell(Context context)
    {
        super(context);

        this.context = context;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.roomcell, this);
        initUI();
    }

    public RoomCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.roomcell, this);
        initUI();
    }

    public RoomCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        this.context = context;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.roomcell, this);
        initUI();
    }

    /**
     * Caches each child view by id. Every other method uses these references without null checks,
     * so the layout must contain all of these ids.
     */
    private void initUI()
    {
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

    public void clicked()
    {
    }

    /**
     * Overloads rather than overrides View.setBackground because it takes an int. It sets the
     * image of the full status view, not this view's background.
     */
    public void setBackground(int img)
    {
        roomStatusImage.setImageResource(img);
    }

    public void setRoomDesp(String s)
    {
        tvGuestName.setText(s);
    }

    /**
     * Rebuilds the cell for one room and one grid day. Every binding starts blank and only the
     * branch that matches the status's type and night position draws anything. Dates are compared
     * at local midnight, and a day outside the order's nights is left blank.
     */
    public void setRoomInfo1()
    {
        // Clearing first makes sure icons and text from a previous binding do not stay when this
        // day shows less or nothing.
        resetRoomCellInfo();
        // The cell reads its room by roomOffset and its day by todayOffset, so both must be set
        // before this call; todayOffset indexes the room's status list, whose slot i is
        // APPDATA.startDateStr plus i days.
        NewRoom room = APPDATA._newroomStatus.get(roomOffset);
        // todayOffset must be below the list size, because get would throw otherwise. The size
        // check only guards the empty list, and a null slot leaves the cell blank.
        if (room.roomStatusList.size() > 0 && room.roomStatusList.get(todayOffset) != null)
        {
            // rs.style, rs.type and the needcar fields are read with equals, so they must be
            // non-null. A NullPointerException is not caught here, because only ParseException is.
            RoomStatus rs = room.roomStatusList.get(todayOffset);

            try
            {
                // An empty style puts the default drawable set back, so a set chosen for an
                // earlier binding does not carry over.
                if (!rs.style.equals(""))
                {
                    if (rs.style.equals("oota"))
                    {
                        // The "oota" style switches all twelve drawables to the fixed ota set.
                        setOTAOrderStyle();
                    }
                    else
                    {
                        // Any other non-empty style builds drawable names from the style string.
                        setCustomColorResourceByName(rs.style);
                    }
                }
                else
                {
                    // "ogray" is one of the names that makes the helper restore the default
                    // drawables.
                    setCustomColorResourceByName("ogray");
                }

                SimpleDateFormat formatType = new SimpleDateFormat("yyyy-MM-dd");
                // The cell's own date is the grid start date moved forward by todayOffset days.
                Calendar startCalendar = getCalFromStr(APPDATA.startDateStr);
                startCalendar.add(Calendar.DATE, todayOffset);
                Calendar endCalendar = getCalFromStr(rs.d);
                // With the arguments in this order the result is the cell date minus the order's
                // start date rs.d in whole days. For example, a cell two days after rs.d gives 2,
                // which is the index of the night within the order.
                int dayBetween = getDaysBetweenCal(endCalendar, startCalendar);

                SimpleDateFormat daytype = new SimpleDateFormat("EEE");
                // The order covers nights 0 to nights-1. With nights 3, dayBetween 0, 1 and 2
                // draw, while 3 or a negative value (a cell before rs.d) draws nothing. Day 0
                // always draws, even if nights is 0.
                if (dayBetween == 0 || (dayBetween > 0 && dayBetween < rs.nights))
                {

                	// Stored only when the cell falls inside the order's span.
                	orderinfo = rs;
                	
                    String guestname = rs.guestname;
                    String needcar = rs.needcar;
                    String needcar2 = rs.needcar2;
                    String indate = rs.indate;
                    int nights = rs.nights;
                    String channelname = rs.channelname;
                    // Names longer than four characters keep only their first four: a
                    // six-character name shows as its first four. A null name stays null.
                    if(rs.channelname != null && rs.channelname.length() > 4)
                    {
                    	channelname = rs.channelname.substring(0, 4);
                    }
                    // Type "1", "2" and "3" each draw their own drawable set. Any other type sets
                    // no flag and draws nothing, though the style fields were already changed.
                    if (rs.type.equals("1"))
                    {
                        // 已订单
                        isOrdered = true;
                        // dayBetween 0 is tested before nights-1, so a one-night order (where both
                        // are 0) always takes this first branch and its single piece.
                        if (dayBetween == 0) //订单第一晚
                        {
                        	if(rs.nights == 1)
                        	{
                           	 	// A one-night order uses one piece on the padding image, so the
                           	 	// unpaid and car icons that other orders show on their last night
                           	 	// appear here instead.
                           	 	roomStatusImagePadding.setImageResource(bg_booked_single);
                           	 	// Only the string "0" counts as unpaid. A null appendmoney is
                           	 	// skipped by the null test, and any other value shows no icon.
                           	 	if(rs.appendmoney != null && rs.appendmoney.equals("0"))
                           	 	{
                           	 		if(rs.style.equals("oota"))
                           	 			ivPayStatus.setImageResource(R.drawable.icon_unpaid_ota);
                           	 		else
                           	 			ivPayStatus.setImageResource(R.drawable.icon_unpaid);
                           	 	}
                            	// Booked orders read needcar, while the checked-in branches read
                            	// needcar2.
                            	if(rs.needcar.equals("1"))
                            	{
                            		if(rs.style.equals("oota"))
                            			iv_roomcell_car.setImageResource(R.drawable.roomcell_car_ota);
                            		else
                            			iv_roomcell_car.setImageResource(R.drawable.roomcell_car);
                            	}
                        	}
                        	else
                        	{
                        		// The first night of a longer order puts the top piece on the full
                        		// image.
                        		roomStatusImage.setImageResource(bg_booked_top);
                            	// When the orientation flag is set, the full image is given
                            	// fill-parent params with a 7-pixel bottom margin. These params
                            	// are not reset later, so they stay on the view for the following
                            	// bindings.
                            	if (APPDATA.getIsHorizontalVerticalChanged(context))
                            	{
                            	    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                            	    layoutParams.setMargins(0, 0, 0, 7);
                            	    roomStatusImage.setLayoutParams(layoutParams);
                            	}
                        	}
                            
                            // The guest name and channel appear only on the first night.
                            tvGuestName.setText(guestname);
                            if (needcar.equals("1"))
                            {
                                tvMiddle.setText(channelname);
                            }
                            else
                            {
                                tvMiddle.setText(channelname);
                            }
                        }
                        else if (dayBetween == rs.nights - 1)   //订单最后一晚
                        {
                            // Last night of an order of two or more nights: the bottom piece goes
                            // on the padding image.
                            roomStatusImagePadding.setImageResource(bg_booked_bottom);
                            // A two-night order has no middle night to hold the check-in time, so
                            // for nights 2 it is shown on this last night instead. For nights 3 or
                            // more, the middle branch at dayBetween 1 shows it.
                            if (rs.nights == 2)
                            {
                                tvTop.setText(DateTimeUtils.generateRoomCellCheckInDisplayTime(indate));
                            }
                            if(rs.appendmoney != null && rs.appendmoney.equals("0"))
                            {
                            	if(rs.style.equals("oota"))
                       	 			ivPayStatus.setImageResource(R.drawable.icon_unpaid_ota);
                       	 		else
                       	 			ivPayStatus.setImageResource(R.drawable.icon_unpaid);
                            }
                           

                        	if(needcar.equals("1"))
                        	{
                        		if(rs.style.equals("oota"))
                        			iv_roomcell_car.setImageResource(R.drawable.roomcell_car_ota);
                        		else
                        			iv_roomcell_car.setImageResource(R.drawable.roomcell_car);
                        	}
                        }
                        else   //订单中间
                        {
                            // Only the second night carries the text: the check-in time on top and
                            // the night count below. With nights 4, that is night index 1 only,
                            // and index 2 draws just the middle piece.
                            if (dayBetween == 1)
                            {
                                tvTop.setText(DateTimeUtils.generateRoomCellCheckInDisplayTime(indate));
                                tvMiddle.setText(nights + "晚");
                            }
                            // Every middle night, text or not, gets the middle piece on the full
                            // image.
                            roomStatusImage.setImageResource(bg_booked_middle);
                        	if (APPDATA.getIsHorizontalVerticalChanged(context))
                        	{
                        	    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                        	    layoutParams.setMargins(0, 0, 0, 7);
                        	    roomStatusImage.setLayoutParams(layoutParams);
                        	}
                            
                        }
                    }
                    else if (rs.type.equals("2"))  //入住
                    {
                        // Checked-in orders follow the same single, top, middle and bottom layout
                        // as booked ones, but with the checked-in drawables and needcar2.
                        isCheckedin = true;

                        if (dayBetween == 0)
                        {
                            
                        	if(rs.nights == 1)
                        	{
                        		roomStatusImagePadding.setImageResource(bg_checkedin_single);
                        		// On a single checked-in night the car icon is decided by
                        		// needcar2, not needcar.
                        		if(rs.needcar2.equals("1"))
                            	{
                            		if(rs.style.equals("oota"))
                            			iv_roomcell_car.setImageResource(R.drawable.roomcell_car_ota);
                            		else
                            			iv_roomcell_car.setImageResource(R.drawable.roomcell_car);
                            	}
                        		if(rs.appendmoney != null && rs.appendmoney.equals("0"))
                               	 	{
                               	 		if(rs.style.equals("oota"))
                               	 			ivPayStatus.setImageResource(R.drawable.icon_unpaid_ota);
                               	 		else
                               	 			ivPayStatus.setImageResource(R.drawable.icon_unpaid);
                               	 	}
                        	}
                        	else
                        	{
                        		roomStatusImage.setImageResource(bg_checkedin_top);
                            	if (APPDATA.getIsHorizontalVerticalChanged(context))
                            	{
                            	    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                            	    layoutParams.setMargins(0, 0, 0, 7);
                            	    roomStatusImage.setLayoutParams(layoutParams);
                            	}
                        	}
                            
                            // The bed icon is set on every first night of a checked-in order,
                            // single or not, after the piece drawable.
                            if(rs.style.equals("oota"))
                            	ivCheckedIn.setImageResource(R.drawable.roomcell_bed_ota);
                            else
                            	ivCheckedIn.setImageResource(R.drawable.roomcell_bed);
                            tvGuestName.setText(guestname);
                            if (needcar2.equals("1"))
                            {
                                tvMiddle.setText(channelname);
                            }
                            else
                            {
                                tvMiddle.setText(channelname);
                            }
                        }
                        else if (dayBetween == rs.nights - 1)
                        {
                        	// Last checked-in night: bottom piece plus the car and unpaid icons.
                        	roomStatusImagePadding.setImageResource(bg_checkedin_bottom);
                        	if(rs.needcar2.equals("1"))
                        	{
                        		if(rs.style.equals("oota"))
                        			iv_roomcell_car.setImageResource(R.drawable.roomcell_car_ota);
                        		else
                        			iv_roomcell_car.setImageResource(R.drawable.roomcell_car);
                        	}
                        	if(rs.appendmoney != null && rs.appendmoney.equals("0"))
                        	{
                        		if(rs.style.equals("oota"))
                        			ivPayStatus.setImageResource(R.drawable.icon_unpaid_ota);
                        		else
                        			ivPayStatus.setImageResource(R.drawable.icon_unpaid);
                        	}

                        }
                        else
                        {
                            if (dayBetween == 1)
                            {
                                tvTop.setText(DateTimeUtils.generateRoomCellCheckInDisplayTime(indate));
                                tvMiddle.setText(nights + "晚");
                            }
                            roomStatusImage.setImageResource(bg_checkedin_middle);
                        	if (APPDATA.getIsHorizontalVerticalChanged(context))
                        	{
                        	    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                        	    layoutParams.setMargins(0, 0, 0, 7);
                        	    roomStatusImage.setLayoutParams(layoutParams);
                        	}
                        }
                    }
                    else if (rs.type.equals("3"))  //退房
                    {
                        // Checked-out orders show no car icon on any night. The checkout icon
                        // appears only for a one-night order, and the unpaid icon only on the last
                        // night of a longer one.
                        isCheckedOut = true;
                        if (dayBetween == 0)
                        {
                        	if(rs.nights == 1)
                        	{
                        		roomStatusImagePadding.setImageResource(bg_checkedout_single);
                        		// A one-night checked-out order reuses ivCheckedIn for the
                        		// checkout icon.
                        		if(rs.style.equals("oota"))
                        			ivCheckedIn.setImageResource(R.drawable.ic__room_checkout_ota);
                        		else
                        			ivCheckedIn.setImageResource(R.drawable.ic_room_checkout);
                        	}
                        	else
                        	{
                        		roomStatusImage.setImageResource(bg_checkedout_top);
                            	if (APPDATA.getIsHorizontalVerticalChanged(context))
                            	{
                            	    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                            	    layoutParams.setMargins(0, 0, 0, 7);
                            	    roomStatusImage.setLayoutParams(layoutParams);
                            	}
                        	}
                            
                            tvGuestName.setText(guestname);
                            if (needcar.equals("1"))
                            {
                                tvMiddle.setText(channelname);
                            }
                            else
                            {
                                tvMiddle.setText(channelname);
                            }
                        }
                        else if (dayBetween == rs.nights - 1)
                        {
                        	// For nights 1 the first branch is taken instead, so this bottom
                        	// branch never shows the unpaid icon for a one-night checked-out
                        	// order.
                        	roomStatusImagePadding.setImageResource(bg_checkedout_bottom);
                        	if(rs.appendmoney != null && rs.appendmoney.equals("0"))
                        	{
                        		if(rs.style.equals("oota"))
                        			ivPayStatus.setImageResource(R.drawable.icon_unpaid_ota);
                        		else
                        			ivPayStatus.setImageResource(R.drawable.icon_unpaid);
                        	}

                        }
                        else
                        {
                            // As in the other types, the second night carries the check-in time
                            // and night count.
                            if (dayBetween == 1)
                            {
                                tvTop.setText(DateTimeUtils.generateRoomCellCheckInDisplayTime(indate));
                                tvMiddle.setText(nights + "晚");
                            }
                            roomStatusImage.setImageResource(bg_checkedout_middle);
                        	if (APPDATA.getIsHorizontalVerticalChanged(context))
                        	{
                        	    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                        	    layoutParams.setMargins(0, 0, 0, 7);
                        	    roomStatusImage.setLayoutParams(layoutParams);
                        	}
                        }
                    }

                }
            }
            catch (ParseException e)
            {
                // A date string that does not parse only logs the trace. The cell stays cleared,
                // but the style fields may already have been rewritten for this status.
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns endCal minus startCal in whole days, using milliseconds divided by 86,400,000, which
     * fits in an int. Long division truncates toward zero, so 36 hours gives 1 and minus 36 hours
     * gives -1.
     */
    private int getDaysBetweenCal(Calendar startCal, Calendar endCal)
    {
        long between_days = 0;
        long endlong = endCal.getTime().getTime();
        long startlong = startCal.getTime().getTime();
        between_days = (endlong - startlong) / (1000 * 3600 * 24);

        return ((int) between_days);

    }

    /**
     * Expects a "yyyy-MM-dd" string. Appending midnight lets one full date-time pattern parse it,
     * so the result is local midnight of that day. Any other shape throws ParseException, and a
     * null string becomes the text "null" and throws too.
     */
    private Calendar getCalFromStr(String str) throws ParseException
    {
        str += " 00:00:00";
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = sf.parse(str);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return calendar;
    }

    /**
     * Returning false leaves every touch unconsumed, so the event goes back to the parent views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
        return false;
    }


    /**
     * Puts the cell back to blank: all flags false, icons and texts empty, and the top line
     * drawable restored. It does not touch orderinfo, the bg_ fields, the selection layer or the
     * layout params set for the orientation case.
     */
    public void resetRoomCellInfo()  //细胞状态尽量要还原
    {
        LogUtils.log("  resetRoomCellInfo    resetRoomCellInfo  resetRoomCellInfo");
        isOrdered = false;
        isCheckedin = false;
        isAddrow = false;
        canOrder = false;
        isCheckedOut = false;

        // Clearing ivCheckedIn matters because both the bed icon and the checkout icon are drawn
        // into it.
        ivCheckedIn.setImageDrawable(null);
        roomStatusImage.setBackgroundColor(Color.TRANSPARENT);
        
        // Color.TRANSPARENT is 0, so this passes resource id 0, and ImageView then shows no
        // drawable.
        roomStatusImage.setImageResource(Color.TRANSPARENT);
        roomStatusImagePadding.setImageResource(Color.TRANSPARENT);
        roomStatusImagePadding.setBackgroundColor(Color.TRANSPARENT);
        tvGuestName.setText("");
        tvTop.setText("");
        tvMiddle.setText("");
        ivPayStatus.setImageDrawable(null);
        iv_roomcell_car.setImageDrawable(null);
        // The top line is the one image put back rather than cleared, so every cell keeps its grid
        // line.
        ivTopLine.setImageResource(R.drawable.kz_cell_topline);
    }

    /**
     * The colour is ARGB with alpha ff, so the highlight is fully opaque behind the cell's other
     * layers.
     */
    private void setSelectedBackground()
    {
        ivSelectedBackground.setBackgroundColor(0xffF3EEBB);
    }

    public void clearSelectedBackground()
    {
        ivSelectedBackground.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Sets all twelve bg_ fields for a style name. Three names restore the default drawables. Any
     * other name builds the booked, checked-in and checked-out sets from the same bg_booked_
     * names, so all three states look alike under a custom style.
     */
    private void setCustomColorResourceByName(String name)
    {
        final String prefix = "bg_booked_";
        final String suffix_bottom = "_bottom";
        final String suffix_middle = "_middle";
        final String suffix_top = "_top";
        final String suffix_single = "_single";
        // These three names all map to the same default drawables.
        if (name.equals("ogray") || name.equals("ofreshgreen") || name.equals("ofreshorange"))
        {
            //恢复默认颜色

            bg_booked_top = R.drawable.bg_booked_top;
            bg_booked_middle = R.drawable.bg_booked_middle;
            bg_booked_bottom = R.drawable.bg_booked_bottom;
            bg_booked_single = R.drawable.bg_booked_single;
            bg_checkedin_top = R.drawable.bg_checkedin_top;
            bg_checkedin_middle = R.drawable.bg_checkedin_middle;
            bg_checkedin_bottom = R.drawable.bg_checkedin_bottom;
            bg_checkedin_single = R.drawable.bg_checkedin_single;
            bg_checkedout_top = R.drawable.bg_checkedout_top;
            bg_checkedout_middle = R.drawable.bg_checkedout_middle;
            bg_checkedout_bottom = R.drawable.bg_checkedout_bottom;
            bg_checkedout_single = R.drawable.bg_checkedout_single;


        }
        else
        {
            // For style "oblue" this looks up "bg_booked_oblue_top", and likewise the _middle,
            // _bottom and _single names.
            bg_booked_top = OtherUtils.getDrawableResourceIdByImageName(context, prefix + name + suffix_top);
            bg_booked_middle = OtherUtils.getDrawableResourceIdByImageName(context, prefix + name + suffix_middle);
            bg_booked_bottom = OtherUtils.getDrawableResourceIdByImageName(context, prefix + name + suffix_bottom);
            bg_booked_single = OtherUtils.getDrawableResourceIdByImageName(context, prefix + name + suffix_single);
            bg_checkedin_top = OtherUtils.getDrawableResourceIdByImageName(context, prefix + name + suffix_top);
            bg_checkedin_middle = OtherUtils.getDrawableResourceIdByImageName(context, prefix + name + suffix_middle);
            bg_checkedin_bottom = OtherUtils.getDrawableResourceIdByImageName(context, prefix + name + suffix_bottom);
            bg_checkedin_single = OtherUtils.getDrawableResourceIdByImageName(context, prefix + name + suffix_single);
            bg_checkedout_top = OtherUtils.getDrawableResourceIdByImageName(context, prefix + name + suffix_top);
            bg_checkedout_middle = OtherUtils.getDrawableResourceIdByImageName(context, prefix + name + suffix_middle);
            bg_checkedout_bottom = OtherUtils.getDrawableResourceIdByImageName(context, prefix + name + suffix_bottom);
            bg_checkedout_single = OtherUtils.getDrawableResourceIdByImageName(context, prefix + name + suffix_single);

        }

    }

    /**
     * Points all twelve drawable fields at the fixed ota resources, one for each state and
     * position.
     */
    private void setOTAOrderStyle()
    {
        bg_booked_top = R.drawable.bg_booked_ota_top;
        bg_booked_middle = R.drawable.bg_booked_ota_middle;
        bg_booked_bottom = R.drawable.bg_booked_ota_bottom;
        bg_booked_single = R.drawable.bg_booked_ota_single;
        bg_checkedin_top = R.drawable.bg_checkedin_ota_top;
        bg_checkedin_middle = R.drawable.bg_checkedin_ota_middle;
        bg_checkedin_bottom = R.drawable.bg_checkedin_ota_bottom;
        bg_checkedin_single = R.drawable.bg_checkedin_ota_single;
        bg_checkedout_top = R.drawable.bg_checkedout_ota_top;
        bg_checkedout_middle = R.drawable.bg_checkedout_ota_middle;
        bg_checkedout_bottom = R.drawable.bg_checkedout_ota_bottom;
        bg_checkedout_single = R.drawable.bg_checkedout_ota_single;
    }




}
