/*
 * Sends order requests to the server and parses the replies: booking submits, order-plus-check-in,
 * saving with check-in, saving a historical checkout, and reading bookable rooms and channel
 * prices. Each request method builds a URL from the inherited base-URL helpers plus query
 * parameters, sends it with httpGetReq or httpPostReq, and parses the JSON reply into a result
 * object. A null HTTP result or any exception while parsing returns null. A non-OK network status
 * returns a result whose status is "error". Otherwise status and msg are copied from the reply,
 * and the payload is read only when status equals "success". Several URLs read
 * APPDATA._appUser.cookiekey outside any try block, so that user must be set before those methods
 * run.
 */
package com.alririo.dataservice;

import android.util.Log;

import com.google.gson.Gson;
import com.alririo.app.APPDATA;
import com.alririo.httpservice.HttpRes;
import com.alririo.httpservice.NetworkStatus;
import com.alririo.servicemodel.BaseRes;
import com.alririo.servicemodel.BookableRoomInfo;
import com.alririo.servicemodel.BookableRoomPriceInfo;
import com.alririo.servicemodel.BookableRoomRes;
import com.alririo.servicemodel.ChannelPriceRes;
import com.alririo.servicemodel.NewCheckInRes;
import com.alririo.servicemodel.PriceInfo;
import com.alririo.servicemodel.RoomStatus;
import com.alririo.servicemodel.SubmitOrder;
import com.alririo.utils.GsonHelper;
import com.alririo.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSubmitService extends BaseService {
	/**
	 * Builds the GET URL for the parameter-list submit by appending each argument as a name=value
	 * pair, in a fixed order, to url_ordersubmit(). Values are concatenated exactly as given, so a
	 * null argument appears in the query as the text null.
	 */
	public String geturl(String cookiekey, String roomid,
			String guestname, String phone, String totalprice, String date,
			String nights, String enddate, String channelCode, String comment,
			String arrivetime, String paystatus, String deposit, String needcar, String needcar2)
	{
		String url = url_ordersubmit();
		String con = "&cookiekey=" + cookiekey;
		url = url + con;
		
		con = "&roomid=" + roomid;
		url = url + con;
		
		con = "&guestname=" + guestname;
		url = url + con;
		con = "&phone=" + phone;
		url = url + con;
		con = "&totalprice=" + totalprice;
		url = url + con;
		con = "&date=" + date;
		url = url + con;
		con = "&nights=" + nights;
		url = url + con;
		con = "&channelcode=" + channelCode;
		url = url + con;
		// The comment argument travels under the query name remark, and channelCode above goes out
		// as channelcode.
		con = "&remark=" + comment;
		url = url + con;
		con = "&arrivetime=" + arrivetime;
		url = url + con;
		con = "&paystatus=" + paystatus;
		url = url + con;
		con = "&deposit=" + deposit;
		url = url + con;
		con = "&needcar=" + needcar;
		url = url + con;
		con = "&needcar2=" + needcar2;
		url = url + con;
		return url;
	}
	   
	
	/**
	 * Submits a booking by GET using geturl and parses a reply whose data is a single object
	 * rather than an array. The object built is a NewCheckInRes, but callers see it only as
	 * BaseRes unless they cast.
	 */
	public BaseRes ordersubmit(String cookiekey, String roomid,
				String guestname, String phone, String totalprice, String date,
				String nights, String enddate, String channelCode, String comment,
				String arrivetime, String paystatus, String deposit, String needcar, String needcar2)
	{
		NewCheckInRes res = new NewCheckInRes();
		String url = geturl(cookiekey, roomid, guestname, phone, totalprice, date, nights, enddate,
				channelCode,comment,arrivetime,paystatus,deposit,needcar,needcar2);
		Log.i("trace_url", "将预订订单信息提交的数据接口url(参数多)："+url);
		
		Gson gson = GsonHelper.buildGson();
		// Serializing the URL string with Gson only yields a quoted copy for the log line below;
		// nothing from it is sent.
		String params = gson.toJson(url); 	    	
		Log.i("trace_url", "提交给预订订单信息提交的数据接口url的数据(参数多)："+params);
        
		HttpRes hres = this.httpGetReq(url);
	    // A null here and a status of "error" below are two separate failure signals that callers
	    // must both handle.
	    if( hres == null ) return null; 
	    Log.i("trace_url", "将预订订单信息提交的数据接口url的返回数据(参数多)："+hres.GetResponseString());
	    if( hres.GetStatus() != NetworkStatus.NETWORK_OK )
	    {
	    	res.status = "error";
	    }
	    else
	    {
		   	try 
		   	{
		   		JSONObject jsobject = new JSONObject(hres.GetResponseString());		
		   		res.status = jsobject.optString("status");
		   		res.msg = jsobject.optString("msg");
		   		// Only an exact "success" fills data; any other status still returns res, with
		   		// data left as constructed and the server's msg set.
		   		if(res.status.equals("success"))
		   		{
			   		// If data is missing, obj1 is null and the next line throws, which the catch
			   		// turns into a null return.
			   		JSONObject obj1 = jsobject.optJSONObject("data");

			   		RoomStatus _roomStatus = new RoomStatus();
			   		// The keys orderid, id, innid and nights use getInt, so a missing or
			   		// non-numeric value throws and the whole call returns null. The opt* reads
			   		// fall back to 0 or an empty string instead.
			   		_roomStatus.orderid = obj1.getInt("orderid");
			   		_roomStatus.gid = obj1.optString("gid");
			   		_roomStatus.__id = obj1.getInt("id");
			   		_roomStatus.innid = obj1.getInt("innid");
			   		_roomStatus.d = obj1.optString("d");
			   		_roomStatus.roomid = obj1.optInt("roomid");
			   		_roomStatus.nights = obj1.getInt("nights");
			   		// The reply's orderstatus is stored in type; this single-object variant does
			   		// not set the separate orderstatus field.
			   		_roomStatus.type = obj1.optString("orderstatus");
			   		_roomStatus.roomname = obj1.optString("roomname");
			   		_roomStatus.totalprice = obj1.optString("totalprice");
			   		_roomStatus.guestname = obj1.optString("guestname");
			   		_roomStatus.phone = obj1.optString("phone");
			   		_roomStatus.indate = obj1.optString("indate");
			   		_roomStatus.idnum = obj1.optString("idnum");
			   		_roomStatus.channelcode = obj1.optString("channelcode");
			   		_roomStatus.arrivetime = obj1.optString("arrivetime");
			   		_roomStatus.remark = obj1.optString("remark", "");
			   		_roomStatus.deposit = obj1.optString("deposit");
			   		_roomStatus.paystatus = obj1.optString("paystatus");
			   		_roomStatus.needcar = obj1.optString("needcar");
			   		_roomStatus.needcar2 = obj1.optString("needcar2");
			   		_roomStatus.cityname = obj1.optString("cityname");
			   		_roomStatus.appendmoney = obj1.optString("appendmoney");
			   		_roomStatus.roomtypename = obj1.optString("roomtypename");
			   		_roomStatus.contact = obj1.optString("contact");
			   		_roomStatus.orderuniqid = obj1.optString("orderuniqid");
			   		res.data.add(_roomStatus);
		   		}
		   	} 
		   	catch (Exception e) 
		   	{
		   		return null;
		   	}
	    }
	    return res;
	}
	
	/**
	 * Submits a booking by POST to order/create with action=submitorder. The reply's data is an
	 * array, turned into one RoomStatus per element in array order.
	 */
	public BaseRes ordersubmit(String innid,SubmitOrder request)
	{
		NewCheckInRes res = new NewCheckInRes();
		String url = combineUrlHeader("order/create") +"&cookiekey="+APPDATA._appUser.cookiekey+"&action=submitorder";
		Log.i("trace_url", "将预订订单信息提交的数据接口url："+url);
		
		Gson gson = GsonHelper.buildGson();
		// The request becomes a JSON string and is put under "req" as a string value, so the
		// server receives escaped JSON text inside the outer object, not a nested object.
		String params = gson.toJson(request); 	    	
		Log.i("trace_url", "提交给预订订单信息提交的数据接口url的数据："+params);
		JSONObject param = new JSONObject();
		try {
			param.put("req", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Any space in the assembled URL becomes %20 before posting; orderandcheckin and
		// hisCheckOutSave send their order/create URLs without this step.
		url=url.replaceAll(" ", "%20");
		HttpRes hres = this.httpPostReq(url, param);
	    if( hres == null ) return null; 
	    Log.i("trace_url", "将预订订单信息提交的数据接口url的返回数据："+hres.GetResponseString());
	    if( hres.GetStatus() != NetworkStatus.NETWORK_OK )
	    {
	    	res.status = "error";
	    }
	    else
	    {
		   	try 
		   	{
		   		JSONObject jsobject = new JSONObject(hres.GetResponseString());		
		   		res.status = jsobject.optString("status");
		   		res.msg = jsobject.optString("msg");
		   		if(res.status.equals("success"))
		   		{
			   		// If data is absent or not an array, arr is null and arr.length() throws, so
			   		// the method returns null. An empty array returns success with no rows.
			   		JSONArray arr = jsobject.optJSONArray("data");
		   			for(int i=0;i<arr.length();i++)
		   			{
		   				// optJSONObject gives null for a non-object element, and the following
		   				// getInt then throws, failing the whole call.
		   				JSONObject obj1 = arr.optJSONObject(i);

		   				RoomStatus _roomStatus = new RoomStatus();
		   				// In this array form, orderid and __id both come from the key id, innid
		   				// from hid and d from arrivedate. The single-object reply above uses
		   				// separate orderid and innid keys instead.
		   				_roomStatus.orderid = obj1.getInt("id");
		   				_roomStatus.gid = obj1.optString("gid");
		   				_roomStatus.__id = obj1.getInt("id");
		   				_roomStatus.innid = obj1.getInt("hid");
		   				_roomStatus.d = obj1.optString("arrivedate");
		   				_roomStatus.roomid = obj1.optInt("roomid");
		   				_roomStatus.nights = obj1.getInt("nights");
		   				_roomStatus.type = obj1.optString("orderstatus");
		   				_roomStatus.roomname = obj1.optString("roomname");
		   				_roomStatus.totalprice = obj1.optString("totalprice");
		   				_roomStatus.guestname = obj1.optString("guestname");
		   				_roomStatus.phone = obj1.optString("phone");
		   				_roomStatus.indate = obj1.optString("indate");
		   				_roomStatus.idnum = obj1.optString("idnum");
		   				_roomStatus.channelcode = obj1.optString("channelcode");
		   				_roomStatus.arrivetime = obj1.optString("arrivetime");
		   				_roomStatus.remark = obj1.optString("remark", "");
		   				_roomStatus.deposit = obj1.optString("deposit");
		   				_roomStatus.paystatus = obj1.optString("paystatus");
		   				_roomStatus.needcar = obj1.optString("needcar");
		   				_roomStatus.needcar2 = obj1.optString("needcar2");
		   				_roomStatus.cityname = obj1.optString("cityname");
		   				_roomStatus.style = obj1.optString("style");
		   				_roomStatus.channelname = obj1.optString("channelname");
		   				_roomStatus.appendmoney = obj1.optString("appendmoney");
		   				_roomStatus.roomtypename = obj1.optString("roomtypename");
		   				_roomStatus.realdeposit = obj1.optString("realdeposit");
		   				_roomStatus.contact = obj1.optString("contact");
		   				_roomStatus.orderuniqid = obj1.optString("orderuniqid");
		   				_roomStatus.orderstatus = obj1.optString("orderstatus");
		   				_roomStatus.unpay = obj1.optString("unpay");
		   				res.data.add(_roomStatus);
		   			}
		   		}
		   	} 
		   	catch (Exception e) 
		   	{
		   		e.printStackTrace();
		   		return null;
		   	}
	    }
	    return res;
	}
	
	/**
	 * Same flow as the POST submit but with action=checkin, returning NewCheckInRes directly. Each
	 * element is parsed into the same RoomStatus fields.
	 */
	public NewCheckInRes orderandcheckin(SubmitOrder request)
	{
		NewCheckInRes res = new NewCheckInRes();
		String url = combineUrlHeader("order/create") +"&cookiekey="+APPDATA._appUser.cookiekey+"&action=checkin";
		Log.i("trace_url", "将入住订单信息提交的数据接口url："+url);
		
		Gson gson = GsonHelper.buildGson();
		String params = gson.toJson(request); 	    	
		Log.i("trace_url", "将入住订单信息提交的数据接口url的数据："+params);
		JSONObject param = new JSONObject();
		try {
			param.put("req", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRes hres = this.httpPostReq(url, param);
	    if( hres == null ) return null; 
	    Log.i("trace_url", "将入住订单信息提交的数据接口url的数据："+hres.GetResponseString());
	    if( hres.GetStatus() != NetworkStatus.NETWORK_OK )
	    {
	    	res.status = "error";
	    }
	    else
	    {
		   	try 
		   	{
		   		JSONObject jsobject = new JSONObject(hres.GetResponseString());	
		   		res.status = jsobject.optString("status");
		   		res.msg = jsobject.optString("msg");
		   		if(res.status.equals("success"))
		   		{
			   		JSONArray arr = jsobject.optJSONArray("data");
		   			for(int i=0;i<arr.length();i++)
		   			{
		   				JSONObject obj1 = arr.optJSONObject(i);

		   				RoomStatus _roomStatus = new RoomStatus();
		   				_roomStatus.orderid = obj1.getInt("id");
		   				_roomStatus.gid = obj1.optString("gid");
		   				_roomStatus.__id = obj1.getInt("id");
		   				_roomStatus.innid = obj1.getInt("hid");
		   				_roomStatus.d = obj1.optString("arrivedate");
		   				_roomStatus.roomid = obj1.optInt("roomid");
		   				_roomStatus.nights = obj1.getInt("nights");
		   				// The reply's orderstatus is copied into both type and orderstatus.
		   				_roomStatus.type = obj1.optString("orderstatus");
		   				_roomStatus.orderstatus = obj1.optString("orderstatus");
		   				_roomStatus.roomname = obj1.optString("roomname");
		   				_roomStatus.totalprice = obj1.optString("totalprice");
		   				_roomStatus.guestname = obj1.optString("guestname");
		   				_roomStatus.phone = obj1.optString("phone");
		   				_roomStatus.indate = obj1.optString("indate");
		   				_roomStatus.idnum = obj1.optString("idnum");
		   				_roomStatus.channelcode = obj1.optString("channelcode");
		   				_roomStatus.channelname = obj1.optString("channelname");
		   				_roomStatus.arrivetime = obj1.optString("arrivetime");
		   				_roomStatus.remark = obj1.optString("remark", "");
		   				_roomStatus.deposit = obj1.optString("deposit");
		   				_roomStatus.paystatus = obj1.optString("paystatus");
		   				_roomStatus.needcar = obj1.optString("needcar");
		   				_roomStatus.needcar2 = obj1.optString("needcar2");
		   				_roomStatus.cityname = obj1.optString("cityname");
		   				_roomStatus.style = obj1.optString("style");
		   				_roomStatus.appendmoney = obj1.optString("appendmoney");
		   				_roomStatus.roomtypename = obj1.optString("roomtypename");
		   				_roomStatus.realdeposit = obj1.optString("realdeposit");
		   				_roomStatus.contact = obj1.optString("contact");
		   				_roomStatus.orderuniqid = obj1.optString("orderuniqid");
		   				_roomStatus.unpay = obj1.optString("unpay");

		   				res.data.add(_roomStatus);
		   			}
		   		}
		   	} 
		   	catch (Exception e) 
		   	{
		   		e.printStackTrace();
		   		return null;
		   	}
	    }
	    return res;
	}
	

	/**
	 * Posts to ordersaveandcheckin.php with a query built from the caller's map by
	 * composeParamsString. No cookiekey from APPDATA is added here.
	 */
	public NewCheckInRes ordersaveandcheckin(HashMap<String,String> params,SubmitOrder request)
	{
		NewCheckInRes res = new NewCheckInRes();
		String url = combineUrlHeader("ordersaveandcheckin.php") +
				  composeParamsString(params);
		
	    Log.i("trace_url", "将入住订单信息和入住信息保存的数据接口url："+url);
	    Gson gson = GsonHelper.buildGson();
	    
		String orders = gson.toJson(request);
		Log.i("trace_url", "提交给入住订单信息和入住信息保存的数据接口url的数据"+orders);
		// The serialized order is also written through LogUtils under the tag orders.
		LogUtils.log("orders", orders);
		JSONObject param = new JSONObject();
		try {
			param.put("req", orders);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRes hres = this.httpPostReq(url,param);
	    if( hres == null ) return null; 
	    Log.i("trace_url", "将入住订单信息和入住信息保存的数据接口url的返回数据："+hres.GetResponseString());
	    if( hres.GetStatus() != NetworkStatus.NETWORK_OK )
	    {
	    	res.status = "error";
	    }
	    else
	    {
		   	try 
		   	{
		   		JSONObject jsobject = new JSONObject(hres.GetResponseString());		
		   		res.status = jsobject.optString("status");
		   		res.msg = jsobject.optString("msg");
		   	
		   		if(res.status.equals("success"))
		   		{
			   		JSONArray arr = jsobject.optJSONArray("data");
		   			for(int i=0;i<arr.length();i++)
		   			{
		   				JSONObject obj1 = arr.optJSONObject(i);

		   				RoomStatus _roomStatus = new RoomStatus();
		   				_roomStatus.orderid = obj1.getInt("id");
		   				_roomStatus.gid = obj1.optString("gid");
		   				_roomStatus.__id = obj1.getInt("id");
		   				_roomStatus.innid = obj1.getInt("hid");
		   				_roomStatus.d = obj1.optString("arrivedate");
		   				_roomStatus.roomid = obj1.optInt("roomid");
		   				_roomStatus.nights = obj1.getInt("nights");
		   				// Unlike the other array parsers, this one leaves channelname,
		   				// realdeposit, orderstatus and unpay unset.
		   				_roomStatus.type = obj1.optString("orderstatus");
		   				_roomStatus.roomname = obj1.optString("roomname");
		   				_roomStatus.totalprice = obj1.optString("totalprice");
		   				_roomStatus.guestname = obj1.optString("guestname");
		   				_roomStatus.phone = obj1.optString("phone");
		   				_roomStatus.indate = obj1.optString("indate");
		   				_roomStatus.idnum = obj1.optString("idnum");
		   				_roomStatus.channelcode = obj1.optString("channelcode");
		   				_roomStatus.arrivetime = obj1.optString("arrivetime");
		   				_roomStatus.remark = obj1.optString("remark", "");
		   				_roomStatus.deposit = obj1.optString("deposit");
		   				_roomStatus.paystatus = obj1.optString("paystatus");
		   				_roomStatus.needcar = obj1.optString("needcar");
		   				_roomStatus.needcar2 = obj1.optString("needcar2");
		   				_roomStatus.cityname = obj1.optString("cityname");
		   				_roomStatus.style = obj1.optString("style");
		   				_roomStatus.appendmoney = obj1.optString("appendmoney");
		   				_roomStatus.roomtypename = obj1.optString("roomtypename");
		   				_roomStatus.contact = obj1.optString("contact");
		   				_roomStatus.orderuniqid = obj1.optString("orderuniqid");

		   				res.data.add(_roomStatus);
		   			}
		   		}
		   	} 
		   	catch (Exception e) 
		   	{
		   		// Parse failures return null without printing a stack trace, so only the response
		   		// log above shows what came back.
		   		return null;
		   	}
	    }
	    return res;
	}
	
	/**
	 * Posts the order to order/create with action=hisadd and parses an array reply like the other
	 * POST methods.
	 */
	public NewCheckInRes hisCheckOutSave(SubmitOrder request)
	{
		NewCheckInRes res = new NewCheckInRes();
		// This URL ends in a trailing & after the action value.
		String url = combineUrlHeader("order/create") +"&cookiekey="+APPDATA._appUser.cookiekey+"&action=hisadd&";
		Log.i("trace_url", "将退房保存的数据接口url："+url);
	    
		
		Gson gson = GsonHelper.buildGson();
		String params = gson.toJson(request); 	    	
		Log.i("trace_url", "提交给退房保存的数据接口url的数据："+params);
		JSONObject param = new JSONObject();
		try {
			param.put("req", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRes hres = this.httpPostReq(url, param);
	    if( hres == null ) return null; 
	    Log.i("trace_url", "将退房保存的数据接口url的返回数据"+hres.GetResponseString());
	    if( hres.GetStatus() != NetworkStatus.NETWORK_OK )
	    {
	    	res.status = "error";
	    }
	    else
	    {
		   	try 
		   	{
		   		JSONObject jsobject = new JSONObject(hres.GetResponseString());	
		   		res.status = jsobject.optString("status");
		   		res.msg = jsobject.optString("msg");
		   		if(res.status.equals("success"))
		   		{
			   		JSONArray arr = jsobject.optJSONArray("data");
		   			for(int i=0;i<arr.length();i++)
		   			{
		   				JSONObject obj1 = arr.optJSONObject(i);

		   				RoomStatus _roomStatus = new RoomStatus();
		   				// Only orderid uses getInt. The other numeric fields use optInt, so a
		   				// reply missing hid or nights still parses with 0 instead of failing. gid
		   				// is not read here.
		   				_roomStatus.orderid = obj1.getInt("id");
		   				_roomStatus.__id = obj1.optInt("id");
		   				_roomStatus.innid = obj1.optInt("hid");
		   				_roomStatus.d = obj1.optString("arrivedate");
		   				_roomStatus.roomid = obj1.optInt("roomid");
		   				_roomStatus.nights = obj1.optInt("nights");
		   				_roomStatus.type = obj1.optString("orderstatus");
		   				_roomStatus.roomname = obj1.optString("roomname");
		   				_roomStatus.totalprice = obj1.optString("totalprice");
		   				_roomStatus.guestname = obj1.optString("guestname");
		   				_roomStatus.phone = obj1.optString("phone");
		   				_roomStatus.indate = obj1.optString("indate");
		   				_roomStatus.idnum = obj1.optString("idnum");
		   				_roomStatus.channelcode = obj1.optString("channelcode");
		   				_roomStatus.arrivetime = obj1.optString("arrivetime");
		   				_roomStatus.remark = obj1.optString("remark", "");
		   				_roomStatus.deposit = obj1.optString("deposit");
		   				_roomStatus.paystatus = obj1.optString("paystatus");
		   				_roomStatus.needcar = obj1.optString("needcar");
		   				_roomStatus.needcar2 = obj1.optString("needcar2");
		   				_roomStatus.cityname = obj1.optString("cityname");
		   				_roomStatus.style = obj1.optString("style");
		   				_roomStatus.channelname = obj1.optString("channelname");
		   				_roomStatus.appendmoney = obj1.optString("appendmoney");
		   				_roomStatus.roomtypename = obj1.optString("roomtypename");
		   				_roomStatus.realdeposit = obj1.optString("realdeposit");
		   				_roomStatus.contact = obj1.optString("contact");
		   				_roomStatus.orderuniqid = obj1.optString("orderuniqid");
		   				_roomStatus.orderstatus = obj1.optString("orderstatus");
		   				_roomStatus.unpay = obj1.optString("unpay");
		   				res.data.add(_roomStatus);
		   			}
		   		}
		   	} 
		   	catch (Exception e) 
		   	{
		   		e.printStackTrace();
		   		return null;
		   	}
	    }
	    return res;
	}
	
	
	/**
	 * Fetches bookable rooms by GET from Room/effectiveroom and fills three independent parts of
	 * BookableRoomRes: the room list, per-room-type price lists, and a set-order price map. Each
	 * part is optional in the reply; an absent or empty array leaves its list untouched.
	 */
	public BookableRoomRes getBookableRooms(HashMap<String,String> params)
	{
		BookableRoomRes res = new BookableRoomRes();
		String url = this.combineUrlHeader("Room/effectiveroom") + composeParamsString(params);
		Log.i("trace_url", "OrderSubmitService得到可预订房间的url:"+url);
		HttpRes hres = this.httpGetReq(url);
	    if( hres == null ) return null; 
	    Log.i("trace_url", "OrderSubmitService得到可预订房间的url返回的数据"+hres.GetResponseString());
	    if( hres.GetStatus() != NetworkStatus.NETWORK_OK )
	    {
	    	res.status = "error";
	    }
	    else
	    {
		   	try 
		   	{
		   		JSONObject jsobject = new JSONObject(hres.GetResponseString());		
		   		res.status = jsobject.optString("status");
		   		res.msg = jsobject.optString("msg");
		   		if(res.status.equals("success"))
		   		{
			   		JSONArray arrRoom = jsobject.optJSONArray("roomlist");
			   		JSONArray pricelist = jsobject.optJSONArray("roomtypelist");
			   		// The key is read with exactly this casing, setorderpriceList; a reply using
			   		// another casing skips the map section.
			   		JSONObject setorderpricelist = jsobject.optJSONObject("setorderpriceList");
			   		if(arrRoom != null && arrRoom.length() > 0)
			   		{
			   			for(int i = 0; i<arrRoom.length();i++)
			   			{
			   				// A non-object element gives a null objRoom and the next line throws,
			   				// so the whole method returns null.
			   				JSONObject objRoom = arrRoom.optJSONObject(i);
			   				BookableRoomInfo bri = new BookableRoomInfo();
			   				bri.id = objRoom.optString("id");
			   				bri.roomname = objRoom.optString("roomname");
			   				bri.fromdate = objRoom.optString("fromdate");
			   				bri.enddate = objRoom.optString("enddate");
			   				bri.roomtypeid = objRoom.optString("roomtypeid");
			   				bri.roomtypename = objRoom.optString("roomtypename");
			   				bri.maxdate = objRoom.optString("maxdate");
			   				bri.maxnights = objRoom.optInt("maxnights");
			   				bri.realmaxnights = objRoom.optInt("realmaxnights");
			   				res.bookableRoomList.add(bri);
			   			}
			   		}
			   		
			   		if(pricelist != null && pricelist.length() > 0)
			   		{
			   			for(int i = 0; i<pricelist.length();i++)
			   			{
			   				JSONObject objPrice = pricelist.optJSONObject(i);
			   				BookableRoomPriceInfo brpi = new BookableRoomPriceInfo();
			   				// Each roomtypelist entry maps its id and name to roomtypeid and
			   				// roomtypename, and its nested pricelist array to one PriceInfo per
			   				// entry.
			   				brpi.roomtypeid = objPrice.optString("id");
			   				brpi.roomtypename = objPrice.optString("name");
			   				JSONArray prices = objPrice.optJSONArray("pricelist");
			   				if(prices != null && prices.length() > 0)
			   				{
			   					for(int j=0; j<prices.length();j++)
			   					{
			   						JSONObject price = prices.optJSONObject(j);
			   						PriceInfo pi = new PriceInfo();
			   						pi.date = price.optString("date");
			   						pi.price = price.optString("price");
			   						pi.roomtypeid = price.optString("roomtypeid");
			   						pi.roomtypename = price.optString("roomtypename");
			   						pi.type = price.optString("type");
		   							brpi.priceList.add(pi);
			   					}
			   				}
			   				// A room type is added even when its own pricelist is missing or
			   				// empty.
			   				res.bookableRoomPriceList.add(brpi);
			   			}
			   		}
					if(setorderpricelist!=null)
					{
				   		res.setorderpriceList.rtid = setorderpricelist.optString("rtid");
						// getJSONObject throws when setorderpriceList has no object-valued
						// pricelist, which discards everything parsed so far and returns null.
						JSONObject priceJson = setorderpricelist.getJSONObject("pricelist");
						packagingMap(res,priceJson);
					}
		   		}
		   	} 
		   	catch (Exception e) 
		   	{
		   		return null;
		   	}
	    }
	    return res;
	}
	
	
	/**
	 * Fetches a flat price list by GET from Room/getchannelprice into channelPriceList, one
	 * PriceInfo per array entry.
	 */
	public ChannelPriceRes getChannePriceRes(HashMap<String,String> params)
	{
		ChannelPriceRes res = new ChannelPriceRes();
		String url = this.combineUrlHeader("Room/getchannelprice") + composeParamsString(params);
		// The request is sent before the URL is logged, so the URL line only appears after the
		// network call returns.
		HttpRes hres = this.httpGetReq(url);
		Log.i("trace_url", "OrderSubmitService得到更换渠道时的价格列表的url:"+url);
	    if( hres == null ) return null; 
	    Log.i("trace_url", "OrderSubmitService得到更换渠道时的价格列表的url返回的数据"+hres.GetResponseString());
	    if( hres.GetStatus() != NetworkStatus.NETWORK_OK )
	    {
	    	res.status = "error";
	    }
	    else
	    {
		   	try 
		   	{
		   		JSONObject jsobject = new JSONObject(hres.GetResponseString());		
		   		res.status = jsobject.optString("status");
		   		res.msg = jsobject.optString("msg");
		   		if(res.status.equals("success"))
		   		{
			   		JSONArray arrRoom = jsobject.optJSONArray("pricelist");
			   		if(arrRoom != null && arrRoom.length() > 0)
			   		{
			   			for(int i = 0; i<arrRoom.length();i++)
			   			{
			   				// getJSONObject throws on a non-object element, so one bad entry makes
			   				// the method return null.
			   				JSONObject objRoom = arrRoom.getJSONObject(i);
			   				PriceInfo priceInfo = new PriceInfo();
			   				priceInfo.date = objRoom.optString("date");
			   				priceInfo.price = objRoom.optString("price");
			   				priceInfo.roomtypeid = objRoom.optString("roomtypeid");
			   				priceInfo.roomtypename = objRoom.optString("roomtypename");
			   				priceInfo.type = objRoom.optString("type");
			   				res.channelPriceList.add(priceInfo);
			   			}
			   		}
		   		}
		   	} 
		   	catch (Exception e) 
		   	{
		   		return null;
		   	}
	    }
	    return res;
	}
	
	// Flattens the JSON object text and splits it into date:price pairs
	private void packagingMap(BookableRoomRes res,JSONObject jsonobj)
	{
		if(jsonobj!=null)
		{
			String string = jsonobj.toString();
			// Stripping braces and quotes turns {"a":"100","b":"120"} into a:100,b:120. Keys and
			// values must not contain braces, quotes, commas or colons, or the split pieces shift.
			string = string.replace("{", "").replace("}", "").replace("\"", "");
			Log.i("trace_url", "packagingMap_pricelistStr"+string);
			if(string.contains(","))
			{
				// Splitting a:100,b:120 on commas gives a:100 and b:120, which are stored as a to
				// 100 and b to 120. Later duplicate keys overwrite earlier ones in the map.
				String[] str = string.split(",");
				for(int i=0;i<str.length;i++)
				{
					String[] s = str[i].split(":");
					// A piece with no colon throws ArrayIndexOutOfBoundsException here. Nothing
					// catches it locally, so getBookableRooms returns null.
					res.setorderpriceList.pricelist.put(s[0], s[1]);
				}
			}
			else
			{
				try
				{
				// With one pair, a:100 splits into a and 100. An empty object becomes an empty
				// string whose split yields one piece, so s[1] throws and the empty catch leaves
				// the map unchanged.
				String[] s = string.split(":");
				res.setorderpriceList.pricelist.put(s[0], s[1]);
				}
				catch(Exception e){}
			}
		}
	}
	

}
