/*
 * Shows a dialog for editing an order's remark and its need-car flag, then saves both through a
 * RoomViewActivityHandler that reports back to doMessage. showDialogWith stores the order before
 * show(), because onCreate and onStart both read it. On a success reply the dialog closes, the
 * edited order is passed to RoomDataProcessor.updateRoomCellStatus with the returned data, and a
 * themed alert confirms; a failure or a network error shows an alert instead.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.controls.SwitchButton;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.RoomViewActivityHandler;
import com.alririo.servicemodel.NewCheckInRes;
import com.alririo.servicemodel.RoomStatus;
import com.alririo.utils.RoomDataProcessor;
import com.alririo.utils.RoomStatusUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 修改备注对话框
 */
public class DialogEditComment extends BaseDialog implements AbstractHandler.MessageMonitor,
		android.view.View.OnClickListener {
	private RoomViewActivityHandler roomViewActivityHandler;

	private RoomStatus orderinfo;

	private TextView tvGuestName;
	private TextView tvCheckPhone;
	private ImageView ivDelayLogo;
	private TextView btnInnCustomLogo;
	private TextView tvPhoneArea;
	private RelativeLayout llSwNeedCar;
	private SwitchButton swNeedSent;
	/**
	 * Value sent as needcar2: 1 while the switch is on and 0 otherwise, kept in step by the switch
	 * listener.
	 */
	private String needCar = "0";
	private EditText etEditRemark;
	private ImageButton ivCloseBtn;

	private Button btnSaveComment;

	public DialogEditComment(Context context) {
		super(context, R.style.dialogStyle);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The header, remark and switch are refilled from the current order on each show.
		tvGuestName.setText(orderinfo.guestname);
		tvCheckPhone.setText(RoomStatusUtils.getFormatPhoneString(orderinfo.phone));
		
		RoomStatusUtils.setChannelLogo(ivDelayLogo, orderinfo.channelcode, btnInnCustomLogo);
		// Hiding this row also stops needcar2 from being sent, because saveRemarkAndNeedCar checks
		// the row's visibility.
		if (orderinfo.type.equals("3"))// type 为 3 时不显示送车信息
			llSwNeedCar.setVisibility(View.GONE);
		else
			llSwNeedCar.setVisibility(View.VISIBLE);

		etEditRemark.setText(orderinfo.remark);
		// The listener is attached before the setChecked call below, so any change notification
		// from that call already reaches it.
		swNeedSent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					needCar = "1";
				} else {
					needCar = "0";
				}
			}
		});

		// A needcar2 of exactly 1 turns the switch on; any other value turns it off.
		if (orderinfo.needcar2.equals("1"))
			swNeedSent.setChecked(true);
		else
			swNeedSent.setChecked(false);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_editcomment);

		initParams();
		initUI();

	}

	private void initUI() {

		// Guest name, phone and logo views are looked up inside the title layout.
		View view = findViewById(R.id.relativeLayoutTitle);
		ivDelayLogo = (ImageView) view.findViewById(R.id.ivInnLogo);
		tvGuestName = (TextView) view.findViewById(R.id.tvGuestName);
		tvCheckPhone = (TextView) view.findViewById(R.id.tvGuestPhone);

		llSwNeedCar = (RelativeLayout) findViewById(R.id.llSwNeedCar);
		swNeedSent = (SwitchButton) findViewById(R.id.swNeedSent);

		etEditRemark = (EditText) findViewById(R.id.etEditRemark);

		btnSaveComment = (Button) findViewById(R.id.btnSaveComment);
		btnSaveComment.setOnClickListener(this);

		tvPhoneArea = (TextView) findViewById(R.id.tvGuestPhoneArea);

		ivCloseBtn = (ImageButton) findViewById(R.id.ivCloseBtn);
		ivCloseBtn.setOnClickListener(this);

		// Runs once in onCreate, so the area label comes from the order present at the first show.
		if (orderinfo.cityname != null && !orderinfo.cityname.equals(""))
			tvPhoneArea.setText("- " + orderinfo.cityname);
		btnInnCustomLogo = (TextView) findViewById(R.id.ivInnCustomLogo);
	}

	private void initParams() {
		roomViewActivityHandler = new RoomViewActivityHandler(this);
	}

	/**
	 * @功能描述：弹出对话框
	 */
	public void showDialogWith(RoomStatus orderinfo) {

		this.orderinfo = orderinfo;


		this.show();
	}

	/**
	 * Hides the wait dialog before anything else, then acts on either the save reply or the
	 * network-error code.
	 */
	@Override
	public void doMessage(Message msg) {

		hideWaitDialog();

		Bundle data = null;

		data = msg.getData();

		if (data != null) {

			if (msg.what == RoomViewActivityHandler.MSGWHAT_SAVECHECKINREMARKANDNEEDCAR) {
				NewCheckInRes res = (NewCheckInRes) (data
						.getSerializable("Handler"));
				if (res.status.equals("success")) {

					dismiss();
					ArrayList<RoomStatus> temp = new ArrayList<RoomStatus>();
					// A one-element list holding the edited order, in the list form that
					// updateRoomCellStatus takes.
					temp.add(orderinfo);

					RoomDataProcessor.updateRoomCellStatus(res.data, temp);

					showAlertViewWith("修改成功", "知道了", "");
				} else {
					showAlertViewWith("修改失败", "知道了", res.msg);
				}
			} else if (msg.what == RoomViewActivityHandler.MSGWHAT_ERROR) {
				showAlert("网络错误", "知道了", "网络不给力，请稍后重试");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSaveComment:
			saveRemarkAndNeedCar();
			break;
		case R.id.ivCloseBtn:
			this.dismiss();
			break;
		default:
			break;
		}

	}

	private void saveRemarkAndNeedCar() {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("cookiekey", APPDATA._appUser.cookiekey);
		// Sends cookiekey, gid, roomid and remark, plus needcar2 only while the need-car row is
		// visible.
		hm.put("gid", orderinfo.gid);
		hm.put("roomid", String.valueOf(orderinfo.roomid));
		if (llSwNeedCar.getVisibility() == View.VISIBLE)
			hm.put("needcar2", needCar);
		hm.put("remark", etEditRemark.getText().toString());
		roomViewActivityHandler.saveCheckInRemarkAndNeedCar(hm);
	}

	private void showAlertViewWith(String title, String positiveBtn, String msg) {

		// Builds a separate AlertDialog themed with AlertDialogCustom; neither title branch in its
		// button handler acts, so the button only closes the alert.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(getContext(),
						R.style.AlertDialogCustom));

		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(positiveBtn,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						// 修改加钟备注信息
						if (title.equals("修改成功")) {

						}
						// 办理入住操作
						else if (title.equals("办理入住成功")) {
						}

					}
				});

		builder.show();

	}
}
