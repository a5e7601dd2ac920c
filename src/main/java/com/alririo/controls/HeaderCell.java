/*
 * A header cell that inflates a room-name layout into itself. It offers setters for the name text
 * and for a horizontal variant that swaps the background and shows a bottom line. rl is public so
 * callers can reach the inflated root layout directly.
 */
package com.alririo.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alririo.R;

public class HeaderCell extends RelativeLayout {

	private TextView tvRoomName;
	private ImageView ivTopCellBg,iv_topheader_bottomline;

	public RelativeLayout rl;

	public HeaderCell(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates the layout into this view, so the findViewById lookups in initUI find its
		// children; initUI must come after this call.
		inflater.inflate(R.layout.toproomnamecell, this);
		initUI();
	}

	private void initUI() {
		rl = (RelativeLayout) findViewById(R.id.rltopHeader);
		tvRoomName = (TextView) findViewById(R.id.tv_topheader_RoomName);
		ivTopCellBg = (ImageView) findViewById(R.id.ivTopCellBg);
		iv_topheader_bottomline=(ImageView) findViewById(R.id.iv_topheader_bottomline);
	}

	public void setRoomName(String roomName) {
		tvRoomName.setText(roomName);
	}
	
	public void setHorizontalBackground()
	{
		ivTopCellBg.setBackgroundResource(R.drawable.kz_leftbar_bg);
		iv_topheader_bottomline.setVisibility(VISIBLE);
	}

}
