/*
 * A row showing one account entry: title, charge-type label, amount and payment channel, with an
 * optional edit section that expands. The full constructor copies the pay channels from
 * APPDATA.payTypes into parallel name and code lists that back the spinner. It then applies the
 * edit mode and the entry's values. generateEditAccount reads the spinner position and the amount
 * text back into an EditAccount. The edit button toggles the edit section with show and hide
 * animations, and a TextWatcher puts back the previous text when more than two decimals are typed.
 */
package com.alririo.controls;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.servicemodel.AccountMoney;
import com.alririo.servicemodel.EditAccount;
import com.alririo.servicemodel.PayChannelInfo;

import java.util.ArrayList;

public class EditOrderEventItem extends LinearLayout {
	private LinearLayout llEditEventDisplay, llEditEventEdit;
	private TextView tvEventDetail, tvEventMoneyDesp;
	private ImageButton btnEventEdit;
	private EditText etEventMoney;
	private Spinner spEventMoneyType;
	private Animation shownAnimate, closeAnimate;
	private Context context;
	/**
	 * Whether the edit section is expanded; on hide it becomes false only when the hide animation
	 * ends.
	 */
	private boolean isShown = false;
	private AccountMoney accountMoney;
	private ArrayList<PayChannelInfo> payChannelInfos = new ArrayList<PayChannelInfo>();
	/**
	 * payChannelNames feeds the spinner adapter; payChannelCodes holds the code at the same index.
	 */
	private ArrayList<String> payChannelNames = new ArrayList<String>();
	private ArrayList<String> payChannelCodes = new ArrayList<String>();
	private ArrayAdapter<String> channelAdapter;
	private String selectedChannelCode = "";
	/**
	 * Text from just before the latest edit, put back when an edit is rejected.
	 */
	private String beforeTextChanged;
	private final int BG_NORMAL_MODE = -66845;

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnEventEdit:
				showHideEditSection();
				break;
			}
		}
	};

	AdapterView.OnItemSelectedListener spChannelSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			if (payChannelInfos != null && payChannelInfos.size() > 0) {
				if (payChannelCodes.get(position)!=null) {
					selectedChannelCode = payChannelCodes.get(position);
				}
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	public EditOrderEventItem(Context context, boolean canEdit, AccountMoney accountMoney) {
		super(context);
		((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.widget_neweditevent, this);
		this.context = context;
		this.accountMoney = accountMoney;
		// Keeps a reference to the shared list rather than copying it.
		this.payChannelInfos = APPDATA.payTypes;
		// initUI must run first because initPayChannelInfo refreshes channelAdapter. Channels must
		// be loaded before setEventMoneyMethod looks up the code.
		initUI();
		initPayChannelInfo();
		setEditMode(canEdit);
		setEventDetail(accountMoney.title);
		// A type of "1" shows the room-charge label and any other value shows the deposit label;
		// type must not be null.
		setEventMoneyType(accountMoney.type.equals("1") ? context
				.getString(R.string.room_charge) : context
				.getString(R.string.ac_orderedit_payDeposit));
		setEventMoneyAmount(accountMoney.amount);
		setEventMoneyMethod(accountMoney.paytypecode);
	}

	public EditOrderEventItem(final Context context, AttributeSet attrs) {
		super(context, attrs);
		((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.widget_neweditevent, this);
		this.context = context;
		initUI();
		setEditMode(false);
	}

	private void initUI() {
		llEditEventDisplay = (LinearLayout) findViewById(R.id.llEditEventDisplay);
		llEditEventEdit = (LinearLayout) findViewById(R.id.llEditEventEdit);

		tvEventDetail = (TextView) findViewById(R.id.tvEventDetail);
		btnEventEdit = (ImageButton) findViewById(R.id.btnEventEdit);
		tvEventMoneyDesp = (TextView) findViewById(R.id.tvEventMoneyDesp);
		etEventMoney = (EditText) findViewById(R.id.etEventMoney);
		spEventMoneyType = (Spinner) findViewById(R.id.spEventMoneyType);

		btnEventEdit.setOnClickListener(clickListener);

		channelAdapter = new ArrayAdapter<String>(context,
				R.layout.spinner_custom, payChannelNames);
		spEventMoneyType.setAdapter(channelAdapter);
		spEventMoneyType.setOnItemSelectedListener(spChannelSelectedListener);

		etEventMoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				beforeTextChanged = s.toString();
			}

			@Override
			public void afterTextChanged(Editable editable) {
				String data = editable.toString();
				float dataCount=0;
				try {
					// Unparseable input is cleared in the catch below
					if (!data.equals("")) {

						// Any text that does not parse as a float, such as "." or "abc", throws
						// and is cleared in the catch.
						dataCount=Float.parseFloat(data);
						if (dataCount <=0) {
						}
					}
				

					// At most two decimal places are allowed
					if (data.contains(".")) {

						// Keeps the part from the dot onward: "1.23" gives ".23" (length 3,
						// accepted), while "1.234" gives ".234" (length 4, rejected).
						data = data.substring(data.indexOf("."));
						if (data.length() > 3) {
							Toast.makeText(
									context,
									context.getString(R.string.tip_two_decimal),
									Toast.LENGTH_SHORT).show();
							// Setting the text fires the watcher again with the restored text,
							// which passes. The cursor goes to the rejected length minus one:
							// rejecting "1.234" (5) over "1.23" puts it at 4, the end of the
							// restored text.
							etEventMoney.setText(beforeTextChanged);
							etEventMoney.setSelection(editable.toString().length() - 1);
						}

					}
				} catch (Exception e) {


					// Clearing fires the watcher again with "", which skips parsing and passes.
					etEventMoney.setText("");
				}
			}

		});
	}

	private void showHideEditSection() {
		if (isShown) {
			// While the hide animation runs, isShown is still true, so another tap starts a new
			// hide. Hiding completes in onAnimationEnd.
			closeAnimate = AnimationUtils.loadAnimation(context,
					R.anim.widget_hide);
			closeAnimate.setFillAfter(true);
			llEditEventEdit.startAnimation(closeAnimate);
			closeAnimate.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					llEditEventEdit.setVisibility(View.GONE);
					isShown = false;
					btnEventEdit.setImageResource(R.drawable.icon_orderevent_edit);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

			});
		} else {
			shownAnimate = AnimationUtils.loadAnimation(context,
					R.anim.widget_show);
			// Made visible before the animation starts so the section is drawn while it plays.
			llEditEventEdit.setVisibility(View.VISIBLE);
			shownAnimate.setFillAfter(true);
			llEditEventEdit.startAnimation(shownAnimate);
			btnEventEdit.setImageResource(R.drawable.icon_orderevent_collpse);
			isShown = true;
		}
	}

	public void setEventDetail(String detail) {
		// Null or empty input leaves the current text unchanged; the same rule holds for the type
		// label below.
		if (detail != null && !detail.equals("")) {
			tvEventDetail.setText(detail.trim());
		}
	}

	public void setEventMoneyType(String type) {
		if (type != null && !type.equals("")) {
			tvEventMoneyDesp.setText(type.trim());
		}
	}

	public void setPayChannelInfos(ArrayList<PayChannelInfo> payChannelInfoList) {
		if (payChannelInfoList != null) {
			payChannelInfos = payChannelInfoList;
			initPayChannelInfo();
		}
	}

	public void setEventMoneyAmount(String amount) {
		if (amount != null && !amount.equals("")) {
			etEventMoney.setText(amount);
		} else {
			// A missing amount shows "0".
			etEventMoney.setText("0");
		}
	}

	private void setEventMoneyMethod(String code) {
		int pos = 0;
		// An unknown or null code falls back to the first channel.
		if (payChannelCodes.indexOf(code) != -1) {
			pos = payChannelCodes.indexOf(code);
		}
		spEventMoneyType.setSelection(pos);
	}

	private void initPayChannelInfo() {
		payChannelNames.clear();
		payChannelCodes.clear();
		if (payChannelInfos != null && payChannelInfos.size() > 0) {
			for (int i = 0; i < payChannelInfos.size(); ++i) {
				PayChannelInfo payChannelInfo = payChannelInfos.get(i);
				// Null entries are skipped, so spinner positions count only non-null channels.
				if (payChannelInfo != null) {
					payChannelNames.add(payChannelInfo.payChannelName);
					payChannelCodes.add(payChannelInfo.payChannelCode);
				}
			}
		}
		// The adapter wraps payChannelNames directly, so this refresh is what makes the spinner
		// show the new entries.
		channelAdapter.notifyDataSetChanged();
	}

	private void setEditMode(boolean canEdit) {
		if (canEdit) {
			llEditEventDisplay.setBackgroundResource(R.drawable.board_edittext_yellow);
			btnEventEdit.setVisibility(View.VISIBLE);
			llEditEventEdit.setVisibility(View.GONE);
		} else {
			// Read-only mode shows a white background and no edit button; in both modes the edit
			// section starts hidden.
			llEditEventDisplay.setBackgroundResource(android.R.color.white);
			btnEventEdit.setVisibility(View.GONE);
			llEditEventEdit.setVisibility(View.GONE);
		}
	}

	public EditAccount generateEditAccount() {
		EditAccount ea = new EditAccount();
		ea.id = accountMoney.id;
		// Needs at least one loaded channel: with none, the selected position is invalid and this
		// lookup fails.
		ea.paytypecode = payChannelCodes
				.get(spEventMoneyType.getSelectedItemPosition());
		ea.amount = etEventMoney.getText().toString();
		return ea;
	}
}
