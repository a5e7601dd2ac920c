/*
 * Order payment breakdown that does not extend BaseRes, so it declares its own status and msg
 * strings; payTypes is declared as a List but starts as an empty ArrayList.
 */
package com.alririo.servicemodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//新的支付方式(订单)
public class NewPayTypeRes implements Serializable{

	public String status;
	public String msg;
	public List<NewPayType>payTypes;
	public String toatlsurplus;//应收金额
	public String currency;//CNY
	
	public NewPayTypeRes(){
		payTypes = new ArrayList<NewPayType>();
	}
}
