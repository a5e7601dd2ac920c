/*
 * Shows a check-in form for one room order and submits it. onCreate reads the RoomStatus and
 * OrderDetailRes extras, builds parallel lists of pay-channel names and codes from
 * APPDATA.payTypes, and binds views and adapters. It then fills in the guest, the per-order lines
 * and the money totals. The check-in button gathers the form into a parameter map for
 * RoomViewActivityHandler, which reports back through doMessage. On success that updates the room
 * status and shows a dialog whose button closes the activity.
 */
package com.alririo.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.RoomViewActivityHandler;
import com.alririo.servicemodel.NewCheckInRes;
import com.alririo.servicemodel.OrderDetailRes;
import com.alririo.servicemodel.OrderInfo;
import com.alririo.servicemodel.RoomStatus;
import com.alririo.utils.OtherUtils;
import com.alririo.utils.PhoneTipProcessor;
import com.alririo.utils.PopUpUtil;
import com.alririo.utils.RoomDataProcessor;
import com.alririo.utils.RoomStatusUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Implements MessageMonitor so that the handler built in initParams can deliver check-in results
 * and network errors to doMessage.
 */
public class CheckinActivity extends BaseActivity implements AbstractHandler.MessageMonitor {
    private RoomViewActivityHandler roomActivityHandler;
    private ImageButton btnBack;
    private Spinner spPayRoomMoneyType, spYaJinType;
    private EditText etPayRoomMoney, etYaJin, etCheckInComment;
    private Button btnCheckIn;
    private ImageView ivDelayLogo;
    private TextView tvGuestName, tvPhone, tvPhoneArea, tvInnCustomLogo;

    private TextView tvCheckInOrderInfo, tvCheckInTotal, tvCheckInAlready, tvCheckInNeed;
    private LinearLayout llOrders;
    
    /**
     * Supplies the guest, contact, room id, order id and setid that checkIn sends, and the fields
     * shown in the header.
     */
    private RoomStatus orderInfo;
    /**
     * Supplies the order set, its totals and deposit, and the account balance; the first order's
     * orderuniqid becomes the guid parameter.
     */
    private OrderDetailRes orderDetailRes;
    private ArrayList<String> payChannelNameArray; //支付通道代码，名字集合
    /**
     * Parallel to payChannelNameArray: the same index refers to the same pay type, so a spinner
     * position picks its code from this list.
     */
    private ArrayList<String> payChannelCodeArray;
	private ImageButton ivCloseBtn;

    /**
     * One listener serves the close button, the check-in button and the phone text.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.closeBtn_checkin:
                    finish();
                    break;
                case R.id.btnCheckIn: {
                    checkIn();
                }
                    break;
                 /*
                 * 联系方式中有@时不弹出联系对话框
                 */
                case R.id.tvGuestPhone:
                    if (!OtherUtils.stringIsEmpty(orderInfo.contact)) {
                        if (!orderInfo.contact.contains("@")) {
                            // The popup is also given the guest name, room name and room type so
                            // it can show them alongside the number.
                            PopUpUtil.showPhonePopUp(v,
                                    CheckinActivity.this,
                                    orderInfo.contact, orderInfo.guestname,
                                    orderInfo.roomname, orderInfo.roomtypename);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_checkin);
        // The call order matters: extras first, then the pay-channel lists, because initUI wraps
        // payChannelNameArray in adapters; both setup methods write into views that initUI binds.
        initParams();
        initPayChannelData();
        initUI();
        setupOrderInfo();
        setupPayInfo();
    }

    private void initParams() {
        Intent intent = getIntent();
        // Both extras are required, since later steps dereference them without null checks.
        orderInfo = (RoomStatus) intent.getSerializableExtra("orderinfo");
        orderDetailRes = (OrderDetailRes) intent.getSerializableExtra("orderDetailRes");
        // Registers this activity as the monitor, so replies to checkin() arrive in doMessage.
        roomActivityHandler = new RoomViewActivityHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initUI() {
        btnBack = (ImageButton) findViewById(R.id.closeBtn_checkin);
        btnBack.setOnClickListener(clickListener);

        tvGuestName = (TextView) findViewById(R.id.tvGuestName);
        tvPhone = (TextView) findViewById(R.id.tvGuestPhone);
        ivDelayLogo = (ImageView) findViewById(R.id.ivInnLogo);
        tvPhoneArea = (TextView) findViewById(R.id.tvGuestPhoneArea);
        ivCloseBtn = (ImageButton) findViewById(R.id.ivCloseBtn);
        tvInnCustomLogo = (TextView) findViewById(R.id.ivInnCustomLogo);
        ivCloseBtn.setVisibility(View.GONE);


        tvCheckInOrderInfo = (TextView) findViewById(R.id.tvCheckInOrderInfo);
        tvCheckInTotal = (TextView) findViewById(R.id.tvCheckInTotal);
        tvCheckInAlready = (TextView) findViewById(R.id.tvCheckInAlready);
        tvCheckInNeed = (TextView) findViewById(R.id.tvCheckInNeed);
        llOrders = (LinearLayout) findViewById(R.id.llOrders);

        etPayRoomMoney = (EditText) findViewById(R.id.etPayRoomMoney);
        spPayRoomMoneyType = (Spinner) findViewById(R.id.spPayRoomMoneyType);
        etYaJin = (EditText) findViewById(R.id.etYaJin);
        spYaJinType = (Spinner) findViewById(R.id.spYaJinType);
        etCheckInComment = (EditText) findViewById(R.id.etCheckInComment);
        btnCheckIn = (Button) findViewById(R.id.btnCheckIn);
        btnCheckIn.setOnClickListener(clickListener);

        // The spinner shows channel names, and its selected position is later used as an index
        // into payChannelCodeArray.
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
        // Preselects the channel whose code is "cash"; if there is none, findRightPayMethodIndex
        // falls back to position 0.
        spYaJinType.setSelection(findRightPayMethodIndex("cash"));
        spPayRoomMoneyType.setSelection(findRightPayMethodIndex("cash"));

        tvPhone.setOnClickListener(clickListener);

        // Prefills the remark from the order so that submitting keeps it unless it is edited.
        etCheckInComment.setText(orderInfo.remark);
    }

    private void setupOrderInfo() {
        tvGuestName.setText(orderInfo.guestname);
        tvPhone.setText(orderInfo.contact);

        // cityname can hold the literal text "null", so the area suffix is only shown for a real
        // value.
        if (orderInfo.cityname != null && !orderInfo.cityname.equals("") && !orderInfo.cityname.equals("null")) {
            tvPhoneArea.setText("- " + orderInfo.cityname);
        }

        //设置渠道logo
        RoomStatusUtils.setChannelLogo(ivDelayLogo, orderInfo.channelcode, tvInnCustomLogo);

        // Adds one black TextView per order to llOrders, reading "room," then the MM/dd check-in
        // date, then "live N nights," and then currency plus the formatted total price.
        for (int i = 0; i < orderDetailRes.orderset.orders.size(); i++) {
            OrderInfo oi = orderDetailRes.orderset.orders.get(i);
            TextView tv = new TextView(this);
            String roomname = oi.roomname + ",";
            String nights = getString(R.string.ac_checkin_live) + oi.nights + getString(R.string.dialog_night) + ",";
            String total = APPDATA._appUser.currency + OtherUtils.formatDecimal(oi.totalprice);
            SimpleDateFormat sdfOrg = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdfNew = new SimpleDateFormat("MM/dd");
            Date org;
            String checkindate = "";
            Calendar c = Calendar.getInstance();
            try {
                // Converts a yyyy-MM-dd date to MM/dd; on a parse failure checkindate stays empty
                // and the line just lacks a date.
                org = sdfOrg.parse(oi.checkindate);
                checkindate = sdfNew.format(org);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            tv.setTextSize(18);
            tv.setTextColor(Color.BLACK);
            tv.setText(roomname + checkindate + nights + total);
            llOrders.addView(tv);
        }
    }

    /**
     * Joins room name, orderInfo.d, the night label and currency plus totalprice with commas into
     * one summary line.
     */
    private String generateOrderDetailInfo() {
        String roomname = orderInfo.roomname + ",";
        String checkindate = orderInfo.d + ",";
        String nights = getString(R.string.ac_checkin_live) + getString(R.string.dialog_night) + ",";
        String total = APPDATA._appUser.currency + orderInfo.totalprice;

        return roomname + checkindate + nights + total;
    }

    /**
     * Fills three figures: the total, the amount already received, and the amount still due, which
     * is total minus received, floored at zero. For example, total "500" and availabletotal "200"
     * give a due amount of "300.0", which is then formatted. If 200 has been received on a total
     * of 150, the due amount stays "0".
     */
    private void setupPayInfo() {
        String totalPrefix = APPDATA._appUser.currency;
        String totalEndfix = "0";

        if (orderDetailRes.orderset.totalprice != null && !orderDetailRes.orderset.totalprice.equals(""))
            totalEndfix = orderDetailRes.orderset.totalprice.trim();

        tvCheckInTotal.setText(totalPrefix + OtherUtils.formatDecimal(totalEndfix));

        String alreadyPrefix = APPDATA._appUser.currency;
        String alreadyEndfix = "0";

        // With no account object, the received amount stays "0" and the due amount equals the
        // total.
        if (orderDetailRes.account != null && !orderDetailRes.account.availabletotal.equals(""))
            alreadyEndfix = orderDetailRes.account.availabletotal.trim();

        tvCheckInAlready.setText(getString(R.string.dialog_checkout_totalprice) +
                alreadyPrefix + OtherUtils.formatDecimal(alreadyEndfix));

        String needPrefix = APPDATA._appUser.currency;
        String needEndfix = "0";

        // Both strings must parse as numbers, or Double.valueOf throws NumberFormatException.
        if (Double.valueOf(totalEndfix) - Double.valueOf(alreadyEndfix) > 0)
            needEndfix = String.valueOf(Double.valueOf(totalEndfix) - Double.valueOf(alreadyEndfix));

        tvCheckInNeed.setText(getString(R.string.ac_checkin_stillNeedToReceive) +
                needPrefix + OtherUtils.formatDecimal(needEndfix));

        /*
            从订单获取押金数据
         */
        String YaJin = "0";

        // Prefills the deposit from realdeposit unless it is empty or the text "null"; otherwise
        // it shows 0.
        if (!orderDetailRes.orderset.realdeposit.equals("") && !orderDetailRes.orderset.realdeposit.equals("null")) {
            YaJin = orderDetailRes.orderset.realdeposit;
        }

        etYaJin.setText(YaJin);
    }

    private void initPayChannelData() {
        //支付通道
        payChannelNameArray = new ArrayList<String>();
        payChannelCodeArray = new ArrayList<String>();
        // With no pay types, both lists stay empty and the spinners have nothing to select.
        // checkIn indexes the code list by spinner position, so it needs at least one pay type.
        if (APPDATA.payTypes != null && APPDATA.payTypes.size() > 0) {
            for (int i = 0; i < APPDATA.payTypes.size(); i++) {
                payChannelNameArray.add(APPDATA.payTypes.get(i).payChannelName);
                payChannelCodeArray.add(APPDATA.payTypes.get(i).payChannelCode);
            }
        }
    }

    private void checkIn() {
        // Amounts are sent exactly as typed; nothing here checks that they are numeric.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cookiekey", APPDATA._appUser.cookiekey);
        params.put("setid", orderInfo.setid);
        //入住扣费金额
        params.put("rm_money", etPayRoomMoney.getText().toString());
        //入住扣费支付通道
        params.put("rm_paytype", payChannelCodeArray.get(spPayRoomMoneyType.getSelectedItemPosition()));
        //押金金额
        params.put("dt_money", etYaJin.getText().toString());
        //押金支付通道
        params.put("dt_paytype", payChannelCodeArray.get(spYaJinType.getSelectedItemPosition()));
        //总共实收押金
        params.put("realdeposit", etYaJin.getText().toString());
        //备注
        String remark = "";
        try {
            // Every Java platform must support UTF-8, so in practice the remark is always
            // URL-encoded and the catch branch is not reached.
            remark = URLEncoder.encode(etCheckInComment.getText().toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("remark", remark);
        params.put("roomid", String.valueOf(orderInfo.roomid));
        params.put("orderid", String.valueOf(orderInfo.__id));
        // Takes the guid from the first order in the set, so the set must contain at least one
        // order.
        params.put("guid", orderDetailRes.orderset.orders.get(0).orderuniqid);
        params.put("guestname", orderInfo.guestname);
        params.put("contact", orderInfo.contact);

        // The request is handed to the handler first; the wait dialog shown next is hidden again
        // at the start of doMessage.
        roomActivityHandler.checkin(params);
        showWaitDialog(getString(R.string.tip_checkin_ing), "");
    }

    @Override
    public void doMessage(Message msg) {
        //让等待对话框消失
        hideWaitDialog();

        Bundle data = msg.getData();
        if (data != null) {
            if (msg.what == RoomViewActivityHandler.MSGWHAT_CHECKIN) {
                // The handler stores the parsed response under the key "Handler".
                NewCheckInRes res = (NewCheckInRes) data.getSerializable("Handler");

                if (res.status.equals("success")) {
	                ArrayList<RoomStatus> temp = new ArrayList<RoomStatus>();
	                temp.add(orderInfo);
	                // Wraps this order's RoomStatus in a one-element list so the shared updater
	                // can apply res.data to it.
	                RoomDataProcessor.updateRoomCellStatus(res.data, temp);
	                btnCheckIn.setEnabled(true);

                    // The title doubles as a marker: showAlertViewWith finishes the activity only
                    // when it equals the success string.
                    showAlertViewWith(getString(R.string.tip_checkinSucce),
                            getString(R.string.tip_iKnow), " ");

                    // Records phone-tip information from the successful response.
                    PhoneTipProcessor.insertPhoneTipInfo(this, res);
                } else {
                    btnCheckIn.setEnabled(true);
                    // The failure dialog shows the server's message and leaves the form open so
                    // the user can correct it and submit again.
                    showAlertViewWith(getString(R.string.tip_checkinFail),
                            getString(R.string.tip_iKnow), res.msg);
                }
            } else if (msg.what == RoomViewActivityHandler.MSGWHAT_ERROR) {
                btnCheckIn.setEnabled(true);
                showAlert(getString(R.string.tip_netErr),
                        getString(R.string.tip_iKnow),
                        getString(R.string.tip_netIsbad_tryLater));
            }
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the form just as the close button does.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            finish();
        return false;
    }

    /**
     * Builds a themed alert with a single button. Tapping it finishes the activity only for the
     * check-in success title; any other title just dismisses the dialog.
     */
    private void showAlertViewWith(final String title, String positiveBtn, String msg ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        builder.setTitle(title);
        builder.setMessage(msg);
        System.out.println(builder.setPositiveButton(positiveBtn,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (title.equals(getString(R.string.tip_checkinSucce))) {
                            //入住成功后结束当前活动
                            finish();
                        }
                    }
                }));
        builder.show();
    }

    /**
     * Returns the index of the given code in payChannelCodeArray, or 0 if it is absent. For
     * example, codes [card, cash] give 1 for "cash", while codes [card] give 0.
     */
    private int findRightPayMethodIndex(String payMethodName) {
        int ret = 0;
        if (-1 != payChannelCodeArray.indexOf(payMethodName)) {
            ret = payChannelCodeArray.indexOf(payMethodName);
        }
        return ret;
    }

}
