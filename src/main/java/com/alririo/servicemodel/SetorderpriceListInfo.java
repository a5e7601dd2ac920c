/*
 * Pairs an rtid string with a string-to-string pricelist map created empty by the constructor;
 * putting a key that is already present replaces the earlier price.
 */
package com.alririo.servicemodel;

import java.util.HashMap;

//设置订单价格列表目标详情类
public class SetorderpriceListInfo {

	public String rtid;
	public HashMap<String, String> pricelist;
	
	public SetorderpriceListInfo()
	{
		pricelist = new HashMap<String, String>();
	}
}
