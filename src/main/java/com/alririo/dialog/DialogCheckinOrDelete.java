/*
 * Shows one booked room's order in a dialog and offers check-in, delete, edit, pay-detail and
 * linked-order actions on it. Callers use showWith, which stores the RoomStatus and day offset
 * before show(). onCreate then builds the shared click listener before the views that use it.
 * onStart fills the views, applies the date rules and the hotel permission flags, and requests the
 * order detail through RoomViewActivityHandler. Replies arrive in doMessage, which keeps the
 * OrderDetailRes and writes APPDATA.orgOrderList and APPDATA.orderDetailRes. Actions that open
 * other screens or dialogs do nothing until that detail has loaded.
 */
package com.alririo.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.app.CheckinActivity;
import com.alririo.app.OrderEditActivity;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.RoomViewActivityHandler;
import com.alririo.servicemodel.CheckinRes;
import com.alririo.servicemodel.HotelInfo;
import com.alririo.servicemodel.NewCheckInRes;
import com.alririo.servicemodel.OrderDetailRes;
import com.alririo.servicemodel.OrderInfo;
import com.alririo.servicemodel.Room;
import com.alririo.servicemodel.RoomStatus;
import com.alririo.utils.LogUtils;
import com.alririo.utils.OtherUtils;
import com.alririo.utils.PhoneTipProcessor;
import com.alririo.utils.PopUpUtil;
import com.alririo.utils.RoomDataProcessor;
import com.alririo.utils.RoomStatusUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * RoomViewActivityHandler is built with this dialog as its MessageMonitor, so server replies for
 * detail, delete and check-in are dispatched by msg.what in doMessage.
 */
public class DialogCheckinOrDelete extends BaseDialog implements
        AbstractHandler.MessageMonitor {
    /**
     * The constructor's context; it supplies strings and resources, starts activities and is
     * passed to the child dialogs.
     */
    private Context con;
    private HotelInfo hotelInfo;
    private TextView txtTitle;
    private ImageButton ivCloseBtn;
    private Spinner sp;
    private TextView txtGuest;
    private TextView txtNights;
    private TextView txtPrice;
    private Button btnCheckin;
    private ImageButton btnDelete;
    private ImageButton btnModify;
    private AlertDialog alert;
    private TextView txtPhoneArea;

    /**
     * Seeded from orderinfo in initParam and replaced whenever itemSelectedListener fires.
     */
    private String selectedRoomname;
    private int selectedRoomid;

    private TextView txtDelete;
    private TextView txtModify;

    private RoomViewActivityHandler roomActivityHandler;
    private RelativeLayout bottomRl;

    /**
     * Set by showWith and passed to OrderEditActivity as the "todayoffset" extra.
     */
    public int todayOffset;
    private TextView tvRoomName;
    private TextView tvComment;
    private TextView comment;
    private TextView tvCar;
    private EditText etxtGuestid;
    private TextView tvArriveTime;
    /**
     * Stays null until a successful MSGWHAT_GETORDERDETAIL reply. The delete, check-in, edit,
     * pay-detail and linked-order actions test it and silently do nothing while it is null.
     */
    private OrderDetailRes orderDetailRes;

    private TextView tvPaystatus;

    private View widgetAboutOrder;
    private ImageButton ibAboutButton;
    /**
     * Must be set through showWith before the first show(), because initParam reads its roomid
     * during onCreate.
     */
    private RoomStatus orderinfo;
    private Room room;
    private ImageView ivDelayLogo;
    private TextView btnInnCustomLogo;

    /**
     * itemSelectedListener indexes this list by spinner position, so the spinner's entries must
     * follow the same order; generateSpinnerDisplayArray keeps that order.
     */
    private ArrayList<Room> availableList = new ArrayList<Room>();
    private ArrayList<String> spDisplayList = new ArrayList<String>();

    private TextView tvYaJin;
    public static ArrayList<RoomStatus> orgOrderList;
    private View.OnClickListener clickListener;
    private ImageView ivPaymoneyInfo;
    /**
     * Each child dialog is created on first use with the orderDetailRes loaded at that moment,
     * then reused on later clicks.
     */
    private DialogPayMoneyInfo dialogPayMoneyInfo;
    private ImageView ivPayStatus;
    private TextView txtPhone;
    private DialogAboutOrder dialogAboutOrder;
    private DialogCheckin dialogCheckin;

    /**
     * Copies the picked room's name and id into the selection fields; position pos must be a valid
     * index into availableList.
     */
    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                long id) {
            selectedRoomname = availableList.get(pos).roomname;
            selectedRoomid = availableList.get(pos).id;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };


    /**
     * Only applies R.style.dialogStyle here; the views do not exist until onCreate runs.
     */
    public DialogCheckinOrDelete(Context context) {
        super(context, R.style.dialogStyle);
        con = context;
    }
    /**
     * Stores both values before show(), since show() runs onCreate on first display and onStart on
     * every display, and both read orderinfo. Calling it again on the same instance keeps the
     * views but refreshes the text and fetches the detail again.
     */
    public void showWith(RoomStatus orderinfo, int todayOffset) {
        
        this.orderinfo = orderinfo;
        this.todayOffset = todayOffset;
        
        this.show();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_checkin_delete);
        this.initParam();
        this.initUI();
           
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Any exception in the date block, such as a null check-in date, is logged, and the
        // remaining fields are still filled after the catch.
        try {
            final Date d = orderinfo.getCheckinDate();
            Calendar cal = Calendar.getInstance();             
            cal.setTime(d);
            tvRoomName.setText(orderinfo.roomname);
            // Calendar.MONTH is zero-based, hence the +1. A check-in on the 5th of the third month
            // reads "3" + month label + "5" + day label + arrival time + check-in label.
            tvArriveTime.setText((cal.get(Calendar.MONTH) + 1)
                    + con.getString(R.string.dialog_moth) + cal.get(Calendar.DAY_OF_MONTH)
                    + con.getString(R.string.dialog_day)
                    + RoomStatusUtils.getArriveTimeFormatString(orderinfo.arrivetime)
                    + con.getString(R.string.dialog_checkin));
            Calendar now = Calendar.getInstance();
            // Same-day test compares both year and day of year, so the same day number in another
            // year does not count as today.
            if(now.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)){
                int curhour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    txtDelete.setVisibility(View.VISIBLE);
                    btnDelete.setVisibility(View.VISIBLE);
            }else{
                // Later than today: check-in is hidden because the guest cannot arrive early, but
                // delete stays.
                if(cal.after(now)){
                    btnCheckin.setVisibility(View.INVISIBLE);
                    txtDelete.setVisibility(View.VISIBLE);
                    btnDelete.setVisibility(View.VISIBLE);
                }else{
                    int curhour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    if(curhour < 6){
                        txtModify.setVisibility(View.VISIBLE);
                        btnModify.setVisibility(View.VISIBLE);
                    }
                    txtDelete.setVisibility(View.VISIBLE);
                    btnDelete.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            LogUtils.log("Exception  detail ", e.toString());
        }
        
        // Fields outside the try block are filled even when the date handling failed.
        OtherUtils.setText(txtGuest, orderinfo.guestname);
        txtPhone.setText(orderinfo.phone);
        txtPhone.setOnClickListener(clickListener);
        txtNights.setText(orderinfo.nights+con.getString(R.string.dialog_night));
        tvCar.setVisibility(View.GONE);
        // The remark is shown wrapped in quotes; a null or empty remark hides the line.
        if (orderinfo.remark != null && !orderinfo.remark.equals("")) {
            tvComment.setText("\"" + orderinfo.remark + "\"");
            tvComment.setVisibility(View.VISIBLE);
        } else {
            tvComment.setVisibility(View.GONE);
        }
        // Also rejects the literal text "null", so no city suffix is appended in that case.
        if(orderinfo.cityname != null && !orderinfo.cityname.equals("") && !orderinfo.cityname.equals("null")){
            txtPhoneArea.setText("- "+orderinfo.cityname);
        }
        RoomStatusUtils.setChannelLogo(ivDelayLogo,orderinfo.channelcode,btnInnCustomLogo);
        // Permission flags come from the inn at APPDATA.lastSelectedInnIndex; a value of "0" hides
        // delete, check-in or edit respectively.
        hotelInfo = APPDATA._appUser.hotellist
                .get(APPDATA.lastSelectedInnIndex);
        if(hotelInfo.orderdelete.equals("0")) {
            txtDelete.setVisibility(View.INVISIBLE);
            btnDelete.setVisibility(View.INVISIBLE);
        }
        if(hotelInfo.ordercheckinandout.equals("0")) {
            btnCheckin.setVisibility(View.INVISIBLE);
        }
        if(hotelInfo.orderadd.equals("0")){
            txtModify.setVisibility(View.INVISIBLE);
            btnModify.setVisibility(View.INVISIBLE);
        }
        // 获取订单详情
        this.getOrderDetail();
        
    }
    /**
     * 获取订单详情
     */
    private void getOrderDetail(){
        showWaitDialog("", "");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cookiekey", APPDATA._appUser.cookiekey);
        params.put("orderid", String.valueOf(orderinfo.__id));
        roomActivityHandler.getOrderDetail(params);
    }
    private void initParam() {
        roomActivityHandler = new RoomViewActivityHandler(this);
        
        // One listener serves every button and dispatches on view id. Delete and edit each accept
        // both their icon id and their label id.
        this.clickListener = new android.view.View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // 入住
                if (v.getId() == R.id.dialog_check_delete_btncheckin) {
                    // The dialog closes first. If the detail has not loaded, showCheckInActivity
                    // does nothing, so the user sees the dialog close and no check-in screen.
                    dismiss();
                    showCheckInActivity();

                    // 删除
                } else if (v.getId() == R.id.dialog_checkin_delete_btndelete || v.getId() == R.id.txtDelete) {
					if (!orderinfo.paystatus.equals("0")) {
						showDeleteProDialog();
					} else {
			        	showDeleteProDialog();
					}
                    
                    // 修改订单
                } else if (v.getId() == R.id.dialog_checkin_delete_orderedit || v.getId() == R.id.txtOrderEdit) {
                    showOrderEditAlert();
                } else if(v.getId() == R.id.ivCloseBtn){
                    dismiss();
                } else if(v.getId() == R.id.tvGuestPhone) {
                	// The phone popup opens only when the guest phone is non-empty.
                	if(!OtherUtils.stringIsEmpty(orderinfo.phone)){
    					PopUpUtil.showPhonePopUp(v, con, orderinfo.phone, orderinfo.guestname, orderinfo.roomname, orderinfo.roomtypename);
    				}
                } else if(v.getId() == R.id.ibAboutOrder) {
                	showAboutOrderDialog();
                } else if(v.getId() == R.id.dialog_ivPaymoneyInfo) {
                	showPayMoneyInfo();
                }
            }
        };
        // The default selection is the booking's own room, so the fields are valid even before the
        // spinner reports a choice.
        selectedRoomid = orderinfo.roomid;
        selectedRoomname = orderinfo.roomname;

    }

    /**
     * Returns one room name per room in the input order, so display position i matches roomList
     * index i; an empty input gives an empty list.
     */
    private ArrayList<String> generateSpinnerDisplayArray(
            ArrayList<Room> roomList) {
        ArrayList<String> resultList = new ArrayList<String>();
        for (int i = 0; i < roomList.size(); i++) {
            Room room = roomList.get(i);
            resultList.add(room.roomname);
        }
        return resultList;
    }

    /**
     * Guest name, phone, city and channel logo are looked up inside the title layout; the other
     * views are looked up from the dialog root.
     */
    private void initUI() {
        View topNavi = findViewById(R.id.relativeLayoutTitle);
        txtGuest = (TextView) topNavi.findViewById(R.id.tvGuestName);
        txtPhone = (TextView) topNavi.findViewById(R.id.tvGuestPhone);
        txtNights = (TextView) findViewById(R.id.dialog_check_delete_txtnights);
        txtPrice = (TextView) findViewById(R.id.dialog_check_delete_txtprice);
        btnCheckin = (Button) findViewById(R.id.dialog_check_delete_btncheckin);
        btnDelete = (ImageButton) findViewById(R.id.dialog_checkin_delete_btndelete);
        txtDelete = (TextView) findViewById(R.id.txtDelete);
        txtPhoneArea = (TextView) topNavi.findViewById(R.id.tvGuestPhoneArea);
        
        txtModify = (TextView) findViewById(R.id.txtOrderEdit);
        btnModify = (ImageButton) findViewById(R.id.dialog_checkin_delete_orderedit);
        txtModify.setOnClickListener(clickListener);
        btnModify.setOnClickListener(clickListener);
        tvRoomName = (TextView) findViewById(R.id.tvRoomName);
        tvArriveTime = (TextView) findViewById(R.id.tvArriveTime);
        tvComment = (TextView) findViewById(R.id.tvComment);
        tvCar = (TextView) findViewById(R.id.dialog_check_delete_txtcar);

        btnCheckin.setOnClickListener(clickListener);
        btnDelete.setOnClickListener(clickListener);
        txtDelete.setOnClickListener(clickListener);
        bottomRl = (RelativeLayout) findViewById(R.id.bottomRl);

		ivDelayLogo = (ImageView) topNavi.findViewById(R.id.ivInnLogo);
		tvPaystatus = (TextView) findViewById(R.id.dialog_check_delete_txtpaystatus);
		

        // The whole bottom action bar is shown or hidden by OtherUtils.isCanManageOrder,
        // independent of the per-button rules in onStart.
        if(OtherUtils.isCanManageOrder()){
            bottomRl.setVisibility(View.VISIBLE);
        }else{
            bottomRl.setVisibility(View.GONE);
        }
        ivCloseBtn = (ImageButton) findViewById(R.id.ivCloseBtn);
        ivCloseBtn.setOnClickListener(clickListener);
        ivPayStatus = (ImageView) findViewById(R.id.dialog_check_delele_ivpaystatus);
        
         // Kept visible only when the detail reply lists more than one order in the set; doMessage
         // toggles it.
         widgetAboutOrder = (View) findViewById(R.id.widgetAboutOrder);
         ibAboutButton = (ImageButton) widgetAboutOrder.findViewById(R.id.ibAboutOrder);
         ibAboutButton.setOnClickListener(clickListener);
         btnInnCustomLogo = (TextView) findViewById(R.id.ivInnCustomLogo);
         
         tvYaJin = (TextView) findViewById(R.id.tvYaJin);
         
         // This listener is removed again in setupPayStatus when the order has no account entries.
         ivPaymoneyInfo = (ImageView) findViewById(R.id.dialog_ivPaymoneyInfo);
         ivPaymoneyInfo.setOnClickListener(clickListener);
    }

    private void checkin() {
        boolean cancel = false;
        View focusView = null;
        etxtGuestid.getText().toString();
        if (cancel) {
            focusView.requestFocus();
        } else {
            showWaitDialog("", con.getString(R.string.tip_checkin_ing));
        }
    }

    private void delete() {
        if (orderinfo != null) {
            roomActivityHandler.orderdelete(null);
            showWaitDialog("", con.getString(R.string.tip_deleteOrder_ing));
        }
    }

    /**
     * Requires both the booking and its loaded detail. It closes this dialog and opens
     * DialogDeletePro centered at 95% of APPDATA.screenWidth with a 0.35 dim; a width of 1080
     * gives (int)(1080 * 0.95) = 1026.
     */
    private void showDeleteProDialog() {
    	if(orderinfo != null && orderDetailRes != null){
    		this.dismiss();
    		DialogDeletePro dialogCheckinOrDelete = new DialogDeletePro(con);
    		Window win = dialogCheckinOrDelete.getWindow();
        
    		win.setGravity(Gravity.CENTER);
    		dialogCheckinOrDelete.showWith(orderinfo, orderDetailRes);

    		WindowManager.LayoutParams lp = win.getAttributes();
    		lp.width = (int) ((APPDATA.screenWidth) * 0.95);
    		lp.dimAmount = 0.35f;
    		win.setAttributes(lp);
    		win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    	}
    }

    @Override
    public void doMessage(Message msg) {
        hideWaitDialog();
        Bundle data = msg.getData();
        if (data != null) {
            if (msg.what == RoomViewActivityHandler.MSGWHAT_CHECKIN) {// 入住返回
                CheckinRes res = (CheckinRes) data.getSerializable("Handler");
                // On success the dialog closes before the alert. On failure the server's msg is
                // shown and the dialog stays open.
                if (res.status.equals("success")) {
                    this.dismiss();
                    showAlert(
                            con.getString(R.string.tip_checkinSucce),
                            con.getString(R.string.tip_iKnow),
                            " ");
                } else {
                    showAlert(con.getString(R.string.tip_checkinFail),
                            con.getString(R.string.tip_iKnow), res.msg);
                }
            } else if (msg.what == RoomViewActivityHandler.MSGWHAT_ORDERDELETE) {// 删除订单
                NewCheckInRes res = (NewCheckInRes) data.getSerializable("Handler");
                // After a successful delete, only this order's room cell is refreshed, passed as a
                // one-element list, and its stored phone tip entry is removed.
                if (res.status.equals("success")) {
                    this.dismiss();
                    ArrayList<RoomStatus> temp=new ArrayList<RoomStatus>();
                    temp.add(orderinfo);
                    RoomDataProcessor.updateRoomCellStatus(null, temp);
                    showAlert(con.getString(R.string.tip_deleteOrderSucce),
                            con.getString(R.string.tip_iKnow),
                            " ");
                    PhoneTipProcessor.delPhoneTipInfo(con, orderinfo);
                } else {
                    showAlert(con.getString(R.string.tip_deleteOrderFail),
                            con.getString(R.string.tip_iKnow), res.msg);
                }
            } else if (msg.what == RoomViewActivityHandler.MSGWHAT_GETORDERDETAIL) {
                OrderDetailRes res = (OrderDetailRes) data
                        .getSerializable("Handler");
                hideWaitDialog();
                // On success the detail is kept locally and published to APPDATA.
                // APPDATA.orgOrderList is replaced with one entry per linked order, and the set id
                // is copied onto orderinfo so screens that receive orderinfo carry it.
                if (res.status.equals("success")) {
                    orderDetailRes = res;
                    APPDATA.orgOrderList.clear();
                    APPDATA.orgOrderList = this.generateRoomStatusSet();
                    orderinfo.setid = orderDetailRes.ordersetid;
                    
                    if (res.orderset.orders.size()>1) {
                    	widgetAboutOrder.setVisibility(View.VISIBLE);
					}else{
						widgetAboutOrder.setVisibility(View.GONE);
					}
                    APPDATA.orderDetailRes = res;
                    if(orderDetailRes.orderset.orders != null && orderDetailRes.orderset.orders.size()>0){
                        // The first linked order's orderuniqid is copied onto orderinfo before it
                        // is passed to the check-in or edit screens.
                        orderinfo.orderuniqid = orderDetailRes.orderset.orders.get(0).orderuniqid;
                    }
                    setupPayStatus();
                } else {
                    showAlert(con.getString(R.string.tip_getOrderFail),
                            con.getString(R.string.tip_iKnow), res.msg);
                }
            } else if (msg.what == RoomViewActivityHandler.MSGWHAT_ERROR) {
                // A transport error gets a generic network alert, whatever request was pending.
                showAlert(con.getString(R.string.tip_netErr),
                        con.getString(R.string.tip_iKnow),
                        con.getString(R.string.tip_netIsbad_tryLater));
            }
        }
    }

    /**
     * Groups rooms by name with all digits stripped, so "A101" and "A205" both become "A" and
     * match, while "B101" does not; the booking's own room matches too. With no room status
     * loaded, every match is returned. Otherwise, matching rooms without any status are kept, and
     * rooms with status are kept only when checkThisRoomCanSwitch returns true. No match gives an
     * empty list.
     */
    private ArrayList<Room> generateAvailableRoom(RoomStatus orderInfo) {
        ArrayList<Room> availableRoomList = new ArrayList<Room>();
        ArrayList<Room> sameRoomList = new ArrayList<Room>();

        for (int i = 0; i < APPDATA._roomlist.size(); i++) {
            Room room = APPDATA._roomlist.get(i);
            orderInfo.roomname.replaceAll("[0-9]", "");
            room.roomname.replaceAll("[0-9]", "");
            
            // 显示所有去掉数字后roomname相同的room
            if (orderInfo.roomname.replaceAll("[0-9]", "").equals(room.roomname.replaceAll("[0-9]", ""))) {
                sameRoomList.add(room);
            }
        }
        // add to show same room
        if (sameRoomList.size()>0) {
            if (APPDATA._roomstatus==null || APPDATA._roomstatus.size()<=0) {
                availableRoomList = sameRoomList;
            } else {
                for (int i=0; i<sameRoomList.size(); i++)
                {
                    Room tempRoom = sameRoomList.get(i);
                    if (checkRoomHasRoomStatus(tempRoom,APPDATA._roomstatus)) {
                        if (checkThisRoomCanSwitch(orderinfo, tempRoom,APPDATA._roomstatus)) {
                            availableRoomList.add(tempRoom);
                        }
                    } else {
                        availableRoomList.add(tempRoom);
                    }
                    
                }
            }
            
        }
        
        return availableRoomList;
    }

    /**
     * Linear scan that returns true at the first status whose roomid equals room.id; an empty list
     * gives false.
     */
    private boolean checkRoomHasRoomStatus(Room room, List<RoomStatus> roomStatusArray) {
        boolean result = false;
        RoomStatus rs;

        for (int i=0; i<roomStatusArray.size(); i++) {
            rs =roomStatusArray.get(i);
            if (rs.roomid == room.id) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Computes the booking's last night as indate plus nights - 1 days, then returns true at the
     * first status of this room that starts later. For example, indate on day 100 with 3 nights
     * gives a last night of day 102. A status for the same room starting on day 103 of the same
     * year returns true; one starting on day 102 does not. Statuses of other rooms are skipped,
     * and false means none qualified.
     */
    private boolean checkThisRoomCanSwitch(RoomStatus orgRoomStatus, Room room,
            List<RoomStatus> roomStatusArray) {
        boolean result = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        
        Calendar orgCalendar = Calendar.getInstance();
        Calendar roomCalendar = Calendar.getInstance();
        // 此房间只要有一条房态在原订单最后一晚之后开始，就返回true
        for(int i=0;i<roomStatusArray.size();i++){
            RoomStatus rs = roomStatusArray.get(i);
            if(room.id == rs.roomid){

                Date date=null;
                try {
                    date = sdf.parse(orgRoomStatus.indate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                orgCalendar.setTime(date);
                orgCalendar.add(Calendar.DAY_OF_YEAR, orgRoomStatus.nights-1);
                
                Date roomDate=null;
                try {
                    roomDate = sdf.parse(rs.indate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                roomCalendar.setTime(roomDate);
    
                if(orgCalendar.get(Calendar.YEAR)<=roomCalendar.get(Calendar.YEAR)
                        && orgCalendar.get(Calendar.DAY_OF_YEAR)<roomCalendar.get(Calendar.DAY_OF_YEAR) ){
    
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Reuses a single DialogCheckin and shows it with the current booking and detail, centered at
     * 95% width with a 0.35 dim; nothing happens before the detail has loaded.
     */
    private void showCheckinDialog(RoomStatus rs, int roomOffset){
    	if(orderinfo!= null && orderDetailRes != null){
    		if (dialogCheckin == null) {
    			dialogCheckin = new DialogCheckin(con);
			}
    		Window win = dialogCheckin.getWindow();
    	    
    		win.setGravity(Gravity.CENTER);
    		dialogCheckin.showWith(orderinfo,orderDetailRes);

    		WindowManager.LayoutParams lp = win.getAttributes();
    		lp.width = (int) ((APPDATA.screenWidth) * 0.95);
    		lp.dimAmount = 0.35f;
    		win.setAttributes(lp);
    		win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    	}
   } 
    
    /**
     * Hands the booking and its detail to CheckinActivity as serializable extras under "orderinfo"
     * and "orderDetailRes".
     */
    private void showCheckInActivity(){
    	if(orderinfo!= null && orderDetailRes != null){
    		Intent it = new Intent(con, CheckinActivity.class);
    		Bundle bundle = new Bundle();
    		bundle.putSerializable("orderinfo", orderinfo);
    		bundle.putSerializable("orderDetailRes", orderDetailRes);
    		it.putExtras(bundle);
    		con.startActivity(it);
    	}
   }
    
    /**
     * Builds a confirm dialog that cannot be dismissed by back or outside taps. Confirm calls
     * delete(), and cancel only closes the confirm.
     */
    private void showDeleteTipAlert() {
        if (orderinfo != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(con.getString(R.string.dialog_confirmDeleteOrder))
                    .setCancelable(false)
                    .setPositiveButton(con.getString(R.string.dialog_confirmDelete),
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int id) {
                                    delete();
                                }
                            })
                    .setNegativeButton(con.getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int id) {
                                    dialog.cancel();
                                }
                            });
            alert = builder.create();
            alert.show();
        }
    }
    
    /**
     * Despite the name, no alert is shown: it closes this dialog and starts OrderEditActivity with
     * "todayoffset", "orderinfo" and "orderDetailRes" extras, but only when the detail has loaded.
     */
    private void showOrderEditAlert() {
    	if(orderinfo != null && orderDetailRes != null){
    		this.dismiss();
    		
    		//订单修改跳转到Activity
    		Intent it = new Intent(con, OrderEditActivity.class);
    		it.putExtra("todayoffset", todayOffset);
    		Bundle bundle = new Bundle();
    		bundle.putSerializable("orderinfo", orderinfo);
    		bundle.putSerializable("orderDetailRes", orderDetailRes);
    		it.putExtras(bundle);
    		con.startActivity(it);
    	}
    }
    
    /**
     * Opens the reused payment-detail dialog built from the loaded order detail, sized like the
     * other child dialogs.
     */
    private void showPayMoneyInfo() {
    	if(orderDetailRes != null){
    		if (dialogPayMoneyInfo == null) {
    			dialogPayMoneyInfo = new DialogPayMoneyInfo(con,orderDetailRes);
			}
    		Window win = dialogPayMoneyInfo.getWindow();
    	    
    	    win.setGravity(Gravity.CENTER);
    	    dialogPayMoneyInfo.showDialog();

    		WindowManager.LayoutParams lp = win.getAttributes();
    		lp.width = (int) ((APPDATA.screenWidth) * 0.95);
    		lp.dimAmount = 0.35f;
    		win.setAttributes(lp);
    		win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    	}
    }
    
    /**
     * Expects a loaded orderDetailRes. The pay-detail icon stays clickable only when there are
     * account entries. The received-amount text is replaced by a grey guaranteed label when
     * paystatus is "3". The price is orgprice plus lossesaretotal minus discount: "300", "20" and
     * "50" give 270, shown as currency followed by the formatted 270. A non-numeric orgprice makes
     * Float.parseFloat throw.
     */
    private void setupPayStatus() {
    	if(orderDetailRes.account.accountMoneys.size()>0){
    		ivPaymoneyInfo.setVisibility(View.VISIBLE);
    	}else {
    		ivPaymoneyInfo.setVisibility(View.INVISIBLE);
    		ivPaymoneyInfo.setOnClickListener(null);
		}
    	tvPaystatus.setText(con.getString(R.string.have_receive_money) + APPDATA._appUser.currency
				+ OtherUtils.formatDecimal(orderDetailRes.account.availabletotal));
		 if(orderinfo.paystatus.equals("3")) {//是否担保
			 tvPaystatus.setText(con.getString(R.string.dialog_isGuaranteed));
			 tvPaystatus.setTextColor(con.getResources().getColor(R.color.graylink));
			 ivPayStatus.setVisibility(View.INVISIBLE);
		 }
		 float orgPrice = Float.parseFloat(orderDetailRes.orderset.orgprice);
		 if(!OtherUtils.stringIsEmpty(orderDetailRes.account.lossesaretotal)){
			 orgPrice = orgPrice + Float.parseFloat(orderDetailRes.account.lossesaretotal);
		 }
		 if(!OtherUtils.stringIsEmpty(orderDetailRes.account.discount)){
			 orgPrice = orgPrice - Float.parseFloat(orderDetailRes.account.discount);
		 }
		 String orgPriceString = APPDATA._appUser.currency
					+ OtherUtils.formatDecimal(orgPrice);
		 txtPrice.setText(orgPriceString);
	}
    
    /**
     * 根据关联订单生成房态列表
     */
    private ArrayList<RoomStatus> generateRoomStatusSet(){
        ArrayList<RoomStatus> result = new ArrayList<RoomStatus>();
        for(int i=0;i<orderDetailRes.orderset.orders.size();i++){
            RoomStatus rs = new RoomStatus();
            OrderInfo oi = orderDetailRes.orderset.orders.get(i);
            rs.roomid =Integer.valueOf(oi.roomid);
            rs.nights = Integer.valueOf(oi.nights);
            rs.d = oi.checkindate;
            result.add(rs);
        }
        return result;
    }
    
    /**
     * Opens the reused linked-order dialog built from the loaded detail; it does nothing until a
     * detail reply has succeeded.
     */
    private void showAboutOrderDialog() {
    	if(orderDetailRes != null){
    		if (dialogAboutOrder == null) {
    			dialogAboutOrder = new DialogAboutOrder(con,orderDetailRes);
			}
    		Window win = dialogAboutOrder.getWindow();
    	    
    	    win.setGravity(Gravity.CENTER);
    	    dialogAboutOrder.showDialog();

    		WindowManager.LayoutParams lp = win.getAttributes();
    		lp.width = (int) ((APPDATA.screenWidth) * 0.95);
    		lp.dimAmount = 0.35f;
    		win.setAttributes(lp);
    		win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    	}
    }
}
