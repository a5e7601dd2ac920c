/*
 * Serializable row of six strings, used as the element type of OrderDetailRes.realpriceList.
 */
package com.alririo.servicemodel;

import java.io.Serializable;

public class RealPriceDetail implements Serializable {

	public String id;
	public String realenddate;
	public String realnights;
	public String realorgprice;
	public String realtotalprice;
	public String ischeckout;
}
