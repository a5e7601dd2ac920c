package com.alririo.adapter;

import android.content.Context;

import com.alririo.app.OtherNotifyDetailActivity;
import com.alririo.model.bean.OtherNotifyBean;

import java.util.ArrayList;

/**
 * Lists other notices by title and creation time; tapping a row opens its detail screen.
 */
public class OtherNotifyAdapter extends OtaOrderAdapter {

	/**
	 * The same rows and tap handling as OTA orders, but a tap opens OtherNotifyDetailActivity.
	 */
	public OtherNotifyAdapter(Context context, ArrayList<OtherNotifyBean> notifyList) {
		super(context, notifyList, OtherNotifyDetailActivity.class);
	}
}
