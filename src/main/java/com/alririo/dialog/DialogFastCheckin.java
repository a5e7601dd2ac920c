/*
 * Shows a book-and-check-in dialog driven by a parameter map from the caller. showWithOrderInfo
 * stores the map before show(), and onStart reads guestname, phone and channelcode from it for the
 * header. The check-in button writes the typed ID number into that same map under idnum. Replies
 * reaching doMessage close the dialog and update room cells on success, or else show a failure or
 * network alert.
 */
package com.alririo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.RoomViewActivityHandler;
import com.alririo.servicemodel.NewCheckInRes;
import com.alririo.servicemodel.RoomStatus;
import com.alririo.utils.RoomDataProcessor;
import com.alririo.utils.RoomStatusUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订房并入住对话框
 */
public class DialogFastCheckin extends BaseDialog implements AbstractHandler.MessageMonitor,
		android.view.View.OnClickListener {

	private RoomViewActivityHandler roomViewHandler;

	private RoomStatus orderInfo;
	/**
	 * Holds the caller's map itself, not a copy, so anything put here is also visible to the
	 * caller.
	 */
	private HashMap<String, String> params;

	private EditText etId;

	private TextView tvGuestName;
	private TextView tvPhone;
	private ImageView ivOrderAndCheckinLogo;
	private TextView btnInnCustomLogo;

	private Button btnOrderCheckIn;

	public DialogFastCheckin(Context context) {
		super(context, R.style.dialogStyle);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The header is refilled from the map on each show.
		tvGuestName.setText(params.get("guestname"));
		tvPhone.setText(params.get("phone"));
		
		RoomStatusUtils.setChannelLogo(ivOrderAndCheckinLogo, params.get("channelcode"), btnInnCustomLogo);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_checkin);
		initParam();
		// 初始化控件
		initUI();

	}

	private void initParam() {
		// The handler is created with this dialog as its monitor, so its replies reach doMessage.
		roomViewHandler = new RoomViewActivityHandler(this);
	}

	private void initUI() {

		btnOrderCheckIn = (Button) findViewById(R.id.dialog_check_btncheckin);
		tvGuestName = (TextView) findViewById(R.id.tvGuestName);
		tvPhone = (TextView) findViewById(R.id.tvGuestPhone);
		ivOrderAndCheckinLogo = (ImageView) findViewById(R.id.ivInnLogo);
		etId = (EditText) findViewById(R.id.etId);
		btnOrderCheckIn.setOnClickListener(this);

		btnInnCustomLogo = (TextView) findViewById(R.id.ivInnCustomLogo);
	}

	/**
	 * @功能描述：弹出对话框
	 */
	public void showWithOrderInfo(HashMap<String, String> params) {

		this.params = params;

		this.show();
	}

	@Override
	public void doMessage(Message msg) {

		Bundle data = null;

		data = msg.getData();

		if (data != null) {
			// The wait dialog is hidden only when the message carries a data bundle.
			hideWaitDialog();
			if (msg.what == RoomViewActivityHandler.MSGWHAT_ORDERANDCHECKIN) {
				NewCheckInRes res = (NewCheckInRes) (data
						.getSerializable("Handler"));
				// Success means the status string success; otherwise the server's msg is shown in
				// the failure alert.
				if (res.status.equals("success")) {

					dismiss();
					ArrayList<RoomStatus> temp = new ArrayList<RoomStatus>();
					temp.add(orderInfo);

					RoomDataProcessor.updateRoomCellStatus(res.data, temp);

					showAlert("办理入住成功", "知道了", " ");
				} else {
					showAlert("办理入住失败", "知道了", res.msg);
				}
			} else if (msg.what == RoomViewActivityHandler.MSGWHAT_ERROR) {
				showAlert("网络错误", "知道了", "网络不给力，请稍后重试");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_check_btncheckin:

			orderAndCheckIn();
			break;

		default:
			break;
		}

	}

	/**
	 * @功能描述：把证件号写入参数
	 */
	private void orderAndCheckIn() {
		// Writes the ID number text, which may be empty, into the shared params map under idnum.
		params.put("idnum", etId.getText().toString());

	}

}
