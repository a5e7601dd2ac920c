/*
 * Shows an already checked-out order in a dialog and lets the user act on it. showWith stores the
 * order cell, the day offset and, optionally, the room strip, then shows the dialog. onStart fills
 * the title, guest, nights, price and remark from that cell, hides the actions the selected inn's
 * flags forbid, and requests the order detail through RoomViewActivityHandler. The reply arrives
 * in doMessage, which keeps the OrderDetailRes, rebuilds APPDATA.orgOrderList and refreshes the
 * price, the related-orders widget and the new-order button. Edit, delete, pay info and related
 * orders do nothing until a detail reply has succeeded.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.app.OrderEditActivity;
import com.alririo.app.OrderSubmitActivity;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.RoomViewActivityHandler;
import com.alririo.servicemodel.HotelInfo;
import com.alririo.servicemodel.NewCheckInRes;
import com.alririo.servicemodel.NewRoom;
import com.alririo.servicemodel.OrderDetailRes;
import com.alririo.servicemodel.OrderInfo;
import com.alririo.servicemodel.RoomStatus;
import com.alririo.utils.OtherUtils;
import com.alririo.utils.PhoneTipProcessor;
import com.alririo.utils.PopUpUtil;
import com.alririo.utils.RoomDataProcessor;
import com.alririo.utils.RoomStatusUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * @ClassName: DialogCheckedOut
 * @Description: 这时一个界面， 显示的是【已退房】状态的数据
 */
public class DialogCheckedOut extends BaseDialog implements View.OnClickListener, AbstractHandler.MessageMonitor {
    /**
     * The context given to the constructor, used for string lookups, child dialogs and starting
     * activities.
     */
    private Context context;
    private TextView txtGuest;
    private TextView txtGuestid;
    private TextView txtNights;
    private TextView txtPhone;
    private TextView txtPhoneArea;
    private TextView txtPrice;

    private ImageButton ivCloseBtn, ibAboutButton, ibDelete, ibEditComment;
    private TextView txtDelete, txtEditComment;
    private ImageView ivDelayLogo, ivPayStatus;
    private TextView btnInnCustomLogo;
    private ImageView ivPayMoneyInfo;
    private Button btNewOrder;
    private TextView tvRoomName, tvYaJin, tvComment, tvArriveTime, tvPaystatus;
    private ArrayList<RoomStatus> orgOrderList;
    private View widgetAboutOrder;
    /**
     * Day offset passed on unchanged as the "todayoffset" extra to OrderSubmitActivity and
     * OrderEditActivity.
     */
    private int todayOffset;

    private RoomStatus orderinfo; // 订单cell的数据
    /**
     * Stays null on a fresh dialog opened through the one-argument showWith, and the new-order
     * button then only closes the dialog.
     */
    private NewRoom newRoom; // 房态条数据
    /**
     * Confirmation dialog built by showDeleteTipAlert.
     */
    private AlertDialog alert;
    /**
     * Null until doMessage gets a successful MSGWHAT_GETORDERDETAIL reply; every detail-based
     * action checks it first.
     */
    private OrderDetailRes orderDetailRes;

    /**
     * Inn at APPDATA.lastSelectedInnIndex, read in onStart; its orderadd and orderdelete flags
     * equal to "0" hide actions.
     */
    private HotelInfo hotelInfo;
    /**
     * These three child dialogs are created on first use with the detail available then, and the
     * same instance is reused afterwards.
     */
    private DialogAboutOrder dialogAboutOrder;
    private DialogEditComment dialogEditComment;
    private DialogPayMoneyInfo dialogPayMoneyInfo;
    /**
     * Created in initParam with this dialog as its monitor, so replies to its requests come back
     * through doMessage.
     */
    private RoomViewActivityHandler roomActivityHandler;
    /**
     * Bottom action bar, shown only when OtherUtils.isCanManageOrder() is true when the views are
     * built.
     */
    private RelativeLayout bottomRl;

    /**
     * Applies the dialogStyle theme; the views do not exist until onCreate runs on the first show.
     */
    public DialogCheckedOut(Context context) {
        super(context, R.style.dialogStyle);
        this.context = context;
    }

    /**
     * Does not touch newRoom, so the room strip from an earlier call on the same instance stays
     * set.
     */
    public void showWith(RoomStatus orderinfo, int todayOffset) {
        this.orderinfo = orderinfo;
        this.todayOffset = todayOffset;
        show();
    }

    /**
     * Giving the room strip lets the new-order button open OrderSubmitActivity for that room.
     */
    public void showWith(RoomStatus orderinfo, int todayOffset, NewRoom newRoom) {
        this.orderinfo = orderinfo;
        this.newRoom = newRoom;
        this.todayOffset = todayOffset;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_checkedout);
        initParam();
        initUI();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 已退房的标题:变成房间名称+入住日期+已退房
        Date d;
        // If anything in the date step throws, the title shows only the room name and the
        // arrive-time text is left as it was.
        try {
            d = orderinfo.getCheckinDate();
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            tvRoomName.setText(orderinfo.roomname);
            // Calendar.MONTH counts from zero; the two numbers are added before the first string
            // joins, so March gives 2 + 1 = "3" followed by the month label.
            tvArriveTime.setText(cal.get(Calendar.MONTH) + 1 + context.getString(R.string.dialog_moth) + cal.get(Calendar.DAY_OF_MONTH) + context.getString(R.string.dialog_day) + context.getString(R.string.dialog_checkin) + strOrderStatus());
        } catch (Exception e) {
            tvRoomName.setText(orderinfo.roomname);
            e.printStackTrace();
        }

        OtherUtils.setText(txtGuest, orderinfo.guestname);
        txtPhone.setText(orderinfo.contact);
        txtNights.setText(orderinfo.nights + context.getString(R.string.dialog_night));
        // Provisional total from the order cell; setupPayStatus later replaces it with the price
        // computed from the detail.
        txtPrice.setText(APPDATA._appUser.currency + OtherUtils.formatDecimal(orderinfo.totalprice));
        // The remark is shown in quotes only when it is non-null and non-empty; otherwise the view
        // is GONE, so no empty quotes appear.
        if (orderinfo.remark != null && !orderinfo.remark.equals("")) {
            tvComment.setText("\"" + orderinfo.remark + "\"");
            tvComment.setVisibility(View.VISIBLE);
        } else {
            tvComment.setVisibility(View.GONE);
        }
        RoomStatusUtils.setChannelLogo(ivDelayLogo, orderinfo.channelcode, btnInnCustomLogo);
        // A city name that is the literal text "null" counts as missing, the same as null or
        // empty.
        if (orderinfo.cityname != null && !orderinfo.cityname.equals("") && !orderinfo.cityname.equals("null")) {
            txtPhoneArea.setText("- " + orderinfo.cityname);
        }
        hotelInfo = APPDATA._appUser.hotellist.get(APPDATA.lastSelectedInnIndex);
        // INVISIBLE rather than GONE, so the hidden icon and label keep their place in the layout.
        if (hotelInfo.orderdelete.equals("0")) {
            txtDelete.setVisibility(View.INVISIBLE);
            ibDelete.setVisibility(View.INVISIBLE);
        }
        // An orderadd flag of "0" hides the new-order button here and the edit icon and label
        // below; doMessage later decides the button again.
        if (hotelInfo.orderadd.equals("0")) {
            btNewOrder.setVisibility(View.INVISIBLE);
        }
        if (hotelInfo.orderadd.equals("0")) {
            ibEditComment.setVisibility(View.INVISIBLE);
            txtEditComment.setVisibility(View.INVISIBLE);
        }
        // Runs on every start, so the detail is fetched again each time the dialog is shown.
        getOrderDetail();
    }

    /**
     * The handler has to exist before onStart calls getOrderDetail; onCreate runs this before
     * initUI and before any onStart.
     */
    private void initParam() {
        roomActivityHandler = new RoomViewActivityHandler(this);
    }

    private void initUI() {
        // Guest name, phone, area, channel logo and close button are looked up inside this title
        // block; the other views are looked up in the whole dialog.
        View view = findViewById(R.id.relativeLayoutTitle);

        txtNights = (TextView) findViewById(R.id.dialog_checkout_txtnights);
        txtPrice = (TextView) findViewById(R.id.dialog_checkout_txtprice);
        tvComment = (TextView) findViewById(R.id.tvComment);
        tvRoomName = (TextView) findViewById(R.id.tvRoomName);
        tvArriveTime = (TextView) findViewById(R.id.tvArriveTime);
        txtGuest = (TextView) view.findViewById(R.id.tvGuestName);
        txtPhone = (TextView) view.findViewById(R.id.tvGuestPhone);
        txtPhone.setOnClickListener(this);
        ivDelayLogo = (ImageView) view.findViewById(R.id.ivInnLogo);
        ibDelete = (ImageButton) findViewById(R.id.dialog_checkouted_delete);
        txtDelete = (TextView) findViewById(R.id.txtDelete);
        ibEditComment = (ImageButton) findViewById(R.id.dialog_checkouted_editComment);
        txtEditComment = (TextView) findViewById(R.id.txtEditComment);
        bottomRl = (RelativeLayout) findViewById(R.id.bottomRl);
        if (OtherUtils.isCanManageOrder()) {
            bottomRl.setVisibility(View.VISIBLE);
        } else {
            bottomRl.setVisibility(View.GONE);
        }
        ibDelete.setOnClickListener(this);
        txtDelete.setOnClickListener(this);
        ibEditComment.setOnClickListener(this);
        txtEditComment.setOnClickListener(this);
        txtPhoneArea = (TextView) view.findViewById(R.id.tvGuestPhoneArea);
        ivCloseBtn = (ImageButton) view.findViewById(R.id.ivCloseBtn);
        ivCloseBtn.setOnClickListener(this);
        widgetAboutOrder = (View) findViewById(R.id.widgetAboutOrder);
        ibAboutButton = (ImageButton) widgetAboutOrder.findViewById(R.id.ibAboutOrder);
        ibAboutButton.setOnClickListener(this);
        btnInnCustomLogo = (TextView) findViewById(R.id.ivInnCustomLogo);
        tvPaystatus = (TextView) findViewById(R.id.dialog_check_delete_txtpaystatus);
        ivPayStatus = (ImageView) findViewById(R.id.dialog_check_delele_ivpaystatus);
        ivPayMoneyInfo = (ImageView) findViewById(R.id.dialog_ivPaymoneyInfo);
        ivPayMoneyInfo.setOnClickListener(this);
        tvPaystatus.setOnClickListener(this);
        tvYaJin = (TextView) findViewById(R.id.tvYaJin);
        btNewOrder = (Button) findViewById(R.id.dialog_checkout_neworder);
        btNewOrder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_ivPaymoneyInfo:
                showPayMoneyInfo();
                break;
            case R.id.dialog_check_delete_txtpaystatus:
                showPayMoneyInfo();
                break;
            case R.id.dialog_checkouted_delete:
                if (!orderinfo.paystatus.equals("0")) {
                    showDeleteProDialog();
                } else {
                    showDeleteProDialog();
                }
                break;
            case R.id.txtDelete:
                showDeleteProDialog();
                break;
            case R.id.dialog_checkouted_editComment:
                editOrder();
                break;
            case R.id.txtEditComment:
                editOrder();
                break;
            case R.id.dialog_checkout_neworder: {
                // Without order-management rights, or without a room and day (the today list gives
                // neither), the button only closes the dialog.
                if (OtherUtils.isCanManageOrder() && newRoom != null) {
                    Intent it = new Intent(context, OrderSubmitActivity.class);
                    it.putExtra("newRoom", newRoom);
                    it.putExtra("todayoffset", todayOffset);
                    it.putExtra("orderinfo", orderinfo);
                    context.startActivity(it);
                }
                // Runs whether or not the activity was started.
                dismiss();
            }
            break;
            case R.id.tvGuestPhone: {
                // The phone popup is offered only for a non-empty contact without "@", so contacts
                // that look like email addresses are skipped.
                if (!OtherUtils.stringIsEmpty(orderinfo.contact) && !orderinfo.contact.contains("@")) {
                    PopUpUtil.showPhonePopUp(v, context, orderinfo.contact, orderinfo.guestname, orderinfo.roomname, orderinfo.roomtypename);
                }
            }
            break;
            case R.id.ivCloseBtn: {
                dismiss();
            }
            break;
            case R.id.ibAboutOrder:
                showAboutOrderDialog();
                break;
        }
    }

    /**
     * 获取订单详细信息
     *
     * @Title: getOrderDetail
     */
    private void getOrderDetail() {
        // The wait dialog stays up until doMessage hides it when the reply arrives; the "type"
        // parameter is sent only when orderadd is "1".
        showWaitDialog("", "");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cookiekey", APPDATA._appUser.cookiekey);
        params.put("orderid", String.valueOf(orderinfo.__id));
        params.put("gid", orderinfo.gid);
        if (hotelInfo.orderadd.equals("1")) {
            params.put("type", "checkin");
        }
        roomActivityHandler.getOrderDetail(params);

    }

    /**
     * @Title: editOrder
     * @Description: 编辑订单
     */
    private void editOrder() {
        // Needs both the cell and the fetched detail; this dialog is dismissed before
        // OrderEditActivity starts, and the paid price travels as its own extra as well as inside
        // the detail.
        if (orderinfo != null && orderDetailRes != null) {
            dismiss();
            Intent it = new Intent(context, OrderEditActivity.class);
            it.putExtra("todayoffset", todayOffset);
            Bundle bundle = new Bundle();
            bundle.putSerializable("orderinfo", orderinfo);
            bundle.putString("payedprice", orderDetailRes.payedprice);
            /** The Order details RES */
            bundle.putSerializable("orderDetailRes", orderDetailRes);
            it.putExtras(bundle);
            context.startActivity(it);
        }
    }

    /**
     * @Title: showDeleteTipAlert
     * @Description: 显示删除订单的警告框
     */
    private void showDeleteTipAlert() {
        // setCancelable(false) means only the two buttons close the alert; the positive one calls
        // deleteOrder.
        if (orderinfo != null) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
            builder.setMessage(context.getString(R.string.dialog_confirmDeleteOrder)).setCancelable(false)
                    .setPositiveButton(context.getString(R.string.dialog_confirmDelete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            deleteOrder();
                        }
                    }).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            alert = builder.create();
            alert.show();
        }
    }

    /**
     * @Title: deleteOrder
     * @Description: 删除订单
     */
    private void deleteOrder() {
        // Shows the deleting wait dialog; the result comes back as MSGWHAT_ORDERDELETE in
        // doMessage.
        if (orderinfo != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("cookiekey", APPDATA._appUser.cookiekey);
            params.put("roomid", String.valueOf(orderinfo.roomid));
            params.put("gid", orderinfo.gid);
            roomActivityHandler.orderdelete(null);
            showWaitDialog("", context.getString(R.string.tip_deleteOrder_ing));
        }
    }

    /**
     * @Title: editComment
     * @Description: 编辑备注
     */
    private void editComment() {
        // This dialog is dismissed first; width and dim are set after showDialogWith, so a
        // screenWidth of 1080 gives a 1026 px wide window dimmed at 0.35.
        if (orderDetailRes != null) {
            if (dialogEditComment == null) {
                dialogEditComment = new DialogEditComment(context);
            }
            dismiss();
            Window win = dialogEditComment.getWindow();
            win.setGravity(Gravity.CENTER);
            dialogEditComment.showDialogWith(orderinfo);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = (int) (APPDATA.screenWidth * 0.95);
            lp.dimAmount = (float) 0.35;
            win.setAttributes(lp);
            win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }


    @Override
    public void doMessage(Message msg) {
        // Every reply first hides the wait dialog, then dispatches on msg.what; a message with no
        // data bundle is ignored.
        hideWaitDialog();
        Bundle data = msg.getData();
        if (data != null) {
            if (msg.what == RoomViewActivityHandler.MSGWHAT_ORDERDELETE) {
                // On success the order goes into a one-element list for
                // RoomDataProcessor.updateRoomCellStatus, then the success alert shows, this
                // dialog closes and the order's phone tip info is removed.
                NewCheckInRes res = (NewCheckInRes) data.getSerializable("Handler");
                if (res.status.equals("success")) {
                    ArrayList<RoomStatus> temp = new ArrayList<RoomStatus>();
                    temp.add(orderinfo);
                    RoomDataProcessor.updateRoomCellStatus(null, temp);
                    showAlert(context.getString(R.string.tip_deleteOrderSucce), context.getString(R.string.tip_iKnow), " ");
                    dismiss();
                    PhoneTipProcessor.delPhoneTipInfo(context, orderinfo);
                } else {
                    showAlert(context.getString(R.string.tip_deleteOrderFail), context.getString(R.string.tip_iKnow), res.msg);
                }

            } else if (msg.what == RoomViewActivityHandler.MSGWHAT_GETORDERDETAIL) {
                hideWaitDialog();
                OrderDetailRes res = (OrderDetailRes) data.getSerializable("Handler");
                if (res.status.equals("success")) {
                    orderDetailRes = res;
                    // clear() empties the old list object for anything else still holding it,
                    // before the field is pointed at a list built from the detail's orders.
                    APPDATA.orgOrderList.clear();
                    APPDATA.orgOrderList = generateRoomStatusSet();
                    // The order cell takes its set id from the detail, so later screens given
                    // orderinfo see it.
                    orderinfo.setid = orderDetailRes.orderset.id;
                    setupPayStatus();
                    // The related-orders entry appears only when the order set holds more than one
                    // order.
                    if (res.orderset.orders.size() > 1) {
                        widgetAboutOrder.setVisibility(View.VISIBLE);
                    } else {
                        widgetAboutOrder.setVisibility(View.GONE);
                    }
                    // The button shows only when the detail's nights is "0" and the inn allows
                    // adding orders; this overrides the visibility chosen in onStart.
                    if (res.nights.equals("0") && !hotelInfo.orderadd.equals("0")) {
                        btNewOrder.setVisibility(View.VISIBLE);
                    } else {
                        btNewOrder.setVisibility(View.INVISIBLE);
                    }
                    // The cell's orderuniqid comes from the first order of the set, when there is
                    // one.
                    if (orderDetailRes.orderset.orders != null && orderDetailRes.orderset.orders.size() > 0) {
                        orderinfo.orderuniqid = orderDetailRes.orderset.orders.get(0).orderuniqid;
                    }
                    // The successful detail is also kept in APPDATA.orderDetailRes.
                    APPDATA.orderDetailRes = res;
                } else {
                    showAlert(context.getString(R.string.tip_getOrderFail), context.getString(R.string.tip_iKnow), res.msg);
                }
            } else if (msg.what == RoomViewActivityHandler.MSGWHAT_ERROR) {
                // Network errors show a fixed alert.
                showAlert(context.getString(R.string.tip_netErr), context.getString(R.string.tip_iKnow), context.getString(R.string.tip_netIsbad_tryLater));

            }
        }

    }

    /**
     * 由订单详情中的各个订单生成房态数据列表
     *
     * @Title: generateRoomStatusSet
     */
    private ArrayList<RoomStatus> generateRoomStatusSet() {
        // Builds one RoomStatus per order in the set with only room id, nights and check-in date
        // filled; an order with roomid "12" and nights "3" gives roomid 12 and nights 3.
        // Integer.valueOf throws NumberFormatException on text that is not a number.
        ArrayList<RoomStatus> result = new ArrayList<RoomStatus>();
        for (int i = 0; i < orderDetailRes.orderset.orders.size(); i++) {
            RoomStatus rs = new RoomStatus();
            OrderInfo oi = orderDetailRes.orderset.orders.get(i);
            rs.roomid = Integer.valueOf(oi.roomid);
            rs.nights = Integer.valueOf(oi.nights);
            rs.d = oi.checkindate;
            result.add(rs);
        }
        return result;
    }

    /**
     * @Title: showAboutOrderDialog
     * @Description: 弹出与订单有关的订单选择框
     */
    private void showAboutOrderDialog() {
        // Does nothing before the detail arrives; the dialog is built once and is then shown
        // centered at 95% of APPDATA.screenWidth with a 0.35 dim.
        if (orderDetailRes != null) {
            if (dialogAboutOrder == null) {
                dialogAboutOrder = new DialogAboutOrder(context, orderDetailRes);
            }
            Window win = dialogAboutOrder.getWindow();
            win.setGravity(Gravity.CENTER);
            dialogAboutOrder.showDialog();
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = (int) (APPDATA.screenWidth * 0.95);
            lp.dimAmount = (float) 0.35;
            win.setAttributes(lp);
            win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * @Title: showPayMoneyInfo
     * @Description: 弹出查看交易明细的对话框
     */
    private void showPayMoneyInfo() {
        // Same window setup as the related-orders dialog, and it also waits for the detail.
        if (orderDetailRes != null) {
            if (dialogPayMoneyInfo == null) {
                dialogPayMoneyInfo = new DialogPayMoneyInfo(context, orderDetailRes);
            }
            Window win = dialogPayMoneyInfo.getWindow();
            win.setGravity(Gravity.CENTER);
            dialogPayMoneyInfo.showDialog();
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = (int) (APPDATA.screenWidth * 0.95);
            lp.dimAmount = 0.35f;
            win.setAttributes(lp);
            win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * @Title: setupPayStatus
     * @Description: 更新支付信息
     */
    private void setupPayStatus() {
        orderDetailRes.payedtip.split("\\(");
        // With no account money entries the detail icon is hidden and its click listener removed,
        // so only the pay status text could still open it.
        if (orderDetailRes.account.accountMoneys.size() > 0) {
            ivPayMoneyInfo.setVisibility(View.VISIBLE);
        } else {
            ivPayMoneyInfo.setVisibility(View.INVISIBLE);
            ivPayMoneyInfo.setOnClickListener(null);
        }
        tvPaystatus.setText("" + context.getString(R.string.have_receive_money) + APPDATA._appUser.currency + OtherUtils.formatDecimal(orderDetailRes.account.availabletotal) + "");

        if (!orderDetailRes.account.deposit.equals("0")) {
            tvYaJin.setText(context.getString(R.string.dialog_deposit1) + APPDATA._appUser.currency + OtherUtils.formatDecimal(orderDetailRes.account.deposit));
            tvYaJin.setVisibility(View.GONE);
        }
        // A paystatus of "3" replaces the received-money text with the guaranteed label and hides
        // the pay status icon.
        if (orderinfo.paystatus.equals("3")) {
            tvPaystatus.setText(context.getString(R.string.dialog_isGuaranteed));
            tvPaystatus.setTextColor(R.color.graylink);
            ivPayStatus.setVisibility(View.INVISIBLE);
        }
        // The phone shown is replaced by the one in the detail's order set.
        txtPhone.setText(orderDetailRes.orderset.phone);
        // The price starts from orderset.orgprice, is replaced by realorgprice when that is
        // non-null, adds lossesaretotal and subtracts discount when they are non-empty; 300 + 20 -
        // 50 shows 270. Float.parseFloat throws on text that is not a number.
        float orgPrice = Float.parseFloat(orderDetailRes.orderset.orgprice);
        if (orderDetailRes.realorgprice != null) {
            orgPrice = Float.parseFloat(orderDetailRes.realorgprice);
        }
        if (!OtherUtils.stringIsEmpty(orderDetailRes.account.lossesaretotal)) {
            orgPrice += Float.parseFloat((orderDetailRes.account.lossesaretotal));
        }
        if (!OtherUtils.stringIsEmpty(orderDetailRes.account.discount)) {
            orgPrice -= Float.parseFloat((orderDetailRes.account.discount));
        }
        txtPrice.setText(APPDATA._appUser.currency + OtherUtils.formatDecimal(orgPrice));
        // Whatever the branches above chose, the pay status text and the detail icon end up GONE.
        tvPaystatus.setVisibility(View.GONE);
        ivPayMoneyInfo.setVisibility(View.GONE);
    }

    /**
     * @Title: showDeleteProDialog
     * @Description: 显示删除列表
     */
    private void showDeleteProDialog() {
        // Does nothing before the detail arrives; this dialog is dismissed and a new
        // DialogDeletePro is built on every call.
        if (orderDetailRes != null && orderinfo != null) {
            dismiss();
            DialogDeletePro dialogCheckinOrDelete = new DialogDeletePro(context);
            Window win = dialogCheckinOrDelete.getWindow();
            win.setGravity(Gravity.CENTER);
            dialogCheckinOrDelete.showWith(orderinfo, orderDetailRes);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = (int) (APPDATA.screenWidth * 0.95);
            lp.dimAmount = 0.35f;
            win.setAttributes(lp);
            win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * 得到该订单状态字符串
     */
    private String strOrderStatus() {
        // A booked order (isOrdered) gives an empty string; otherwise the result is the checked-in
        // or the checked-out label, which onStart appends to the title.
        String result = "";
        if (!orderinfo.isOrdered) {  // 判断是否为预订中的订单
            if (orderinfo.isCheckedin) {
                result = context.getString(R.string.dialog_hasCheckin);
            } else {
                result = context.getString(R.string.dialog_hasCheckout);
            }
        }
        return result;
    }
}
