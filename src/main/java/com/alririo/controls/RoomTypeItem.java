package com.alririo.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alririo.R;

/**
 * One date cell of a room-type group row, showing how many rooms of the type are free that day,
 * inflated from item_roomtype_cell.
 */
public class RoomTypeItem extends RelativeLayout {

	private TextView tvEmptyRoom;

	/**
	 * There is no AttributeSet constructor, so this cell cannot be inflated from XML.
	 */
	public RoomTypeItem(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated into this layout itself, so the cell's views are its own children.
		inflater.inflate(R.layout.item_roomtype_cell, this);
		tvEmptyRoom = (TextView) findViewById(R.id.tv_roomtype_emptyroom);
	}

	/**
	 * Sets the free-room text, e.g. "空3间".
	 */
	public void setEmptyRoom(String emptyRoom) {
		tvEmptyRoom.setText(emptyRoom);
	}

}
