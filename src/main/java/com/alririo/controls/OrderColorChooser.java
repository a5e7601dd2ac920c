/*
 * Lets the user pick a color style for an order from the image buttons inside llOrderColorChooser.
 * setOrderStatusAndStyle must run first: it builds colorList (the status default color followed by
 * nine fixed colors), draws the default button's border and highlights the preselected button.
 * Buttons and colors are paired by position, so child i of the layout stands for colorList entry
 * i. A click clears every highlight, marks the clicked button and records its color, which
 * getSelectedStyle returns.
 */
package com.alririo.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.alririo.R;
import com.alririo.utils.OtherUtils;

import java.util.ArrayList;

public class OrderColorChooser extends LinearLayout{
	private Context context;
	private LinearLayout llChannelChooser;
	private ArrayList<ImageButton> buttonList;
	private ImageButton btnDefaultColor;
	/**
	 * The order here fixes which button shows which color: entry k sits at colorList index k + 1.
	 */
	private String[] defaultSupportColors = {"osapphireblue","oblue","ocyan","ogreen","oyellow","oorange","ored","oluxuryred","opurple"};
	
	private ArrayList<String> colorList;
	
	private String orderStatus;
	/**
	 * Returned by getSelectedStyle until setOrderStatusAndStyle or a click replaces it.
	 */
	private String selectedColorString = "ofreshgreen";
	private String orgStyle = "";
	
	public OrderColorChooser(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.widget_ordercolorchooser, this, true);
		initUI();
	}

	public OrderColorChooser(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.widget_ordercolorchooser, this, true);
		initUI();
	}

	private void initColorList()
	{
		colorList = new ArrayList<String>();
		colorList.add(getDefaultColorByOrderStatus(orderStatus));
		for (int i = 0; i < this.defaultSupportColors.length; i++) {
			colorList.add(this.defaultSupportColors[i]);
		}
	}
	
	public void setOrderStatusAndStyle(String orderStatus,String orgStyle)
	{
		this.orderStatus = orderStatus;
		this.orgStyle = orgStyle;
		
		initColorList();
		
		setDefaultColor();
		
		setDefaultSelectedPosition();
	}
	
	private void setDefaultSelectedPosition()
	{
		// With an empty orgStyle the first button is highlighted and selectedColorString takes the
		// status default color.
		if(this.orgStyle.equals(""))
		{
			this.buttonList.get(0).setImageResource(R.drawable.selector_color_selected);
			this.selectedColorString = this.colorList.get(0);
		}
		else
		{
			// An orgStyle not in the list falls back to index 0; "ored", for example, is at index
			// 7, after the default and six other colors.
			int pos = this.colorList.indexOf(this.orgStyle);
			if(pos == -1)
			{
				pos = 0;
			}
			this.buttonList.get(pos).setImageResource(R.drawable.selector_color_selected);
			this.selectedColorString = this.colorList.get(pos);
		}
	}
	
	/**
	 * Needs colorList, so a click maps to a color only after setOrderStatusAndStyle has run;
	 * getSelectedColorString returns "" if the view's id matches no button.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			resetChooserStatus();
			((ImageButton) v).setImageResource(R.drawable.selector_color_selected);
			selectedColorString = getSelectedColorString(v);
			System.out.println(selectedColorString);
		}
	};

	private void initUI()
	{
		llChannelChooser = (LinearLayout) findViewById(R.id.llOrderColorChooser);
		btnDefaultColor = (ImageButton) findViewById(R.id.btnDefaultColor);
		
		initButtonList();
	}
	
	/**
	 * Every child of llChannelChooser must be an ImageButton or the cast fails. The list keeps
	 * child order, which the position pairing with colorList relies on.
	 */
	private void initButtonList()
	{
		this.buttonList = new ArrayList<ImageButton>();
		for (int i = 0; i < llChannelChooser.getChildCount(); i++) {
			this.buttonList.add((ImageButton)this.llChannelChooser.getChildAt(i));
			llChannelChooser.getChildAt(i).setOnClickListener(clickListener);
		}
	}
	
	public void resetChooserStatus() {
		for (int i = 0; i < this.llChannelChooser.getChildCount(); i++) {
			((ImageButton) this.llChannelChooser.getChildAt(i)).setImageDrawable(null);
		}
	}
	
	private String getSelectedColorString(View v)
	{
		String result = "";
		for (int i = 0; i < buttonList.size(); i++) {
			if(v.getId() == this.buttonList.get(i).getId())
			{
				result = this.colorList.get(i);
				break;
			}
		}
		return result;
	}
	
	/**
	 * status must be non-null. "ordered" and "checkedin" get their own colors, and every other
	 * value, checked-out included, falls to "ogray".
	 */
	private String getDefaultColorByOrderStatus(String status)
	{
		String result = "";
		//ordered checkedin checkedout
		if(status.equals("ordered"))
		{
			result = "ofreshgreen";
		}
		else if(status.equals("checkedin"))
		{
			result = "ofreshorange";
		}
		else
		{
			result = "ogray";
		}
		return result;
	}
	
	/**
	 * Borders btnDefaultColor with the selector matching the status default color, using the same
	 * three-way choice as getDefaultColorByOrderStatus.
	 */
	private void setDefaultColor()
	{
		int boderResId = 0;
		String defaultColorString = "selector_ofreshgreen_box";
		boderResId = OtherUtils.getDrawableResourceIdByImageName(this.context,defaultColorString);
		if(this.orderStatus.equals("ordered"))
		{
			boderResId = OtherUtils.getDrawableResourceIdByImageName(this.context,"selector_ofreshgreen_box");
		}
		else if(this.orderStatus.equals("checkedin"))
		{
			boderResId = OtherUtils.getDrawableResourceIdByImageName(this.context,"selector_ofreshorange_box");
		}
		else
		{
			boderResId = OtherUtils.getDrawableResourceIdByImageName(this.context,"selector_ogray_box");
		}
		
		this.btnDefaultColor.setBackgroundResource(boderResId);
	}
	
	public String getSelectedStyle()
	{
		return this.selectedColorString;
	}
}
