/*
 * Shows one room order in a dialog (guest, room, arrival date, phone, nights, price and payment)
 * and routes the user to checkout, edit, delete or related-order screens. showWith stores the
 * order and the day offset before showing. onCreate builds the click listener and binds views, and
 * onStart fills the views from the RoomStatus, hides actions the current hotel disallows, and
 * requests the order detail through RoomViewActivityHandler. The reply comes back through
 * doMessage, which stores the OrderDetailRes, fills the payment and price views and toggles the
 * related-orders widget. Checkout, edit, delete, about-order and payment-info actions do nothing
 * until that detail has arrived.
 */
package com.alririo.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextThemeWrapper;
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
import com.alririo.app.CheckOutActivity;
import com.alririo.app.OrderEditActivity;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.RoomViewActivityHandler;
import com.alririo.servicemodel.HotelInfo;
import com.alririo.servicemodel.NewCheckInRes;
import com.alririo.servicemodel.OrderDetailRes;
import com.alririo.servicemodel.OrderInfo;
import com.alririo.servicemodel.RoomStatus;
import com.alririo.utils.LogUtils;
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
 * Implements MessageMonitor so RoomViewActivityHandler can deliver network results to doMessage on
 * this instance.
 */
public class DialogCheckoutOrDelay extends BaseDialog implements AbstractHandler.MessageMonitor {
	private Context context;
	private RoomStatus orderinfo;
	private HotelInfo hotelInfo;
	private View.OnClickListener clickListener;

	private RoomViewActivityHandler roomActivityHandler;

	private DialogCheckout dialogCheckout;
	private DialogDelay dialogDelay;
	private DialogEditComment dialogEditComment;

	private TextView txtTitle;
	private TextView txtPhone;
	private TextView txtNights;
	private TextView txtPrice;
	private Button btnCheckout;
	private TextView txtEditRemark;
	private ImageButton ibEditRemark;
	private TextView txtDelay;
	private ImageButton ibDelay;

	private TextView tvPhoneArea;
	private ImageView ivDelayLogo;
	private TextView tvRoomName;
	private TextView tvArriveTime;
	private TextView tvComment;

	private TextView tvCar;
	private TextView tvPaystatus;

	private ImageButton ivCloseBtn;
	private ImageView ivPayStatus;

	private RelativeLayout bottomRl;
	private View widgetAboutOrder;
	private ImageButton ibAboutButton;
	private TextView btnInnCustomLogo;
	/**
	 * Null until a MSGWHAT_GETORDERDETAIL reply succeeds; every action that needs order detail
	 * checks it first and does nothing while it is null.
	 */
	private OrderDetailRes orderDetailRes;
	private AlertDialog alert;
	private DialogAboutOrder dialogAboutOrder;

	private ImageView dialog_ivPaymoneyInfo;
	private ImageView ivPayMoneyInfo;
	private DialogPayMoneyInfo dialogPayMoneyInfo;
	public static ArrayList<RoomStatus> orgOrderList;
	private TextView tvYaJin;
	/**
	 * Not used for any calculation here; it is only forwarded to OrderEditActivity as the
	 * "todayoffset" extra.
	 */
	private int todayOffset;

	public DialogCheckoutOrDelay(Context context) {
		super(context, R.style.dialogStyle);

		this.context = context;
	}

	/**
	 * onStart reads orderinfo with no null check, so the order must be stored before show()
	 * triggers onStart.
	 */
	public void showWith(RoomStatus otherOrderinfo, int otherOffset) {
		orderinfo = otherOrderinfo;
		todayOffset = otherOffset;
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_checkout_delay);
		// initParam must run before initUI, because initUI attaches clickListener to the views; in
		// the reverse order every view would get a null listener.
		initParam();
		initUI();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Calendar.MONTH is zero-based, so a check-in on March 5 gives 2 + 1 = 3, and the text
		// becomes "3" + month label + "5" + day label + arrival time + check-in label + status.
		try {
			Date d = orderinfo.getCheckinDate();
			Calendar cal = Calendar.getInstance();
			cal.setTime(d);
			// 姓名
			OtherUtils.setText(txtTitle, orderinfo.guestname);
			// 房间名
			tvRoomName.setText(orderinfo.roomname);
			// 入住日期、到店时间、订单状态
			tvArriveTime.setText(cal.get(Calendar.MONTH) + 1 + context.getString(R.string.dialog_moth) + cal.get(Calendar.DAY_OF_MONTH)
					+ context.getString(R.string.dialog_day)
					+ RoomStatusUtils.getArriveTimeFormatString(orderinfo.arrivetime) + context.getString(R.string.dialog_checkin)
					+ strOrderStatus());
		} catch (Exception e) {
			// If the check-in date or the arrival-time formatting throws, the title falls back to
			// the room name instead of the guest name.
			txtTitle.setText(orderinfo.roomname);
			e.printStackTrace();
		}
		// 电话
		txtPhone.setText(orderinfo.phone);
		// 住宿晚数
		txtNights.setText(orderinfo.nights + context.getString(R.string.dialog_night));
		txtDelay.setVisibility(View.VISIBLE);

		// needcar2 must be non-null here; the value "1" shows the "送" tag, and any other value
		// hides it.
		if (orderinfo.needcar2.equals("1")) {
			tvCar.setVisibility(View.VISIBLE);
			tvCar.setText("送");
		} else {
			tvCar.setVisibility(View.GONE);
		}
		// Null and empty remarks both hide the comment row; otherwise the remark is shown wrapped
		// in double quotes.
		if (orderinfo.remark == null || orderinfo.remark.equals("")) {
			tvComment.setVisibility(View.GONE);
		} else {
			tvComment.setText("\"" + orderinfo.remark + "\"");
			tvComment.setVisibility(View.VISIBLE);
		}
		// The literal text "null" is treated like a missing city; in that case the area view keeps
		// whatever the layout gave it.
		if (orderinfo.cityname != null && !orderinfo.cityname.equals("") && !orderinfo.cityname.equals("null")) {
			tvPhoneArea.setText("- " + orderinfo.cityname);
		}
		RoomStatusUtils.setChannelLogo(ivDelayLogo, orderinfo.channelcode, btnInnCustomLogo);

		// The hotel comes from the logged-in user's list at the last selected index. Each
		// permission flag hides its actions only when it equals "0"; any other value leaves them
		// visible as initUI set them.
		hotelInfo = APPDATA._appUser.hotellist.get(APPDATA.lastSelectedInnIndex);
		if (hotelInfo.orderdelete.equals("0")) {
			// 删除订单按钮
			txtDelay.setVisibility(View.INVISIBLE);
			ibDelay.setVisibility(View.INVISIBLE);
		}
		if (hotelInfo.ordercheckinandout.equals("0")) {
			// 退房按钮
			btnCheckout.setVisibility(View.INVISIBLE);
		}
		if (hotelInfo.orderadd.equals("0")) {
			// 编辑订单按钮
			ibEditRemark.setVisibility(View.INVISIBLE);
			txtEditRemark.setVisibility(View.INVISIBLE);
		}
		// The detail is requested on every start, so reopening the dialog refreshes the payment
		// data; hotelInfo must already be assigned, since getOrderDetail reads it.
		getOrderDetail();
	}

	private void initParam() {
		roomActivityHandler = new RoomViewActivityHandler(this);
		// One listener serves every clickable view and dispatches on the view id.
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.dialog_checkout_delay_btncheckout) {
					checkout();
				} else if (v.getId() == R.id.txtDelay || v.getId() == R.id.dialog_checkout_delay_delay) {
					// Both paystatus branches open the same DialogDeletePro, which itself does
					// nothing until the order detail has loaded.
					if (!orderinfo.paystatus.equals("0")) {
						showDeleteProDialog();
					} else {
						showDeleteProDialog();
					}
				} else if (v.getId() == R.id.txtEditcomment || v.getId() == R.id.dialog_checkout_delay_editcomment) {
					editOrder();
				} else if (v.getId() == R.id.ivCloseBtn) {
					dismiss();
				} else if (v.getId() == R.id.ibAboutOrder) {
					showAboutOrderDialog();
				} else if (v.getId() == R.id.tvGuestPhone) {
					// The phone popup opens only when the order has a non-empty phone number.
					if (!OtherUtils.stringIsEmpty(orderinfo.phone)) {
						PopUpUtil.showPhonePopUp(v, context, orderinfo.phone, orderinfo.guestname, orderinfo.roomname,
								orderinfo.roomtypename);
					}
				} else if (v.getId() == R.id.dialog_ivPaymoneyInfo || v.getId() == R.id.dialog_check_delete_txtpaystatus) {
					showPayMoneyInfo();
				}
			}
		};
	}

	private void initUI() {
		View view = findViewById(R.id.relativeLayoutTitle);
		txtTitle = (TextView) view.findViewById(R.id.tvGuestName);
		// 客人手机号
		txtPhone = (TextView) view.findViewById(R.id.tvGuestPhone);

		txtNights = (TextView) findViewById(R.id.dialog_checkout_delay_txtnights);
		txtPrice = (TextView) findViewById(R.id.dialog_checkout_delay_txtprice);

		btnCheckout = (Button) findViewById(R.id.dialog_checkout_delay_btncheckout);

		// 设置客户的联系方式
		txtPhone.setOnClickListener(clickListener);

		txtEditRemark = (TextView) findViewById(R.id.txtEditcomment);
		ibEditRemark = (ImageButton) findViewById(R.id.dialog_checkout_delay_editcomment);
		txtDelay = (TextView) findViewById(R.id.txtDelay);
		ibDelay = (ImageButton) findViewById(R.id.dialog_checkout_delay_delay);
		txtEditRemark.setOnClickListener(clickListener);
		ibEditRemark.setOnClickListener(clickListener);
		txtDelay.setOnClickListener(clickListener);
		ibDelay.setOnClickListener(clickListener);
		tvPhoneArea = (TextView) view.findViewById(R.id.tvGuestPhoneArea);
		ivDelayLogo = (ImageView) view.findViewById(R.id.ivInnLogo);
		tvRoomName = (TextView) findViewById(R.id.tvRoomName);
		tvArriveTime = (TextView) findViewById(R.id.tvArriveTime);
		tvComment = (TextView) findViewById(R.id.tvComment);

		btnCheckout.setOnClickListener(clickListener);
		tvCar = (TextView) findViewById(R.id.dialog_check_delete_txtcar);
		tvPaystatus = (TextView) findViewById(R.id.dialog_check_delete_txtpaystatus);
		ivCloseBtn = (ImageButton) findViewById(R.id.ivCloseBtn);
		ivCloseBtn.setOnClickListener(clickListener);

		ivPayStatus = (ImageView) findViewById(R.id.dialog_check_delele_ivpaystatus);

		// 没有权限的时候隐藏这部分
		bottomRl = (RelativeLayout) findViewById(R.id.bottomRl);
		// The whole bottom action area is hidden when OtherUtils reports that the user cannot
		// manage orders.
		if (OtherUtils.isCanManageOrder()) {
			bottomRl.setVisibility(View.VISIBLE);
		} else {
			bottomRl.setVisibility(View.GONE);
		}

		widgetAboutOrder = findViewById(R.id.widgetAboutOrder);
		ibAboutButton = (ImageButton) widgetAboutOrder.findViewById(R.id.ibAboutOrder);
		ibAboutButton.setOnClickListener(clickListener);

		// 平台logo
		btnInnCustomLogo = (TextView) findViewById(R.id.ivInnCustomLogo);

		// 退房
		btnCheckout.setVisibility(View.VISIBLE);
		dialog_ivPaymoneyInfo = (ImageView) findViewById(R.id.dialog_ivPaymoneyInfo);
		// Both fields are bound to the same view id; the click listener is attached through
		// ivPayMoneyInfo, and setupPayStatus later changes that view's visibility and listener.
		ivPayMoneyInfo = (ImageView) findViewById(R.id.dialog_ivPaymoneyInfo);
		ivPayMoneyInfo.setOnClickListener(clickListener);

		// 收款 显示
		tvPaystatus.setOnClickListener(clickListener);

		tvYaJin = (TextView) findViewById(R.id.tvYaJin);

	}

	/**
	 * Dismisses this dialog, then shows a cached DialogEditComment centered at 95% of screen width
	 * with a 0.35 dim. For example, a 1080-pixel-wide screen gives a width of 1026. The window
	 * attributes are changed only after the dialog has been shown.
	 */
	private void editComment() {
		dismiss();
		if (dialogEditComment == null) {
			dialogEditComment = new DialogEditComment(context);
		}

		Window win = dialogEditComment.getWindow();
		win.setGravity(Gravity.CENTER);
		dialogEditComment.showDialogWith(orderinfo);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = (int) (APPDATA.screenWidth * 0.95);
		lp.dimAmount = 0.35f;
		win.setAttributes(lp);
		win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * Passes the order, the detail, its payedprice and the day offset to OrderEditActivity; this
	 * dialog is dismissed first so it does not stay open under the new screen.
	 */
	private void editOrder() {
		if (orderinfo != null && orderDetailRes != null) {
			dismiss();
			Intent it = new Intent(context, OrderEditActivity.class);
			it.putExtra("todayoffset", todayOffset);
			Bundle bundle = new Bundle();
			bundle.putSerializable("orderinfo", orderinfo);
			bundle.putString("payedprice", orderDetailRes.payedprice);
			bundle.putSerializable("orderDetailRes", orderDetailRes);
			it.putExtras(bundle);
			context.startActivity(it);
		}
	}

	/**
	 * Opens CheckOutActivity with the order and its detail rather than checking out here; the
	 * MSGWHAT_CHECKOUTahead branch of doMessage handles a checkout result if one is delivered to
	 * this monitor.
	 */
	private void checkout() {
		if (orderinfo != null && orderDetailRes != null) {
			dismiss();
			Intent it = new Intent(context, CheckOutActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("orderinfo", orderinfo);
			bundle.putSerializable("orderDetailRes", orderDetailRes);
			it.putExtras(bundle);
			context.startActivity(it);
		}
	}

	private void delay() {
	}

	@Override
	public void doMessage(Message msg) {
		hideWaitDialog();
		Bundle data = msg.getData();
		if (data != null) {
			// On success this order is wrapped in a one-item list so RoomDataProcessor can update
			// its room cell with the returned data, and phone-tip info is recorded for the
			// response.
			if (msg.what == RoomViewActivityHandler.MSGWHAT_CHECKOUTahead) {
				NewCheckInRes res = (NewCheckInRes) data.getSerializable("Handler");
				if (res.status.equals("success")) {
					this.dismiss();
					ArrayList<RoomStatus> temp = new ArrayList<RoomStatus>();
					temp.add(orderinfo);
					RoomDataProcessor.updateRoomCellStatus(res.data, temp);
					showAlertViewWith(context.getString(R.string.dialog_checkoutSucce), context.getString(R.string.tip_iKnow), "");
					PhoneTipProcessor.insertPhoneTipInfo(context, res);
				} else {
					showAlertViewWith(context.getString(R.string.dialog_checkoutFail), context.getString(R.string.tip_iKnow), res.msg);
				}
			} else if (msg.what == RoomViewActivityHandler.MSGWHAT_ORDERDELETE) {
				NewCheckInRes res = (NewCheckInRes) data.getSerializable("Handler");
				if (res.status.equals("success")) {
					this.dismiss();
					ArrayList<RoomStatus> temp = new ArrayList<RoomStatus>();
					temp.add(orderinfo);
					// A deleted order updates its room cell with null data, and its phone-tip info
					// is removed.
					RoomDataProcessor.updateRoomCellStatus(null, temp);
					showAlert(context.getString(R.string.tip_deleteOrderSucce), context.getString(R.string.tip_iKnow), " ");
					PhoneTipProcessor.delPhoneTipInfo(context, orderinfo);
				} else {
					showAlert(context.getString(R.string.tip_deleteOrderFail), context.getString(R.string.tip_iKnow), res.msg);
				}
			} else if (msg.what == RoomViewActivityHandler.MSGWHAT_GETORDERDETAIL) {
				hideWaitDialog();
				OrderDetailRes res = (OrderDetailRes) data.getSerializable("Handler");
				if (res.status.equals("success")) {
					orderDetailRes = res;
					// APPDATA.orgOrderList must be non-null for clear(); it is then replaced by a
					// fresh list built from the orders in the detail's order set.
					APPDATA.orgOrderList.clear();
					APPDATA.orgOrderList = generateRoomStatusSet();
					// The set id and the first order's unique id are copied back onto orderinfo,
					// so the edit and checkout screens receive them through the serialized order.
					orderinfo.setid = orderDetailRes.orderset.id;
					setupPayStatus();

					if (orderDetailRes.orderset.orders != null && orderDetailRes.orderset.orders.size() > 0) {
						orderinfo.orderuniqid = orderDetailRes.orderset.orders.get(0).orderuniqid;

					}

					// The related-orders widget appears only when the set holds more than one
					// order. For example, 2 orders make it visible, and 1 order hides it.
					if (res.orderset.orders.size() > 1) {
						widgetAboutOrder.setVisibility(View.VISIBLE);
					} else {
						widgetAboutOrder.setVisibility(View.GONE);
					}
					APPDATA.orderDetailRes = res;

				} else {
					showAlert(context.getString(R.string.tip_getOrderFail), context.getString(R.string.tip_iKnow), res.msg);
				}

			} else if (msg.what == RoomViewActivityHandler.MSGWHAT_ERROR) {
				showAlert(context.getString(R.string.tip_netErr), context.getString(R.string.tip_iKnow), context.getString(R.string.tip_netIsbad_tryLater));
			}
		}
	}

	/**
	 * The payment-info icon is shown only when the account has money entries; otherwise it is made
	 * invisible and its click listener is removed.
	 */
	private void setupPayStatus() {
		orderDetailRes.payedtip.split("\\(");
		if (orderDetailRes.account.accountMoneys.size() > 0) {
			ivPayMoneyInfo.setVisibility(View.VISIBLE);
		} else {
			ivPayMoneyInfo.setVisibility(View.INVISIBLE);
			ivPayMoneyInfo.setOnClickListener(null);
		}

		// The received-amount text is the label, the user's currency and availabletotal formatted
		// by OtherUtils.formatDecimal.
		tvPaystatus.setText(context.getString(R.string.have_receive_money) + APPDATA._appUser.currency
				+ OtherUtils.formatDecimal(orderDetailRes.account.availabletotal));
		if (!orderDetailRes.account.deposit.equals("0")) {
			tvYaJin.setText(context.getString(R.string.dialog_deposit1) + APPDATA._appUser.currency
					+ OtherUtils.formatDecimal(orderDetailRes.account.deposit));
			tvYaJin.setVisibility(View.GONE);
		}
		// paystatus "3" replaces the received-amount text with the guaranteed label in gray and
		// hides the pay-status icon.
		if (orderinfo.paystatus.equals("3")) {
			// 房费担保
			tvPaystatus.setText(context.getString(R.string.dialog_isGuaranteed));
			tvPaystatus.setTextColor(context.getResources().getColor(R.color.graylink));
			ivPayStatus.setVisibility(View.INVISIBLE);
		}
		// The price starts from orgprice, is replaced by realorgprice when present, then adds
		// lossesaretotal and subtracts discount when they are non-empty. For example, 300 + 20 −
		// 50 gives 270. Non-numeric text makes Float.parseFloat throw NumberFormatException, and
		// nothing here catches it.
		float orgPrice = Float.parseFloat(orderDetailRes.orderset.orgprice);
		if (orderDetailRes.realorgprice != null) {
			orgPrice = Float.parseFloat(orderDetailRes.realorgprice);
		}
		if (!OtherUtils.stringIsEmpty(orderDetailRes.account.lossesaretotal)) {
			orgPrice += Float.parseFloat(orderDetailRes.account.lossesaretotal);
		}
		if (!OtherUtils.stringIsEmpty(orderDetailRes.account.discount)) {
			orgPrice -= Float.parseFloat(orderDetailRes.account.discount);
		}
		txtPrice.setText(APPDATA._appUser.currency + OtherUtils.formatDecimal(orgPrice));
	}

	/**
	 * Returns an empty string for an order that is still only booked; otherwise it returns the
	 * checked-in or checked-out label according to isCheckedin.
	 */
	private String strOrderStatus() {
		String result = "";
		if (!orderinfo.isOrdered) {
			if (orderinfo.isCheckedin) {
				result = context.getString(R.string.dialog_hasCheckin);
			} else {
				result = context.getString(R.string.dialog_hasCheckout);
			}
		}
		return result;
	}

	private void showAlertViewWith(final String title, String positiveBtn, String msg) {
		// The alert is built on a ContextThemeWrapper so it uses the AlertDialogCustom style, and
		// it is shown at once without being kept in a field.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AlertDialogCustom));
		builder.setTitle(title);
		builder.setMessage(msg);

		builder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (title.equals(context.getString(R.string.dialog_checkoutSucce))) {
				} else if (title.equals(context.getString(R.string.tip_deleteOrderSucce))) {

				}
			}
		});
		builder.show();
	}

	// 获取这个订单的动态数据
	private void getOrderDetail() {
		// The request carries the session cookie key, the order id and gid; "type=checkin" is
		// added only when the hotel's orderadd flag is "1". The wait dialog is closed by doMessage
		// when the reply arrives.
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

	// 用于显示关联订单，该方法重新生成了一个list
	private ArrayList<RoomStatus> generateRoomStatusSet() {
		// Builds one RoomStatus for each order in the set, carrying only the room id, the nights
		// and the check-in date. Integer.valueOf throws NumberFormatException if a room id or
		// night count is not numeric.
		ArrayList<RoomStatus> result = new ArrayList<RoomStatus>();
		for (int i = 0; i < orderDetailRes.orderset.orders.size(); i++) {
			RoomStatus rs = new RoomStatus();
			OrderInfo oi = orderDetailRes.orderset.orders.get(i);
			rs.roomid = Integer.valueOf(oi.roomid);
			rs.nights = Integer.valueOf(oi.nights);
			rs.d = oi.checkindate;
			result.add(rs);
		}
		LogUtils.log("generateRoomStatusSet  result.size() ", "" + result.size());
		return result;
	}

	private void showAboutOrderDialog() {
		if (orderDetailRes != null) {
			// The dialog is created once, with the detail available at that moment, and is reused
			// on later clicks; it is shown centered at 95% width with a 0.35 dim.
			if (dialogAboutOrder == null) {
				dialogAboutOrder = new DialogAboutOrder(context, orderDetailRes);
			}
			Window win = dialogAboutOrder.getWindow();
			win.setGravity(Gravity.CENTER);
			dialogAboutOrder.showDialog();
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width = (int) (APPDATA.screenWidth * 0.95);
			lp.dimAmount = 0.35f;
			win.setAttributes(lp);
			win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
	}

	private void showPayMoneyInfo() {
		if (orderDetailRes != null) {
			// Cached like the about-order dialog: it is built once from the detail present at
			// first use, then reused.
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
	 * A confirmation that cannot be cancelled with the back button; confirming calls delete(), and
	 * the negative button only closes the alert.
	 */
	private void showDeleteTipAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(context.getString(R.string.dialog_confirmDeleteOrder)).setCancelable(false)
				.setPositiveButton(context.getString(R.string.dialog_confirmDelete), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						delete();
					}
				}).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		alert = builder.create();
		alert.show();
	}

	/**
	 * A new DialogDeletePro is created on each call; this dialog is dismissed first, and the order
	 * and its detail are handed over through showWith.
	 */
	private void showDeleteProDialog() {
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
	 * A non-cancelable confirmation whose positive button runs checkout(), which itself does
	 * nothing until the order detail has loaded.
	 */
	private void showCheckOutTipAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(context.getString(R.string.dialog_isConfirmCheckout)).setCancelable(false)
				.setPositiveButton(context.getString(R.string.dialog_confirmCheckout), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						checkout();
					}
				}).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		alert = builder.create();
		alert.show();
	}

	/**
	 * Sends the handler's orderdelete request and then shows a "deleting" wait dialog; the result
	 * comes back through the MSGWHAT_ORDERDELETE branch of doMessage.
	 */
	private void delete() {
		if (orderinfo != null) {
			roomActivityHandler.orderdelete(null);
			showWaitDialog("", context.getString(R.string.tip_deleteOrder_ing));
		}

	}

}
