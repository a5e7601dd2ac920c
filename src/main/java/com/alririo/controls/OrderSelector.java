/*
 * Shows an order's text beside a tick image and toggles the image between checked and unchecked
 * icons when the whole row is tapped. Each change is reported to the OrderSelectorListener,
 * passing the OrderSelectorInfo stored by setOrderSelectorInfo. The isSelected field mirrors the
 * icon currently shown. Each click hands that field to setSelectButtonBackground, which flips both
 * the icon and the flag. initButtonStatus sets the state silently, while setButtonStatus and
 * clicks notify the listener, so the listener must be set before either is used.
 */
package com.alririo.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.servicemodel.OrderSelectorInfo;

public class OrderSelector extends LinearLayout {

	private ImageView ivOrderSelector;
	private TextView tvOrderSelector;
	/**
	 * True right after the checked drawable is set and false right after the unchecked one; clicks
	 * read it to decide which way to flip.
	 */
	private boolean isSelected = false;
	private boolean isCanOpeator = true;
	private Context context;
	private OrderSelectorInfo orderSelectorInfo;
	private OrderSelectorListener orderSelectorListener;

	public OrderSelector(Context context) {
		super(context);

		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.widget_orderselector, this);
		this.context = context;
		initUI();
	}

	public OrderSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.widget_orderselector, this);
		this.context = context;
		initUI();
	}

	private void initUI() {
		ivOrderSelector = (ImageView) findViewById(R.id.ivOrderSelector);
		tvOrderSelector = (TextView) findViewById(R.id.tvOrderSelector);
		this.setOnClickListener(clickListener);
	}

	public void setOrderInfo(String OrderInfo) {
		tvOrderSelector.setText(OrderInfo);
	}

	/**
	 * Takes the target state and inverts it for setSelectButtonBackground: true leads to the
	 * checked icon and OnSelectedOrder, false to the unchecked icon and OnUnSelectedOrder.
	 */
	public void setButtonStatus(boolean isSelected) {
		setSelectButtonBackground(!isSelected);
	}
	
	/**
	 * Uses the same inverted mapping as setButtonStatus but only updates the icon and flag, never
	 * calling the listener.
	 */
	public void initButtonStatus(boolean isSelected) {
		setInitSelectButtonBackground(!isSelected);
	}
	private void setInitSelectButtonBackground(boolean isSelected) {
		if (isSelected) {
			ivOrderSelector
					.setImageResource(R.drawable.icon_orderselect_unchecked);
			this.isSelected = false;
		} else {
			ivOrderSelector.setImageResource(R.drawable.icon_orderselect_checked);
			this.isSelected = true;
		}
	}

	/**
	 * The parameter is the current state, not the target: true (selected now) switches to
	 * unchecked, and false switches to checked, each branch notifying the listener.
	 */
	private void setSelectButtonBackground(boolean isSelected) {
		if (isSelected) {
			ivOrderSelector
					.setImageResource(R.drawable.icon_orderselect_unchecked);
			this.isSelected = false;
			orderSelectorListener.OnUnSelectedOrder(orderSelectorInfo);
		} else {
			ivOrderSelector.setImageResource(R.drawable.icon_orderselect_checked);
			this.isSelected = true;
			orderSelectorListener.OnSelectedOrder(orderSelectorInfo);
		}
	}

	/**
	 * Keeps the image visible but swaps in the checked-out drawable, and disables the row so taps
	 * no longer toggle it.
	 */
	public void hideSelectWithOrder() {
		ivOrderSelector.setVisibility(View.VISIBLE);
		ivOrderSelector.setImageResource(R.drawable.ic_order_checkout);
		this.setEnabled(false);
	}
	
	public void hideSelect() {
		ivOrderSelector.setVisibility(View.GONE);
		// Dropping the click listener stops toggling; isSelected keeps whatever value it last had.
		this.setOnClickListener(null);
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Passing the current flag makes each tap flip the state, e.g. false gives the checked
			// icon and OnSelectedOrder.
			setSelectButtonBackground(isSelected);
		}
	};

	public void setOrderSelectorInfo(OrderSelectorInfo orderSelectorInfo) {
		this.orderSelectorInfo = orderSelectorInfo;
	}
	
	public OrderSelectorInfo getOrderSelectorInfo() {
		return orderSelectorInfo;
	}

	public interface OrderSelectorListener {
		public void OnSelectedOrder(OrderSelectorInfo orderSelectorInfo);

		public void OnUnSelectedOrder(OrderSelectorInfo orderSelectorInfo);

	}

	public void setOrderSelectorListener(OrderSelectorListener osl) {
		this.orderSelectorListener = osl;
	}
	
	public void setOrderCheckedOutStatus(){
		this.tvOrderSelector.setTextColor(getResources().getColor(android.R.color.darker_gray));
	}
}
