/*
 * Runs a checkout screen for the order set behind one room. onCreate reads the RoomStatus passed
 * as "orderinfo" and asks RoomViewActivityHandler for order detail. Replies come back through
 * doMessage, and the views, pay channels, guest info and totals are built only after a successful
 * detail reply, so orderDetailRes and every view field stay null until then. setupPayInfo takes a
 * single-order or a multi-order path. In the multi-order path, each OrderSelector toggle calls
 * OnSelectedOrder or OnUnSelectedOrder, which recompute the totals from the shared
 * orderSelectorInfos list. checkOut posts the form through the same handler, and the outcome
 * arrives in doMessage again.
 */
package com.alririo.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.controls.OrderSelector;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.RoomViewActivityHandler;
import com.alririo.servicemodel.CheckOutOrderInfo;
import com.alririo.servicemodel.NewCheckInRes;
import com.alririo.servicemodel.OrderDetailRes;
import com.alririo.servicemodel.OrderInfo;
import com.alririo.servicemodel.OrderSelectorInfo;
import com.alririo.servicemodel.RealPriceDetail;
import com.alririo.servicemodel.RoomStatus;
import com.alririo.utils.DateTimeUtils;
import com.alririo.utils.LogUtils;
import com.alririo.utils.OtherUtils;
import com.alririo.utils.PopUpUtil;
import com.alririo.utils.RoomDataProcessor;
import com.alririo.utils.RoomStatusUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Receives network replies through doMessage and selection changes from each OrderSelector through
 * the two listener callbacks.
 */
public class CheckOutActivity extends BaseActivity implements AbstractHandler.MessageMonitor,
        OrderSelector.OrderSelectorListener {
    private TextView tvGuestName, tvPhoneArea, tvCheckOutTip, tvCheckOutTotal, tvCheckOutYaJinTip, tvFirstLine, tvSecondLine, tvThirdLine, tvInnCustomLogo, tvPhone, tvCheckOutSingleOrder;
    private ImageView ivDelayLogo;
    private LinearLayout llOrders;
    private ImageButton btnBack, ivCloseBtn;
    /**
     * Room status from the intent; its id, guest name, contact and room id feed both the detail
     * request and the checkout request.
     */
    private RoomStatus orderInfo;
    private RoomViewActivityHandler roomActivityHandler;
    /**
     * Detail reply; null until doMessage accepts a successful detail message, and every
     * UI-building method below dereferences it.
     */
    private OrderDetailRes orderDetailRes;
    private EditText etPayRoomMoney, etYaJin, etCheckOutComment;
    private Spinner spCheckOutRoomMoneyTip, spPayRoomMoneyType, spYaJinType;
    private Button btnCheckOut;
    /**
     * Parallel lists filled by initPayChannelData: index i of the names matches index i of the
     * codes, so a spinner position maps directly to a pay channel code.
     */
    private ArrayList<String> payChannelNameArray, payChannelCodeArray;
    /**
     * Only the single-order path adds to this list.
     */
    private ArrayList<OrderSelector> orderSelectors = new ArrayList<OrderSelector>();
    /**
     * Orders chosen for settlement; it drives both the selectorder parameter and the totals
     * recomputed on every selection change.
     */
    private ArrayList<OrderSelectorInfo> orderSelectorInfos = new ArrayList<OrderSelectorInfo>();
    /**
     * Set once any detail entry has groupstatus "1"; it makes generateSelectedOrderId append
     * checkedOutOrderIds and sends multiLogic into its grouped branch.
     */
    private boolean hasCheckOutOrder = false;
    /**
     * Ids of groupstatus "1" entries whose ischeckout is not "1"; they are appended after the
     * selected ids when checking out.
     */
    private ArrayList<String> checkedOutOrderIds = new ArrayList<String>();
    /**
     * Sum of every realtotalprice plus lossesaretotal, shown as the headline total; it accumulates
     * with +=, so setupPayInfo must run only once.
     */
    private float realtotalMoney = 0;
    /**
     * Labels for the money-direction spinner; checkOut sends paystatus "1" for position 0 and "2"
     * for any other position.
     */
    private ArrayList<String> spCheckOutRoomMoneyArray = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_checkout);
        // initParams must run first, because getCheckInDetail reads orderInfo and sends its
        // request through roomActivityHandler.
        initParams();
        getCheckInDetail();
    }

    private void initParams() {
        orderInfo = (RoomStatus) getIntent().getSerializableExtra("orderinfo");
        // setup roomactivity handler
        roomActivityHandler = new RoomViewActivityHandler(this);
        // The order matters: the first entry becomes position 0, which checkOut maps to paystatus
        // "1".
        spCheckOutRoomMoneyArray.add("收款");
        spCheckOutRoomMoneyArray.add("退款");
    }

    /**
     * Called from doMessage after initPayChannelData, because the pay-type adapters wrap
     * payChannelNameArray, which does not exist before that call.
     */
    private void initUI() {
        btnBack = (ImageButton) findViewById(R.id.closeBtn_checkin);
        btnBack.setOnClickListener(clickListener);
        tvGuestName = (TextView) findViewById(R.id.tvGuestName);
        tvPhone = (TextView) findViewById(R.id.tvGuestPhone);
        ivDelayLogo = (ImageView) findViewById(R.id.ivInnLogo);
        tvPhoneArea = (TextView) findViewById(R.id.tvGuestPhoneArea);
        ivCloseBtn = (ImageButton) findViewById(R.id.ivCloseBtn);
        tvInnCustomLogo = (TextView) findViewById(R.id.ivInnCustomLogo);
        // The close icon is hidden; the screen is closed through closeBtn_checkin or the back key.
        ivCloseBtn.setVisibility(View.GONE);
        tvCheckOutSingleOrder = (TextView) findViewById(R.id.tvCheckOutSingleOrder);
        llOrders = (LinearLayout) findViewById(R.id.llOrders);
        tvCheckOutTip = (TextView) findViewById(R.id.tvCheckOutTip);
        tvCheckOutTotal = (TextView) findViewById(R.id.tvCheckOutTotal);
        tvFirstLine = (TextView) findViewById(R.id.tvCheckOutFirstLine);
        tvSecondLine = (TextView) findViewById(R.id.tvCheckOutSecondLine);
        tvThirdLine = (TextView) findViewById(R.id.tvCheckOutThirdLine);
        spCheckOutRoomMoneyTip = (Spinner) findViewById(R.id.spCheckOutRoomMoneyTip);
        tvCheckOutYaJinTip = (TextView) findViewById(R.id.tvCheckOutYaJinTip);
        ArrayAdapter<String> checkOutRoomMoneyTipAdapter = new ArrayAdapter<String>(
                this, R.layout.spinner_custom_gray, spCheckOutRoomMoneyArray);
        checkOutRoomMoneyTipAdapter
                .setDropDownViewResource(R.layout.simple_dropdown_item_custom);
        spCheckOutRoomMoneyTip.setAdapter(checkOutRoomMoneyTipAdapter);
        etPayRoomMoney = (EditText) findViewById(R.id.etPayRoomMoney);
        spPayRoomMoneyType = (Spinner) findViewById(R.id.spPayRoomMoneyType);
        etYaJin = (EditText) findViewById(R.id.etYaJin);
        spYaJinType = (Spinner) findViewById(R.id.spYaJinType);
        etCheckOutComment = (EditText) findViewById(R.id.etCheckOutComment);
        btnCheckOut = (Button) findViewById(R.id.btnCheckOut);
        btnCheckOut.setOnClickListener(clickListener);
        ArrayAdapter<String> roomMoneyTypeAdapter = new ArrayAdapter<String>(
                this, R.layout.spinner_custom_gray, payChannelNameArray);
        roomMoneyTypeAdapter
                .setDropDownViewResource(R.layout.simple_dropdown_item_custom);
        spPayRoomMoneyType.setAdapter(roomMoneyTypeAdapter);
        ArrayAdapter<String> yaJinTypeAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_custom_gray, payChannelNameArray);
        yaJinTypeAdapter
                .setDropDownViewResource(R.layout.simple_dropdown_item_custom);
        spYaJinType.setAdapter(roomMoneyTypeAdapter);

        // findRightPayMethodIndex falls back to 0, so if no "cash" code exists, the first channel
        // is preselected.
        spYaJinType.setSelection(findRightPayMethodIndex("cash"));
        spPayRoomMoneyType.setSelection(findRightPayMethodIndex("cash"));
        // Select-all on focus lets typing replace prefilled values such as the "0" written into
        // the deposit field.
        etPayRoomMoney.setSelectAllOnFocus(true);
        etYaJin.setSelectAllOnFocus(true);

        tvPhone.setOnClickListener(clickListener);
    }

    /**
     * Rebuilds both lists from APPDATA.payTypes. When that is null or empty, both stay empty and
     * payChannelCodeAt returns "" for any position.
     */
    private void initPayChannelData() {
        payChannelNameArray = new ArrayList<String>();
        payChannelCodeArray = new ArrayList<String>();
        if (null != APPDATA.payTypes && APPDATA.payTypes.size() > 0) {
            for (int i = 0; i < APPDATA.payTypes.size(); i++) {
                payChannelNameArray.add(APPDATA.payTypes.get(i).payChannelName);
                payChannelCodeArray.add(APPDATA.payTypes.get(i).payChannelCode);
            }
        }
    }

    private void setupOrderInfo() {
        tvGuestName.setText(orderInfo.guestname);
        tvPhone.setText(orderInfo.contact);
        // The city is shown only when it is non-null, non-empty and not the literal text "null".
        if (null != orderInfo.cityname && !orderInfo.cityname.equals("") && !orderInfo.cityname.equals("null")) {
            tvPhoneArea.setText("- " + orderInfo.cityname);
        }
        RoomStatusUtils.setChannelLogo(ivDelayLogo, orderInfo.channelcode, tvInnCustomLogo);
        etCheckOutComment.setText(orderInfo.remark);
    }

    private void checkOut() {
        // Refuses to proceed when there are no orders or nothing is selected; this also guarantees
        // that generateSelectedOrderId and orders.get(0) have an element to read.
        if (orderDetailRes.orderset.orders.size() < 1 || orderSelectorInfos.size() <= 0) {
            showAlert("", getString(R.string.tip_iKnow), getString(R.string.tip_selectCheckoutOrder));
            return;
        }
        // The wait dialog is closed in doMessage, which hides it for any incoming message.
        showWaitDialog("", getString(R.string.tip_checkout_ing));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cookiekey", APPDATA._appUser.cookiekey);
        params.put("setid", orderDetailRes.ordersetid);
        int position = spCheckOutRoomMoneyTip.getSelectedItemPosition();
        LogUtils.log("position ", position + "");
        if (position == 0) {
            params.put("paystatus", "1");
        } else {
            params.put("paystatus", "2");
        }
        // Amounts are sent as the raw field text without parsing, so an empty field goes out as
        // "".
        params.put("rm_money", etPayRoomMoney.getText().toString());
        params.put("dt_money", etYaJin.getText().toString());
        // Positions go through payChannelCodeAt, so an unselected spinner (position -1) sends ""
        // instead of throwing.
        params.put("rm_paytype", payChannelCodeAt(spPayRoomMoneyType.getSelectedItemPosition()));
        params.put("dt_paytype", payChannelCodeAt(spYaJinType.getSelectedItemPosition()));
        params.put("selectorder", generateSelectedOrderId());
        params.put("remark", etCheckOutComment.getText().toString());
        params.put("orderid", orderInfo.__id + "");
        params.put("guestname", orderInfo.guestname);
        params.put("roomid", orderInfo.roomid + "");
        // guid is always taken from the first order of the set, even in multi-order checkouts.
        params.put("guid", orderDetailRes.orderset.orders.get(0).orderuniqid);
        params.put("contact", orderInfo.contact);
        roomActivityHandler.newcheckout(params);
    }

    /**
     * Joins selected ids with commas, then appends unsettled grouped ids. Example: selected
     * ["11","12"] and checked-out ["20","21"] give "11,12", then ",20," and then "21", ending as
     * "11,12,20,21". With a single checked-out id ["20"], the result is "11,12,20".
     */
    private String generateSelectedOrderId() {
        String ids = "";
        if (orderSelectorInfos.size() > 1) {
            for (int i = 0; i < orderSelectorInfos.size(); i++) {
                if (i != orderSelectorInfos.size() - 1) {
                    ids += orderSelectorInfos.get(i).orderid
                            + ",";
                } else {
                    ids += orderSelectorInfos.get(i).orderid;
                }
            }
        } else {
            // The guard in checkOut ensures at least one entry, so this branch runs only with
            // exactly one selected id.
            ids = orderSelectorInfos.get(0).orderid;
        }
        if (hasCheckOutOrder && checkedOutOrderIds.size() > 0) {
            for (int i = 0; i < checkedOutOrderIds.size(); i++) {
                if (i != checkedOutOrderIds.size() - 1) {
                    // the first appended id still needs a separator from the selected ids
                    ids += (i == 0 ? "," : "") + checkedOutOrderIds.get(i) + ",";
                } else {
                    if (i == 0) {
                        ids += ("," + checkedOutOrderIds.get(i));
                    } else {
                        ids += checkedOutOrderIds.get(i);
                    }
                }
            }
        }
        return ids;
    }

    @Override
    public void doMessage(Message msg) {
        // Hides the wait dialog before branching, so it also closes for messages this method
        // ignores.
        hideWaitDialog();
        Bundle data = msg.getData();
        if (null != data) {
            if (msg.what == RoomViewActivityHandler.MSGWHAT_GETEDITORDERDETAIL) {
                OrderDetailRes res = (OrderDetailRes) data
                        .getSerializable("Handler");
                // On a non-success status nothing is built, and the screen stays with unbound
                // views.
                if (res.status.equals("success")) {
                    this.orderDetailRes = res;
                    // The order matters: pay channels feed the adapters in initUI, and initUI
                    // binds the views that setupOrderInfo and setupPayInfo write to.
                    initPayChannelData();
                    initUI();
                    setupOrderInfo();
                    setupPayInfo();
                }
            } else if (msg.what == RoomViewActivityHandler.MSGWHAT_CHECKOUTahead) {
                NewCheckInRes res = (NewCheckInRes) data.getSerializable("Handler");
                if (res.status.equals("success")) {
                    // Refreshes the shared room list from the reply before telling the user; the
                    // success dialog's button then closes the screen.
                    RoomDataProcessor.updateRoomCellStatus(res.data, APPDATA.orgOrderList);
                    showAlertViewWith(getString(R.string.dialog_checkoutSucce), getString(R.string.tip_iKnow), "");
                } else {
                    showAlertViewWith(getString(R.string.dialog_checkoutFail),
                            getString(R.string.tip_iKnow), res.msg);
                }
            }
        }
    }

    /**
     * Example: realtotalprice values "200" and "150" with lossesaretotal "30" make realtotalMoney
     * 380. With zero orders, neither path runs and the summary lines keep their layout text.
     */
    private void setupPayInfo() {
        int size = orderDetailRes.realpriceList.size();
        for (int i = 0; i < size; i++) {
            realtotalMoney += Float
                    .parseFloat(orderDetailRes.realpriceList.get(i).realtotalprice);
        }
        if (!OtherUtils
                .stringIsEmpty(orderDetailRes.account.lossesaretotal)) {
            realtotalMoney += Float
                    .parseFloat(orderDetailRes.account.lossesaretotal);
        }
        if (orderDetailRes.orderset.orders.size() == 1) {
            singleOrderProcessor();
        } else if (orderDetailRes.orderset.orders.size() > 1) {
            multiOrderProcessor();
        }
    }

    /**
     * Pairs checkinfoList[i] with realpriceList[i] by index, so the two lists must line up.
     * Grouped entries (groupstatus "1") get a settled or unsettled suffix and no select control.
     * Other entries are preselected when cancheckout is "1", or when their id matches this room's
     * order. All remaining entries are added unselected and can be toggled by the user.
     */
    private void multiOrderProcessor() {
        if (orderDetailRes.orderset.orders.size() > 1) {
            for (int i = 0; i < orderDetailRes.checkinfoList.size(); i++) {
                OrderSelectorInfo osi = new OrderSelectorInfo();
                CheckOutOrderInfo cooi = orderDetailRes.checkinfoList.get(i);
                RealPriceDetail rpd = orderDetailRes.realpriceList.get(i);
                osi.liveNights = String.valueOf(rpd.realnights);
                osi.totalPrice = String.valueOf(rpd.realtotalprice);
                osi.orderid = cooi.id;
                OrderSelector os = new OrderSelector(this);
                os.setOrderSelectorInfo(osi);
                os.setOrderSelectorListener(this);
                if (cooi.groupstatus.equals("1")) {
                    String prefix = "";
                    String endfix = getString(R.string.ac_checkout_noSettlement);
                    if (cooi.ischeckout.equals("1")) {
                        endfix = getString(R.string.ac_checkout_hasBeenSettled);
                    } else {
                        // Unsettled grouped orders are not selectable but are still sent in
                        // selectorder through generateSelectedOrderId.
                        checkedOutOrderIds.add(cooi.id);
                    }
                    String order = cooi.desc;
                    os.setOrderInfo(prefix + order + endfix);
                    os.hideSelectWithOrder();
                    hasCheckOutOrder = true;
                } else {
                    os.setOrderInfo(cooi.desc);
                    if (cooi.cancheckout.equals("1")) {
                        os.initButtonStatus(true);
                        orderSelectorInfos.add(osi);
                    } else {
                        // The id is parsed through Double, so a value like "12.0" still matches
                        // order id 12.
                        if ((orderInfo.__id) == (int) Double.parseDouble(cooi.id)) {
                            os.initButtonStatus(true);
                            orderSelectorInfos.add(osi);
                        }
                    }
                }
                llOrders.addView(os);
            }
            // The first summary is computed only after every preselected entry has been collected.
            multiLogic(caluateTotalMoney());
        }
    }

    /**
     * Adds selected totals to the totals of grouped entries still unsettled, judged by
     * realpriceList's ischeckout. Example: selected 200 and 150 plus one unsettled grouped 100
     * give 450, formatted by formatDecimal. Losses and discount are applied later in multiLogic.
     */
    private String caluateTotalMoney() {
        float totalMoney = 0;
        for (int i = 0; i < orderSelectorInfos.size(); i++) {
            OrderSelectorInfo osi = orderSelectorInfos.get(i);
            totalMoney += Float.parseFloat(osi.totalPrice);
        }
        for (int i = 0; i < orderDetailRes.realpriceList.size(); i++) {
            RealPriceDetail rpd = orderDetailRes.realpriceList.get(i);
            if (rpd.ischeckout.equals("0") && orderDetailRes.checkinfoList.get(i).groupstatus.equals("1")) {
                totalMoney += Float.parseFloat(rpd.realtotalprice);
            }
        }
        return OtherUtils.formatDecimal(totalMoney);
    }

    /**
     * Builds one selector with selection hidden and pre-adds its info, so the guard in checkOut
     * passes and selectorder carries this order's id.
     */
    private void singleOrderProcessor() {
        float totalMoney;
        OrderInfo order = orderDetailRes.orderset.orders.get(0);
        // Example for the total below: realtotalprice 300, lossesaretotal 20 and discount 50 give
        // totalMoney 300 + 20 - 50 = 270.
        getLiveNights(order.checkindate, order.nights);
        OrderSelectorInfo osi = new OrderSelectorInfo();
        CheckOutOrderInfo cooi = orderDetailRes.checkinfoList.get(0);
        RealPriceDetail rpd = orderDetailRes.realpriceList.get(0);
        if (!OtherUtils.stringIsEmpty(orderDetailRes.account.lossesaretotal)) {
            totalMoney = Float.parseFloat(rpd.realtotalprice) + Float.parseFloat(orderDetailRes.account.lossesaretotal);
        } else {
            totalMoney = Float.parseFloat(rpd.realtotalprice);
        }
        if (!OtherUtils.stringIsEmpty(orderDetailRes.account.discount)) {
            totalMoney -= Float.parseFloat(orderDetailRes.account.discount);
        }
        osi.liveNights = String.valueOf(rpd.realnights);
        osi.totalPrice = String.valueOf(rpd.realtotalprice);
        osi.orderid = cooi.id;
        OrderSelector os = new OrderSelector(this);
        os.setOrderSelectorInfo(osi);
        os.setOrderSelectorListener(this);
        os.setOrderInfo(cooi.desc);
        os.hideSelect();
        llOrders.addView(os);
        orderSelectors.add(os);
        orderSelectorInfos.add(osi);
        singleLogic(OtherUtils.formatDecimal(totalMoney));
    }

    /**
     * Adds losses to the selected total and subtracts the discount, then compares the result with
     * availabletotal (roommoney). When every detail entry is selected, it hands the adjusted total
     * to singleLogic. Otherwise, with grouped orders, it branches on whether selected plus grouped
     * entries cover the set. Without grouped orders, it compares directly.
     */
    private void multiLogic(String totalMoney) {
        LogUtils.log(" multiLogic totalMoney", totalMoney);
        float totalmoney;
        // realdeposit and alreadypay start at 0 and are not changed here, so each comparison
        // reduces to roommoney against totalmoney.
        float roommoney, realdeposit = 0, alreadypay = 0;
        if (!OtherUtils
                .stringIsEmpty(orderDetailRes.account.lossesaretotal)) {
            totalmoney = Float.parseFloat(totalMoney) + Float.parseFloat(orderDetailRes.account.lossesaretotal);
        } else {
            totalmoney = Float.parseFloat(totalMoney);
        }
        if (!OtherUtils
                .stringIsEmpty(orderDetailRes.account.discount)) {
            totalmoney -= Float.parseFloat(orderDetailRes.account.discount);
        }
        roommoney = Float.parseFloat(orderDetailRes.account.availabletotal);
        if (orderSelectorInfos.size() == orderDetailRes.checkinfoList.size()) {
            singleLogic(String.valueOf(totalmoney));
        } else {
            if (hasCheckOutOrder) {
                // checkedOutOrders counts every groupstatus "1" entry, settled or not, so this
                // checks whether selected plus grouped entries account for the whole set.
                if ((orderSelectorInfos.size() + checkedOutOrders()) == orderDetailRes.checkinfoList.size()) {
                    // 能全部结账
                    if (roommoney - alreadypay >= totalmoney) {
                        tvCheckOutTotal.setText(APPDATA._appUser.currency + OtherUtils.formatDecimal(realtotalMoney));
                        tvFirstLine.setText(getString(R.string.dialog_advancePayment)
                                + APPDATA._appUser.currency
                                + OtherUtils.formatDecimal(roommoney - alreadypay));
                        tvSecondLine
                                .setText(getString(R.string.ac_checkout_depositBalance)
                                        + APPDATA._appUser.currency
                                        + String.valueOf(realdeposit));
                        tvThirdLine
                                .setText(getString(R.string.ac_checkout_returnTotal)
                                        + APPDATA._appUser.currency
                                        + OtherUtils.formatDecimal(roommoney
                                        - totalmoney + realdeposit
                                        - alreadypay));
                        etPayRoomMoney.setText("");
                    }
                    // Written as a separate if rather than else; the two conditions are exact
                    // opposites, so exactly one block runs.
                    if (roommoney - alreadypay < totalmoney) {
                        tvCheckOutTotal.setText(APPDATA._appUser.currency + OtherUtils.formatDecimal(realtotalMoney));
                        tvFirstLine.setText(getString(R.string.dialog_advancePayment)
                                + APPDATA._appUser.currency
                                + OtherUtils.formatDecimal(roommoney
                                - alreadypay - realdeposit));
                        tvSecondLine
                                .setText(getString(R.string.ac_checkout_depositBalance)
                                        + APPDATA._appUser.currency
                                        + String.valueOf(realdeposit));
                        tvThirdLine
                                .setText(getString(R.string.ac_checkout_needAddAdvancePayment)
                                        + APPDATA._appUser.currency
                                        + OtherUtils.formatDecimal(totalmoney
                                        - (roommoney - alreadypay) - realdeposit));
                        etPayRoomMoney.setText("");
                        tvCheckOutYaJinTip
                                .setText(getString(R.string.ac_checkout_returnDeposit));
                        etYaJin.setText("0");
                    }
                } else {
                    // 不能全部结账
                    if (roommoney - alreadypay >= totalmoney) {
                        tvCheckOutTotal.setText(APPDATA._appUser.currency + OtherUtils.formatDecimal(realtotalMoney));
                        tvFirstLine.setText(getString(R.string.dialog_advancePayment)
                                + APPDATA._appUser.currency
                                + OtherUtils.formatDecimal(roommoney - alreadypay));
                        tvSecondLine
                                .setText(getString(R.string.ac_checkout_depositBalance)
                                        + APPDATA._appUser.currency
                                        + OtherUtils
                                        .formatDecimal(realdeposit));
                        tvThirdLine
                                .setText(getString(R.string.ac_checkout_roomChargeBalance)
                                        + APPDATA._appUser.currency
                                        + OtherUtils
                                        .formatDecimal(roommoney
                                                - alreadypay - totalmoney));
                        etPayRoomMoney.setText("");
                        tvCheckOutYaJinTip
                                .setText(getString(R.string.ac_checkout_returnDeposit));
                        etYaJin.setText("0");
                    } else {
                        tvCheckOutTotal.setText(APPDATA._appUser.currency + OtherUtils.formatDecimal(realtotalMoney));
                        tvFirstLine.setText(getString(R.string.dialog_advancePayment)
                                + APPDATA._appUser.currency
                                + OtherUtils.formatDecimal(roommoney - alreadypay));
                        tvSecondLine
                                .setText(getString(R.string.ac_checkout_receivedDeposit)
                                        + APPDATA._appUser.currency
                                        + OtherUtils
                                        .formatDecimal(realdeposit));
                        tvThirdLine
                                .setText(getString(R.string.ac_checkout_needAddAdvancePayment)
                                        + APPDATA._appUser.currency
                                        + OtherUtils
                                        .formatDecimal(totalmoney
                                                - (roommoney - alreadypay)));
                        etPayRoomMoney.setText("");
                        tvCheckOutYaJinTip
                                .setText(getString(R.string.ac_checkout_returnDeposit));
                        etYaJin.setText("0");
                    }
                }
            } else {
                // Strictly greater only; when roommoney equals totalmoney, the else branch runs
                // and shows an additional payment of 0.
                if (roommoney > totalmoney) {
                    LogUtils.log("roommoney > totalmoney roommoney  -  totalmoney", "" + (roommoney - totalmoney));
                    tvCheckOutTotal.setText(APPDATA._appUser.currency + OtherUtils.formatDecimal(realtotalMoney));
                    tvFirstLine.setText(getString(R.string.ac_checkout_receivedTotal)
                            + APPDATA._appUser.currency
                            + OtherUtils.formatDecimal(roommoney));
                    tvSecondLine.setText(getString(R.string.ac_checkout_receivedDeposit)
                            + APPDATA._appUser.currency
                            + OtherUtils.formatDecimal(realdeposit));
                    tvThirdLine.setText(getString(R.string.ac_checkout_returnTotal)
                            + APPDATA._appUser.currency
                            + OtherUtils.formatDecimal(roommoney - totalmoney));
                    etPayRoomMoney.setText("");
                    tvCheckOutYaJinTip
                            .setText(getString(R.string.ac_checkout_returnDeposit));
                    etYaJin.setText("0");
                } else {
                    LogUtils.log("roommoney <= totalmoney  totalmoney -  roommoney", "" + (totalmoney - roommoney));
                    tvCheckOutTotal.setText(APPDATA._appUser.currency + OtherUtils.formatDecimal(realtotalMoney));
                    tvFirstLine.setText(getString(R.string.ac_checkout_receivedTotal)
                            + APPDATA._appUser.currency
                            + OtherUtils.formatDecimal(roommoney));
                    tvSecondLine.setText(getString(R.string.ac_checkout_receivedDeposit)
                            + APPDATA._appUser.currency
                            + OtherUtils.formatDecimal(realdeposit));
                    tvThirdLine.setText(getString(R.string.ac_checkout_needAddAdvancePayment)
                            + APPDATA._appUser.currency
                            + OtherUtils.formatDecimal(totalmoney - roommoney));
                    etPayRoomMoney.setText("");
                    tvCheckOutYaJinTip
                            .setText(getString(R.string.ac_checkout_returnDeposit));
                    etYaJin.setText("0");
                }
            }
        }
    }

    /**
     * Counts every entry with groupstatus "1", regardless of ischeckout.
     */
    private int checkedOutOrders() {
        int result = 0;
        for (int i = 0; i < orderDetailRes.checkinfoList.size(); i++) {
            CheckOutOrderInfo cooi = orderDetailRes.checkinfoList.get(i);
            if (cooi.groupstatus.equals("1")) {
                result++;
            }
        }
        return result;
    }

    /**
     * With realdeposit 0, the first test is roommoney <= totalmoney, so the else-if is reached
     * only when roommoney is larger. Example: availabletotal 500 and total 270 show a return of
     * 230. Equal values take the first branch and show 0 to add.
     */
    private void singleLogic(String totalMoney) {
        float realdeposit = 0;
        float totalmoney = Float.parseFloat(totalMoney);
        float roommoney = Float.parseFloat(orderDetailRes.account.availabletotal);
        if (roommoney + realdeposit <= totalmoney) {
            tvCheckOutTotal.setText(APPDATA._appUser.currency + OtherUtils.formatDecimal(realtotalMoney));
            tvFirstLine.setText(getString(R.string.ac_checkout_receivedTotal)
                    + APPDATA._appUser.currency
                    + OtherUtils.formatDecimal(roommoney));
            tvSecondLine.setText(getString(R.string.ac_checkout_receivedDeposit)
                    + APPDATA._appUser.currency
                    + OtherUtils.formatDecimal(realdeposit));
            tvThirdLine.setText(getString(R.string.ac_checkout_needAddAdvancePayment)
                    + APPDATA._appUser.currency
                    + OtherUtils.formatDecimal(totalmoney - roommoney));
            LogUtils.log("totalmoney ", totalmoney + "");
            LogUtils.log("roommoney", roommoney + "");
            LogUtils.log("totalmoney - roommoney",
                    (OtherUtils.formatDecimal(totalmoney - roommoney) + ""));
            etPayRoomMoney.setText("");
            tvCheckOutYaJinTip.setText(getString(R.string.ac_checkout_returnDeposit));
            etYaJin.setText("0");
        } else if (roommoney >= totalmoney) {
            tvCheckOutTotal.setText(APPDATA._appUser.currency + OtherUtils.formatDecimal(realtotalMoney));
            tvFirstLine.setText(getString(R.string.ac_checkout_receivedTotal)
                    + APPDATA._appUser.currency
                    + OtherUtils.formatDecimal(roommoney));
            tvSecondLine.setText(getString(R.string.ac_checkout_receivedDeposit)
                    + APPDATA._appUser.currency
                    + OtherUtils.formatDecimal(realdeposit));
            tvThirdLine.setText(getString(R.string.ac_checkout_returnTotal)
                    + APPDATA._appUser.currency
                    + OtherUtils.formatDecimal(roommoney - totalmoney));
            etPayRoomMoney.setText("");
            tvCheckOutYaJinTip.setText(getString(R.string.ac_checkout_returnDeposit));
            etYaJin.setText(String.valueOf(realdeposit));
        }
    }

    /**
     * Counts days between now and check-in through DateTimeUtils.calulateBetweenDays, capped at
     * maxnights, which is parsed through Double so "3.0" becomes 3. Example: a result of 5 days
     * with maxnights 3 returns 3.
     */
    private int getLiveNights(String checkindate, String maxnights) {
        int maxNights = (int) Double.parseDouble(maxnights);
        Calendar checkInCal = Calendar.getInstance();
        checkInCal.setTime(getCheckinDate(checkindate));
        Calendar currCal = Calendar.getInstance();
        int nights = DateTimeUtils.calulateBetweenDays(currCal.getTime(),
                checkInCal.getTime());
        System.out.print("day between" + nights);
        if (nights > maxNights) {
            nights = maxNights;
        }
        int liveNights = nights;
        return liveNights;
    }

    /**
     * Parses a yyyy-MM-dd string; any parse failure is swallowed and null is returned.
     */
    public Date getCheckinDate(String checkindate) {
        Date d = null;
        try {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            d = sf.parse(checkindate);
        } catch (Exception e) {
        }
        return d;
    }

    /**
     * Sends the detail request; doMessage builds the screen from the reply.
     */
    private void getCheckInDetail() {
        showWaitDialog("", "");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cookiekey", APPDATA._appUser.cookiekey);
        // nights and orderid are sent as text converted from the room status fields.
        params.put("nights", String.valueOf(orderInfo.nights));
        params.put("setid", orderInfo.setid);
        params.put("type", orderInfo.type);
        params.put("orderid", String.valueOf(orderInfo.__id));
        roomActivityHandler.getCheckinDetail(params);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The back key finishes the activity; returning false does not consume the event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * Each toggle recomputes the summary from the updated list, so every displayed figure tracks
     * the current selection.
     */
    @Override
    public void OnSelectedOrder(OrderSelectorInfo osi) {
        orderSelectorInfos.add(osi);
        multiLogic(caluateTotalMoney());
    }

    @Override
    public void OnUnSelectedOrder(OrderSelectorInfo osi) {
        // Removes the first entry equal to osi by equals; if none matches, the list is unchanged
        // and the totals are recomputed as before.
        orderSelectorInfos.remove(osi);
        multiLogic(caluateTotalMoney());
    }

    /**
     * Only the success title makes the button close the screen; after a failure, the form stays
     * open so checkout can be retried.
     */
    private void showAlertViewWith(final String title, final String positiveBtn, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(positiveBtn,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (title.equals(getString(R.string.dialog_checkoutSucce))) {
                            finish();
                        }
                    }
                });
        builder.show();
    }

    /**
     * Created with the instance, before onCreate, so it is ready when initUI attaches it to the
     * buttons.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.closeBtn_checkin:
                    finish();
                    break;
                case R.id.btnCheckOut:
                    checkOut();
                    break;
                case R.id.tvGuestPhone:
                    // The phone popup is offered only for a non-empty contact without "@", so
                    // contacts holding an email address do nothing on tap.
                    if (!OtherUtils.stringIsEmpty(orderInfo.contact) && !orderInfo.contact.contains("@")) {
                        PopUpUtil.showPhonePopUp(v, CheckOutActivity.this, orderInfo.contact, orderInfo.guestname, orderInfo.roomname, orderInfo.roomtypename);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Spinner reports -1 when nothing is selected; out-of-range positions, including any position
     * over an empty code list, yield "".
     */
    private String payChannelCodeAt(int position) {
        if (position < 0 || position >= payChannelCodeArray.size()) {
            return "";
        }
        return payChannelCodeArray.get(position);
    }

    /**
     * Looks up by pay channel code, not display name. Example: codes ["card","cash"] return 1; an
     * absent code returns 0.
     */
    private int findRightPayMethodIndex(String payMethodName) {
        int i = 0;
        if (-1 != payChannelCodeArray.indexOf(payMethodName)) {
            i = payChannelCodeArray.indexOf(payMethodName);
        }
        return i;
    }
}
