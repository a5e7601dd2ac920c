/*
 * Shows a check-in dialog for one room order and sends the check-in request. showWith stores the
 * room status and the order detail, then shows the dialog. onCreate builds the views and the
 * handler. onStart fills in the guest name, phone, city, channel logo and a payment tip whose
 * amount depends on the pay status. Tapping check-in disables the button, asks the handler to
 * check in and shows a wait dialog. The handler then calls doMessage, which re-enables the button
 * and, on success, dismisses the dialog, updates the room cell and records a phone tip.
 */
package com.alririo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.RoomViewActivityHandler;
import com.alririo.servicemodel.NewCheckInRes;
import com.alririo.servicemodel.OrderDetailRes;
import com.alririo.servicemodel.RoomStatus;
import com.alririo.utils.OtherUtils;
import com.alririo.utils.PhoneTipProcessor;
import com.alririo.utils.RoomDataProcessor;
import com.alririo.utils.RoomStatusUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 入住
 */
public class DialogCheckin extends BaseDialog implements android.view.View.OnClickListener,
        AbstractHandler.MessageMonitor {

    private TextView tvGuestName;

    private TextView tvPhone;

    private TextView txtPhoneArea;

    private ImageView ivDelayLogo;

    private LinearLayout llAppendMoney;

    private TextView tvCheckInTip;

    private EditText etAppendMoney;

    private EditText etComment;

    private TextView btnInnCustomLogo; // 自营酒店

    private EditText etId;

    private Context con;

    /**
     * Created in onCreate with this dialog as its monitor, so the replies to check-in requests
     * arrive in doMessage.
     */
    private RoomViewActivityHandler roomActivityHandler;

    private Button btnCheckIn;

    /**
     * Order of the room being checked in. It is set by showWith and read by onStart, setupPayInfo
     * and doMessage.
     */
    private RoomStatus orderinfo;

    /**
     * Supplies the total price and deposit for the payment tip, and is read only in setupPayInfo.
     */
    private OrderDetailRes detailRes;

    private RelativeLayout rlTopNavi;

    private ImageButton ivCloseBtn;

    private int roomOffset;

    public DialogCheckin(Context context) {
        super(context, R.style.dialogStyle);
        this.con = context;
    }

    /**
     * Both values are stored before show(), because show runs onCreate on first use and then
     * onStart, which reads them. Calling show() on its own would render with no order, or with the
     * previously shown one.
     */
    public void showWith(RoomStatus _orderinfo, OrderDetailRes orderDetail) {
        this.orderinfo = _orderinfo;
        this.detailRes = orderDetail;

        show();
    }

    @Override
    protected void onStart() {

        // Set before super.onStart so the mode is already in place when the window starts. It asks
        // for the soft keyboard to stay visible while the dialog has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        super.onStart();

        tvGuestName.setText(orderinfo.guestname);
        tvPhone.setText(orderinfo.contact);

        // When the city is null or empty, the area label is left untouched and keeps whatever text
        // it already had.
        if (orderinfo.cityname != null && !orderinfo.cityname.equals(""))
            txtPhoneArea.setText("- " + orderinfo.cityname);

        setupPayInfo();

        RoomStatusUtils.setChannelLogo(ivDelayLogo, orderinfo.channelcode, btnInnCustomLogo);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_checkin);

        initUI();
        initParam();
    }

    private void initParam() {
        this.roomActivityHandler = new RoomViewActivityHandler(this);

    }

    @SuppressWarnings("deprecation")
    private void initUI() {
        btnCheckIn = (Button) findViewById(R.id.dialog_check_btncheckin);
        btnCheckIn.setOnClickListener(this);

        tvGuestName = (TextView) findViewById(R.id.tvGuestName);
        tvPhone = (TextView) findViewById(R.id.tvGuestPhone);
        ivDelayLogo = (ImageView) findViewById(R.id.ivInnLogo);
        tvCheckInTip = (TextView) findViewById(R.id.dialog_check_tvMoneyTip);
        llAppendMoney = (LinearLayout) findViewById(R.id.llAppendMoney);
        etComment = (EditText) findViewById(R.id.dialog_check_etComment);
        etAppendMoney = (EditText) findViewById(R.id.etAppendMoney);
        txtPhoneArea = (TextView) findViewById(R.id.tvGuestPhoneArea);

        ivCloseBtn = (ImageButton)findViewById(R.id.ivCloseBtn);
        rlTopNavi = (RelativeLayout)findViewById(R.id.rlTopNavi);

        ivCloseBtn.setOnClickListener(this);
        OtherUtils.hideSystemInputMethod(con, etComment);

        btnInnCustomLogo = (TextView) findViewById(R.id.ivInnCustomLogo);
    }

    @Override
    public void onClick(View v) {
        // Routes taps by view id. The check-in button starts the request, and the close button
        // dismisses the dialog without sending anything.
        switch (v.getId()) {
            case R.id.dialog_check_btncheckin:
                checkin();
                break;
            case R.id.ivCloseBtn:
                this.dismiss();
                break;

        }
    }

    @Override
    public void doMessage(Message _msg) {

        // Replies carry their payload in the message's Bundle. A message without a Bundle is
        // ignored entirely, so the wait dialog and the button stay as they were.
        Bundle stateBundle = _msg.getData();

        if (stateBundle != null) {
            hideWaitDialog();

            if (_msg.what == RoomViewActivityHandler.MSGWHAT_CHECKIN) {

                // The check-in result is stored under the key "Handler". Its status of "success"
                // picks the branch, and its msg supplies the failure text.
                NewCheckInRes newCheckIn = (NewCheckInRes) stateBundle.getSerializable("Handler");

                if (newCheckIn.status.equals("success")) {
                    dismiss();

                    // The shown order is wrapped in a one-element list so the shared room-cell
                    // updater can apply the returned data to it.
                    ArrayList<RoomStatus> tempRoomDataList = new ArrayList<RoomStatus>();

                    tempRoomDataList.add(orderinfo);
                    RoomDataProcessor.updateRoomCellStatus(newCheckIn.data, tempRoomDataList);

                    // Re-enabled after dismiss so the button works if this same dialog instance is
                    // shown again.
                    btnCheckIn.setEnabled(true);
                    showAlert("办理入住成功", "知道了", " ");

                    PhoneTipProcessor.insertPhoneTipInfo(con, newCheckIn);
                } else {
                    btnCheckIn.setEnabled(true);
                    showAlert("办理入住失败", "知道了", newCheckIn.msg);
                }
            } else if (_msg.what == RoomViewActivityHandler.MSGWHAT_ERROR) {
                btnCheckIn.setEnabled(true);
                showAlert("网络错误", "知道了", "网络不给力，请稍后重试");
            }
        }

    }

    private void checkin() {

        boolean cancel = false;
        View focusView = null;


        if (cancel) {
            // Focus the first form field with an error.
            focusView.requestFocus();
        } else {
            String appendMoney = etAppendMoney.getText().toString();
            String comment = etComment.getText().toString();


            // Stays disabled until doMessage receives a reply, so repeated taps do not send a
            // second request.
            btnCheckIn.setEnabled(false);

            this.roomActivityHandler.checkin(null);

            showWaitDialog("", "正在办理入住...");
        }

    }

    /**
     * Chooses the tip and the prefilled amount from paystatus. "0" and "3" collect the full total,
     * "1" needs nothing and hides the amount row, and "2" collects the total minus the deposit.
     * Any other code leaves the tip empty and the amount field unchanged.
     */
    private void setupPayInfo() {
        String tips = "";
        // The row is shown first, because a previous order shown in this same dialog may have
        // hidden it.
        llAppendMoney.setVisibility(View.VISIBLE);

        if (orderinfo.paystatus.equals("0")) {
            tips = "未付款未担保，前台需收￥" + detailRes.orderset.totalprice + "元。";

            etAppendMoney.setText(detailRes.orderset.totalprice);
        } else if (orderinfo.paystatus.equals("1")) {
            tips = "已付全款￥" + detailRes.orderset.totalprice + "元，前台无需再收款。";

            llAppendMoney.setVisibility(View.GONE);

        } else if (orderinfo.paystatus.equals("2")) {

            // Both values are parsed as decimal numbers, so amounts with a fractional part are
            // accepted. For example, total 500 minus deposit 200 gives 300 to
            // collect.
            BigDecimal appendMoney = new BigDecimal(detailRes.orderset.totalprice).subtract(new BigDecimal(detailRes.orderset.deposit));

            tips = "已收定金￥" + detailRes.deposit + "元，还需收￥" + appendMoney + "元。";

            etAppendMoney.setText(appendMoney + "");

        } else if (orderinfo.paystatus.equals("3")) {
            tips = "已担保，前台需收￥" + detailRes.orderset.totalprice + "元。";

            etAppendMoney.setText(detailRes.orderset.totalprice);
        }

        tvCheckInTip.setText(tips);
        // The remark is refilled on every start so it matches the order currently shown.
        etComment.setText(orderinfo.remark);

    }

}
