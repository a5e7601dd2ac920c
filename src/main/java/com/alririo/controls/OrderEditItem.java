/*
 * Provides one editable line of a room order: a room label, a check-in and check-out date pair and
 * a total-price field, inflated from widget_orderedititem. Picking a check-in day asks the server
 * for that day's bookable rooms through RoomViewActivityHandler. The reply comes back in
 * doMessage, which rebuilds the price map, the per-type room map and the picker arrays. Each
 * item's picker lists only rooms whose bookable flag is false, and the refresh methods walk every
 * item in OrderEditActivity.orderEditItemList to change those flags in the other items when this
 * item's room or dates change. Totals are summed from cached nightly prices, and price edits
 * notify OrderEditListener.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alririo.R;
import com.alririo.adapter.ArrayListWheelAdapter;
import com.alririo.adapter.ArrayWheelAdapter;
import com.alririo.app.APPDATA;
import com.alririo.app.OrderEditActivity;
import com.alririo.dialog.DialogCheckInDatePicker;
import com.alririo.dialog.DialogCheckOutDatePicker;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.RoomViewActivityHandler;
import com.alririo.listener.OnWheelChangedListener;
import com.alririo.servicemodel.BookableRoomInfo;
import com.alririo.servicemodel.BookableRoomPriceInfo;
import com.alririo.servicemodel.BookableRoomRes;
import com.alririo.servicemodel.ChannelPriceRes;
import com.alririo.servicemodel.EditOrderInfo;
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
 * Implements AbstractHandler.MessageMonitor so that the RoomViewActivityHandler built in the
 * argument-taking constructors can deliver server replies to doMessage. All three constructors
 * inflate the same layout into this LinearLayout and call initUI. Only the argument-taking ones
 * create the handler and fill in the dates.
 */
public class OrderEditItem extends LinearLayout implements AbstractHandler.MessageMonitor {
    private Context con;
    private TextView tvRoomName;
    /**
     * orgDate seeds the check-in dialog. The constructors parse it as yyyy-MM-dd, and
     * changeCheckOutDate rewrites it with the newly chosen check-in day in that same form.
     */
    private String roomName, orgDate;
    private TextView checkin_date, checkout_date;
    private ImageButton btnRemoveItem;
    private RelativeLayout rlCheckInDate, rlRoomType, rlNights;
    private EditText etTotalPrice;
    View vPopupWindow;
    private View btnConfirm, btnCancel;
    private WheelView wwRoomType, wwRoomName;
    private RoomViewActivityHandler roomViewHandler;
    private String nights, roomtypename, roomtypeid;
    private DialogCheckInDatePicker dialogCheckInDatePicker;
    /**
     * The date code here assigns url_checkin_date and checkindate together in yyyy-MM-dd form. The
     * first is sent as startdate or fromdate in requests; the second drives the overlap checks and
     * the night counts.
     */
    private String url_checkin_date, checkindate;
    /**
     * Shared calendar. The constructors and the check-in dialog set it to the check-in day, and
     * changeCheckOutDate then moves it one day on, so after those calls it holds the check-out day
     * rather than the check-in day.
     */
    private Calendar calendar = Calendar.getInstance();
    PopupWindow pw;
    /**
     * checkoutDateTemp is the check-out day in yyyy-MM-dd. maxDate is the latest check-out the
     * selected room allows; it is taken from that room's BookableRoomInfo and passed to the
     * check-out dialog.
     */
    private String roomid, maxDate, checkoutDateTemp;
    private DisplayMetrics displayMetrics;
    private WindowManager wm;
    private DialogCheckOutDatePicker dialogCheckOutDatePicker;
    /**
     * sdfParam_check formats the day for the labels and for the dialogs' display text, while
     * sdfParam is the yyyy-MM-dd form kept in fields and sent in requests.
     */
    SimpleDateFormat sdfParam_check = new SimpleDateFormat("M月d日");
    SimpleDateFormat sdfParam = new SimpleDateFormat("yyyy-MM-dd");
    private OrderEditListener mOrderEditListener;
    /**
     * Latest bookable-room reply for the current check-in day. generateRoomInfoMap groups its
     * rooms by type, and its BookableRoomInfo objects carry the bookable flags that the filter and
     * refresh methods change.
     */
    public BookableRoomRes bookableRoomRes = null;
    private ChannelPriceRes channelPriceRes;
    private boolean isChangedChannel = false;
    /**
     * Longest stay the selected room allows. It stays 1 until a reply names the room, and while it
     * is 1, tapping the nights row shows a toast instead of the check-out dialog.
     */
    private int realMaxNight = 1;
    private String currentDate, orderid;
    private EditOrderInfo editOrderInfo;
    /**
     * Read only by findSelectedRoomId. When true, the room id comes from editOrderInfo instead of
     * from a name lookup.
     */
    private boolean isEditInfo = false;
    private ImageView roomNameArrow;
    private ArrayList<String> checkindateCodeArray = new ArrayList<String>();
    private boolean isFirstTimeInit = true;
    /**
     * Nightly price lists keyed by roomtypeid. initChannelPrice fills this map from the
     * bookable-room reply, and changeChannelPrice replaces the entry for the current roomtypeid
     * when a price reply arrives.
     */
    public LinkedHashMap<String, ArrayList<PriceInfo>> channelPriceMap = new LinkedHashMap<String, ArrayList<PriceInfo>>();

    public String getCheckoutDateTemp() {
        return checkoutDateTemp;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setIsEditInfo(boolean isEditInfo) {
        this.isEditInfo = isEditInfo;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomtypename() {
        return roomtypename;
    }

    public void setRoomtypename(String roomtypename) {
        this.roomtypename = roomtypename;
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

    public void setUrl_checkin_date(String url_checkin_date) {
        this.url_checkin_date = url_checkin_date;
    }

    public String getCheckindate() {
        return checkindate;
    }

    public void setCheckindate(String checkindate) {
        this.checkindate = checkindate;
    }

    public void setOrderEditListener(OrderEditListener listener) {
        mOrderEditListener = listener;
    }

    /**
     * Writing the field fires textWatch, so a price set here is validated like typed text and also
     * triggers onChangeOrderInfo.
     */
    public void setTotalPrice(String item) {
        etTotalPrice.setText(OtherUtils.formatDecimal(item));
    }

    /**
     * Rebuilds only channelPriceMap. roomInfoMap and the picker lists stay as they are until
     * generateRoomInfoMap and the filter methods run.
     */
    public void setBookableRoomRes(BookableRoomRes res) {
        bookableRoomRes = res;
        initChannelPrice();
    }

    public void setEditRoom(EditOrderInfo editOrderInfo) {
        this.editOrderInfo = editOrderInfo;
    }

    public EditOrderInfo getEditOrderInfo() {
        return editOrderInfo;
    }

    public String getTvRoomName() {
        return tvRoomName.getText().toString();
    }

    /**
     * Outside edit mode, returns the id of the first room in bookableRoomList whose name equals
     * the label text, or an empty string when none matches, so bookableRoomRes must already be
     * set. In edit mode it returns editOrderInfo.roomid, which needs setEditRoom to have been
     * called.
     */
    private String findSelectedRoomId() {
        String result = "";
        if (isEditInfo == false) {
            for (BookableRoomInfo bri : bookableRoomRes.bookableRoomList) {
                if (bri.roomname.equals(tvRoomName.getText().toString())) {
                    result = bri.id;
                    break;
                }
            }
        } else {
            result = editOrderInfo.roomid;
        }
        return result;
    }

    /**
     * onClickRemoveButton receives this item when its remove button is tapped. onChangeOrderInfo
     * is called after every change to the price field and after a room is confirmed in the picker.
     */
    public interface OrderEditListener {
        void onClickRemoveButton(OrderEditItem orderEditItem);

        void onChangeOrderInfo();
    }

    String beforeTextChanged;// 存儲改變前的字符
    /**
     * Validates the price field while it changes. Because EditText.setText also fires this
     * watcher, prices written by code pass through the same checks and trigger onChangeOrderInfo
     * as well.
     */
    private TextWatcher textWatch = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // 改變之前
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeTextChanged = s.toString();
        }

        // 改變之後
        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            try {
                // Empty text and a lone point are let through so a number can be started. Any
                // other text is parsed: a negative value empties the field, and text that cannot
                // be parsed, such as a lone minus sign, lands in the catch block and is emptied
                // too.
                if (!(str.equals("")) && !str.equals(".") && Float.parseFloat(str) < 0) {
                    etTotalPrice.setText("");
                }
                if (str.contains(".")) {
                    // Counts the point plus what follows it. For 12.345 the tail .345 has length
                    // 4, which is over 3, so the field goes back to 12.34 and the cursor is placed
                    // at 5, which is the end of the restored text when a single character was
                    // typed.
                    if (str.substring(str.indexOf(".")).length() > 3) {
                        // 保留兩位小數位
                        Toast.makeText(con, con.getString(R.string.tip_two_decimal), Toast.LENGTH_SHORT).show();
                        // This setText re-enters the watcher with the restored text, which passes
                        // the check, so the nesting stops after one level.
                        etTotalPrice.setText(beforeTextChanged);
                        etTotalPrice.setSelection(str.length() - 1);
                    }
                }
            } catch (Exception e) {
                etTotalPrice.setText("");
            }
            // The call is guarded here because the field can change before any listener is set, as
            // with the setText in initNewCheckdate during construction.
            if (mOrderEditListener != null) {
                mOrderEditListener.onChangeOrderInfo();
            }
        }
    };

    /**
     * Used when the item is inflated from XML. It only inflates the layout and wires the views,
     * leaving the handler, the room and the dates unset.
     */
    public OrderEditItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        con = context;
        LayoutInflater.from(context).inflate(R.layout.widget_orderedititem, this, true);
        initUI();
    }

    /**
     * Builds a new one-night line: initNewCheckdate puts check-out on the day after oriDate and
     * leaves the price empty. oriDate is parsed as yyyy-MM-dd; if parsing fails, the stack trace
     * is printed and both dates start from the current day.
     */
    public OrderEditItem(Context context, String oriDate, String roomName, String roomtypename, String roomtypeid, String roomid) {
        super(context);
        con = context;
        this.roomtypename = roomtypename;
        this.roomtypeid = roomtypeid;
        this.orgDate = oriDate;
        this.roomName = roomName;
        this.roomViewHandler = new RoomViewActivityHandler(this);
        this.roomid = roomid;
        LayoutInflater.from(context).inflate(R.layout.widget_orderedititem, this, true);
        initUI();
        initNewCheckdate();
    }

    /**
     * Builds a line for an existing booking: check-out becomes oriDate plus nights days, and the
     * price is left for a later reply or setTotalPrice to fill.
     */
    public OrderEditItem(Context context, String oriDate, String roomName, String nights, String rname, String rtypeid, String roomid) {
        super(context);
        con = context;
        this.orgDate = oriDate;
        this.roomName = roomName;
        this.nights = nights;
        this.roomtypeid = rtypeid;
        this.roomtypename = rname;
        this.roomViewHandler = new RoomViewActivityHandler(this);
        this.roomid = roomid;
        LayoutInflater.from(context).inflate(R.layout.widget_orderedititem, this, true);
        initUI();
        initEditCheckdate();
    }

    /**
     * Reads the screen metrics that initRoomTypePikerUI later uses to size the picker wheels,
     * finds the child views and sets the label to roomName, which is still null under the XML
     * constructor.
     */
    private void initUI() {
        displayMetrics = new DisplayMetrics();
        wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        checkin_date = (TextView) findViewById(R.id.orderitem_checkin_date);
        checkout_date = (TextView) findViewById(R.id.orderitem_checkout_date);
        btnRemoveItem = (ImageButton) findViewById(R.id.btnRemoveItem);
        rlCheckInDate = (RelativeLayout) findViewById(R.id.rlCheckInDate);
        roomNameArrow = (ImageView) findViewById(R.id.ivEditArrow3);
        rlRoomType = (RelativeLayout) findViewById(R.id.rlRoomType);
        rlNights = (RelativeLayout) findViewById(R.id.rlNights);
        etTotalPrice = (EditText) findViewById(R.id.etTotalPrice);
        tvRoomName = (TextView) findViewById(R.id.tvRoomType);
        tvRoomName.setText(roomName);
        rlCheckInDate.setOnClickListener(clickListener);
        rlNights.setOnClickListener(clickListener);
        btnRemoveItem.setOnClickListener(clickListener);
        etTotalPrice.addTextChangedListener(textWatch);
        tvRoomName.setOnClickListener(clickListener);
        rlRoomType.setOnClickListener(clickListener);
        roomNameArrow.setOnClickListener(clickListener);
    }

    /**
     * Dispatches by view id. The three room-label views all open the same picker, and the check-in
     * and nights entries open their date dialogs.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rlRoomType:
                    showRoomTypePicker(v);
                    break;
                case R.id.btnRemoveItem:
                    // The listener is called without a null check, so setOrderEditListener must
                    // have been called before the remove button can be tapped.
                    mOrderEditListener.onClickRemoveButton(OrderEditItem.this);
                    break;
                case R.id.orderitem_checkin_date:
                    showCheckInDate();
                    break;
                case R.id.rlCheckInDate:
                    showCheckInDate();
                    break;
                case R.id.rlNights:
                    // While realMaxNight is 1 the check-out dialog is not opened, and the toast
                    // shows checkoutDateTemp instead.
                    if (realMaxNight == 1) {
                        Toast.makeText(con, "當前房間只可預訂到" + checkoutDateTemp, Toast.LENGTH_SHORT).show();
                    } else {
                        showCheckOutDate();
                    }
                    break;
                case R.id.orderitem_checkout_date:
                    if (realMaxNight == 1) {
                        Toast.makeText(con, "當前房間只可預訂到" + checkoutDateTemp, Toast.LENGTH_SHORT).show();
                    } else {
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

    /**
     * Requests the rooms bookable from url_checkin_date for this order, reading the cookie key,
     * the channel and the order identifiers from the APPDATA and OrderEditActivity statics.
     * Nothing comes back here: the reply reaches doMessage as MSGWHAT_GETBOOKABLEROOM.
     * roomViewHandler exists only when one of the argument-taking constructors built this item.
     */
    private void getBookableRoomRes() {
        HashMap<String, String> params = new HashMap<>();
        params.put("cookiekey", APPDATA._appUser.cookiekey);
        params.put("startdate", url_checkin_date);
        params.put("channel", OrderEditActivity.channelID);
        String orderid = String.valueOf(OrderEditActivity.orderInfo.__id);
        params.put("orderid", orderid);
        params.put("guid", OrderEditActivity.orderInfo.orderuniqid);
        roomViewHandler.getBookableRooms(params);
    }

    /**
     * Requests nightly channel prices for roomtypeid starting at url_checkin_date. The reply
     * arrives in doMessage as MSGWHAT_GETCHANNELPRICE and is applied by changeChannelPrice, so
     * roomtypeid must already hold the wanted type when this is called.
     */
    public void getChannelPriceRes() {
        HashMap<String, String> params = new HashMap<>();
        params.put("cookiekey", APPDATA._appUser.cookiekey);
        params.put("channel", OrderEditActivity.channelID);
        params.put("fromdate", url_checkin_date);
        params.put("rtid", roomtypeid);
        roomViewHandler.getChannelPrice(params);
    }

    /**
     * Packs this line for saving. The id comes from the first original order line in
     * OrderEditActivity.editOrderInfoArrayList whose room name and type name both match this
     * item's; when none matches, the id stays empty.
     */
    public SingleOrderInfo generateSingleOrderInfo() {
        SingleOrderInfo singleOrderInfo = new SingleOrderInfo();
        String id = "";
        for (int i=0;i<OrderEditActivity.editOrderInfoArrayList.size();i++){
            EditOrderInfo editOrderInfo = OrderEditActivity.editOrderInfoArrayList.get(i);
            if (editOrderInfo.roomname.equals(roomName) && editOrderInfo.roomtypename.equals(roomtypename)){
                id = editOrderInfo.id;
                break;
            }
        }

        if (id.equals("")){
            singleOrderInfo.id ="";
        }else {
            singleOrderInfo.id = id;
        }
        singleOrderInfo.checkindate = checkindate;
        // Nights are counted from the stored yyyy-MM-dd dates.
        singleOrderInfo.nights = "" + DateTimeUtils.nightsBetween(checkindate, checkoutDateTemp);
        // The price is sent as the text in the field, so it is whatever textWatch let through and
        // may be empty.
        singleOrderInfo.price = etTotalPrice.getText().toString();
        // The label holds the full room name, because the picker writes the untruncated name taken
        // from roomBackMap.
        singleOrderInfo.roomname = tvRoomName.getText().toString();
        singleOrderInfo.roomid = roomid;

        return singleOrderInfo;
    }

    /**
     * Only starts a price fetch. The total field changes later, when doMessage applies the reply.
     */
    public void refreshMoney() {
        getChannelPriceRes();
    }

    /**
     * Runs for each handler reply, and both reply types carry their result under the Bundle key
     * Handler. A successful room reply replaces bookableRoomRes and then, in this order, resets
     * channelPriceMap, rebuilds roomInfoMap (which reads that map to fill an empty price) and
     * hides rooms held by other items. A failed price reply sets channelPriceRes to null and
     * leaves the cached prices and the field as they were.
     */
    @Override
    public void doMessage(Message msg) {
        Bundle data = msg.getData();
        if (data != null) {
            if (msg.what == RoomViewActivityHandler.MSGWHAT_GETBOOKABLEROOM) {
                final BookableRoomRes res = (BookableRoomRes) (data.getSerializable("Handler"));
                if (res.status.equals("success")) {
                    bookableRoomRes = res;
                    initChannelPrice();
                    generateRoomInfoMap();
                    filterEditItem();
                }
            } else if (msg.what == RoomViewActivityHandler.MSGWHAT_GETCHANNELPRICE) {
                ChannelPriceRes res = (ChannelPriceRes) data.getSerializable("Handler");
                if (res.status.equals("success")) {
                    channelPriceRes = res;
                    changeChannelPrice();
                } else {
                    channelPriceRes = null;
                }
            }
        }
    }

    public void showDeleteButton() {
        btnRemoveItem.setVisibility(View.VISIBLE);
    }

    public void hideDeleteButton() {
        btnRemoveItem.setVisibility(View.GONE);
    }

    /**
     * Inflates a new two-wheel picker view on each call and sizes both wheels by screen density.
     * The switch covers the exact densities 160, 240, 320 and 480. The range checks below override
     * it for densities strictly between 320 and 480, strictly between 480 and 640, and above 640.
     * A density of exactly 640, or one below 320 other than 160 and 240, keeps the wheel's own
     * defaults.
     */
    private void initRoomTypePikerUI(View v) {
        vPopupWindow = ((LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.doublepickerview, null);
        wwRoomType = (WheelView) vPopupWindow.findViewById(R.id.firstPicker);
        wwRoomName = (WheelView) vPopupWindow.findViewById(R.id.SecondPicker);

        switch (displayMetrics.densityDpi) {
            case 160:
                wwRoomType.TEXT_SIZE = 18;
                wwRoomType.PADDING = 10;
                wwRoomName.TEXT_SIZE = 18;
                wwRoomName.PADDING = 10;
                wwRoomType.ADDITIONAL_ITEM_HEIGHT = 24; // 單個item的高度
                wwRoomName.ADDITIONAL_ITEM_HEIGHT = 24; // 單個item的高度
                wwRoomType.ITEM_OFFSET = 2;
                wwRoomName.ITEM_OFFSET = 2;
                break;
            case 240:
                wwRoomType.PADDING = 10;
                wwRoomName.PADDING = 10;
                break;
            case 320:
                wwRoomType.TEXT_SIZE = 38;
                wwRoomType.PADDING = 10;
                wwRoomName.TEXT_SIZE = 38;
                wwRoomName.PADDING = 10;
                wwRoomType.ADDITIONAL_ITEM_HEIGHT = 38; // 單個item的高度
                wwRoomName.ADDITIONAL_ITEM_HEIGHT = 38; // 單個item的高度
                break;
            case 480:
                wwRoomType.TEXT_SIZE = 58;
                wwRoomType.PADDING = 20;
                wwRoomName.TEXT_SIZE = 58;
                wwRoomName.PADDING = 20;
                wwRoomType.ADDITIONAL_ITEM_HEIGHT = 58; // 單個item的高度
                wwRoomName.ADDITIONAL_ITEM_HEIGHT = 58; // 單個item的高度
                break;
            default:
                break;
        }
        // For example, 560 dpi matches no case above and falls in the 480 to 640 range, so it gets
        // text size 58 and padding 23.
        if (displayMetrics.densityDpi > 640) {
            wwRoomType.TEXT_SIZE = 68;
            wwRoomType.PADDING = 55;
            wwRoomName.TEXT_SIZE = 68;
            wwRoomName.PADDING = 55;
            wwRoomType.ADDITIONAL_ITEM_HEIGHT = 110; // 單個item的高度
            wwRoomName.ADDITIONAL_ITEM_HEIGHT = 110; // 單個item的高度
        }
        if (displayMetrics.densityDpi > 480 && displayMetrics.densityDpi < 640) {
            wwRoomType.TEXT_SIZE = 58;
            wwRoomType.PADDING = 23;
            wwRoomName.TEXT_SIZE = 58;
            wwRoomName.PADDING = 23;
            wwRoomType.ADDITIONAL_ITEM_HEIGHT = 58; // 單個item的高度
            wwRoomName.ADDITIONAL_ITEM_HEIGHT = 58; // 單個item的高度
        }
        if (displayMetrics.densityDpi > 320 && displayMetrics.densityDpi < 480) {
            wwRoomType.TEXT_SIZE = 43;
            wwRoomType.PADDING = 18;
            wwRoomName.TEXT_SIZE = 43;
            wwRoomName.PADDING = 18;
            wwRoomType.ADDITIONAL_ITEM_HEIGHT = 43; // 單個item的高度
            wwRoomName.ADDITIONAL_ITEM_HEIGHT = 43; // 單個item的高度
        }

        // The confirm and cancel buttons get their listeners in showRoomTypePicker, after the
        // wheels have their adapters.
        btnConfirm = vPopupWindow.findViewById(R.id.btnPickerConfirm);
        btnCancel = vPopupWindow.findViewById(R.id.btnPickerCancel);
    }

    /**
     * Shows the picker at full width at the bottom of the window that holds v. The popup is
     * focusable, and giving it a background, here a fully transparent one, lets it close on an
     * outside touch or the back key.
     */
    private void showPopWindow(View v) {
        pw = new PopupWindow(vPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        pw.setBackgroundDrawable(dw);
        pw.setAnimationStyle(R.style.PopupAnimation);
        pw.update();
        pw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    // 房型選擇窗口初始化並顯示
    private void showRoomTypePicker(View v) {
        // The picker view is inflated before the readiness check, so a new view is built even when
        // only a toast is shown. isAddCheck turns true once generateRoomArray has built the
        // arrays, either after the first room reply or when another item's refresh sets it.
        initRoomTypePikerUI(v);
        if (isAddCheck != true) {
            Toast.makeText(con, "等一下哦", Toast.LENGTH_SHORT).show();
        } else {
            tvRoomName.setEnabled(true);
            // roomTypeArray is empty when no room in roomInfoMap has a false bookable flag,
            // because generateRoomMap drops types with no listable room.
            if (roomTypeArray.length == 0) {
                Toast.makeText(con, "已經沒有房間可預訂", Toast.LENGTH_SHORT).show();
            } else {
                // The type wheel shows the truncated names from roomTypeArrayTemp, while lookups
                // use the full names in roomTypeArray at the same index, so the two arrays must
                // stay in the same order.
                wwRoomType.setAdapter(new ArrayWheelAdapter<String>(roomTypeArrayTemp));
                wwRoomName.setAdapter(new ArrayListWheelAdapter<String>(roomFontMapTemp.get(roomTypeArray[0])));
                wwRoomType.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        // On each type change the room wheel is reloaded with that type's display
                        // names and reset to its first room, so an index left over from the
                        // previous type is not kept.
                        wwRoomName.setAdapter(new ArrayListWheelAdapter<String>(roomFontMapTemp.get(roomTypeArray[newValue])));
                        wwRoomName.setCurrentItem(0);
                    }
                });
                showPopWindow(v);
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Wheel positions index the full-name structures. roomBackMap and
                        // roomFontMapTemp lists are filled in step, so a room picked by its
                        // shortened label maps back to its full name.
                        String tempRoomType = roomTypeArray[wwRoomType.getCurrentItem()];
                        String tempRoomName = roomBackMap.get(roomTypeArray[wwRoomType.getCurrentItem()]).get(wwRoomName.getCurrentItem());
                        tvRoomName.setText(tempRoomName);
                        // Must run before roomtypename and roomName are reassigned, because it is
                        // given the room being left so that room's flags can be changed in the
                        // other items. refreshAddBeforeRoomMap then does the same for the new
                        // room.
                        changeOldRoom(roomtypename, roomName, checkindate, checkoutDateTemp);
                        roomtypename = tempRoomType;
                        roomName = tempRoomName;
                        refreshAddBeforeRoomMap(tempRoomType, tempRoomName, checkindate, checkoutDateTemp);
                        mOrderEditListener.onChangeOrderInfo();
                        pw.dismiss();
                        // Rebuilding here picks up the new room's roomtypeid, roomid, maxDate and
                        // realMaxNight, so the price set next uses the new room type's prices.
                        generateRoomInfoMap();
                        filterEditItem();
                        etTotalPrice.setText(changeEditPrice());
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pw.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Public because other items' refresh methods set it directly. It gates showRoomTypePicker.
     */
    public boolean isAddCheck = false;

    // 業務邏輯(下)
    public void refreshAddBeforeRoomMap(String tempRoomType, String tempRoomName, String checkInDate, String checkOutDate) {
        // Walks every item in OrderEditActivity.orderEditItemList, this one included, and changes
        // the flag of the chosen room tempRoomName of type tempRoomType in each item's
        // roomInfoMap. Which value it gets depends on how that item's check-in compares with
        // checkInDate and checkOutDate. An item that already holds that exact room, or that has no
        // list for the type, only gets isAddCheck set to true. Otherwise the matching entry is
        // flagged and that item's picker lists are regenerated.
        for (int i = 0; i < OrderEditActivity.orderEditItemList.size(); i++) {
            OrderEditItem orderEditItem = OrderEditActivity.orderEditItemList.get(i);
            String fromdate = OrderEditActivity.orderEditItemList.get(i).checkindate;
            String roomtype = OrderEditActivity.orderEditItemList.get(i).roomtypename;
            String roomname = OrderEditActivity.orderEditItemList.get(i).roomName;
            // Items starting on the same day get the room flagged true, which keeps it out of
            // their pickers.
            if (checkInDate.equals(fromdate)) {
                if (roomtype.equals(tempRoomType) && roomname.equals(tempRoomName)) {
                    orderEditItem.isAddCheck = true;
                } else {
                    ArrayList<BookableRoomInfo> bookableRoomInfoArrayList = orderEditItem.roomInfoMap.get(tempRoomType);
                    if (bookableRoomInfoArrayList != null) {
                        for (BookableRoomInfo bookableRoomInfo : bookableRoomInfoArrayList) {
                            if (bookableRoomInfo.roomname.equals(tempRoomName) && bookableRoomInfo.roomtypename.equals(tempRoomType)) {
                                bookableRoomInfo.bookable = true;
                                // generateRoomMap ends in generateRoomArray, which sets isAddCheck
                                // back to true, so the false written here lasts only until that
                                // call returns.
                                orderEditItem.isAddCheck = false;
                                orderEditItem.generateRoomMap();
                                break;
                            }
                        }
                    } else {
                        orderEditItem.isAddCheck = true;
                    }
                }
            } else if (DateTimeUtils.bigger(checkInDate, fromdate)) {
                if (roomtype.equals(tempRoomType) && roomname.equals(tempRoomName)) {
                    orderEditItem.isAddCheck = true;
                } else {
                    ArrayList<BookableRoomInfo> bookableRoomInfoArrayList = orderEditItem.roomInfoMap.get(tempRoomType);
                    if (bookableRoomInfoArrayList != null) {
                        for (BookableRoomInfo bookableRoomInfo : bookableRoomInfoArrayList) {
                            if (bookableRoomInfo.roomname.equals(tempRoomName) && bookableRoomInfo.roomtypename.equals(tempRoomType)) {
                                bookableRoomInfo.bookable = false;
                                orderEditItem.isAddCheck = false;
                                orderEditItem.generateRoomMap();
                                break;
                            }
                        }
                    } else {
                        orderEditItem.isAddCheck = true;
                    }
                }
            } else if (!DateTimeUtils.bigger(checkInDate, fromdate)) {
                if (DateTimeUtils.isBig(checkOutDate, fromdate)) {
                    if (roomtype.equals(tempRoomType) && roomname.equals(tempRoomName)) {
                        orderEditItem.isAddCheck = true;
                    } else {
                        ArrayList<BookableRoomInfo> bookableRoomInfoArrayList = orderEditItem.roomInfoMap.get(tempRoomType);
                        if (bookableRoomInfoArrayList != null) {
                            for (BookableRoomInfo bookableRoomInfo : bookableRoomInfoArrayList) {
                                if (bookableRoomInfo.roomname.equals(tempRoomName) && bookableRoomInfo.roomtypename.equals(tempRoomType)) {
                                    bookableRoomInfo.bookable = false;
                                    orderEditItem.isAddCheck = false;
                                    orderEditItem.generateRoomMap();
                                    break;
                                }
                            }
                        } else {
                            orderEditItem.isAddCheck = true;
                        }
                    }
                } else if (DateTimeUtils.bigger(checkOutDate, fromdate)) {
                    if (roomtype.equals(tempRoomType) && roomname.equals(tempRoomName)) {
                        orderEditItem.isAddCheck = true;
                    } else {
                        ArrayList<BookableRoomInfo> bookableRoomInfoArrayList = orderEditItem.roomInfoMap.get(tempRoomType);
                        if (bookableRoomInfoArrayList != null) {
                            for (BookableRoomInfo bookableRoomInfo : bookableRoomInfoArrayList) {
                                if (bookableRoomInfo.roomname.equals(tempRoomName) && bookableRoomInfo.roomtypename.equals(tempRoomType)) {
                                    bookableRoomInfo.bookable = true;
                                    orderEditItem.isAddCheck = false;
                                    orderEditItem.generateRoomMap();
                                    break;
                                }
                            }
                        } else {
                            orderEditItem.isAddCheck = true;
                        }
                    }
                }
            }
        }
    }

    // 業務邏輯(下)
    private void changeOldRoom(String tempRoomType, String tempRoomName, String checkinDate, String checkoutDate) {
        // Takes the room being given up. In every item whose check-in equals checkinDate, that
        // room's flag is set false so it appears again in that item's picker. For items where
        // DateTimeUtils.bigger(checkinDate, fromdate) fails but bigger(checkoutDate, fromdate)
        // holds, the same happens, unless the item holds that room itself, in which case only
        // isAddCheck is set.
        for (int i = 0; i < OrderEditActivity.orderEditItemList.size(); i++) {
            OrderEditItem orderEditItem = OrderEditActivity.orderEditItemList.get(i);
            String fromdate = OrderEditActivity.orderEditItemList.get(i).checkindate;
            String roomtype = OrderEditActivity.orderEditItemList.get(i).roomtypename;
            String roomname = OrderEditActivity.orderEditItemList.get(i).roomName;
            if (checkinDate.equals(fromdate)) {
                ArrayList<BookableRoomInfo> bookableRoomInfoArrayList = orderEditItem.roomInfoMap.get(tempRoomType);
                if (bookableRoomInfoArrayList != null) {
                    for (BookableRoomInfo bookableRoomInfo : bookableRoomInfoArrayList) {
                        if (bookableRoomInfo.roomname.equals(tempRoomName) && bookableRoomInfo.roomtypename.equals(tempRoomType)) {
                            bookableRoomInfo.bookable = false;
                            orderEditItem.isAddCheck = false;
                            orderEditItem.generateRoomMap();
                            break;
                        }
                    }
                } else {
                    orderEditItem.isAddCheck = true;
                }
            } else if (!DateTimeUtils.bigger(checkinDate, fromdate)) {
                if (DateTimeUtils.bigger(checkoutDate, fromdate)) {
                    if (roomtype.equals(tempRoomType) && roomname.equals(tempRoomName)) {
                        orderEditItem.isAddCheck = true;
                    } else {
                        ArrayList<BookableRoomInfo> bookableRoomInfoArrayList = orderEditItem.roomInfoMap.get(tempRoomType);
                        if (bookableRoomInfoArrayList != null) {
                            for (BookableRoomInfo bookableRoomInfo : bookableRoomInfoArrayList) {
                                if (bookableRoomInfo.roomname.equals(tempRoomName) && bookableRoomInfo.roomtypename.equals(tempRoomType)) {
                                    bookableRoomInfo.bookable = false;
                                    orderEditItem.isAddCheck = false;
                                    orderEditItem.generateRoomMap();
                                    break;
                                }
                            }
                        } else {
                            orderEditItem.isAddCheck = true;
                        }
                    }
                }
            }
        }
    }

    // 業務邏輯(刪除前)
    public void refreshDeleteBeforeMap(String tempRoomType, String tempRoomName, String checkinDate, String checkoutDate) {
        // Applies the changeOldRoom rules to the given room, with one addition: an item starting
        // on checkinDate that holds that exact room only gets isAddCheck set. If the item being
        // deleted is still in orderEditItemList when this runs, it is visited too and takes that
        // branch.
        for (int i = 0; i < OrderEditActivity.orderEditItemList.size(); i++) {
            OrderEditItem orderEditItem = OrderEditActivity.orderEditItemList.get(i);
            String fromdate = OrderEditActivity.orderEditItemList.get(i).checkindate;
            String roomtype = OrderEditActivity.orderEditItemList.get(i).roomtypename;
            String roomname = OrderEditActivity.orderEditItemList.get(i).roomName;
            if (checkinDate.equals(fromdate)) {
                ArrayList<BookableRoomInfo> bookableRoomInfoArrayList = orderEditItem.roomInfoMap.get(tempRoomType);
                if (roomtype.equals(tempRoomType) && roomname.equals(tempRoomName)) {
                    orderEditItem.isAddCheck = true;
                } else {
                    if (bookableRoomInfoArrayList != null) {
                        for (BookableRoomInfo bookableRoomInfo : bookableRoomInfoArrayList) {
                            if (bookableRoomInfo.roomname.equals(tempRoomName) && bookableRoomInfo.roomtypename.equals(tempRoomType)) {
                                bookableRoomInfo.bookable = false;
                                orderEditItem.isAddCheck = false;
                                orderEditItem.generateRoomMap();
                                break;
                            }
                        }
                    } else {
                        orderEditItem.isAddCheck = true;
                    }
                }
            } else if (!DateTimeUtils.bigger(checkinDate, fromdate)) {
                if (DateTimeUtils.bigger(checkoutDate, fromdate)) {
                    if (roomtype.equals(tempRoomType) && roomname.equals(tempRoomName)) {
                        orderEditItem.isAddCheck = true;
                    } else {
                        ArrayList<BookableRoomInfo> bookableRoomInfoArrayList = orderEditItem.roomInfoMap.get(tempRoomType);
                        if (bookableRoomInfoArrayList != null) {
                            for (BookableRoomInfo bookableRoomInfo : bookableRoomInfoArrayList) {
                                if (bookableRoomInfo.roomname.equals(tempRoomName) && bookableRoomInfo.roomtypename.equals(tempRoomType)) {
                                    bookableRoomInfo.bookable = false;
                                    orderEditItem.isAddCheck = false;
                                    orderEditItem.generateRoomMap();
                                    break;
                                }
                            }
                        } else {
                            orderEditItem.isAddCheck = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the check-in dialog seeded with orgDate. Choosing a day sets the three date fields to
     * it, requests that day's rooms, moves check-out one day on and empties the price. The dialog
     * is shown at 95% of the screen width with a dimmed background.
     */
    private void showCheckInDate() {
        dialogCheckInDatePicker = new DialogCheckInDatePicker(con, R.style.dialogStyle);
        dialogCheckInDatePicker.setDate(orgDate);
        dialogCheckInDatePicker.setOnSelectedDateListener(new DialogCheckInDatePicker.OnSeclectCheckInDateListener() {
            @Override
            public void onSeclectCheckInDate(int year, int monthOfYear, int dayOfMonth) {
                // Only year, month and day are set, so the calendar keeps its time of day, and
                // changeCheckOutDate continues from this same calendar.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DATE, dayOfMonth);
                // For a moment checkoutDateTemp equals the check-in day; changeCheckOutDate
                // replaces it below.
                checkoutDateTemp = sdfParam.format(calendar.getTime());
                // url_checkin_date must be updated before getBookableRoomRes, which sends it as
                // startdate.
                url_checkin_date = sdfParam.format(calendar.getTime());
                checkindate = sdfParam.format(calendar.getTime());
                checkin_date.setText(sdfParam_check.format(calendar.getTime()) + "入住");
                dialogCheckInDatePicker.setDate(sdfParam_check.format(calendar.getTime()));
                // The room list arrives asynchronously in doMessage, so the price is left empty
                // here and filled from the new prices when that reply arrives.
                getBookableRoomRes();
                changeCheckOutDate();
                etTotalPrice.setText("");
            }
        });
        dialogCheckInDatePicker.show();
        Window win = dialogCheckInDatePicker.getWindow();
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = (int) (APPDATA.screenWidth * 0.95);
        lp.dimAmount = 0.35f;
        win.setAttributes(lp);
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Opens the check-out dialog limited by maxDate and realMaxNight, with the check-in day as its
     * lower border. If checkindate cannot be parsed, the stack trace is printed and no border is
     * set.
     */
    private void showCheckOutDate() {
        dialogCheckOutDatePicker = new DialogCheckOutDatePicker(con, R.style.dialogStyle);
        dialogCheckOutDatePicker.setContext(con);
        dialogCheckOutDatePicker.setDate(checkoutDateTemp);
        dialogCheckOutDatePicker.setMaxDate(maxDate);
        dialogCheckOutDatePicker.setRealMaxNights(realMaxNight);
        try {
            dialogCheckOutDatePicker.setDateBorder(sdfParam.parse(checkindate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialogCheckOutDatePicker.setOnSelectOutDateListener(new DialogCheckOutDatePicker.OnSelectCheckOutDateListener() {
            @Override
            public void onSelectCheckOutDate(int year, int monthOfYear, int dayOfMonth) {
                Calendar tempCalendar = Calendar.getInstance();
                tempCalendar.set(Calendar.YEAR, year);
                tempCalendar.set(Calendar.MONTH, monthOfYear);
                tempCalendar.set(Calendar.DATE, dayOfMonth);

                checkoutDateTemp = sdfParam.format(tempCalendar.getTime());
                // With only this item in the list, no other item can need its flags changed, so
                // the walk is skipped.
                if (OrderEditActivity.orderEditItemList.size() > 1) {
                    refreshAddBeforeRoomMap(roomtypename, roomName, checkindate, checkoutDateTemp);
                }
                checkout_date.setText(sdfParam_check.format(tempCalendar.getTime()) + "离店");
                dialogCheckOutDatePicker.setDate(sdfParam_check.format(tempCalendar.getTime()));
                // No request is sent here; the cached list for roomtypeid is reused with the new
                // night count.
                etTotalPrice.setText(changeEditPrice());
            }
        });
        dialogCheckOutDatePicker.show();
        Window win = dialogCheckOutDatePicker.getWindow();
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = (int) (APPDATA.screenWidth * 0.95);
        lp.dimAmount = 0.35f;
        win.setAttributes(lp);
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Called right after the calendar is set to the new check-in day. It records that day in
     * orgDate, then adds one to the day of the month, which Calendar's default lenient mode rolls
     * over, so the last day of a month yields the first day of the next.
     */
    private void changeCheckOutDate() {
        orgDate = sdfParam.format(calendar.getTime());
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
        checkoutDateTemp = sdfParam.format(calendar.getTime());
        checkout_date.setText(sdfParam_check.format(calendar.getTime()) + "离店");
        // This total still uses the price lists cached for the previous check-in day;
        // showCheckInDate empties the field straight after.
        etTotalPrice.setText(changeEditPrice());
    }

    /**
     * Fills both dates for an existing line: check-out is oriDate plus nights days, so nights "3"
     * puts check-out three days after check-in. A parse failure is only printed, and the calendar
     * keeps the time it had at construction.
     */
    private void initEditCheckdate() {
        try {
            calendar.setTime(sdfParam.parse(orgDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkindate = sdfParam.format(calendar.getTime());
        url_checkin_date = sdfParam.format(calendar.getTime());
        checkin_date.setText(sdfParam_check.format(calendar.getTime()) + "入住");
        // Integer.parseInt throws on a non-numeric nights value, and that exception is not caught
        // here.
        calendar.add(Calendar.DAY_OF_YEAR, Integer.parseInt(nights));
        checkoutDateTemp = sdfParam.format(calendar.getTime());
        checkout_date.setText(sdfParam_check.format(calendar.getTime()) + "离店");
    }

    /**
     * Same steps as initEditCheckdate, with a fixed stay of one night and an emptied price field.
     */
    private void initNewCheckdate() {
        try {
            calendar.setTime(sdfParam.parse(orgDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkindate = sdfParam.format(calendar.getTime());
        url_checkin_date = sdfParam.format(calendar.getTime());
        checkin_date.setText(sdfParam_check.format(calendar.getTime()) + "入住");
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        checkoutDateTemp = sdfParam.format(calendar.getTime());
        checkout_date.setText(sdfParam_check.format(calendar.getTime()) + "离店");
        etTotalPrice.setText("");
    }

    /**
     * Total price is the sum of the first N nightly prices for the current roomtypeid, where N is
     * the number of nights between the stored dates. For example, with prices 100, 120, 80 and 2
     * nights the total is 220. It returns "0" when no price list is cached for the room type.
     */
    private String changeEditPrice() {
        String result = "0";
        ArrayList<PriceInfo> priceInfoArrayList = channelPriceMap.get(roomtypeid);
        if (priceInfoArrayList != null) {
            int maxnights = DateTimeUtils.nightsBetween(checkindate, checkoutDateTemp);
            // A zero night count is charged as one night, so a room type with prices never totals
            // 0 because of its dates.
            if (maxnights == 0) {
                maxnights = 1;
            }
            float totalPrice = 0;
            // An empty price list leaves the total at 0 before formatting.
            if (priceInfoArrayList.size() > 0) {
                for (int i = 0; i < maxnights; i++) {
                    totalPrice += Float.parseFloat(priceInfoArrayList.get(i).price);
                }
            }
            result = OtherUtils.formatDecimal(totalPrice);
        }
        return result;
    }

    // 根據日期,生成房名地圖&房型地圖
    public void generateRoomInfoMap() {
        // Rebuilds roomInfoMap from bookableRoomRes: one entry per room type in
        // bookableRoomPriceList, in that order, each holding the rooms of bookableRoomList with
        // the same type name. A type absent from bookableRoomPriceList gets no entry, even if it
        // has rooms.
        roomInfoMap.clear();
        boolean isfind = false;
        // Only the map is cleared. The BookableRoomInfo objects belong to bookableRoomRes, so
        // flags set on them earlier are still there after the rebuild.
        for (int i = 0; i < bookableRoomRes.bookableRoomPriceList.size(); i++) {
            BookableRoomPriceInfo bookableRoomPriceInfo = bookableRoomRes.bookableRoomPriceList.get(i);
            String tempRoomType = bookableRoomPriceInfo.roomtypename;
            ArrayList<BookableRoomInfo> bookableRoomInfoList = new ArrayList<BookableRoomInfo>();
            for (int j = 0; j < bookableRoomRes.bookableRoomList.size(); j++) {
                BookableRoomInfo bookableRoomInfo = bookableRoomRes.bookableRoomList.get(j);
                if (bookableRoomInfo.roomtypename.equals(tempRoomType)) {
                    // This item's own room is flagged true so that its own picker does not offer
                    // it. It also supplies the limits and ids used by the date dialogs, the price
                    // lookup and generateSingleOrderInfo.
                    if (bookableRoomInfo.roomname.equals(roomName) && bookableRoomInfo.roomtypename.equals(roomtypename)) {
                        bookableRoomInfo.bookable = true;
                        realMaxNight = bookableRoomInfo.realmaxnights;
                        maxDate = bookableRoomInfo.maxdate;
                        roomtypeid = bookableRoomInfo.roomtypeid;
                        roomid = bookableRoomInfo.id;
                        // The price is filled only when the field is empty, so a total already in
                        // the field is kept across room reloads.
                        if (etTotalPrice.getText().toString().equals("")) {
                            etTotalPrice.setText(changeEditPrice());
                        }
                        isfind = true;
                    }
                    bookableRoomInfoList.add(bookableRoomInfo);
                }
            }
            roomInfoMap.put(tempRoomType, bookableRoomInfoList);
        }
        // When the reply has no room matching this item's name and type, the selection goes back
        // to the placeholder unless it already shows it. The limits then fall back to one night
        // ending at the current check-out day. For example, a room not offered on a newly picked
        // check-in day is dropped with a toast.
        if (!isfind) {
            if (!tvRoomName.getText().toString().equals("请選擇房型")) {
                Toast.makeText(con, "當前日期" + checkindate + "沒有" + roomName + "房間", Toast.LENGTH_SHORT).show();
                roomtypename = "";
                roomid = "";
                roomtypeid = "";
                roomName = "";
                tvRoomName.setText("请選擇房型");
                etTotalPrice.setText("");
                realMaxNight = 1;
                maxDate = checkoutDateTemp;
            }
        }
    }

    /**
     * Hides rooms held by the original order lines in OrderEditActivity.editOrderInfoArrayList, so
     * it must run after roomInfoMap is built. Two kinds of line are hidden: a line starting on
     * this item's check-in with a different room, and a line for which
     * DateTimeUtils.bigger(fromdate, checkindate) fails while bigger(enddate, checkindate) holds.
     * Either gets its room flagged true and marked isEditOrderInfo. The picker lists are then
     * regenerated.
     */
    public void filterOrderEdit() {
        ArrayList<EditOrderInfo> editOrderInfos = OrderEditActivity.editOrderInfoArrayList;
        for (int j = 0; j < editOrderInfos.size(); j++) {
            String roomtype = editOrderInfos.get(j).roomtypename;
            String roomname = editOrderInfos.get(j).roomname;
            String fromdate = editOrderInfos.get(j).checkindate;
            String enddate = editOrderInfos.get(j).enddate;
            if (checkindate.equals(fromdate)) {
                if (!roomtype.equals(roomtypename) || !roomname.equals(roomName)) {
                    ArrayList<BookableRoomInfo> bookableRoomInfoArrayList = roomInfoMap.get(roomtype);
                    if (bookableRoomInfoArrayList != null) {
                        for (BookableRoomInfo bookableRoomInfo : bookableRoomInfoArrayList) {
                            if (bookableRoomInfo.roomtypename.equals(roomtype) && bookableRoomInfo.roomname.equals(roomname)) {
                                bookableRoomInfo.bookable = true;
                                bookableRoomInfo.isEditOrderInfo = true;
                                break;
                            }
                        }
                    }
                }
            } else if (!DateTimeUtils.bigger(fromdate, checkindate)) {
                if (DateTimeUtils.bigger(enddate, checkindate)) {
                    ArrayList<BookableRoomInfo> bookableRoomInfoArrayList = roomInfoMap.get(roomtype);
                    if (bookableRoomInfoArrayList != null) {
                        for (BookableRoomInfo bookableRoomInfo : bookableRoomInfoArrayList) {
                            if (bookableRoomInfo.roomtypename.equals(roomtype) && bookableRoomInfo.roomname.equals(roomname)) {
                                bookableRoomInfo.bookable = true;
                                bookableRoomInfo.isEditOrderInfo = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        generateRoomMap();
    }

    /**
     * Applies the rules of filterOrderEdit to the live items in orderEditItemList instead, using
     * each item's checkoutDateTemp as the end date and without marking isEditOrderInfo. This item
     * always takes the same-day branch, where its own room is skipped. With a single item, only
     * the regeneration runs.
     */
    public void filterEditItem() {
        if (OrderEditActivity.orderEditItemList.size() > 1) {
            for (int j = 0; j < OrderEditActivity.orderEditItemList.size(); j++) {
                String roomtype = OrderEditActivity.orderEditItemList.get(j).roomtypename;
                String roomname = OrderEditActivity.orderEditItemList.get(j).roomName;
                String fromdate = OrderEditActivity.orderEditItemList.get(j).checkindate;
                String enddate = OrderEditActivity.orderEditItemList.get(j).checkoutDateTemp;
                if (checkindate.equals(fromdate)) {
                    if (!roomtype.equals(roomtypename) || !roomname.equals(roomName)) {
                        ArrayList<BookableRoomInfo> bookableRoomInfoArrayList = roomInfoMap.get(roomtype);
                        if (bookableRoomInfoArrayList != null) {
                            for (BookableRoomInfo bookableRoomInfo : bookableRoomInfoArrayList) {
                                if (bookableRoomInfo.roomtypename.equals(roomtype) && bookableRoomInfo.roomname.equals(roomname)) {
                                    bookableRoomInfo.bookable = true;
                                    break;
                                }
                            }
                        }
                    }
                } else if (!DateTimeUtils.bigger(fromdate, checkindate)) {
                    if (DateTimeUtils.bigger(enddate, checkindate)) {
                        ArrayList<BookableRoomInfo> bookableRoomInfoArrayList = roomInfoMap.get(roomtype);
                        if (bookableRoomInfoArrayList != null) {
                            for (BookableRoomInfo bookableRoomInfo : bookableRoomInfoArrayList) {
                                if (bookableRoomInfo.roomtypename.equals(roomtype) && bookableRoomInfo.roomname.equals(roomname)) {
                                    bookableRoomInfo.bookable = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        generateRoomMap();
    }

    /**
     * roomTypeArray holds the full type names and roomTypeArrayTemp the labels shown on the wheel.
     * Both are filled in the same pass, so index i names the same type in each.
     */
    private String[] roomTypeArray = new String[0];
    private String[] roomTypeArrayTemp = new String[0];
    /**
     * roomBackMap maps each type to its full room names and roomFontMapTemp to the shown labels.
     * Their lists are appended together, so positions match.
     */
    private LinkedHashMap<String, ArrayList<String>> roomBackMap = new LinkedHashMap<String, ArrayList<String>>();
    private LinkedHashMap<String, ArrayList<String>> roomFontMapTemp = new LinkedHashMap<String, ArrayList<String>>();

    // 生成可預訂房間表
    public void generateRoomMap() {
        // Lists, per type, the rooms whose bookable flag is false, so true means left out of the
        // picker. Names longer than six characters are shown as their first six characters plus
        // three dots, while the full name stays in roomBackMap. For example, a ten-character name
        // is shown as nine characters: six letters and the dots. Types with no listable room are
        // dropped, so they never appear on the type wheel.
        roomBackMap.clear();
        roomFontMapTemp.clear();

        for (Iterator<Map.Entry<String, ArrayList<BookableRoomInfo>>> iterator = roomInfoMap.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, ArrayList<BookableRoomInfo>> entry = iterator.next();
            String roomTypeName = entry.getKey();
            ArrayList<String> roomNameList = new ArrayList<String>();
            ArrayList<String> roomNameTempList = new ArrayList<String>();
            ArrayList<BookableRoomInfo> bookableRoomInfoArrayList = roomInfoMap.get(roomTypeName);
            if (bookableRoomInfoArrayList != null) {
                for (int i = 0; i < bookableRoomInfoArrayList.size(); i++) {
                    BookableRoomInfo bookableRoomInfo = bookableRoomInfoArrayList.get(i);
                    if (!bookableRoomInfo.bookable) {
                        if (bookableRoomInfo.roomname.length() > 6) {
                            roomNameTempList.add(bookableRoomInfo.roomname.substring(0, 6) + "...");
                            roomNameList.add(bookableRoomInfo.roomname);
                        } else {
                            roomNameTempList.add(bookableRoomInfo.roomname);
                            roomNameList.add(bookableRoomInfo.roomname);
                        }
                    }
                }
                if (roomNameList.size() == 0 && roomNameTempList.size() == 0) {
                    continue;
                } else {
                    roomBackMap.put(roomTypeName, roomNameList);
                    roomFontMapTemp.put(roomTypeName, roomNameTempList);
                }
            }
        }
        // roomBackMap is created with the field and only ever cleared, so generateRoomArray runs
        // on every call.
        if (roomBackMap != null) {
            generateRoomArray();
        }
    }

    // 生成房型Array
    private void generateRoomArray() {
        // Copies roomBackMap's keys, in insertion order, into the two arrays; i advances in the
        // loop header, once per entry. Setting isAddCheck at the end is what allows the picker to
        // open.
        roomTypeArray = new String[roomBackMap.size()];
        roomTypeArrayTemp = new String[roomBackMap.size()];

        int i = 0;

        for (Iterator<Map.Entry<String, ArrayList<String>>> iterator_roomBack = roomBackMap.entrySet().iterator(); iterator_roomBack.hasNext(); i++) {
            Map.Entry<String, ArrayList<String>> entry = iterator_roomBack.next();
            String roomtype = entry.getKey();
            if (roomtype.length() > 6) {
                roomTypeArrayTemp[i] = roomtype.substring(0, 6) + "...";
                roomTypeArray[i] = roomtype;
            } else {
                roomTypeArrayTemp[i] = roomtype;
                roomTypeArray[i] = roomtype;
            }
        }
        isAddCheck = true;
    }

    /**
     * Maps each room type name to the BookableRoomInfo objects of that type and is rebuilt by
     * generateRoomInfoMap. It is public because other items' refresh methods change flags in it
     * directly.
     */
    public LinkedHashMap<String, ArrayList<BookableRoomInfo>> roomInfoMap = new LinkedHashMap<String, ArrayList<BookableRoomInfo>>();

    /**
     * Stores the latest price reply under the current roomtypeid and recomputes the total.
     * roomtypeid is read when the reply arrives, not when the request was sent. An existing list
     * is cleared and refilled in place; because initChannelPrice stores the lists from
     * bookableRoomRes itself, this also changes the priceList held inside bookableRoomRes.
     */
    private void changeChannelPrice() {
        ArrayList<PriceInfo> priceInfoslist = channelPriceMap.get(roomtypeid);
        if (priceInfoslist != null) {
            priceInfoslist.clear();
            priceInfoslist.addAll(channelPriceRes.channelPriceList);
        } else {
            ArrayList<PriceInfo> priceInfoslist_tmp = new ArrayList<PriceInfo>();
            priceInfoslist_tmp.addAll(channelPriceRes.channelPriceList);
            channelPriceMap.put(roomtypeid, priceInfoslist_tmp);
        }
        etTotalPrice.setText(changeEditPrice());
    }

    /**
     * Resets channelPriceMap to one entry per roomtypeid in the bookable-room reply; if two
     * entries share an id, the later one wins. The lists are stored by reference, not copied, and
     * bookableRoomRes must be set before this runs.
     */
    public void initChannelPrice() {
        channelPriceMap.clear();
        ArrayList<BookableRoomPriceInfo> bookableRoomPriceInfoArrayList = bookableRoomRes.bookableRoomPriceList;
        for (int i = 0; i < bookableRoomPriceInfoArrayList.size(); i++) {
            channelPriceMap.put(bookableRoomPriceInfoArrayList.get(i).roomtypeid, bookableRoomPriceInfoArrayList.get(i).priceList);
        }
    }

}
