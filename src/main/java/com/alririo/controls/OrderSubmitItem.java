/*
 * Provides one editable booking row of the order form: a check-in day, a check-out day, a room
 * picked from a two-wheel type and room picker, and a total price the user may edit. Picking a
 * check-in sends a bookable-rooms request through RoomViewActivityHandler, and its reply in
 * doMessage rebuilds roomInfoMap and then the picker maps and arrays. Rows share
 * OrderSubmitActivity.orderSubmitItemList: when a row takes, drops or re-dates a room, it flips
 * that room's bookable flag in other rows' maps, and a flagged room is left out of their pickers.
 * Totals sum per-night prices from channelPriceMap.
 */
package com.alririo.controls;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alririo.R;
import com.alririo.adapter.ArrayListWheelAdapter;
import com.alririo.adapter.ArrayWheelAdapter;
import com.alririo.app.APPDATA;
import com.alririo.app.OrderSubmitActivity;
import com.alririo.dialog.DialogCheckInDatePicker;
import com.alririo.dialog.DialogCheckOutDatePicker;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.RoomViewActivityHandler;
import com.alririo.listener.OnWheelChangedListener;
import com.alririo.servicemodel.BookableRoomInfo;
import com.alririo.servicemodel.BookableRoomPriceInfo;
import com.alririo.servicemodel.BookableRoomRes;
import com.alririo.servicemodel.ChannelPriceRes;
import com.alririo.servicemodel.PriceInfo;
import com.alririo.servicemodel.SingleOrderInfo;
import com.alririo.utils.DateTimeUtils;
import com.alririo.utils.OtherUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 这是预订提交时的控件
 *
 */
public class OrderSubmitItem extends LinearLayout implements AbstractHandler.MessageMonitor {

    /**
     * Display format for the check-in and check-out labels, to which the code appends 入住 or 离店;
     * stored and request dates use sdfParam instead.
     */
    SimpleDateFormat sdfParam_check = new SimpleDateFormat("M月d日");
    /**
     * Format of the stored days checkindate, checkoutDateTemp, orgDate and url_checkin_date and of
     * the request dates; showCheckOutDate and initCheckDate parse with it too.
     */
    SimpleDateFormat sdfParam = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Shared working calendar: initCheckDate and the check-in picker set it to the check-in day,
     * then one day is added, so afterwards it holds the check-out day, not the check-in.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Text of the total field just before the latest edit, captured by textWatch so an edit with
     * too many decimals can be rolled back.
     */
    String beforeTextChanged;
    /**
     * Check-in day in yyyy-MM-dd; other rows read this field directly when comparing stays.
     */
    private String checkindate;
    /**
     * Same day as checkindate, sent as the start date of the bookable-rooms and channel-price
     * requests.
     */
    private String url_checkin_date;
    /**
     * Day the check-in dialog opens on; set by the constructor and moved to each newly picked
     * check-in by changeCheckOutDate.
     */
    private String orgDate;
    /**
     * Latest day handed to the check-out dialog; copied from the chosen room's maxdate, or set to
     * the current check-out when the room is not found.
     */
    private String maxDate;
    /**
     * Key into channelPriceMap and the rtid of the price request; refreshed from the matching room
     * in generateRoomInfoMap.
     */
    private String roomtypeid;
    /**
     * Id of the chosen room, copied into the order info.
     */
    private String roomid;
    private String roomName;
    private String price;
    private String roomtypename;
    /**
     * Check-out day in yyyy-MM-dd; with checkindate it sets the night count for the total and the
     * order info, and other rows read it for their date tests.
     */
    private String checkoutDateTemp;
    private String currentDate;
    /**
     * Night limit of the chosen room; a value of 1 keeps the check-out dialog closed, and it is
     * reset to 1 when the room is not found.
     */
    private int realMaxNight;

    private Boolean isRoomNameNull;
    private Context con;
    private RoomViewActivityHandler roomViewHandler;

    /**
     * 记录该预定条目的channel 价格
     */
    private ChannelPriceRes channelPriceRes;
    /**
     * 预定月的可预订的房间信息列表
     */
    public BookableRoomRes bookableRoomRes;
    private ArrayList<String> checkindateCodeArray = new ArrayList<String>();
    private ArrayList<String> checkindateNameArray = new ArrayList<String>();
    private ArrayList<String> checkoutdateCodeArray = new ArrayList<String>();
    private ArrayList<String> checkoutdateNameArray = new ArrayList<String>();
    private String[] roomTypeIdArray = {};
    private ArrayList<String> nightsArray = new ArrayList<String>();
    /**
     * Per-night prices keyed by room type id; changeEditPrice reads entry i as the price of night
     * i of the stay, starting from index 0.
     */
    public LinkedHashMap<String,ArrayList<PriceInfo>> channelPriceMap = new LinkedHashMap<String, ArrayList<PriceInfo>>();
    /**
     * Ready flag for the room picker: set true when generateRoomArray finishes or when a refresh
     * from another row marks this row, false while a reload or rebuild is pending.
     */
    public boolean isAddCheck = false;
    /**
     * 记录预定月的可预订的房间信息
     */
    public LinkedHashMap<String, ArrayList<BookableRoomInfo>> roomInfoMap = new LinkedHashMap<String, ArrayList<BookableRoomInfo>>();
    /**
     * key-房型名称 ；value-后台房间名称 生成房间名称对应map用于穿传房型和房间
     */
    private LinkedHashMap<String, ArrayList<String>> roomBackMap = new LinkedHashMap<String, ArrayList<String>>();
    /**
     * key-房型名称 ；value-前台房间名称 生成的房间名称对应map用于解析到控件上
     */
    private LinkedHashMap<String, ArrayList<String>> roomFontMapTemp = new LinkedHashMap<String, ArrayList<String>>();
    /**
     * Read once in initUI; only densityDpi is used, to size the picker wheels.
     */
    private DisplayMetrics displayMetrics;

    /**
     * Full room type names in picker order; position i matches item i of the type wheel and is the
     * key into roomBackMap and roomFontMapTemp.
     */
    private String[] roomtypearray = {};
    /**
     * Type names cut to six characters plus "..." for the wheel, parallel to roomtypearray; an
     * empty array tells the picker no room is left.
     */
    private String[] roomTypeArrayTemp = {};
    private WindowManager wm;
    View vPopupWindow;
    PopupWindow pw;
    private View btnConfirm;
    private View btnCancel;
    /**
     * Type wheel and room wheel of the double picker; both are recreated each time the picker
     * opens.
     */
    private WheelView wwRoomType, wwRoomName;
    private boolean isChangedChannel = false;


    
    private EditText etTotalPrice;
    private ImageButton btnRemoveItem;
    private RelativeLayout rlCheckInDate;
    private RelativeLayout rlNights;
    private RelativeLayout rlRoomType;
    private TextView checkin_date;
    private TextView checkout_date;
    private ImageView roomNameArrow;
    private Spinner spCheckInDate;
    private Spinner spNights;
    private TextView tvRoomName;
    private DialogCheckInDatePicker dateCheckInDatePicker;
    private DialogCheckOutDatePicker dateCheckOutDatePicker;


    /**
     * change listener
     */
    private OrderSubmitItemListener mOrderSubmitItemListener;

    /**
     * Layout-inflation constructor: fields set only by the other constructor keep their defaults.
     * The layout is attached to this view before initUI, so findViewById can reach its children.
     */
    public OrderSubmitItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.con = context;
        this.roomViewHandler = new RoomViewActivityHandler(this);
        // 通过inflate设置布局内容
        LayoutInflater.from(context).inflate(R.layout.widget_orderedititem, this, true);
        initUI();
    }

    /**
     * 构造方法，设置初始值(日期，房间名字，房型名字，房型编号，房间编号，最大晚数，最大日期)
     *
     * @param context
     */

    public OrderSubmitItem(Context context, String orgDate, String roomName, String roomtypename, String roomtypeid,
                           String roomid, int reaMaxNight, String maxDate) {
        // Fields are assigned before inflation and initUI because initUI shows roomName and
        // initCheckDate parses orgDate; reordering would show no name and start the stay from the
        // calendar's current time.
        super(context);
        this.con = context;
        this.orgDate = orgDate;
        this.roomName = roomName;
        this.roomtypename = roomtypename;
        this.roomViewHandler = new RoomViewActivityHandler(this);
        this.roomtypeid = roomtypeid;
        this.realMaxNight = reaMaxNight;
        this.maxDate = maxDate;
        this.roomid = roomid;
        // 通过inflate设置布局内容
        LayoutInflater.from(context).inflate(R.layout.widget_orderedititem, this, true);
        initUI();

    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public String getUrl_checkin_date() {
        return url_checkin_date;
    }


    public String getRoomtypename() {
        return roomtypename;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getCheckindate() {
        return this.checkindate;
    }

    public String getCheckoutDateTemp() {
        return this.checkoutDateTemp;
    }

    /**
     * 设置可预订房间信息，并重新生成价格和房间map
     */
    public void setBookableRes(BookableRoomRes res) {
        // Same rebuild as a successful bookable-rooms reply in doMessage, but isAddCheck is not
        // cleared first; prices load before generateRoomInfoMap because it computes the chosen
        // room's total from channelPriceMap.
        this.bookableRoomRes = res;
        initChannelPrice();
        generateRoomInfoMap();
    }

    /**
     * 注册事件
     *
     */
    public void setOrderSubmitListener(OrderSubmitItemListener listener) {
        this.mOrderSubmitItemListener = listener;
    }

    /**
     * Returns the label as shown, which is the placeholder 请選擇房型 when no room is chosen.
     */
    public String getTvRoomName() {
        return this.tvRoomName.getText().toString();
    }

    /**
     * Setting the text runs textWatch, so a set listener also gets onChangeOrderInfo.
     */
    public void setTotalPrice(String item) {
        this.etTotalPrice.setText(item);
    }

    /**
     * Linear search of bookableRoomList for a room whose name equals the label and whose type
     * equals roomtypename; returns its id, or an empty string when none matches. bookableRoomRes
     * must be loaded first.
     */
    private String findSelectedRoomId() {
        String result = "";
        boolean isfind = false;
        for (BookableRoomInfo bri : this.bookableRoomRes.bookableRoomList) {
            if (bri.roomname.equals(this.tvRoomName.getText().toString())) {
                if (bri.roomtypename.equals(roomtypename)) {
                    result = bri.id;
                    isfind = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Returns the stay's total as text: the sum of the first N per-night prices of the chosen
     * type, where N is the night count and a zero-night stay counts as one. Example: prices 100,
     * 120, 80 and a two-night stay give 220. With no list for roomtypeid, or an empty list, it
     * returns "0".
     */
    private String changeEditPrice() {
        String result = "0";
        ArrayList<PriceInfo> priceInfoArrayList = this.channelPriceMap.get(this.roomtypeid);
        if (priceInfoArrayList != null) {
            // Nights are counted from the stored yyyy-MM-dd dates.
            int maxnights = DateTimeUtils.nightsBetween(this.checkindate, this.checkoutDateTemp);
            if (maxnights == 0) {
                maxnights = 1;
            }
            float totalPrice = 0;
            if (priceInfoArrayList.size() > 0) {
                // Reads entries 0 to N-1, so the list needs one price for each night of the stay.
                for (int i = 0; i < maxnights; i++) {
                    totalPrice += Float.parseFloat(priceInfoArrayList.get(i).price);
                }
                result = OtherUtils.formatDecimal(totalPrice);

            }
        }
        return result;

    }

    /**
     * Looks up the row's views and wires the clicks; the type row, its label and its arrow all
     * open the same picker. initCheckDate runs before the watcher is added, so clearing the total
     * there reaches no listener.
     */
    private void initUI() {

        this.displayMetrics = new DisplayMetrics();
        this.wm = (WindowManager) con.getSystemService(con.WINDOW_SERVICE);
        this.wm.getDefaultDisplay().getMetrics(displayMetrics);
        this.btnRemoveItem = (ImageButton) this.findViewById(R.id.btnRemoveItem);
        this.rlCheckInDate = (RelativeLayout) this.findViewById(R.id.rlCheckInDate);
        this.checkin_date = (TextView) this.findViewById(R.id.orderitem_checkin_date);
        this.checkout_date = (TextView) this.findViewById(R.id.orderitem_checkout_date);
        this.rlRoomType = (RelativeLayout) this.findViewById(R.id.rlRoomType);
        this.rlNights = (RelativeLayout) this.findViewById(R.id.rlNights);
        this.tvRoomName = (TextView) this.findViewById(R.id.tvRoomType);
        this.roomNameArrow = (ImageView) this.findViewById(R.id.ivEditArrow3);
        this.etTotalPrice = (EditText) this.findViewById(R.id.etTotalPrice);
        this.rlCheckInDate.setOnClickListener(clickListener);
        this.rlNights.setOnClickListener(clickListener);
        // 加载实际存在的房型
        this.tvRoomName.setText(roomName);
        initCheckDate();
        this.btnRemoveItem.setOnClickListener(clickListener);
        etTotalPrice.addTextChangedListener(this.textWatch);
        this.rlRoomType.setOnClickListener(this.clickListener);
        this.tvRoomName.setOnClickListener(this.clickListener);
        this.roomNameArrow.setOnClickListener(this.clickListener);


    }

    /**
     * Asks for the rooms bookable from the current check-in, using the user's cookie key and the
     * activity's channel; the reply comes later to doMessage under MSGWHAT_GETBOOKABLEROOM.
     */
    private void getBookableRoomRes() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cookiekey", APPDATA._appUser.cookiekey);
        params.put("channel", OrderSubmitActivity.channelID);
        params.put("startdate", this.url_checkin_date);
        roomViewHandler.getBookableRooms(params);
    }

    /**
     * Asks for the channel's prices of the current room type from the check-in day; the reply
     * comes to doMessage under MSGWHAT_GETCHANNELPRICE and replaces that type's list in
     * channelPriceMap.
     */
    public void getChannelPriceRes() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cookiekey", APPDATA._appUser.cookiekey);
        params.put("channel", OrderSubmitActivity.channelID);
        params.put("fromdate", this.url_checkin_date);
        params.put("rtid", this.roomtypeid);
        roomViewHandler.getChannelPrice(params);
    }

    /**
     * 生成信息加入数组中
     *
     * @return
     */
    public SingleOrderInfo generateSingleOrderInfo() {
        // Snapshot of the row for submission: the price is whatever the total field holds, hand
        // edits included, and nights is recomputed from the two stored days.
        SingleOrderInfo singleOrderInfo = new SingleOrderInfo();
        singleOrderInfo.checkindate = this.checkindate;
        // Unlike changeEditPrice, this count is not raised to one for a zero-night stay.
        singleOrderInfo.nights = DateTimeUtils.nightsBetween(this.checkindate, this.checkoutDateTemp) + "";
        singleOrderInfo.price = this.etTotalPrice.getText().toString();

        singleOrderInfo.roomname = this.tvRoomName.getText().toString();
        singleOrderInfo.roomid = this.roomid;
        return singleOrderInfo;
    }

    /**
     * Only starts the price request; the total updates when the reply arrives.
     */
    public void refreshMoney() {
        getChannelPriceRes();

    }

    @Override
    public void doMessage(Message msg) {
        // Both replies carry their result as the serializable "Handler" entry of the message
        // bundle; other message codes and failed bookable-room replies leave the row unchanged.
        Bundle data = msg.getData();
        if (data != null) {
            if (msg.what == RoomViewActivityHandler.MSGWHAT_GETBOOKABLEROOM) {
                BookableRoomRes res = (BookableRoomRes) data.getSerializable("Handler");
                if (res.status.equals("success")) {
                    this.bookableRoomRes = res;
                    // Clearing isAddCheck blocks the picker until generateRoomInfoMap ends in
                    // generateRoomArray; prices go first because the rebuild recomputes the total
                    // from them.
                    isAddCheck = false;
                    initChannelPrice();
                    generateRoomInfoMap();
                }

            } else if (msg.what == RoomViewActivityHandler.MSGWHAT_GETCHANNELPRICE) {
                ChannelPriceRes channelPriceRes = (ChannelPriceRes) data.getSerializable("Handler");
                if (channelPriceRes.status.equals("success")) {
                    this.channelPriceRes = channelPriceRes;
                    isChangedChannel = true;
                    changeChannelPrice();
                } else {
                    // A failed price reply drops the stored reply but keeps the prices already in
                    // channelPriceMap.
                    this.channelPriceRes = null;
                }
            }

        }

    }

    /**
     * 实现View 的click listener
     */

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.rlRoomType:
                    showRoomTypePicker(v);
                    break;
                case R.id.btnRemoveItem:
                    // Removal is left to the listener, so setOrderSubmitListener must have been
                    // called before the button can be used.
                    mOrderSubmitItemListener.onClickRemoveButton(OrderSubmitItem.this);
                    break;
                case R.id.rlCheckInDate:
                    showCheckInDate();
                    break;
                case R.id.rlNights:
                    // With a one-night limit the toast names the current check-out and the
                    // check-out dialog stays closed.
                    if(realMaxNight==1){
                        Toast.makeText(con, "當前房間只可預訂到"+checkoutDateTemp, Toast.LENGTH_SHORT).show();
                    }else {
                        showCheckOutDate();
                    }

                    break;
                case R.id.tvRoomType:
                    showRoomTypePicker(v);
                    break;
                case R.id.ivEditArrow3:
                    showRoomTypePicker(v);
                    break;

            }

        }
    };

    public void showDeleteButton() {
        btnRemoveItem.setVisibility(View.VISIBLE);
    }

    public void hideDeleteButton() {
        // INVISIBLE rather than GONE, so the button keeps its space in the row's layout.
        btnRemoveItem.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds a fresh popup view and sizes the wheels by density: the switch covers exactly 160,
     * 240, 320, 480 and 640 dpi, and the range checks after it cover above 640 and strictly
     * between 320 and 480 or 480 and 640. Other densities, such as 280, keep the wheel defaults.
     * Example: 420 dpi matches no case but falls in the 320 to 480 range, giving text size 43 and
     * padding 18.
     */
    private void initRoomTypePickerUI(View parent) {
        this.vPopupWindow = ((LayoutInflater) con.getSystemService("layout_inflater")).inflate(
                R.layout.doublepickerview, null);

        this.wwRoomType = (WheelView) this.vPopupWindow.findViewById(R.id.firstPicker);
        this.wwRoomName = (WheelView) this.vPopupWindow.findViewById(R.id.SecondPicker);
        // 根据分辩率设置wheelview 值
        switch (this.displayMetrics.densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
                this.wwRoomType.TEXT_SIZE = 18;
                this.wwRoomType.PADDING = 10;
                this.wwRoomName.TEXT_SIZE = 18;
                this.wwRoomName.PADDING = 10;
                this.wwRoomType.ADDITIONAL_ITEM_HEIGHT = 24;
                this.wwRoomName.ADDITIONAL_ITEM_HEIGHT = 24;
                this.wwRoomType.ITEM_OFFSET = 2;
                this.wwRoomName.ITEM_OFFSET = 2;

                break;
            case DisplayMetrics.DENSITY_HIGH:
                this.wwRoomType.PADDING = 10;
                this.wwRoomName.PADDING = 10;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                this.wwRoomType.TEXT_SIZE = 38;
                this.wwRoomType.PADDING = 10;
                this.wwRoomName.TEXT_SIZE = 38;
                this.wwRoomName.PADDING = 10;
                this.wwRoomType.ADDITIONAL_ITEM_HEIGHT = 38;
                this.wwRoomName.ADDITIONAL_ITEM_HEIGHT = 38;

                break;
            case DisplayMetrics.DENSITY_XXHIGH://480

                this.wwRoomType.TEXT_SIZE = 58;
                this.wwRoomType.PADDING = 20;
                this.wwRoomName.TEXT_SIZE = 58;
                this.wwRoomName.PADDING = 20;
                this.wwRoomType.ADDITIONAL_ITEM_HEIGHT = 58;
                this.wwRoomName.ADDITIONAL_ITEM_HEIGHT = 58;

                break;
            case DisplayMetrics.DENSITY_XXHIGH + 160://640
                this.wwRoomType.TEXT_SIZE = 58;
                this.wwRoomType.PADDING = 50;
                this.wwRoomName.TEXT_SIZE = 58;
                this.wwRoomName.PADDING = 50;
                this.wwRoomType.ADDITIONAL_ITEM_HEIGHT = 100;
                this.wwRoomName.ADDITIONAL_ITEM_HEIGHT = 100;

                break;
        }
        // 超过640的情况
        if (this.displayMetrics.densityDpi > DisplayMetrics.DENSITY_XXHIGH + 160) {

            this.wwRoomType.TEXT_SIZE = 68;
            this.wwRoomType.PADDING = 55;
            this.wwRoomName.TEXT_SIZE = 68;
            this.wwRoomName.PADDING = 55;
            this.wwRoomType.ADDITIONAL_ITEM_HEIGHT = 110;
            this.wwRoomName.ADDITIONAL_ITEM_HEIGHT = 110;


        }

        // 介于480 和640 之间的情况
        if (this.displayMetrics.densityDpi > DisplayMetrics.DENSITY_XXHIGH && this.displayMetrics.densityDpi < DisplayMetrics.DENSITY_XXHIGH + 160) {
            this.wwRoomType.TEXT_SIZE = 58;
            this.wwRoomType.PADDING = 23;
            this.wwRoomName.TEXT_SIZE = 58;
            this.wwRoomName.PADDING = 23;
            this.wwRoomType.ADDITIONAL_ITEM_HEIGHT = 58;
            this.wwRoomName.ADDITIONAL_ITEM_HEIGHT = 58;
        }
        // 介于320 和480 之间的情况
        if (this.displayMetrics.densityDpi > DisplayMetrics.DENSITY_XHIGH && this.displayMetrics.densityDpi < DisplayMetrics.DENSITY_XXHIGH) {
            this.wwRoomType.TEXT_SIZE = 43;
            this.wwRoomType.PADDING = 18;
            this.wwRoomName.TEXT_SIZE = 43;
            this.wwRoomName.PADDING = 18;
            this.wwRoomType.ADDITIONAL_ITEM_HEIGHT = 43;
            this.wwRoomName.ADDITIONAL_ITEM_HEIGHT = 43;
        }
        // The button listeners are attached in showRoomTypePicker, once the wheels have their
        // data.
        this.btnConfirm = this.vPopupWindow.findViewById(R.id.btnPickerConfirm);

        this.btnCancel = this.vPopupWindow.findViewById(R.id.btnPickerCancel);
    }

    private void showPopWindow(View parent) {
        // -1 and -2 are the match-parent width and wrap-content height; the third argument makes
        // the window focusable, and it is shown at the bottom of the parent's window.
        this.pw = new PopupWindow(this.vPopupWindow, -1, -2, true);

        // 为了防止弹出菜单获取焦点之后，点击activity的其他组件没有响应
        ColorDrawable dw = new ColorDrawable(0x0000);
        this.pw.setBackgroundDrawable(dw);
        this.pw.setAnimationStyle(R.style.PopupAnimation);
        this.pw.update();

        this.pw.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    // 修改房型的方法 点击后将修改前的房型和房间对应的map更新一下
    private void showRoomTypePicker(View parent) {
        // The popup is built on every call, even when the checks below keep it from being shown.
        initRoomTypePickerUI(parent);

        // 1.判断是否加载好数据
        if (!this.isAddCheck) {
            Toast.makeText(con, "正在加载数据，等一下哦", Toast.LENGTH_SHORT).show();
        } else {
            // An empty type array means every room is flagged, since generateRoomMap drops types
            // left with no room.
            if (this.roomTypeArrayTemp.length == 0) {
                Toast.makeText(con, "已經沒有房間可預訂", Toast.LENGTH_SHORT).show();
            } else {
                // 滚轮中显示的是截短后的展示数据
                this.wwRoomType.setAdapter(new ArrayWheelAdapter<String>(this.roomTypeArrayTemp));

                // The room wheel starts on the names of the first type, matching the type wheel's
                // first position.
                this.wwRoomName.setAdapter(new ArrayListWheelAdapter<String>(this.roomFontMapTemp.get(this.roomtypearray[0])));

                // Switching type reloads the room wheel with that type's short names and moves it
                // to the first room; roomtypearray turns the wheel position back into the map key.
                this.wwRoomType.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        // 更新房间 （房间数据集）
                        wwRoomName.setAdapter(new ArrayListWheelAdapter<String>(roomFontMapTemp.get(roomtypearray[newValue])));
                        wwRoomName.setCurrentItem(0);
                    }
                });

                showPopWindow(parent);
                this.btnConfirm.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same wheel positions index the parallel full-name lists in
                        // roomBackMap, so the label gets the uncut room name.
                        String tempRoomType = roomtypearray[wwRoomType.getCurrentItem()];
                        String tempRoomName = roomBackMap.get(roomtypearray[wwRoomType.getCurrentItem()]).get(
                                wwRoomName.getCurrentItem());

                        // Order matters: the old room is released on every row while roomtypename
                        // and roomName still hold it, and the new room is claimed only after they
                        // are updated.
                        changeOldRoom(roomtypename, roomName, checkindate, checkoutDateTemp);
                        tvRoomName.setText(tempRoomName);
                        roomtypename = tempRoomType;
                        roomName = tempRoomName;
                        refreshAddBeforeRoomMap(tempRoomType, tempRoomName, checkindate, checkoutDateTemp);
                        mOrderSubmitItemListener.onChangeOrderInfo();
                        pw.dismiss();
                        // generateRoomInfoMap finds the new room, flags it, copies its type id and
                        // limits and rebuilds the lists; the total is computed after it because it
                        // needs the new type id.
                        isAddCheck = false;
                        generateRoomInfoMap();
                        etTotalPrice.setText(changeEditPrice());

                    }
                });

                this.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pw.dismiss();

                    }
                });
            }
        }
    }

    // 新添加的预订信息，先查看自己在该房间上是否可以选，如果可以选的话，就查看其它的信息，如果不可以选的话就不查询了，如果其他的房间与之相邻的话，则更新为不可订，如果不相邻的话，则不更新为不可定
    public void refreshAddBeforeRoomMap(String tempRoomType, String tempRoomName, String checkInDate, String checkOutDate) {
        // Claims or frees the given room on every row of the shared list, this one included, by
        // comparing that row's check-in with the given stay. A row holding the room itself is only
        // marked ready; in other rows the room's bookable flag is set to hide it or cleared to
        // list it, and their picker lists are rebuilt. A row whose map lacks the type is only
        // marked ready.
        for (int i = 0; i < OrderSubmitActivity.orderSubmitItemList.size(); i++) {
            OrderSubmitItem submitItem = OrderSubmitActivity.orderSubmitItemList.get(i);
            String fromdate = OrderSubmitActivity.orderSubmitItemList.get(i).checkindate;
            String roomtype = OrderSubmitActivity.orderSubmitItemList.get(i).roomtypename;
            String roomname = OrderSubmitActivity.orderSubmitItemList.get(i).roomName;
            // Same check-in day: the room is hidden from the other row.
            if (checkInDate.equals(fromdate)) {
                if (roomtype.equals(tempRoomType) && roomname.equals(tempRoomName)) {
                    submitItem.isAddCheck = true;
                } else {
                    ArrayList<BookableRoomInfo> bookableRoomInfoArrayList = submitItem.roomInfoMap.get(tempRoomType);
                    if (bookableRoomInfoArrayList != null) {
                        for (BookableRoomInfo bookableRoomInfo : bookableRoomInfoArrayList) {
                            if (bookableRoomInfo.roomname.equals(tempRoomName) && bookableRoomInfo.roomtypename.equals(tempRoomType)) {
                                bookableRoomInfo.bookable = true;
                                //更新map
                                submitItem.isAddCheck = false;
                                // isAddCheck is cleared for the rebuild; generateRoomMap ends in
                                // generateRoomArray, which sets it back to true.
                                submitItem.generateRoomMap();
                                break;
                            }
                        }
                    } else {
                        submitItem.isAddCheck = true;
                    }


                }
            } else if (DateTimeUtils.bigger(checkInDate, fromdate)) {
                if (roomtype.equals(tempRoomType) && roomname.equals(tempRoomName)) {
                    submitItem.isAddCheck = true;
                } else {
                    //更新map
                    ArrayList<BookableRoomInfo> bookableRoomInfoArrayList = submitItem.roomInfoMap.get(tempRoomType);
                    if (bookableRoomInfoArrayList != null) {
                        for (BookableRoomInfo bookableRoomInfo : bookableRoomInfoArrayList) {
                            if (bookableRoomInfo.roomname.equals(tempRoomName) && bookableRoomInfo.roomtypename.equals(tempRoomType)) {
                                bookableRoomInfo.bookable = false;
                                //更新map
                                submitItem.isAddCheck = false;
                                submitItem.generateRoomMap();
                                break;
                            }
                        }
                    } else {
                        submitItem.isAddCheck = true;
                    }

                }
            } else if (!DateTimeUtils.bigger(checkInDate, fromdate)) {
                // This stay starts no later than the other item's check-in. If it also ends by then,
                // the stays do not overlap and the room is set to false, which lists it again.
                if (DateTimeUtils.isBig(checkOutDate, fromdate)) {
                    if (roomtype.equals(tempRoomType) && roomname.equals(tempRoomName)) {
                        submitItem.isAddCheck = true;
                    } else {
                        //更新map
                        ArrayList<BookableRoomInfo> bookableRoomInfoArrayList = submitItem.roomInfoMap.get(tempRoomType);
                        if (bookableRoomInfoArrayList != null) {
                            for (BookableRoomInfo bookableRoomInfo : bookableRoomInfoArrayList) {
                                if (bookableRoomInfo.roomname.equals(tempRoomName) && bookableRoomInfo.roomtypename.equals(tempRoomType)) {
                                    bookableRoomInfo.bookable = false;
                                    //更新map
                                    submitItem.isAddCheck = false;
                                    submitItem.generateRoomMap();
                                    break;
                                }
                            }
                        } else {
                            submitItem.isAddCheck = true;
                        }

                    }
                } else if (DateTimeUtils.bigger(checkOutDate, fromdate)) {
                    if (roomtype.equals(tempRoomType) && roomname.equals(tempRoomName)) {
                        submitItem.isAddCheck = true;
                    } else {
                        //更新map
                        ArrayList<BookableRoomInfo> bookableRoomInfoArrayList = submitItem.roomInfoMap.get(tempRoomType);
                        if (bookableRoomInfoArrayList != null) {
                            for (BookableRoomInfo bookableRoomInfo : bookableRoomInfoArrayList) {
                                if (bookableRoomInfo.roomname.equals(tempRoomName) && bookableRoomInfo.roomtypename.equals(tempRoomType)) {
                                    bookableRoomInfo.bookable = true;
                                    //更新map
                                    submitItem.isAddCheck = false;
                                    submitItem.generateRoomMap();
                                    break;
                                }
                            }
                        } else {
                            submitItem.isAddCheck = true;
                        }

                    }
                }


            }
        }

    }

    // 修改前的预订信息在查看，之前的房间是否变为可订状态，是否与之相邻的房间变为不可订,只查看包含的情况
    private void changeOldRoom(String tempRoomType, String tempRoomName, String checkinDate, String checkoutDate) {
        // Releases a room this row is giving up. Rows with the same check-in, this row included,
        // get it listed again whatever they hold; rows that pass the bigger tests against the old
        // stay get it listed too, unless they hold it, in which case they are only marked ready.
        // All other rows are left as they are.
        for (int i = 0; i < OrderSubmitActivity.orderSubmitItemList.size(); i++) {
            OrderSubmitItem submitItem = OrderSubmitActivity.orderSubmitItemList.get(i);
            String fromdate = OrderSubmitActivity.orderSubmitItemList.get(i).checkindate;
            String roomtype = OrderSubmitActivity.orderSubmitItemList.get(i).roomtypename;
            String roomname = OrderSubmitActivity.orderSubmitItemList.get(i).roomName;

            if (checkinDate.equals(fromdate)) {
                ArrayList<BookableRoomInfo> bookableRoomInfoArrayList = submitItem.roomInfoMap.get(tempRoomType);
                if (bookableRoomInfoArrayList != null) {
                    for (BookableRoomInfo bookableRoomInfo : bookableRoomInfoArrayList) {
                        if (bookableRoomInfo.roomname.equals(tempRoomName) && bookableRoomInfo.roomtypename.equals(tempRoomType)) {
                            bookableRoomInfo.bookable = false;
                            //更新map
                            submitItem.isAddCheck = false;
                            submitItem.generateRoomMap();

                            break;
                        }
                    }
                } else {
                    submitItem.isAddCheck = true;
                }

            } else if (!DateTimeUtils.bigger(checkinDate, fromdate)) {

                if (DateTimeUtils.bigger(checkoutDate, fromdate)) {
                    if (roomtype.equals(tempRoomType) && roomname.equals(tempRoomName)) {
                        submitItem.isAddCheck = true;
                    } else {
                        //更新map
                        ArrayList<BookableRoomInfo> bookableRoomInfoArrayList = submitItem.roomInfoMap.get(tempRoomType);
                        if (bookableRoomInfoArrayList != null) {
                            for (BookableRoomInfo bookableRoomInfo : bookableRoomInfoArrayList) {
                                if (bookableRoomInfo.roomname.equals(tempRoomName) && bookableRoomInfo.roomtypename.equals(tempRoomType)) {
                                    bookableRoomInfo.bookable = false;
                                    //更新map
                                    submitItem.isAddCheck = false;
                                    submitItem.generateRoomMap();
                                    break;
                                }
                            }
                        } else {
                            submitItem.isAddCheck = true;
                        }

                    }
                }
            }
        }

    }

    public void refreshDeleteBeforeMap(String tempRoomType, String tempRoomName, String checkinDate, String checkoutDate) {
        // Releases the given room across the shared list: rows with the same check-in, or whose
        // check-in passes the bigger tests against the given stay, get it listed again and their
        // lists rebuilt. A row holding that room itself, on the same day or not, is only marked
        // ready.
        for (int i = 0; i < OrderSubmitActivity.orderSubmitItemList.size(); i++) {
            OrderSubmitItem submitItem = OrderSubmitActivity.orderSubmitItemList.get(i);
            String fromdate = OrderSubmitActivity.orderSubmitItemList.get(i).checkindate;
            String roomtype = OrderSubmitActivity.orderSubmitItemList.get(i).roomtypename;
            String roomname = OrderSubmitActivity.orderSubmitItemList.get(i).roomName;

            if (checkinDate.equals(fromdate)) {
                if (roomtype.equals(tempRoomType) && roomname.equals(tempRoomName)) {
                    submitItem.isAddCheck = true;
                } else {
                    ArrayList<BookableRoomInfo> bookableRoomInfoArrayList = submitItem.roomInfoMap.get(tempRoomType);
                    if (bookableRoomInfoArrayList != null) {
                        for (BookableRoomInfo bookableRoomInfo : bookableRoomInfoArrayList) {
                            if (bookableRoomInfo.roomname.equals(tempRoomName) && bookableRoomInfo.roomtypename.equals(tempRoomType)) {
                                bookableRoomInfo.bookable = false;
                                //更新map
                                submitItem.isAddCheck = false;
                                submitItem.generateRoomMap();

                                break;
                            }
                        }
                    } else {
                        submitItem.isAddCheck = true;
                    }

                }
            } else if (!DateTimeUtils.bigger(checkinDate, fromdate)) {
                if (DateTimeUtils.bigger(checkoutDate, fromdate)) {
                    if (roomtype.equals(tempRoomType) && roomname.equals(tempRoomName)) {
                        submitItem.isAddCheck = true;
                    } else {
                        ArrayList<BookableRoomInfo> bookableRoomInfoArrayList = submitItem.roomInfoMap.get(tempRoomType);

                        if (bookableRoomInfoArrayList != null) {
                            for (BookableRoomInfo bookableRoomInfo : bookableRoomInfoArrayList) {
                                if (bookableRoomInfo.roomname.equals(tempRoomName) && bookableRoomInfo.roomtypename.equals(tempRoomType)) {
                                    bookableRoomInfo.bookable = false;
                                    //更新map
                                    submitItem.isAddCheck = false;
                                    submitItem.generateRoomMap();
                                    break;
                                }
                            }
                        } else {
                            submitItem.isAddCheck = true;
                        }

                    }
                }
            }
        }

    }

    private void showCheckInDate() {
        // Opens the check-in dialog on orgDate. A pick sets the check-in, the request date and for
        // the moment the check-out to that day, asks for rooms bookable from it, then
        // changeCheckOutDate moves the check-out one day on. Room lists refresh only when the
        // reply arrives, so the total shown right after a pick uses the prices already held.
        this.dateCheckInDatePicker = new DialogCheckInDatePicker(con, R.style.dialogStyle);
        this.dateCheckInDatePicker.setDate(this.orgDate);
        this.dateCheckInDatePicker.setOnSelectedDateListener(new DialogCheckInDatePicker.OnSeclectCheckInDateListener() {
            @Override
            public void onSeclectCheckInDate(int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                checkoutDateTemp = sdfParam.format(calendar.getTime());
                url_checkin_date = sdfParam.format(calendar.getTime());
                checkindate = sdfParam.format(calendar.getTime());
                checkin_date.setText(sdfParam_check.format(calendar.getTime()) + "入住");
                getBookableRoomRes();
                changeCheckOutDate();


            }
        });

        this.dateCheckInDatePicker.show();
        // Window settings are applied after show(): centred, 95 percent of the stored screen
        // width, with the screen behind dimmed to 0.35.
        Window win = this.dateCheckInDatePicker.getWindow();
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = (int) (APPDATA.screenWidth*0.95);// 设置宽度
        lp.dimAmount = 0.35f;
        win.setAttributes(lp);
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void showCheckOutDate() {
        // Opens the check-out dialog limited by maxDate, realMaxNight and the check-in day,
        // starting on the current check-out. A pick stores the new check-out, re-applies the room
        // claim on the other rows when there is more than one row, updates the label and
        // recomputes the total.
        this.dateCheckOutDatePicker = new DialogCheckOutDatePicker(con, R.style.dialogStyle);
        this.dateCheckOutDatePicker.setContext(con);
        this.dateCheckOutDatePicker.setMaxDate(maxDate);
        this.dateCheckOutDatePicker.setDate(this.checkoutDateTemp);
        this.dateCheckOutDatePicker.setRealMaxNights(realMaxNight);
        try {
            // If checkindate cannot be parsed, the error is printed and setDateBorder is skipped.
            this.dateCheckOutDatePicker.setDateBorder(sdfParam.parse(this.checkindate));
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.dateCheckOutDatePicker.setOnSelectOutDateListener(new DialogCheckOutDatePicker.OnSelectCheckOutDateListener() {

            @Override
            public void onSelectCheckOutDate(int year, int monthOfYear, int dayOfMonth) {
                // A new Calendar is used, so the shared calendar keeps its value.
                Calendar calendar1 = Calendar.getInstance();
                calendar1.set(Calendar.YEAR, year);
                calendar1.set(Calendar.MONTH, monthOfYear);
                calendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                checkoutDateTemp = sdfParam.format(calendar1.getTime());
                if (OrderSubmitActivity.orderSubmitItemList.size() > 1) {
                    refreshAddBeforeRoomMap(roomtypename, roomName, checkindate, checkoutDateTemp);
                }
                checkout_date.setText(sdfParam_check.format(calendar1.getTime()) + "离店");
                dateCheckOutDatePicker.setDate(sdfParam_check.format(calendar1.getTime()));
                etTotalPrice.setText(changeEditPrice());

            }
        });
        this.dateCheckOutDatePicker.show();
        Window win = this.dateCheckOutDatePicker.getWindow();
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = (int) (APPDATA.screenWidth*0.95);// 设置宽度
        lp.dimAmount = 0.35f;
        win.setAttributes(lp);
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void initCheckDate() {
        try {
            // Sets the stay to orgDate and the day after, in stored and label form, and clears the
            // total. If orgDate cannot be parsed, the error is printed and the calendar keeps its
            // current time, so the stay starts from that.
            this.calendar.setTime(sdfParam.parse(this.orgDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.checkindate = sdfParam.format(this.calendar.getTime());
        this.url_checkin_date = sdfParam.format(this.calendar.getTime());

        this.checkin_date.setText(sdfParam_check.format(this.calendar.getTime()) + "入住");
        // DAY_OF_YEAR addition rolls over month and year ends, so the last day of a year moves to
        // the first day of the next.
        this.calendar.add(Calendar.DAY_OF_YEAR, 1);
        this.checkoutDateTemp = sdfParam.format(this.calendar.getTime());
        this.checkout_date.setText(sdfParam_check.format(this.calendar.getTime()) + "离店");
        etTotalPrice.setText("");

    }

    private void changeCheckOutDate() {
        // Expects calendar to hold the new check-in. It saves that day as orgDate, moves the
        // calendar one day on (Calendar is lenient, so the 31st plus one becomes the 1st of the
        // next month) and stores that as the check-out. With a room chosen, the claim is
        // re-applied on other rows and the total recomputed; with the placeholder label nothing
        // else changes.
        this.orgDate = sdfParam.format(this.calendar.getTime());
        this.calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
        checkoutDateTemp=sdfParam.format(this.calendar.getTime());
        checkout_date.setText(sdfParam_check.format(this.calendar.getTime()) + "离店");
        if (!this.tvRoomName.getText().toString().equals("请選擇房型")) {
            // A single row has no other rows to update.
            if (OrderSubmitActivity.orderSubmitItemList.size() > 1) {
                refreshAddBeforeRoomMap(roomtypename, roomName, checkindate, checkoutDateTemp);
            }
            etTotalPrice.setText(changeEditPrice());
        }


    }


    /**
     * Checks each edit of the total and reports every edit, including those made by code through
     * setText, to a set listener.
     */
    private TextWatcher textWatch = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            beforeTextChanged = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            try {
                // Negative totals are cleared, and a lone decimal point is kept while typing. Any
                // other non-numeric text makes parseFloat throw, and the catch clears the field too.
                if (!str.equals("") && !str.equals(".") && Float.parseFloat(str) < 0) {
                    etTotalPrice.setText("");
                }
                if (str.contains(".")) {
                    // The part from the point onwards may hold the point and at most two digits.
                    // Example: "12.345" leaves ".345", four characters, so the toast shows and the
                    // text before the edit comes back, such as "12.34", with the cursor at 5, its
                    // end.
                    if (str.substring(str.indexOf(".")).length() > 3) {
                        Toast.makeText(con, con.getString(R.string.tip_two_decimal), Toast.LENGTH_SHORT).show();
                        // Each setText in this method runs the watcher again on the new text, so
                        // one edit can reach the listener more than once.
                        etTotalPrice.setText(beforeTextChanged);
                        etTotalPrice.setSelection(str.length() - 1);

                    }
                }
            } catch (Exception e) {
                etTotalPrice.setText("");

            }
            if (mOrderSubmitItemListener != null) {
                mOrderSubmitItemListener.onChangeOrderInfo();

            }
        }
    };

    /**
     * 生成map ：key - 房型名字 value-实际存在的房间名字
     */
    private void generateRoomInfoMap() {
        // Rebuilds roomInfoMap from the latest bookable-rooms reply: one entry per type in
        // bookableRoomPriceList, holding the rooms of bookableRoomList with that type name. The
        // room objects are the reply's own, so bookable flags set here and by other rows are
        // stored on them.
        this.roomInfoMap.clear();
        boolean isfind = false;
        for (int i = 0; i < this.bookableRoomRes.bookableRoomPriceList.size(); i++) {
            BookableRoomPriceInfo bookableRoomPriceInfo = this.bookableRoomRes.bookableRoomPriceList.get(i);
            String tempRoomType = bookableRoomPriceInfo.roomtypename;
            ArrayList<BookableRoomInfo> bookableRoomInfoList = new ArrayList<BookableRoomInfo>();
            for (int j = 0; j < this.bookableRoomRes.bookableRoomList.size(); j++) {
                BookableRoomInfo bookableRoomInfo = this.bookableRoomRes.bookableRoomList.get(j);
                if (bookableRoomInfo.roomtypename.equals(tempRoomType)) {
                    // 初始化房间id,房型id,最大晚数，最大日期，总金额
                    if (bookableRoomInfo.roomname.equals(roomName) && bookableRoomInfo.roomtypename.equals(roomtypename)) {
                        bookableRoomInfo.bookable = true;
                        this.realMaxNight = bookableRoomInfo.realmaxnights;
                        this.maxDate = bookableRoomInfo.maxdate;
                        this.roomtypeid = bookableRoomInfo.roomtypeid;
                        this.roomid = bookableRoomInfo.id;
                        this.etTotalPrice.setText(changeEditPrice());
                        isfind = true;
                    }
                    bookableRoomInfoList.add(bookableRoomInfo);
                }
            }
            this.roomInfoMap.put(tempRoomType, bookableRoomInfoList);
        }
        // When the chosen room is missing from the reply for this check-in, the row falls back to
        // the placeholder with no ids, a one-night limit and the current check-out as the latest
        // day; a row already on the placeholder gets no toast.
        if (!isfind) {
            if (!this.tvRoomName.getText().toString().equals("请選擇房型")) {
                Toast.makeText(con, "當前日期" + this.checkindate + "沒有" + this.roomName + "房間", Toast.LENGTH_SHORT).show();
                this.roomtypename = "";
                this.roomid = "";
                this.roomtypeid = "";
                this.roomName = "";
                this.tvRoomName.setText("请選擇房型");
                this.etTotalPrice.setText("");
                this.realMaxNight=1;
                this.maxDate=this.checkoutDateTemp;
            }
        }

        // With several rows, a room held by a row sharing this check-in, or by a row whose stay
        // passes the bigger tests against this check-in, is flagged so it is not offered here.
        // Rooms are matched by type and name, and types missing from this reply are skipped.
        if (OrderSubmitActivity.orderSubmitItemList.size() > 1) {
            for (int j = 0; j < OrderSubmitActivity.orderSubmitItemList.size(); j++) {
                String roomtype = OrderSubmitActivity.orderSubmitItemList.get(j).roomtypename;
                String roomname = OrderSubmitActivity.orderSubmitItemList.get(j).roomName;
                String fromdate = OrderSubmitActivity.orderSubmitItemList.get(j).checkindate;
                String enddate = OrderSubmitActivity.orderSubmitItemList.get(j).checkoutDateTemp;
                if (this.checkindate.equals(fromdate)) {
                    ArrayList<BookableRoomInfo> bookableRoomInfoList = this.roomInfoMap.get(roomtype);
                    if (bookableRoomInfoList != null) {
                        for (BookableRoomInfo bookableRoomInfo : bookableRoomInfoList) {
                            if (bookableRoomInfo.roomtypename.equals(roomtype) && bookableRoomInfo.roomname.equals(roomname)) {
                                bookableRoomInfo.bookable = true;
                                break;
                            }
                        }

                    }
                } else if (!DateTimeUtils.bigger(
                        fromdate, this.checkindate) &&
                        DateTimeUtils.bigger(enddate, this.checkindate)) {

                    ArrayList<BookableRoomInfo> bookableRoomInfoList = this.roomInfoMap.get(roomtype);
                    if (bookableRoomInfoList != null) {
                        for (BookableRoomInfo bookableRoomInfo : bookableRoomInfoList) {
                            if (bookableRoomInfo.roomtypename.equals(roomtype) && bookableRoomInfo.roomname.equals(roomname)) {
                                bookableRoomInfo.bookable = true;
                                break;
                            }
                        }

                    }
                }

            }
        }
        // The picker lists are built last, so they reflect every flag set above.
        generateRoomMap();

    }

    public void generateRoomMap() {
        // Rebuilds the picker data from roomInfoMap, keeping only rooms whose bookable flag is
        // false. Names over six characters show as their first six plus "...", so a ten-character
        // name shows six characters and the dots, while roomBackMap keeps the full name at the
        // same index. Types left with no room go into neither map.
        this.roomBackMap.clear();
        this.roomFontMapTemp.clear();
        // 生成展示的key value 数据，用时和解析的key value 数据
        for (Map.Entry<String, ArrayList<BookableRoomInfo>> entry : this.roomInfoMap.entrySet()) {
            String roomType = entry.getKey();
            ArrayList<String> roomnamelist = new ArrayList<String>();
            ArrayList<String> roomnameTemplist = new ArrayList<String>();
            ArrayList<BookableRoomInfo> bookableRoomInfoArrayList = this.roomInfoMap.get(roomType);

            if (bookableRoomInfoArrayList != null) {
                for (int i = 0; i < bookableRoomInfoArrayList.size(); i++) {
                    BookableRoomInfo bookableRoomInfo = bookableRoomInfoArrayList.get(i);
                    if (!bookableRoomInfo.bookable) {
                        // 生成展示map
                        if (bookableRoomInfo.roomname.length() > 6) {
                            roomnameTemplist.add(bookableRoomInfo.roomname.substring(0, 6) + "...");
                            roomnamelist.add(bookableRoomInfo.roomname);
                        } else {
                            roomnameTemplist.add(bookableRoomInfo.roomname);
                            roomnamelist.add(bookableRoomInfo.roomname);
                        }
                    }
                }
                if (roomnamelist.size() == 0 && roomnameTemplist.size() == 0) {
                    continue;
                } else {

                    this.roomBackMap.put(roomType, roomnamelist);
                    this.roomFontMapTemp.put(roomType, roomnameTemplist);

                }
            }

        }

        // roomBackMap is set once at construction and never reassigned, so the arrays are rebuilt
        // on every call.
        if (this.roomBackMap != null) {
            generateRoomArray();
        }
    }

    private void generateRoomArray() {

        // Turns the keys of roomBackMap into two parallel arrays in insertion order, which
        // LinkedHashMap keeps, so wheel position i, roomtypearray[i] and the maps agree. Setting
        // isAddCheck at the end marks the picker as ready.
        this.roomtypearray = new String[this.roomBackMap.size()];
        this.roomTypeArrayTemp = new String[this.roomBackMap.size()];

        Iterator<Map.Entry<String, ArrayList<String>>> iterator_roomBack = this.roomBackMap.entrySet().iterator();
        int i = 0;
        while (iterator_roomBack.hasNext()) {
            Map.Entry<String, ArrayList<String>> entry = iterator_roomBack.next();
            String roomtype = entry.getKey();
            if (roomtype.length() > 6) {
                this.roomTypeArrayTemp[i] = roomtype.substring(0, 6) + "...";
                this.roomtypearray[i] = roomtype;

            } else {
                this.roomTypeArrayTemp[i] = roomtype;
                this.roomtypearray[i] = roomtype;
            }

            i++;
        }
        this.isAddCheck = true;
    }

    private void changeChannelPrice() {
        // Stores the reply's prices under the current type id: an existing list is emptied and
        // refilled in place, otherwise a new list is added, and the total is then recomputed. A
        // list put there by initChannelPrice is the bookable reply's own priceList, so the refill
        // changes it too.
        ArrayList<PriceInfo> priceInfoslist = this.channelPriceMap.get(this.roomtypeid);
        if (priceInfoslist != null) {
            priceInfoslist.clear();
            priceInfoslist.addAll(this.channelPriceRes.channelPriceList);
        } else {
            ArrayList<PriceInfo> priceInfoslist1 = new ArrayList<PriceInfo>();
            priceInfoslist1.addAll(this.channelPriceRes.channelPriceList);
            this.channelPriceMap.put(this.roomtypeid, priceInfoslist1);
        }
        etTotalPrice.setText(changeEditPrice());
    }

    /**
     * 将预定好的相对应的channel 价格信息添加到对应的列表中
     */
    public void initChannelPrice() {
        // Replaces all prices with the per-type lists from the bookable-rooms reply, keyed by type
        // id; a later duplicate id overwrites the earlier one. The lists are stored by reference,
        // not copied.
        this.channelPriceMap.clear();
        ArrayList<BookableRoomPriceInfo> bookableRoomPriceInfoArrayList = this.bookableRoomRes.bookableRoomPriceList;
        for (int i = 0; i < bookableRoomPriceInfoArrayList.size(); i++) {
            this.channelPriceMap.put(bookableRoomPriceInfoArrayList.get(i).roomtypeid, bookableRoomPriceInfoArrayList.get(i).priceList);
        }

    }

    /**
     * Callbacks to the screen that holds the rows: onChangeOrderInfo after each total edit and
     * room change, and onClickRemoveButton when the row's remove button is tapped.
     */
    public interface OrderSubmitItemListener {
        void onChangeOrderInfo();

        void onClickRemoveButton(OrderSubmitItem item);

    }
}
