/*
 * A row for one inn with a top part and a bottom part. Tapping either part calls the matching
 * method of the registered InnItemClickListener, then sets the shared app user's innid to this
 * inn's id. The click handler does not check for null, so setInterface must be called before the
 * row can be tapped.
 */
package com.alririo.controls;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.servicemodel.InnInfo;
import com.alririo.servicemodel.User;

public class InnItem extends LinearLayout {
	private RelativeLayout llTop, llBottom;
	private TextView tvInnName,tvInnRoomName;
	private InnItemClickListener innItemClickListener;

	private InnInfo innInfo;
	private Activity activity;
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.llInnItemTop:
				// The listener runs before innid is switched, so it still sees the previously
				// selected inn.
				innItemClickListener.onClickTop();
				//切换innid的值
				APPDATA._appUser.innid = innInfo.innid;
				break;
			case R.id.llInnItemBottom:
				innItemClickListener.onClickBottom();
				//切换innid的值
				APPDATA._appUser.innid = innInfo.innid;
				break;
			}
		}
	};

	public InnItem(Context context, InnInfo innInfo, Activity activity) {
		super(context);
		this.activity = activity;
		this.innInfo = innInfo;
		LayoutInflater.from(context).inflate(R.layout.widget_innitem, this,
				true);
		initUI();
	}

	private void initUI() {
		llTop = (RelativeLayout) findViewById(R.id.llInnItemTop);
		llBottom = (RelativeLayout) findViewById(R.id.llInnItemBottom);
		tvInnName = (TextView) findViewById(R.id.tvInnItemName);
		tvInnRoomName = (TextView) findViewById(R.id.tvInnRoomName);
		// The label is the inn name followed by a fixed suffix.
		tvInnRoomName.setText(innInfo.innname+"房态");
		llTop.setOnClickListener(clickListener);
		llBottom.setOnClickListener(clickListener);
	}
	/**
	 * Hides the bottom part whatever user is passed.
	 */
	public void hideNoPermission(User user) {
			llBottom.setVisibility(GONE);
	}
	public void setInterface(InnItemClickListener listener){
		this.innItemClickListener = listener;
	}

	/**
	 * onClickTop is called for the top part and onClickBottom for the bottom part.
	 */
	public interface InnItemClickListener {
		public void onClickTop();

		public void onClickBottom();
	}
}
