/*
 * Serializable holder of an id plus a channel code and name, all strings.
 */
package com.alririo.servicemodel;

import java.io.Serializable;

public class PayChannelInfo implements Serializable {

	public String id;
	public String payChannelCode;//与支付渠道关联
	public String payChannelName;//与支付渠道关联
}
