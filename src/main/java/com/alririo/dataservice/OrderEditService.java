/*
 * Fetches order, check-in and bookable-room data from the server and turns the JSON replies into
 * the app's service model objects, and posts edited orders back. Each public method builds a link
 * from an endpoint path plus the given parameters, sends one GET or POST through the inherited
 * request helpers, and maps the reply field by field with org.json. Every method follows one
 * result convention: null when no HttpRes comes back or the outer parse throws, a result whose
 * status is "error" when the network status is not OK, and otherwise the server's status and msg,
 * with the payload filled only when status is "success". The class keeps no fields, so the methods
 * can be called in any order. Only getEditOrderDetailBydetail uses the private packagingMap
 * helper.
 */
package com.alririo.dataservice;

import android.util.Log;

import com.google.gson.Gson;
import com.alririo.httpservice.HttpRes;
import com.alririo.httpservice.NetworkStatus;
import com.alririo.servicemodel.Account;
import com.alririo.servicemodel.AccountMoney;
import com.alririo.servicemodel.AvailableRoomInfo;
import com.alririo.servicemodel.AvailableRoomRes;
import com.alririo.servicemodel.BookableRoomInfo;
import com.alririo.servicemodel.BookableRoomPriceInfo;
import com.alririo.servicemodel.CheckOutOrderInfo;
import com.alririo.servicemodel.DelInfo;
import com.alririo.servicemodel.Discount;
import com.alririo.servicemodel.EditOrderInfo;
import com.alririo.servicemodel.EditOrderInfoRes;
import com.alririo.servicemodel.Lossesare;
import com.alririo.servicemodel.NewCheckInRes;
import com.alririo.servicemodel.OrderDetailRes;
import com.alririo.servicemodel.OrderInfo;
import com.alririo.servicemodel.PriceInfo;
import com.alririo.servicemodel.RealPriceDetail;
import com.alririo.servicemodel.RoomStatus;
import com.alririo.servicemodel.SingleOtherPayInfo;
import com.alririo.servicemodel.SubmitOrder;
import com.alririo.utils.GsonHelper;
import com.alririo.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of BaseService that declares no fields of its own; each call allocates a fresh result
 * object and hands it to the caller, so calls do not share parsed data through the instance.
 */
public class OrderEditService extends BaseService{

	/*
	 * 获取可用房间信息
	 * 
	 */
	public AvailableRoomRes getAvailableRoomList(HashMap<String,String> params){
		// Returns null if no HttpRes arrives or parsing throws, and an AvailableRoomRes with
		// status "error" if the network status is not OK. Otherwise it copies status and msg and,
		// only on "success", appends one AvailableRoomInfo per roomlist entry in reply order.
		AvailableRoomRes availRes=new AvailableRoomRes();
		// The link is the combineUrlHeader result for this endpoint with the composeParamsString
		// text of params appended directly after it; this endpoint name carries a .php suffix, the
		// others in this class do not.
		String link=combineUrlHeader("getbookablerooms.php")+composeParamsString(params);
		
		Log.i("xiaoming_url", "得到可用房间的url:"+link);
		HttpRes res=httpGetReq(link);
		if(res==null){
			availRes=null;
		}else{
			
			Log.i("xiaoming_url", "得到可用房间的url返回的数据:"+res.GetResponseString());
			if(res.GetStatus()!=NetworkStatus.NETWORK_OK){
				availRes.status="error";
			}else{
				try {
					JSONObject jsobject=new JSONObject(res.GetResponseString());
					// optString returns an empty string when status is absent, so the equals check
					// below never sees null, and a reply without status comes back as a
					// non-success result with an empty status.
					availRes.status= jsobject.optString("status");
					availRes.msg=jsobject.optString("msg");
					if(availRes.status.equals("success")){
						// If status is success but roomlist is missing or not an array,
						// optJSONArray gives null and length() throws; the catch then turns the
						// whole result into null rather than an empty list.
						JSONArray array=jsobject.optJSONArray("roomlist");
						for(int i=0;i<array.length();i++){
							JSONObject obj=array.optJSONObject(i);
							AvailableRoomInfo ar=new AvailableRoomInfo();
							// The room's id is read from the key "id" and stored as roomid; every
							// field stays a string, with "" for any missing key.
							ar.roomid=obj.optString("id");
							ar.roomname=obj.optString("roomname");
							ar.fromdate=obj.optString("fromdate");
							ar.enddate=obj.optString("enddate");
							ar.roomtypeid=obj.optString("roomtypeid");
							availRes.availabelRoomList.add(ar);
						}
					}
				} catch (Exception e) {
					// Any failure after the object was created discards it, so the return value is
					// null both for a missing response and for an unreadable one, and the two
					// cases look the same to the caller.
					availRes=null;
				}
			}
		}
		
		return availRes;
	}
	
	
	/**
	 * Reads the checked-in view of an order from order/checkindetail into an OrderDetailRes: the
	 * order's own fields, its order set with the orders in it, the account with payments, extra
	 * charges and discounts, and the checkout figures when present. It follows the same null /
	 * "error" / status convention as the other getters, and a missing required object (orderset,
	 * account, or an array inside checkoutinfo) makes the whole call return null.
	 */
	public  OrderDetailRes getCheckinDetail(HashMap<String,String> params){
		OrderDetailRes baseRes=new OrderDetailRes();
		
		// Same endpoint as getChenckInEditOrderDetail, but here the reply is mapped into the
		// detail model instead of the editable model.
		String link=combineUrlHeader("order/checkindetail")+composeParamsString(params);
		
		Log.i("xiaoming_url", "得到已经入住的订单的信息接口url:"+link);
		HttpRes res=httpGetReq(link);
		if(res==null){
			baseRes=null;
		}else{
			
			Log.i("xiaoming_url", "得到已经入住的订单的信息接口url的返回数据:"+link);
			if(res.GetStatus()!=NetworkStatus.NETWORK_OK){
				baseRes.status="error";
			}else{
				try {
					JSONObject jsobject=new JSONObject(res.GetResponseString());
					baseRes.status= jsobject.optString("status");
					baseRes.msg=jsobject.optString("msg");
					
					if(baseRes.status.equals("success")){
						// The payload is nested as data.orderdata, with delinfo beside orderdata
						// rather than inside it; if data is absent, the next line throws and the
						// method returns null.
						JSONObject data = jsobject.optJSONObject("data");
						JSONObject obj = data.optJSONObject("orderdata");
						
						JSONObject delObj = data.optJSONObject("delinfo");
						// delinfo is optional: when it is missing, baseRes.delinfo is not assigned
						// here and the rest of the parse continues.
						if(delObj != null){
							DelInfo del = new DelInfo();
							String info = delObj.optString("info");
							// The text may contain the two characters backslash and n; each such
							// pair is turned into a real line break, so a value holding a,
							// backslash, n, b displays as a and b on two lines.
							del.info = info.replace("\\n", "\n");
							// optInt yields 0 for a missing or non-numeric value and truncates
							// decimals, so an amount sent as 12.5 (or the string "12.5") is stored
							// as 12.
							del.income = delObj.optInt("income");
							del.type = delObj.optInt("type");
							del.appendmoney = delObj.optInt("appendmoney");
							del.realdeposit = delObj.optInt("realdeposit");
							del.rm_paytype = delObj.optString("rm_paytype");
							del.dt_paytype = delObj.optString("dt_paytype");
							del.income_paytype = delObj.optString("income_paytype");
							
							baseRes.delinfo = del;
						}
						baseRes.id = obj.optString("id");
						baseRes.innid = obj.optString("hid");
						baseRes.guestname = obj.optString("guestname");
						baseRes.phone = obj.optString("phone");
						baseRes.roomnum = obj.optString("roomnum");
						baseRes.nights = obj.optString("nights");
						baseRes.totalprice = obj.optString("totalprice");
						baseRes.arrivedate = obj.optString("arrivedate");
						baseRes.enddate = obj.optString("enddate");
						// Unlike getOrderDetail, the top-level checkindate here comes from its own
						// key, not from arrivedate.
						baseRes.checkindate = obj.optString("checkindate");
						baseRes.roomid = obj.optString("roomid");
						baseRes.roomname = obj.optString("roomname");
						baseRes.roomtypeid = obj.optString("roomtypeid");
						baseRes.roomtypename = obj.optString("roomtypename");		
						baseRes.arrivetime = obj.optString("arrivetime");
						baseRes.channelcode = obj.optString("channelcode");
						baseRes.remark = obj.optString("remark");
						baseRes.cityname = obj.optString("cityname");
						baseRes.orderstatus = obj.optString("orderstatus");
						baseRes.paystatus = obj.optString("paystatus");
						baseRes.deposit = obj.optString("deposit");
						baseRes.needcar = obj.optString("needcar");
						baseRes.needcar2 = obj.optString("needcar2");
						baseRes.remark2 = obj.optString("remark2");
						baseRes.ordersetid = obj.optString("ordersetid");
						baseRes.style = obj.optString("style");
						baseRes.channelname = obj.optString("channelname");
						baseRes.paystatusdesc = obj.optString("paystatusdesc");
						baseRes.cancheckout = obj.optString("cancheckout");
						baseRes.checkintimestr = obj.optString("checkintimestr");
						// payedtip is filled from the key payeddesc; the separate payeddesc field
						// further down is filled from checkoutinfo instead.
						baseRes.payedtip = obj.optString("payeddesc");
						baseRes.payedprice = obj.optString("payedprice");
						
						// orderset must be present: optJSONObject returns null for a missing key
						// and the next read throws, ending in the null result. Its fields are
						// copied into the orderset object that OrderDetailRes already holds, so
						// that object has to exist before parsing.
						JSONObject objOrderSet = obj.optJSONObject("orderset");
						baseRes.orderset.id = objOrderSet.optString("id");
						baseRes.orderset.innid = objOrderSet.optString("hid");
						baseRes.orderset.guestname = objOrderSet.optString("guestname");
						baseRes.orderset.phone = objOrderSet.optString("phone");		
						baseRes.orderset.channelcode  = objOrderSet.optString("channelcode");
						baseRes.orderset.totalprice = objOrderSet.optString("totalprice");
						baseRes.orderset.deposit = objOrderSet.optString("deposit");
						baseRes.orderset.paystatus = objOrderSet.optString("paystatus");
						baseRes.orderset.cityid = objOrderSet.optString("cityid");
						baseRes.orderset.cityname = objOrderSet.optString("cityname");
						baseRes.orderset.arrivetime = objOrderSet.optString("arrivetime");
						baseRes.orderset.remark = objOrderSet.optString("remark");
						baseRes.orderset.remark2 = objOrderSet.optString("remark2");
						baseRes.orderset.orderstatus = objOrderSet.optString("orderstatus");
						baseRes.orderset.ua = objOrderSet.optString("ua");
						baseRes.orderset.needcar = objOrderSet.optString("needcar");
						baseRes.orderset.needcar2 = objOrderSet.optString("needcar2");
						baseRes.orderset.style = objOrderSet.optString("style");
						baseRes.orderset.channelname = objOrderSet.optString("channelname");
						// type is read from the orderstatus key, so in the parsed set type and
						// orderstatus always hold the same text.
						baseRes.orderset.type = objOrderSet.optString("orderstatus");
						baseRes.orderset.appendmoney = objOrderSet.optString("appendmoney");
						baseRes.orderset.realdeposit = objOrderSet.optString("realdeposit");
						
						JSONArray orderArray = obj.optJSONArray("orderlist");
						// A missing or empty orderlist leaves orderset.orders empty without
						// failing the call; entries are appended in the reply's order.
						if(orderArray !=null && orderArray.length()>0){
							for(int i=0;i<orderArray.length();i++){
								JSONObject objOrder = orderArray.optJSONObject(i);
								OrderInfo orderInfo = new OrderInfo();
								orderInfo.id = objOrder.optString("id");
								orderInfo.guestname = objOrder.optString("guestname");
								orderInfo.phone = objOrder.optString("phone");
								orderInfo.roomnum = objOrder.optString("roomnum");
								orderInfo.nights = objOrder.optString("nights");
								orderInfo.totalprice = objOrder.optString("totalprice");
								orderInfo.arrivedate = objOrder.optString("arrivedate");
								orderInfo.enddate = objOrder.optString("enddate");
								// Each order's checkindate is taken from arrivedate, so for orders
								// inside the set the two fields are always equal, and type below
								// likewise copies orderstatus.
								orderInfo.checkindate = objOrder.optString("arrivedate");
								orderInfo.roomid = objOrder.optString("roomid");
								orderInfo.roomname = objOrder.optString("roomname");
								orderInfo.roomtypeid = objOrder.optString("roomtypeid");
								orderInfo.roomtypename = objOrder.optString("roomtypename");		
								orderInfo.arrivetime = objOrder.optString("arrivetime");
								orderInfo.channelcode = objOrder.optString("channelcode");
								orderInfo.remark = objOrder.optString("remark");
								orderInfo.cityname = objOrder.optString("cityname");
								orderInfo.orderstatus = objOrder.optString("orderstatus");
								orderInfo.paystatus = objOrder.optString("paystatus");
								orderInfo.deposit = objOrder.optString("deposit");
								orderInfo.needcar = objOrder.optString("needcar");
								orderInfo.needcar2 = objOrder.optString("needcar2");
								orderInfo.remark2 = objOrder.optString("remark2");
								orderInfo.style = objOrder.optString("style");
								orderInfo.channelname = objOrder.optString("channelname");
								orderInfo.type = objOrder.optString("orderstatus");
								orderInfo.ischeckout = objOrder.optString("ischeckout");
								orderInfo.checkouton = objOrder.optString("checkouton");
								orderInfo.groupstatus = objOrder.optString("groupstatus");
								orderInfo.orderuniqid = objOrder.optString("orderuniqid");
								
								baseRes.orderset.orders.add(orderInfo);
							}
						}
						
						// account is required in the same way as orderset; its totals are kept as
						// strings exactly as the server sends them.
						JSONObject accountObj = obj.optJSONObject("account");
						Account account = new Account();
						account.id = accountObj.optString("id");
						account.innid = accountObj.optString("hid");	
						account.orderuniqid = accountObj.optString("orderuniqid");
						account.payedtotal = accountObj.optString("payedtotal");
						account.status = accountObj.optString("status");
						account.createon = accountObj.optString("createon");
						account.createby = accountObj.optString("createby");
						account.updateon = accountObj.optString("updateon");
						account.updateby = accountObj.optString("updateby");
						account.deposit = accountObj.optString("deposit");
						account.appendtotal = accountObj.optString("appendtotal");
						account.lossesaretotal = accountObj.optString("lossesaretotal");
						account.discount = accountObj.optString("discount");
						account.availabletotal = accountObj.optString("availabletotal");
						
						
						// Each account list is read only when its key exists and is not JSON null;
						// a present but empty array adds nothing, while a value that is not an
						// array makes optJSONArray return null and the call fail.
						if(accountObj.has("payedlist") && !accountObj.isNull("payedlist")){
							JSONArray appendmoneys = accountObj.optJSONArray("payedlist");
							if(appendmoneys.length()>0){
								for(int i=0;i<appendmoneys.length();i++){
									JSONObject object = appendmoneys.optJSONObject(i);
									AccountMoney am = new AccountMoney();
									am.id = object.optString("id");
									am.innid = object.optString("hid");
									am.orderuniqid = object.optString("orderuniqid");
									am.accountid = object.optString("accountid");
									am.paytypecode = object.optString("paytypecode");
									am.paytypename = object.optString("paytypename");
									am.type = object.optString("type");
									am.paytype = object.optString("paytype");
									am.amount = object.optString("amount");
									am.desc = object.optString("desc");
									am.status = object.optString("status");
									am.createon = object.optString("createon");
									am.createby = object.optString("createby");
									am.updateon = object.optString("updateon");
									am.updateby = object.optString("updateby");
									am.payitem = object.optString("payitem");
									am.payitemtype = object.optString("payitemtype");
									am.title = object.optString("title");
									account.accountMoneys.add(am);
								}
							}
						}
						
						// Extra charges go to lossesareList; the array length is read once into
						// count and reused as the loop bound.
						if(accountObj.has("lossesarelist") && !accountObj.isNull("lossesarelist")){
							JSONArray lossesares = accountObj.optJSONArray("lossesarelist");
							int count=lossesares.length();
							if(count>0){
								for(int i=0;i<count;i++){
									JSONObject object = lossesares.optJSONObject(i);
									Lossesare lo = new Lossesare();
									
									lo.accountid = object.optString("accountid");
									lo.amount = object.optString("amount");
									lo.consumecode = object.optString("consumecode");
									lo.consumename = object.optString("consumename");
									lo.createby = object.optString("createby");
									lo.createon = object.optString("createon");
									lo.date = object.optString("date");
									lo.desc = object.optString("desc");
									lo.edittitle = object.optString("edittitle");
									lo.hid = object.optString("hid");
									lo.id = object.optString("id");
									lo.orderuniqid = object.optString("orderuniqid");
									lo.payitem = object.optString("payitem");
									lo.payitemtype = object.optString("payitemtype");
									lo.paystatus = object.optString("paystatus");
									lo.paytype = object.optString("paytype");
									lo.paytypename = object.optString("paytypename");
									lo.paytypename = object.optString("paytypename");
									lo.remark = object.optString("remark");
									lo.status = object.optString("status");
									lo.title = object.optString("title");
									lo.type = object.optString("type");
									lo.updateby = object.optString("updateby");
									lo.updateon = object.optString("updateon");								
									account.lossesareList.add(lo);
								}
							}
						}
						
						// Discount entries follow the same presence rule and are appended to
						// discountList in reply order.
						if(accountObj.has("discountlist") && !accountObj.isNull("discountlist")){
							
							JSONArray discount = accountObj.optJSONArray("discountlist");
							int count = discount.length();
							if(count>0){
								for(int i=0;i<count;i++){
									JSONObject o = discount.optJSONObject(i);
									Discount ds = new Discount();
									
									ds.id = o.optString("id");
									ds.hid = o.optString("hid");
									ds.orderuniqid = o.optString("orderuniqid");
									ds.accountid = o.optString("accountid");
									ds.payitem = o.optString("payitem");
									ds.payitemtype = o.optString("payitemtype");
									ds.paystatus = o.optString("paystatus");
									ds.paytype = o.optString("paytype");
									ds.paytypecode = o.optString("paytypecode");
									ds.paytypename = o.optString("paytypename");
									ds.type = o.optString("type");
									ds.amount = o.optString("amount");
									ds.desc = o.optString("desc");
									ds.status = o.optString("status");
									ds.createby = o.optString("createby");
									ds.createon = o.optString("createon");
									ds.updateby = o.optString("updateby");
									ds.updateon = o.optString("updateon");
									ds.remark = o.optString("remark");
									ds.consumecode =  o.optString("consumecode");
									ds.consumename =  o.optString("consumename");
									ds.date = o.optString("date");
									ds.title = o.optString("title");
									
									account.discountList.add(ds);
								}
							}
						}			
						// The account is attached only after its three lists are filled; since any
						// exception replaces baseRes with null, callers never receive a
						// half-filled account.
						baseRes.account = account;
						
						// checkoutinfo is optional as a whole, but once present it must contain
						// orderinfo, payinfo and realpricedetail, because each is dereferenced
						// without a null check.
						JSONObject checkoutInfo = obj.optJSONObject("checkoutinfo");
						if(checkoutInfo!=null){
							baseRes.realorgprice = checkoutInfo.optString("realorgprice");
							baseRes.realtotalprice = checkoutInfo.optString("realtotalprice");
							
							JSONArray orderInfoArray = checkoutInfo.optJSONArray("orderinfo");				
							for(int i=0;i<orderInfoArray.length();i++){
								JSONObject order = orderInfoArray.optJSONObject(i);
								
								CheckOutOrderInfo cooi= new CheckOutOrderInfo();
								cooi.id = order.optString("id");
								cooi.desc = order.optString("desc");
								cooi.groupstatus = order.optString("groupstatus");
								cooi.checkoutdate = order.optString("checkoutdate");
								cooi.ischeckout = order.optString("ischeckout");
								cooi.cancheckout = order.optString("cancheckout");
								baseRes.checkinfoList.add(cooi);
							}						
							JSONObject payInfo = checkoutInfo.optJSONObject("payinfo");
							// The four payinfo values go through optInt, so missing ones become 0
							// and fractional amounts are truncated, for example 30.8 becomes 30.
							baseRes.needappend = payInfo.optInt("needappend");
							baseRes.appendmoney = payInfo.optInt("appendmoney");
							baseRes.needreturn = payInfo.optInt("needreturn");
							baseRes.returnmoney = payInfo.optInt("returnmoney");
							
							baseRes.payeddesc = checkoutInfo.optString("payeddesc");
						}
	
						
						// Real price details are parsed in a second block guarded by the same
						// check, after the pay info has been read.
						if(checkoutInfo!=null){
							JSONArray realpricedetail = checkoutInfo.optJSONArray("realpricedetail");						
							for(int i=0;i<realpricedetail.length();i++){
								JSONObject price = realpricedetail.optJSONObject(i);
								RealPriceDetail rpd = new RealPriceDetail();
								rpd.id = price.optString("id");
								rpd.realnights = price.optString("realnights");
								rpd.realtotalprice  = price.optString("realtotalprice");
								rpd.realorgprice = price.optString("realorgprice");
								rpd.realenddate = price.optString("realenddate");
								rpd.ischeckout = price.optString("ischeckout");
								// optString renders a JSON false as the text "false"; this maps
								// that one value to "0.0" so realtotalprice holds numeric text,
								// e.g. an entry sent as false becomes "0.0" while 88 stays "88".
								// getOrderDetail does not apply this mapping.
								if("false".equals(rpd.realtotalprice)){
									rpd.realtotalprice = "0.0";
								}						
								baseRes.realpriceList.add(rpd);
							}
						}
					}
				} catch (Exception e) {
					// The stack trace is printed, then the partly filled object is dropped and
					// null is returned instead.
					e.printStackTrace();
					baseRes=null;
				}
			}
		}
		
		return baseRes;
	}
	
	
	/**
	 * Reads a booked order from order/detail into the same OrderDetailRes shape as
	 * getCheckinDetail, with the same presence rules and null / "error" handling. It differs in a
	 * few mappings: the top-level checkindate copies arrivedate, the order set also gets orgprice,
	 * each order gets contact, remark2 may be replaced from checkoutinfo, and realtotalprice
	 * values are kept as sent.
	 */
	public  OrderDetailRes getOrderDetail(HashMap<String,String> params){
		OrderDetailRes baseRes=new OrderDetailRes();
		
		String link=combineUrlHeader("order/detail")+composeParamsString(params);
		
		Log.i("xiaoming_url", "得到单个已经预订的订单的信息接口url:"+link);
		HttpRes res=httpGetReq(link);
		if(res==null){
			baseRes=null;
		}else{
			
			Log.i("xiaoming_url", "得到单个预订的订单的信息接口url的提交数据:"+res.GetResponseString());
			if(res.GetStatus()!=NetworkStatus.NETWORK_OK){
				baseRes.status="error";
			}else{
				try {
					JSONObject jsobject=new JSONObject(res.GetResponseString());
					
					baseRes.status= jsobject.optString("status");
					baseRes.msg=jsobject.optString("msg");
					
					if(baseRes.status.equals("success")){
						JSONObject data = jsobject.optJSONObject("data");
						JSONObject obj = data.optJSONObject("orderdata");
						
						JSONObject delObj = data.optJSONObject("delinfo");
						if(delObj != null){
							// delinfo is mapped exactly as in getCheckinDetail, including the
							// backslash-n to line break conversion and the int truncation of
							// amounts.
							LogUtils.log("delObj != null");
							DelInfo del = new DelInfo();
							String info = delObj.optString("info");
							del.info = info.replace("\\n", "\n");
							del.income = delObj.optInt("income");
							del.type = delObj.optInt("type");
							del.appendmoney = delObj.optInt("appendmoney");
							del.realdeposit = delObj.optInt("realdeposit");
							del.rm_paytype = delObj.optString("rm_paytype");
							del.dt_paytype = delObj.optString("dt_paytype");
							del.income_paytype = delObj.optString("income_paytype");
							
							baseRes.delinfo = del;
						}
						
						baseRes.id = obj.optString("id");
						baseRes.innid = obj.optString("hid");
						baseRes.guestname = obj.optString("guestname");
						baseRes.phone = obj.optString("phone");
						baseRes.roomnum = obj.optString("roomnum");
						baseRes.nights = obj.optString("nights");
						baseRes.totalprice = obj.optString("totalprice");
						baseRes.arrivedate = obj.optString("arrivedate");
						baseRes.enddate = obj.optString("enddate");
						// For this endpoint the top-level checkindate is a copy of arrivedate
						// rather than a separate key.
						baseRes.checkindate = obj.optString("arrivedate");
						baseRes.roomid = obj.optString("roomid");
						baseRes.roomname = obj.optString("roomname");
						baseRes.roomtypeid = obj.optString("roomtypeid");
						baseRes.roomtypename = obj.optString("roomtypename");		
						baseRes.arrivetime = obj.optString("arrivetime");
						baseRes.channelcode = obj.optString("channelcode");
						baseRes.remark = obj.optString("remark");
						baseRes.cityname = obj.optString("cityname");
						baseRes.orderstatus = obj.optString("orderstatus");
						baseRes.paystatus = obj.optString("paystatus");
						baseRes.deposit = obj.optString("deposit");
						baseRes.needcar = obj.optString("needcar");
						baseRes.needcar2 = obj.optString("needcar2");
						baseRes.remark2 = obj.optString("remark2");
						baseRes.ordersetid = obj.optString("ordersetid");
						baseRes.style = obj.optString("style");
						baseRes.channelname = obj.optString("channelname");
						baseRes.paystatusdesc = obj.optString("paystatusdesc");
						baseRes.cancheckout = obj.optString("cancheckout");
						baseRes.checkintimestr = obj.optString("checkintimestr");
						baseRes.payedtip = obj.optString("payeddesc");
						baseRes.payedprice = obj.optString("payedprice");
						
						JSONObject objOrderSet = obj.optJSONObject("orderset");
						baseRes.orderset.id = objOrderSet.optString("id");
						baseRes.orderset.innid = objOrderSet.optString("hid");
						baseRes.orderset.guestname = objOrderSet.optString("guestname");
						baseRes.orderset.phone = objOrderSet.optString("phone");		
						baseRes.orderset.channelcode  = objOrderSet.optString("channelcode");
						baseRes.orderset.totalprice = objOrderSet.optString("totalprice");
						baseRes.orderset.deposit = objOrderSet.optString("deposit");
						baseRes.orderset.paystatus = objOrderSet.optString("paystatus");
						baseRes.orderset.cityid = objOrderSet.optString("cityid");
						baseRes.orderset.cityname = objOrderSet.optString("cityname");
						baseRes.orderset.arrivetime = objOrderSet.optString("arrivetime");
						baseRes.orderset.remark = objOrderSet.optString("remark");
						baseRes.orderset.remark2 = objOrderSet.optString("remark2");
						baseRes.orderset.orderstatus = objOrderSet.optString("orderstatus");
						baseRes.orderset.ua = objOrderSet.optString("ua");
						baseRes.orderset.needcar = objOrderSet.optString("needcar");
						baseRes.orderset.needcar2 = objOrderSet.optString("needcar2");
						baseRes.orderset.style = objOrderSet.optString("style");
						baseRes.orderset.channelname = objOrderSet.optString("channelname");
						baseRes.orderset.type = objOrderSet.optString("orderstatus");
						baseRes.orderset.appendmoney = objOrderSet.optString("appendmoney");
						baseRes.orderset.realdeposit = objOrderSet.optString("realdeposit");
						// orgprice is read only on this path; getCheckinDetail does not assign it.
						baseRes.orderset.orgprice = objOrderSet.optString("orgprice");
						
						JSONArray orderArray = obj.optJSONArray("orderlist");
						if(orderArray !=null && orderArray.length()>0){
							for(int i=0;i<orderArray.length();i++){
								JSONObject objOrder = orderArray.optJSONObject(i);
								OrderInfo orderInfo = new OrderInfo();
								
								orderInfo.id = objOrder.optString("id");
								orderInfo.guestname = objOrder.optString("guestname");
								orderInfo.phone = objOrder.optString("phone");
								orderInfo.roomnum = objOrder.optString("roomnum");
								orderInfo.nights = objOrder.optString("nights");
								orderInfo.totalprice = objOrder.optString("totalprice");
								orderInfo.arrivedate = objOrder.optString("arrivedate");
								orderInfo.enddate = objOrder.optString("enddate");
								orderInfo.checkindate = objOrder.optString("arrivedate");
								orderInfo.roomid = objOrder.optString("roomid");
								orderInfo.roomname = objOrder.optString("roomname");
								orderInfo.roomtypeid = objOrder.optString("roomtypeid");
								orderInfo.roomtypename = objOrder.optString("roomtypename");		
								orderInfo.arrivetime = objOrder.optString("arrivetime");
								orderInfo.channelcode = objOrder.optString("channelcode");
								orderInfo.remark = objOrder.optString("remark");
								orderInfo.cityname = objOrder.optString("cityname");
								orderInfo.orderstatus = objOrder.optString("orderstatus");
								orderInfo.paystatus = objOrder.optString("paystatus");
								orderInfo.deposit = objOrder.optString("deposit");
								orderInfo.needcar = objOrder.optString("needcar");
								orderInfo.needcar2 = objOrder.optString("needcar2");
								orderInfo.remark2 = objOrder.optString("remark2");
								orderInfo.style = objOrder.optString("style");
								orderInfo.channelname = objOrder.optString("channelname");
								orderInfo.type = objOrder.optString("orderstatus");
								orderInfo.ischeckout = objOrder.optString("ischeckout");
								orderInfo.checkouton = objOrder.optString("checkouton");
								orderInfo.groupstatus = objOrder.optString("groupstatus");
								orderInfo.orderuniqid = objOrder.optString("orderuniqid");
								// contact is read per order only here and in the edit methods, not
								// in getCheckinDetail.
								orderInfo.contact = objOrder.optString("contact");
								
								baseRes.orderset.orders.add(orderInfo);
							}
						}
						
						JSONObject accountObj = obj.optJSONObject("account");
						Account account = new Account();
						account.id = accountObj.optString("id");
						account.innid = accountObj.optString("hid");
						account.orderuniqid = accountObj.optString("orderuniqid");
						account.payedtotal = accountObj.optString("payedtotal");
						account.status = accountObj.optString("status");
						account.createon = accountObj.optString("createon");
						account.createby = accountObj.optString("createby");
						account.updateon = accountObj.optString("updateon");
						account.updateby = accountObj.optString("updateby");
						account.deposit = accountObj.optString("deposit");
						account.appendtotal = accountObj.optString("appendtotal");
						account.lossesaretotal = accountObj.optString("lossesaretotal");
						account.discount = accountObj.optString("discount");
						account.availabletotal = accountObj.optString("availabletotal");
						
						if(accountObj.has("payedlist") && !accountObj.isNull("payedlist")){
							JSONArray appendmoneys = accountObj.optJSONArray("payedlist");
							if(appendmoneys.length()>0){
								for(int i=0;i<appendmoneys.length();i++){
									JSONObject object = appendmoneys.optJSONObject(i);
									AccountMoney am = new AccountMoney();
									
									am.id = object.optString("id");
									am.innid = object.optString("hid");
									am.orderuniqid = object.optString("orderuniqid");
									am.accountid = object.optString("accountid");
									am.paytypecode = object.optString("paytypecode");
									am.paytypename = object.optString("paytypename");
									am.type = object.optString("type");
									am.paytype = object.optString("paytype");
									am.amount = object.optString("amount");
									am.desc = object.optString("desc");
									am.status = object.optString("status");
									am.createon = object.optString("createon");
									am.createby = object.optString("createby");
									am.updateon = object.optString("updateon");
									am.updateby = object.optString("updateby");
									am.payitem = object.optString("payitem");
									am.payitemtype = object.optString("payitemtype");
									am.title = object.optString("title");
									account.accountMoneys.add(am);
								}
							}
						}
						
						if(accountObj.has("lossesarelist") && !accountObj.isNull("lossesarelist")){
							
							JSONArray lossesares = accountObj.optJSONArray("lossesarelist");
							int count=lossesares.length();
							if(count>0){
								for(int i=0;i<count;i++){
									JSONObject object = lossesares.optJSONObject(i);
									Lossesare lo = new Lossesare();
									
									lo.accountid = object.optString("accountid");
									lo.amount = object.optString("amount");
									lo.consumecode = object.optString("consumecode");
									lo.consumename = object.optString("consumename");
									lo.createby = object.optString("createby");
									lo.createon = object.optString("createon");
									lo.date = object.optString("date");
									lo.desc = object.optString("desc");
									lo.edittitle = object.optString("edittitle");
									lo.hid = object.optString("hid");
									lo.id = object.optString("id");
									lo.orderuniqid = object.optString("orderuniqid");
									lo.payitem = object.optString("payitem");
									lo.payitemtype = object.optString("payitemtype");
									lo.paystatus = object.optString("paystatus");
									lo.paytype = object.optString("paytype");
									lo.paytypename = object.optString("paytypename");
									lo.paytypename = object.optString("paytypename");
									lo.remark = object.optString("remark");
									lo.status = object.optString("status");
									lo.title = object.optString("title");
									lo.type = object.optString("type");
									lo.updateby = object.optString("updateby");
									lo.updateon = object.optString("updateon");
	
									account.lossesareList.add(lo);
								}				
							}
						}
						
						if(accountObj.has("discountlist") && !accountObj.isNull("discountlist")){
							
							JSONArray discount = accountObj.optJSONArray("discountlist");
							int count = discount.length();
							if(count>0){
								for(int i=0;i<count;i++){
									JSONObject o = discount.optJSONObject(i);
									Discount ds = new Discount();
									
									ds.id = o.optString("id");
									ds.hid = o.optString("hid");
									ds.orderuniqid = o.optString("orderuniqid");
									ds.accountid = o.optString("accountid");
									ds.payitem = o.optString("payitem");
									ds.payitemtype = o.optString("payitemtype");
									ds.paystatus = o.optString("paystatus");
									ds.paytype = o.optString("paytype");
									ds.paytypecode = o.optString("paytypecode");
									ds.paytypename = o.optString("paytypename");
									ds.type = o.optString("type");
									ds.amount = o.optString("amount");
									ds.desc = o.optString("desc");
									ds.status = o.optString("status");
									ds.createby = o.optString("createby");
									ds.createon = o.optString("createon");
									ds.updateby = o.optString("updateby");
									ds.updateon = o.optString("updateon");
									ds.remark = o.optString("remark");
									ds.consumecode =  o.optString("consumecode");
									ds.consumename =  o.optString("consumename");
									ds.date = o.optString("date");
									ds.title = o.optString("title");
									
									account.discountList.add(ds);
								}
							}
						}
						baseRes.account = account;
						JSONObject checkoutInfo = obj.optJSONObject("checkoutinfo");
						if(checkoutInfo!=null){
							baseRes.realorgprice = checkoutInfo.optString("realorgprice");
							baseRes.realtotalprice = checkoutInfo.optString("realtotalprice");
							
							JSONArray orderInfoArray=checkoutInfo.optJSONArray("orderinfo");
							
							for(int i=0;i<orderInfoArray.length();i++){
								JSONObject order = orderInfoArray.optJSONObject(i);
								
								CheckOutOrderInfo cooi= new CheckOutOrderInfo();
								cooi.id = order.optString("id");
								cooi.desc = order.optString("desc");
								cooi.groupstatus = order.optString("groupstatus");
								cooi.checkoutdate = order.optString("checkoutdate");
								cooi.ischeckout = order.optString("ischeckout");
								cooi.cancheckout = order.optString("cancheckout");
								baseRes.checkinfoList.add(cooi);
							}
							
							JSONObject payInfo = checkoutInfo.optJSONObject("payinfo");
							baseRes.needappend = payInfo.optInt("needappend");
							baseRes.appendmoney = payInfo.optInt("appendmoney");
							baseRes.needreturn = payInfo.optInt("needreturn");
							baseRes.returnmoney = payInfo.optInt("returnmoney");
							
							baseRes.payeddesc = checkoutInfo.optString("payeddesc");					
							// Overwrites the remark2 read from orderdata earlier: when
							// checkoutinfo exists its remark2 wins, and a missing key there
							// replaces the earlier value with an empty string.
							baseRes.remark2 = checkoutInfo.optString("remark2");
						}
						
						if(checkoutInfo!=null){
							JSONArray realpricedetail = checkoutInfo.optJSONArray("realpricedetail");
							
							for(int i=0;i<realpricedetail.length();i++){
								JSONObject price = realpricedetail.optJSONObject(i);
								RealPriceDetail rpd = new RealPriceDetail();
								rpd.id = price.optString("id");
								rpd.realnights = price.optString("realnights");
								// There is no false-to-"0.0" conversion on this path, so
								// realtotalprice holds the text "false" if the server sends a
								// boolean.
								rpd.realtotalprice  = price.optString("realtotalprice");
								rpd.realorgprice = price.optString("realorgprice");
								rpd.realenddate = price.optString("realenddate");
								rpd.ischeckout = price.optString("ischeckout");
								
								baseRes.realpriceList.add(rpd);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					baseRes=null;
				}
			}
		}
		
		return baseRes;
	}

	/******************************************
	  * 功能     ：得到已经入住的还没结账的订单的信息
	  * 函数名    ：getChenckInEditOrderDetail
	  * 传入参数: HashMap<String,String> params
	  * 返回值   : EditOrderInfoRes
	  ******************************************	 
	  */
	public EditOrderInfoRes getChenckInEditOrderDetail(HashMap<String,String> params){
		// Fetches order/checkindetail, the same endpoint as getCheckinDetail, but maps it into the
		// editable model: the set header from data.orderdata and, per order, the bookable rooms
		// and per-room-type price lists from the nested roomlist and pricelist arrays. Returns
		// null when no response arrives or parsing throws, an object with status "error" on a
		// non-OK network status, and fills orders only on "success".
		EditOrderInfoRes baseRes=new EditOrderInfoRes();
		
		String link=combineUrlHeader("order/checkindetail")+composeParamsString(params);
		
		Log.i("xiaoming_url", "得到需要编辑的已经预订订单的信息接口url:"+link);
		HttpRes res=httpGetReq(link);
		if(res==null){
			baseRes=null;
		}else{
			
			Log.i("xiaoming_url", "得到需要编辑的已经预订订单的信息接口url的返回数据:"+res.GetResponseString());
			if(res.GetStatus()!=NetworkStatus.NETWORK_OK){
				baseRes.status="error";
			}else{
				try {
					JSONObject jsobject=new JSONObject(res.GetResponseString());
					baseRes.status= jsobject.optString("status");
					baseRes.msg=jsobject.optString("msg");
					if(baseRes.status.equals("success")){
						JSONObject data = jsobject.optJSONObject("data");
						// orderdata is required; unlike the detail methods, delinfo, account and
						// checkoutinfo are not read on this path.
						JSONObject obj = data.optJSONObject("orderdata");
						baseRes.id = obj.optString("id");
						baseRes.innid = obj.optString("hid");
						baseRes.guestname = obj.optString("guestname");
						baseRes.phone = obj.optString("phone");
						baseRes.channelcode  = obj.optString("channelcode");
						baseRes.totalprice = obj.optString("totalprice");
						baseRes.deposit = obj.optString("deposit");
						baseRes.paystatus = obj.optString("paystatus");
						baseRes.cityid = obj.optString("cityid");
						baseRes.cityname = obj.optString("cityname");
						baseRes.arrivetime = obj.optString("arrivetime");
						baseRes.remark = obj.optString("remark");
						baseRes.remark2 = obj.optString("remark2");
						baseRes.orderstatus = obj.optString("orderstatus");
						baseRes.ua = obj.optString("ua");
						baseRes.needcar = obj.optString("needcar");
						baseRes.needcar2 = obj.optString("needcar2");
						baseRes.style = obj.optString("style");
						baseRes.channelname = obj.optString("channelname");
						// type comes from its own key here, while the detail methods copy it from
						// orderstatus.
						baseRes.type = obj.optString("type");
						baseRes.unpay = obj.optString("unpay");
						
						JSONArray orderArray = obj.optJSONArray("orderlist");
						if(orderArray !=null && orderArray.length()>0){
							for(int i=0;i<orderArray.length();i++){
								JSONObject objOrder = orderArray.optJSONObject(i);
								
								EditOrderInfo orderInfo = new EditOrderInfo();
								orderInfo.id = objOrder.optString("id");
								orderInfo.guestname = objOrder.optString("guestname");
								orderInfo.phone = objOrder.optString("phone");
								orderInfo.roomnum = objOrder.optString("roomnum");
								orderInfo.nights = objOrder.optString("nights");
								orderInfo.totalprice = objOrder.optString("totalprice");
								orderInfo.arrivedate = objOrder.optString("arrivedate");
								orderInfo.enddate = objOrder.optString("enddate");
								orderInfo.checkindate = objOrder.optString("arrivedate");
								orderInfo.roomid = objOrder.optString("roomid");
								orderInfo.roomname = objOrder.optString("roomname");
								orderInfo.roomtypeid = objOrder.optString("roomtypeid");
								orderInfo.roomtypename = objOrder.optString("roomtypename");		
								orderInfo.arrivetime = objOrder.optString("arrivetime");
								orderInfo.channelcode = objOrder.optString("channelcode");
								orderInfo.remark = objOrder.optString("remark");
								orderInfo.cityname = objOrder.optString("cityname");
								orderInfo.orderstatus = objOrder.optString("orderstatus");
								orderInfo.paystatus = objOrder.optString("paystatus");
								orderInfo.deposit = objOrder.optString("deposit");
								orderInfo.needcar = objOrder.optString("needcar");
								orderInfo.needcar2 = objOrder.optString("needcar2");
								orderInfo.remark2 = objOrder.optString("remark2");
								orderInfo.style = objOrder.optString("style");
								orderInfo.channelname = objOrder.optString("channelname");
								orderInfo.type = objOrder.optString("type");
								orderInfo.contact = objOrder.optString("contact");
								
								// Both nested arrays are optional per order; when one is absent or
								// empty, the matching bookableRoomList or bookableRoomPriceList
								// stays empty.
								JSONArray roomArray =objOrder.optJSONArray("roomlist");
								JSONArray priceArray = objOrder.optJSONArray("pricelist");
								
								if(roomArray != null && roomArray.length()>0){
									for(int j=0;j<roomArray.length();j++){
										JSONObject objRoom=roomArray.optJSONObject(j);
										BookableRoomInfo bri=new BookableRoomInfo();
										bri.id = objRoom.optString("id");
										bri.roomname = objRoom.optString("roomname");
										bri.fromdate = objRoom.optString("fromdate");
										bri.enddate = objRoom.optString("enddate");
										bri.roomtypeid = objRoom.optString("roomtypeid");
										bri.roomtypename = objRoom.optString("roomtypename");
										bri.maxdate = objRoom.optString("maxdate");
										// maxnights and realmaxnights are ints via optInt, so 0
										// stands for a missing or non-numeric value.
										bri.maxnights = objRoom.optInt("maxnights");
										bri.realmaxnights = objRoom.optInt("realmaxnights");
										orderInfo.bookableRoomList.add(bri);
									}
								}
								
								if(priceArray != null && priceArray.length()>0){
									for(int k=0;k<priceArray.length();k++){
										JSONObject objPrice = priceArray.optJSONObject(k);
										BookableRoomPriceInfo brpi = new BookableRoomPriceInfo();
										// Each pricelist entry groups one room type: its
										// roomtypeid is kept on the group, and the inner pricelist
										// array gives one PriceInfo per entry in reply order; a
										// group without an inner list is still added, with no
										// prices.
										brpi.roomtypeid = objPrice.optString("roomtypeid");
										
										JSONArray prices = objPrice.optJSONArray("pricelist");
										if(prices != null && prices.length()>0){
											for(int l=0; l<prices.length(); l++){
												JSONObject price = prices.optJSONObject(l);
												PriceInfo pi = new PriceInfo();
												pi.date = price.optString("date");
												pi.price = price.optString("price");
												pi.roomtypeid = price.optString("roomtypeid");
												pi.roomtypename = price.optString("roomtypename");
												pi.type = price.optString("type");
												brpi.priceList.add(pi);
											}
										}
										orderInfo.bookableRoomPriceList.add(brpi);
									}
								}
								// The order is added after its rooms and prices are filled, so
								// each EditOrderInfo in orders is complete when appended.
								baseRes.orders.add(orderInfo);
							}
						}
					}
				}catch (Exception ex) {
					ex.printStackTrace();
					baseRes=null;
				}
			}
		}
		
		return baseRes;
	}
	
	
	/******************************************
	  * 功能     ：得到需要编辑的订单的信息
	  * 函数名    ：getEditOrderDetailBydetail
	  * 传入参数: HashMap<String,String> params
	  * 返回值   : EditOrderInfoRes
	  ******************************************
	 */
	public EditOrderInfoRes getEditOrderDetailBydetail(HashMap<String,String> params){
		// Fetches order/detail and maps it into EditOrderInfoRes for editing a booked order. The
		// header fields sit directly under data, room types come from roomtypelist keyed by id and
		// name, the set order price from setorderpriceList, and extra charges from
		// account.lossesarelist. Returns null when there is no response or the outer parse throws,
		// an object with status "error" on a non-OK network status, and fills data only on
		// "success".
		EditOrderInfoRes baseRes=new EditOrderInfoRes();
		
		String link=combineUrlHeader("order/detail")+composeParamsString(params);
		
		Log.i("xiaoming_url", "getEditOrderDetailBydetail的信息接口url:"+link);
		HttpRes res=httpGetReq(link);
		if(res==null){
			baseRes=null;
		}else{
			
			Log.i("xiaoming_url", "getEditOrderDetailBydetail的信息接口url:"+res.GetResponseString());
			if(res.GetStatus()!=NetworkStatus.NETWORK_OK){
				baseRes.status="error";
			}else{
				try {
					JSONObject jsobject=new JSONObject(res.GetResponseString());
					baseRes.status= jsobject.optString("status");
					baseRes.msg=jsobject.optString("msg");
					if(baseRes.status.equals("success")){
						// Here data itself is the order set; there is no orderdata wrapper as with
						// order/checkindetail.
						JSONObject obj = jsobject.optJSONObject("data");
						baseRes.id = obj.optString("id");
						baseRes.innid = obj.optString("hid");
						baseRes.guestname = obj.optString("guestname");
						baseRes.phone = obj.optString("phone");
						baseRes.channelcode  = obj.optString("channelcode");
						baseRes.totalprice = obj.optString("totalprice");
						baseRes.deposit = obj.optString("deposit");
						baseRes.paystatus = obj.optString("paystatus");
						baseRes.cityid = obj.optString("cityid");
						baseRes.cityname = obj.optString("cityname");
						baseRes.arrivetime = obj.optString("arrivetime");
						baseRes.remark = obj.optString("remark");
						baseRes.remark2 = obj.optString("remark2");
						baseRes.orderstatus = obj.optString("orderstatus");
						baseRes.ua = obj.optString("ua");
						baseRes.needcar = obj.optString("needcar");
						baseRes.needcar2 = obj.optString("needcar2");
						baseRes.style = obj.optString("style");
						baseRes.channelname = obj.optString("channelname");
						baseRes.type = obj.optString("type");
						baseRes.unpay = obj.optString("unpay");
						
						JSONArray orderArray = obj.optJSONArray("orderlist");
						if(orderArray !=null && orderArray.length()>0){
							for(int i=0;i<orderArray.length();i++){
								JSONObject objOrder = orderArray.optJSONObject(i);
								
								EditOrderInfo orderInfo = new EditOrderInfo();
								orderInfo.id = objOrder.optString("id");
								orderInfo.guestname = objOrder.optString("guestname");
								orderInfo.phone = objOrder.optString("phone");
								orderInfo.roomnum = objOrder.optString("roomnum");
								orderInfo.nights = objOrder.optString("nights");
								orderInfo.totalprice = objOrder.optString("totalprice");
								orderInfo.arrivedate = objOrder.optString("arrivedate");
								orderInfo.enddate = objOrder.optString("enddate");
								orderInfo.checkindate = objOrder.optString("arrivedate");
								orderInfo.roomid = objOrder.optString("roomid");
								orderInfo.roomname = objOrder.optString("roomname");
								orderInfo.roomtypeid = objOrder.optString("roomtypeid");
								orderInfo.roomtypename = objOrder.optString("roomtypename");		
								orderInfo.arrivetime = objOrder.optString("arrivetime");
								orderInfo.channelcode = objOrder.optString("channelcode");
								orderInfo.remark = objOrder.optString("remark");
								orderInfo.cityname = objOrder.optString("cityname");
								orderInfo.orderstatus = objOrder.optString("orderstatus");
								orderInfo.paystatus = objOrder.optString("paystatus");
								orderInfo.deposit = objOrder.optString("deposit");
								orderInfo.needcar = objOrder.optString("needcar");
								orderInfo.needcar2 = objOrder.optString("needcar2");
								orderInfo.remark2 = objOrder.optString("remark2");
								orderInfo.style = objOrder.optString("style");
								orderInfo.channelname = objOrder.optString("channelname");
								orderInfo.type = objOrder.optString("type");
								orderInfo.contact = objOrder.optString("contact");
								
								JSONArray roomArray =objOrder.optJSONArray("roomlist");
								
								// Price groups come from roomtypelist, where the room type id and
								// name sit under the keys id and name, not roomtypeid as in
								// getChenckInEditOrderDetail.
								JSONArray priceArray = objOrder.optJSONArray("roomtypelist");
								
								// setorderpriceList is read as an object, not an array, and may be
								// absent for any order.
								JSONObject setorderpriceList=objOrder.optJSONObject("setorderpriceList");
								
								if(roomArray != null && roomArray.length()>0){
									for(int j=0;j<roomArray.length();j++){
										JSONObject objRoom=roomArray.optJSONObject(j);
										BookableRoomInfo bri=new BookableRoomInfo();
										bri.id = objRoom.optString("id");
										bri.roomname = objRoom.optString("roomname");
										bri.fromdate = objRoom.optString("fromdate");
										bri.enddate = objRoom.optString("enddate");
										bri.roomtypeid = objRoom.optString("roomtypeid");
										bri.roomtypename = objRoom.optString("roomtypename");
										bri.maxdate = objRoom.optString("maxdate");
										bri.maxnights = objRoom.optInt("maxnights");
										bri.realmaxnights = objRoom.optInt("realmaxnights");
										orderInfo.bookableRoomList.add(bri);
									}
								}
								
								if(priceArray != null && priceArray.length()>0){
									for(int k=0;k<priceArray.length();k++){
										JSONObject objPrice = priceArray.optJSONObject(k);
										BookableRoomPriceInfo brpi = new BookableRoomPriceInfo();
										brpi.roomtypeid = objPrice.optString("id");
										brpi.roomtypename=objPrice.optString("name");
										JSONArray prices = objPrice.optJSONArray("pricelist");
										if(prices != null && prices.length()>0){
											for(int l=0; l<prices.length(); l++){
												JSONObject price = prices.optJSONObject(l);
												PriceInfo pi = new PriceInfo();
												pi.date = price.optString("date");
												pi.price = price.optString("price");
												pi.roomtypeid = price.optString("roomtypeid");
												pi.roomtypename = price.optString("roomtypename");
												pi.type = price.optString("type");
												brpi.priceList.add(pi);
											}
										}
										orderInfo.bookableRoomPriceList.add(brpi);
									}
								}

								// The set price is stored on the result, not on the order, so with
								// several orders each one writes the same rtid field and merges
								// its dates into the same map; for a date present in two orders,
								// the later order's price remains.
								if(setorderpriceList!=null)
									try {
										baseRes.setorderpriceList.rtid=setorderpriceList.optString("rtid");
										JSONObject pricelist=setorderpriceList.getJSONObject("pricelist");
										packagingMap(baseRes, pricelist);
									} catch (Exception e) {
									}
								// The order is appended whether or not the set-price block
								// succeeded.
								baseRes.orders.add(orderInfo);
							}
						}
											
						// account is required on this path: a missing account makes optJSONObject
						// return null and the next call throw, so the whole result becomes null
						// even though orders were already parsed.
						JSONObject account = obj.optJSONObject("account");
						JSONArray lossesarelist = account.optJSONArray("lossesarelist");
						if(lossesarelist!=null){
							for (int i = 0; i < lossesarelist.length(); i++) {
								// getJSONObject throws for an entry that is not an object, which
								// also ends in the null result; each entry becomes a
								// SingleOtherPayInfo with consumecode as typeid, consumename as
								// typename and amount as money.
								JSONObject c = lossesarelist.getJSONObject(i);
								SingleOtherPayInfo cb=new SingleOtherPayInfo();
								cb.typeid=c.optString("consumecode");
								cb.typename=c.optString("consumename");
								cb.money=c.optString("amount");
								cb.id=c.optString("id");
								baseRes.lossesarelist.add(cb);
							}
						}
					}
				}catch (Exception ex) {
					ex.printStackTrace();
					baseRes=null;
				}
			}
		}
		
		return baseRes;
	}
	
	/******************************************
	  * 功能     ：保存编辑后的订单
	  * 函数名    ：saveEditedOrderInfo
	  * 传入参数: HashMap<String,String> params, SubmitOrder Orders
	  * 返回值   : NewCheckInRes
	  ******************************************
	 */
	public  NewCheckInRes saveEditedOrderInfo(HashMap<String,String> params, SubmitOrder Orders){
		// Posts an edited order to order/modify and returns the rooms the server reports back. The
		// SubmitOrder is serialized with Gson and sent as the string value of req in a JSON body,
		// and the reply's data array becomes RoomStatus entries. Returns null when no response
		// arrives or parsing throws, status "error" on a non-OK network status, and fills data
		// only on "success".
		NewCheckInRes baseRes=new NewCheckInRes();
		
		String link=combineUrlHeader("order/modify")+composeParamsString(params);
		Log.i("xiaoming_url", "提交保存编辑的订单接口url:"+link);
		
		Gson gson = GsonHelper.buildGson();
		// Orders becomes JSON text first, so the body carries it as an escaped string, for example
		// {"req":"{\"a\":1}"}, not as a nested object.
		String orders = gson.toJson(Orders);
		
		Log.i("xiaoming_url", "给保存编辑的订单接口url的提交数据，对象为orders： "+orders);
		
		JSONObject param=new JSONObject();
		
		try {
			param.put("req",orders);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The POST reply is handled with the same three outcomes as the getters: null, status
		// "error", or the server's status and msg.
		HttpRes res=httpPostReq(link,param);
		if(res==null){
			baseRes=null;
		}else{
			
			Log.i("xiaoming_url", "提交保存编辑的订单接口url的返回数据： "+res.GetResponseString());
			if(res.GetStatus()!=NetworkStatus.NETWORK_OK){
				baseRes.status="error";
			}else{
				try {
					JSONObject jsobject=new JSONObject(res.GetResponseString());
					baseRes.status= jsobject.optString("status");
					baseRes.msg=jsobject.optString("msg");
					
					if(baseRes.status.equals("success")){
						JSONArray obj = jsobject.optJSONArray("data");
						// A success reply must carry data as an array; otherwise optJSONArray
						// gives null, length() throws, and the result is null.
						for(int i=0;i<obj.length();i++){
							JSONObject info = obj.optJSONObject(i);
							RoomStatus roomStatus = new RoomStatus();
							
							// id, hid and nights use getInt, which throws when a key is missing or
							// not a number, so one bad entry discards the whole result; getInt
							// accepts numeric strings, so "12" becomes 12. The other fields use
							// opt getters and default to "" or 0.
							roomStatus.orderid = info.getInt("id");
							roomStatus.gid = info.optString("gid");
							// orderid and __id both hold the id, d and indate both hold
							// arrivedate, and type and orderstatus both hold orderstatus.
							roomStatus.__id = info.getInt("id");
							roomStatus.innid = info.getInt("hid");
							roomStatus.d = info.optString("arrivedate");
							roomStatus.roomid = info.optInt("roomid");
							roomStatus.nights = info.getInt("nights");
							roomStatus.type = info.optString("orderstatus");
							roomStatus.roomname = info.optString("roomname");
							roomStatus.totalprice = info.optString("totalprice");
							roomStatus.guestname = info.optString("guestname");
							roomStatus.phone = info.optString("phone");
							roomStatus.indate = info.optString("arrivedate");
							roomStatus.idnum = info.optString("idnum");
							roomStatus.channelcode = info.optString("channelcode");
							roomStatus.arrivetime = info.optString("arrivetime");
							// remark passes an explicit "" fallback, which is the same value the
							// one-argument optString gives for a missing key.
							roomStatus.remark = info.optString("remark","");
							roomStatus.deposit = info.optString("deposit");
							roomStatus.paystatus = info.optString("paystatus");
							roomStatus.needcar = info.optString("needcar");
							roomStatus.needcar2 = info.optString("needcar2");
							roomStatus.cityname = info.optString("cityname");
							roomStatus.style = info.optString("style");
							roomStatus.channelname = info.optString("channelname");
							roomStatus.appendmoney = info.optString("appendmoney");
							roomStatus.roomtypename = info.optString("roomtypename");
							roomStatus.contact = info.optString("contact");
							roomStatus.orderuniqid = info.optString("orderuniqid");
							roomStatus.orderstatus = info.optString("orderstatus");
							roomStatus.unpay = info.optString("unpay");
							
							// Entries are appended in the order of the data array; an empty array
							// gives a success result with an empty list.
							baseRes.data.add(roomStatus);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					baseRes=null;
				}
			}
		}
		
		return baseRes;
	}
	
	
	
	/**
	 * Flattens the "date":"price" pairs of the price list into the result's price map.
	 */
	private void packagingMap(EditOrderInfoRes baseRes, JSONObject pricelist) {
		// Works on the object's text instead of its keys: for {"d1":"120","d2":130} it strips
		// braces and quotes to d1:120,d2:130, splits on commas into pairs, then splits each pair
		// on colons and puts key and value into setorderpriceList.pricelist, replacing any earlier
		// value for the same key. Keys and values therefore must not contain commas, colons,
		// braces or quotes, since those characters are removed or used as separators.
		if(pricelist!=null){
			String pricelistStr=pricelist.toString().replace("{", "").replace("}", "").replace("\"", "");
			Log.i("xiaoming_url", "packagingMap_pricelistStr"+pricelistStr);
			// Two or more entries take this branch; a pair without a colon throws
			// ArrayIndexOutOfBoundsException out of this method to the empty catch in
			// getEditOrderDetailBydetail, after the earlier pairs have already been stored.
			if(pricelistStr.contains(",")){
				String array[]=pricelistStr.split(",");
				for(int i=0;i<array.length;i++){
					String dateArray[]=array[i].split(":");
					baseRes.setorderpriceList.pricelist.put(dateArray[0], dateArray[1]);
				}
			}else{
				// Zero or one entry: an empty object leaves an empty string whose split has no
				// second piece, so the exception is caught here and the map stays unchanged, while
				// a single pair such as d1:120 is stored normally.
				try {
					String dateArray[]=pricelistStr.split(":");
					baseRes.setorderpriceList.pricelist.put(dateArray[0], dateArray[1]);
				} catch (Exception e) {
				}
			}

		}
	}
}
