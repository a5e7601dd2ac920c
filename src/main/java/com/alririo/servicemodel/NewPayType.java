/*
 * Two string fields per entry, with money kept as unparsed text.
 */
package com.alririo.servicemodel;

public class NewPayType {

	//支付类型
	//每一种支付类型，都含有标题与金额两个字段
	public String paytypename;
	public String money;
}
