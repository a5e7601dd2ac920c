/*
 * Shows an early checkout dialog for one occupied room and proposes a refund for the unused
 * nights. showWith stores the room index and the order, then shows the dialog. onCreate builds the
 * click listener and the views. onStart fills in the guest, price and phone fields and computes
 * the refund from the check-in date, the night count and today. Confirming the yes/no prompt sends
 * the checkout through the handler, and doMessage closes the wait dialog and, on success,
 * dismisses the dialog, updates the room cell and records a phone tip.
 */
package com.alririo.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.RoomViewActivityHandler;
import com.alririo.servicemodel.NewCheckInRes;
import com.alririo.servicemodel.NewRoom;
import com.alririo.servicemodel.RoomInfo;
import com.alririo.servicemodel.RoomInfoListRes;
import com.alririo.servicemodel.RoomStatus;
import com.alririo.utils.PhoneTipProcessor;
import com.alririo.utils.RoomDataProcessor;
import com.alririo.utils.RoomStatusUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class DialogCheckout extends BaseDialog implements AbstractHandler.MessageMonitor {

    private TextView txttotalprice;

    private TextView txtshouldpayback;

    private EditText etxtRealpayback;

    private Button btnCheckout;

    private TextView tvGuestName;

    private TextView tvCheckPhone;

    private ImageView ivDelayLogo;

    private TextView txtPhoneArea;

    private TextView tvCheckId;

    private Context con;

    private TextView tvPaybackTip;

    private RoomViewActivityHandler roomActivityHandler;

    private RoomStatus orderinfo;

    private View.OnClickListener clickListener;

    private AlertDialog alert;

    private TextView btnInnCustomLogo; // 自营酒店

    /**
     * Replaced by the room list from a successful GETROOMINFOLIST reply in doMessage.
     */
    private ArrayList<RoomInfo> roomInfoList = new ArrayList<RoomInfo>();

    private ImageButton ivCloseBtn;

    /**
     * Index of the room in the app-wide room lists. setPaybackInfo reads APPDATA._newroomStatus at
     * this index, so the index must be in range or onStart throws.
     */
    private int roomOffset;

    public DialogCheckout(Context context) {
        super(context, R.style.dialogStyle);

        this.con = context;
    }

    /**
     * Both values must be set before show(), because onStart reads them to fill the fields and
     * compute the refund.
     */
    public void showWith(int roomOffset, RoomStatus orderinfo) {
        this.roomOffset = roomOffset;
        this.orderinfo = orderinfo;

        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_checkout);

        // initParam runs first because initUI attaches clickListener to the buttons, and that
        // listener would otherwise still be null.
        initParam();
        initUI();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Shows the stay price with its night count. For example, a total of 300 for 3 nights
        // reads ￥300/3晚.
        txttotalprice.setText("￥" + orderinfo.totalprice + "/" + orderinfo.nights + "晚");
        tvGuestName.setText(orderinfo.guestname);
        tvCheckPhone.setText(RoomStatusUtils.getFormatPhoneString(orderinfo.phone));
        RoomStatusUtils.setChannelLogo(ivDelayLogo, orderinfo.channelcode, btnInnCustomLogo);

        if (orderinfo.cityname != null && !orderinfo.cityname.equals(""))
            txtPhoneArea.setText("- " + orderinfo.cityname);

        // Only ParseException is caught. If it is thrown, the payback fields keep their previous
        // text.
        try {
            setPaybackInfo();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置应退已退金额
     * 
     * @throws ParseException
     */
    private void setPaybackInfo() throws ParseException {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // 当前日期
        Calendar nowcal = Calendar.getInstance();
        NewRoom newroom = APPDATA._newroomStatus.get(roomOffset);

        // 离店日期 = 入住时间 + 入住天数
        Calendar endcal = Calendar.getInstance();
        endcal.setTime(orderinfo.getCheckinDate());
        endcal.add(Calendar.DAY_OF_YEAR, orderinfo.nights);
        // This is the number of nights left, the days from today to the leave date, across a year
        // end too. For example, check-in on day 100 with 3 nights leaves on day 103, so on day 101
        // there are 2 nights left.
        int alreadynight = APPDATA.minusDays(nowcal, endcal);

        // 剩余天数超出范围时按 0 计
        if (alreadynight < 0 || alreadynight > orderinfo.nights) {
            // Besides out-of-range counts, this also catches an order with zero nights, since any
            // non-negative count exceeds zero. As a result, the division below never divides by
            // zero nights.
            alreadynight = 0;
        }

        float shouldpayback;

        // With 0 nights left nothing is proposed as the refund and every night counts as used.
        // Otherwise the nightly rate times the remaining nights is proposed, e.g. 300 / 3 * 2 = 200.
        if (alreadynight == 0) {
            alreadynight = orderinfo.nights;
            shouldpayback = 0;
        } else {
            // Float division, so a total of 500 over 3 nights with 2 nights left gives about
            // 333.33.
            shouldpayback = (Float.valueOf(orderinfo.totalprice) / orderinfo.nights) * alreadynight;

            // After this line the variable holds nights already used (3 - 2 = 1), and that is the
            // number shown with "晚".
            alreadynight = orderinfo.nights - alreadynight;
        }

        txtshouldpayback.setText(alreadynight + "晚");
        // The int cast drops the fraction, so 333.33 is shown and prefilled as 333. The prefill
        // can be edited, and checkout sends whatever the field holds.
        tvPaybackTip.setText("￥" + String.valueOf((int) shouldpayback));
        etxtRealpayback.setText("" + String.valueOf((int) shouldpayback));

    }

    private void initParam() {
        roomActivityHandler = new RoomViewActivityHandler(this);

        // One listener serves both buttons. Confirm opens a yes/no prompt instead of checking out
        // directly.
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                case R.id.dialog_checkout_btnconfirm:
                    showDeleteTipAlert();
                    break;
                case R.id.ivCloseBtn:
                    dismiss();
                    break;
                }
            }
        };
    }

    @SuppressWarnings("deprecation")
    private void initUI() {
        // Header views are looked up inside the title layout. The amount fields, the confirm
        // button and the custom logo text are looked up across the whole dialog.
        View view = findViewById(R.id.relativeLayoutTitle);
        txttotalprice = (TextView) findViewById(R.id.dialog_checkout_totalprice);
        txtshouldpayback = (TextView) findViewById(R.id.dialog_checkout_shouldpayback);
        etxtRealpayback = (EditText) findViewById(R.id.dialog_checkout_realpayback);
        btnCheckout = (Button) findViewById(R.id.dialog_checkout_btnconfirm);

        tvGuestName = (TextView) view.findViewById(R.id.tvGuestName);
        tvCheckPhone = (TextView) view.findViewById(R.id.tvGuestPhone);
        ivDelayLogo = (ImageView) view.findViewById(R.id.ivInnLogo);
        tvPaybackTip = (TextView) findViewById(R.id.dialog_checkout_tvPayback);
        txtPhoneArea = (TextView) view.findViewById(R.id.tvGuestPhoneArea);
        ivCloseBtn = (ImageButton) view.findViewById(R.id.ivCloseBtn);

        ivCloseBtn.setOnClickListener(clickListener);

        btnCheckout.setOnClickListener(clickListener);

        btnInnCustomLogo = (TextView) findViewById(R.id.ivInnCustomLogo);
    }

    private void checkout() {
        Date currentTime = new Date(); // 获取当前日期类型
        String returnmoney = etxtRealpayback.getText().toString();
        // Sends the session cookie key, the order and room ids as strings, the current time as the
        // checkout time, the refund text exactly as typed, and the order's set id.
        roomActivityHandler.checkoutahead(APPDATA._appUser.cookiekey, String.valueOf(orderinfo.gid), String.valueOf(orderinfo.roomid),
                currentTime, returnmoney, orderinfo.setid);

        showWaitDialog("", "正在办理退房...");
    }

    @Override
    public void doMessage(Message _msg) {
        // The wait dialog is hidden before the Bundle is checked, so it closes for every reply,
        // including one without a Bundle.
        hideWaitDialog();
        Bundle stateBundle = _msg.getData();

        if (stateBundle != null) {
            if (_msg.what == RoomViewActivityHandler.MSGWHAT_CHECKOUTahead) {

                // The checkout result is stored under the key "Handler", and its status of
                // "success" decides the branch.
                NewCheckInRes newCheckout = (NewCheckInRes) stateBundle.getSerializable("Handler");

                if (newCheckout.status.equals("success")) {

                    dismiss();

                    // The order is wrapped in a one-element list so the shared room-cell updater
                    // can apply the returned data to it.
                    ArrayList<RoomStatus> tempRoomDataList = new ArrayList<RoomStatus>();

                    tempRoomDataList.add(orderinfo);
                    RoomDataProcessor.updateRoomCellStatus(newCheckout.data, tempRoomDataList);

                    showAlertViewWith("办理退房成功", "知道了", "");

                    PhoneTipProcessor.insertPhoneTipInfo(con, newCheckout);

                } else {
                    // A failure shows the server's msg text in the themed alert.
                    showAlertViewWith("办理退房失败", "知道了", newCheckout.msg);
                }
            } else if (_msg.what == RoomViewActivityHandler.MSGWHAT_ERROR) {
                // Network errors use the base dialog's alert instead of the themed one.
                showAlert("网络错误", "知道了", "网络不给力，请稍后重试");
            } else if (_msg.what == RoomViewActivityHandler.MSGWHAT_GETROOMINFOLIST) {
                RoomInfoListRes res = (RoomInfoListRes) stateBundle.getSerializable("Handler");
                if (res.status.equals("success")) {
                    // Empties the old list object before the field is pointed at the list from the
                    // reply.
                    roomInfoList.clear();
                    roomInfoList = res.roomInfoList;

                
                }
            }
        }

    }

    private void getRoomPriceyDateRange() {
        showWaitDialog("", "");

        try {
            Calendar cal = Calendar.getInstance();
            HashMap<String, String> params = new HashMap<String, String>();

            params.put("roomtypeid", APPDATA._roomlist.get(roomOffset).roomtypeid);

            cal.setTime(orderinfo.getCheckinDate());

            // fromdate
            params.put("fromdate", getDateStr(cal));

            cal.add(Calendar.DAY_OF_YEAR, orderinfo.nights);

            // enddate
            params.put("enddate", getDateStr(cal));
            params.put("cookiekey", APPDATA._appUser.cookiekey);

            roomActivityHandler.getRoomPriceByDateRange(params);
        } catch (Exception e) {

        }
    }

    /**
     * Formats the calendar's time as a zero-padded year-month-day string with a four-digit year.
     */
    private String getDateStr(Calendar cal) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(cal.getTime());
    }

    private void showDeleteTipAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        // setCancelable(false) means back or outside taps do not close the prompt. Only a button
        // closes it, and only the positive button sends the checkout.
        builder.setMessage("确定要退房吗？").setCancelable(false).setPositiveButton("确定退房", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                checkout();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        // The created prompt is kept in the alert field.
        alert = builder.create();
        alert.show();
    }

    private void showAlertViewWith(final String title, String positiveBtn, String msg) {

        // Wraps the context with AlertDialogCustom so this alert uses that style rather than the
        // dialog's own theme.
        Context themedContext = new ContextThemeWrapper(getContext(), R.style.AlertDialogCustom);

        AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (title.equals("办理退房成功")) {
                } else if (title.equals("删除订单成功")) {
                }
            }
        });
        builder.show();

    }
}
