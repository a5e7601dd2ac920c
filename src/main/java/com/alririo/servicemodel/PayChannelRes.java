/*
 * BaseRes subclass whose payChannelInfos list is created empty when the field is initialized.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

public class PayChannelRes extends BaseRes {

	public ArrayList<PayChannelInfo> payChannelInfos = new ArrayList<PayChannelInfo>();
}
