/*
 * Sends check-in related requests and turns the replies into NewCheckInRes models holding
 * RoomStatus records. checkin sends params to order/checkin and reads a "data" array of orders,
 * while the two save methods call checkinsave.php and checkinsave1.php and read a single "data"
 * object. All three share one contract: a null HttpRes or a parse failure gives null, a non-OK
 * network status gives status "error", and RoomStatus records are added only when status equals
 * "success". geturl builds a URL from url_roomcheckin with positional parameters.
 */
package com.alririo.dataservice;

import android.util.Log;

import com.alririo.httpservice.HttpRes;
import com.alririo.httpservice.NetworkStatus;
import com.alririo.servicemodel.NewCheckInRes;
import com.alririo.servicemodel.RoomStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 入住
 */
public class RoomCheckInService extends BaseService
{
	/**
	 * Each argument is appended verbatim after its key, without URL encoding; cookiekey "k",
	 * orderid "5", roomid "12", appendMoney "0", remark "" and setid "1" give url_roomcheckin() +
	 * "&cookiekey=k&orderid=5&roomid=12&appendmoney=0&remark=&setid=1". A null argument appears as
	 * the text "null".
	 */
	public String geturl(String cookiekey, String orderid, String roomid, String appendMoney, String remark, String setid)
	{
		String url = url_roomcheckin();
		String params1 = "&cookiekey=" + cookiekey;
		String params2 = "&orderid=" + orderid;
		String params3 = "&roomid=" + roomid;
		String params4 = "&appendmoney=" + appendMoney;
		String params5 = "&remark=" + remark;
		String params6 = "&setid=" + setid;

		return url + params1 + params2 + params3 + params4 + params5 + params6;
	}
	/**
	 * 入住
	 */
	public NewCheckInRes checkin(HashMap<String, String> params)
	{
		// Check-in request: params become the GET query for order/checkin, and the reply's order
		// list fills data.
		NewCheckInRes checkinRes = new NewCheckInRes();
		combineUrlHeader("order/checkin");
		String requestUrl = combineUrlHeader("order/checkin") + composeParamsString(params);
		Log.v("dev", "requestUrl:" + requestUrl);
		try
		{
			String u = URLEncoder.encode(requestUrl, "UTF-8");
			Log.v("dev", "URLEncoder requestUrl:" + u);
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		HttpRes res = httpGetReq(requestUrl);
		if (res == null)
		{
			checkinRes = null;
		} else
		{
			Log.v("dev", "return:" + res.GetResponseString());
			if (res.GetStatus() != NetworkStatus.NETWORK_OK)
			{
				checkinRes.status = "error";
			} else
			{
				try
				{
					JSONObject jsobject = new JSONObject(res.GetResponseString());
					// optString turns a missing status or msg into an empty string instead of
					// throwing, so a reply without status returns a model with no records rather
					// than null.
					checkinRes.status = jsobject.optString("status");		
					checkinRes.msg = jsobject.optString("msg");
					if (checkinRes.status.equals("success"))
					{
						// A success reply must carry a "data" array; if it is missing the loop
						// throws and the whole result becomes null.
						JSONArray obj = jsobject.optJSONArray("data");
						for (int i = 0; i < obj.length(); i++)
						{
							JSONObject info=obj.optJSONObject(i);
							RoomStatus roomStatus = new RoomStatus();
							// orderid and __id both come from "id", and innid from "hid"; getInt
							// on id, hid and nights throws when any of them is absent or
							// non-numeric, discarding the entire result, not just this record.
							roomStatus.orderid = info.getInt("id");
							roomStatus.gid = info.optString("gid");
							roomStatus.__id = info.getInt("id");
							roomStatus.innid = info.getInt("hid");
							roomStatus.d = info.optString("arrivedate");
							roomStatus.roomid = info.optInt("roomid");
							roomStatus.nights = info.getInt("nights");
							// type and orderstatus both hold the "orderstatus" value.
							roomStatus.type = info.optString("orderstatus");
							roomStatus.orderstatus = info.optString("orderstatus");
							roomStatus.roomname = info.optString("roomname");
							roomStatus.totalprice = info.optString("totalprice");
							roomStatus.guestname = info.optString("guestname");
							roomStatus.phone = info.optString("phone");
							roomStatus.indate = info.optString("indate");
							roomStatus.idnum = info.optString("idnum");
							roomStatus.channelcode = info.optString("channelcode");
							roomStatus.arrivetime = info.optString("arrivetime");
							roomStatus.remark = info.optString("remark", "");
							roomStatus.deposit =info.optString("deposit");
							roomStatus.paystatus = info.optString("paystatus");
							roomStatus.needcar =info.optString("needcar");
							roomStatus.needcar2 = info.optString("needcar2");
							roomStatus.cityname = info.optString("cityname");
							roomStatus.style = info.optString("style");
							roomStatus.channelname = info.optString("channelname");
							roomStatus.appendmoney = info.optString("appendmoney");
							roomStatus.roomtypename = info.optString("roomtypename");
							
							checkinRes.data.add(roomStatus);
						}
					}
				} catch (Exception e)
				{
					checkinRes = null;
				}
			}
		}
		return checkinRes;
	}
	/**
	 *	预订单入住备注和需要出车
	 */
	public NewCheckInRes saveCheckInRemarkAndNeedCar(HashMap<String, String> params)
	{
		// Saves the check-in remark and car needs through checkinsave.php; on success "data" is a
		// single object, so data gets exactly one RoomStatus.
		NewCheckInRes baseRes = new NewCheckInRes();
		String url = combineUrlHeader("checkinsave.php") + composeParamsString(params);
		Log.v("dev", "url:" + url);
		HttpRes res = httpGetReq(url);
		if (res == null)
		{
			baseRes = null;
		} else
		{
			Log.v("dev", "return:" + res.GetResponseString());
			if (res.GetStatus() != NetworkStatus.NETWORK_OK)
			{
				baseRes.status = "error";
			} else
			{
				try
				{
					JSONObject jsobject = new JSONObject(res.GetResponseString());
					baseRes.status = jsobject.optString("status");
					baseRes.msg = jsobject.optString("msg");
					if (baseRes.status.equals("success"))
					{
						JSONObject obj = jsobject.optJSONObject("data");
						RoomStatus roomStatus = new RoomStatus();
						// This reply supplies orderid, id and innid as separate keys; if any of
						// them or nights is missing, the result goes to null.
						roomStatus.orderid = obj.getInt("orderid");
						roomStatus.gid = obj.optString("gid");
						roomStatus.__id = obj.getInt("id");
						roomStatus.innid = obj.getInt("innid");
						roomStatus.d = obj.optString("d");
						roomStatus.roomid = obj.optInt("roomid");
						roomStatus.nights = obj.getInt("nights");
						roomStatus.type = obj.optString("type");
						roomStatus.roomname = obj.optString("roomname");
						roomStatus.totalprice = obj.optString("totalprice");
						roomStatus.guestname = obj.optString("guestname");
						roomStatus.phone = obj.optString("phone");
						roomStatus.indate = obj.optString("indate");
						roomStatus.idnum = obj.optString("idnum");
						roomStatus.channelcode = obj.optString("channelcode");
						roomStatus.arrivetime = obj.optString("arrivetime");
						roomStatus.remark = obj.optString("remark", "");
						roomStatus.deposit =obj.optString("deposit");
						roomStatus.paystatus = obj.optString("paystatus");
						roomStatus.needcar =obj.optString("needcar");
						roomStatus.needcar2 = obj.optString("needcar2");
						roomStatus.cityname = obj.optString("cityname");
						roomStatus.appendmoney = obj.optString("appendmoney");
						roomStatus.roomtypename = obj.optString("roomtypename");
						baseRes.data.add(roomStatus);
					}
				} catch (Exception e)
				{
					baseRes = null;
				}
			}
		}
		return baseRes;
	}
	//	入住已办理完退房
	public NewCheckInRes saveCheckInAndCheckedOutOrder(HashMap<String, String> params)
	{
		// Same request shape and parsing as saveCheckInRemarkAndNeedCar but against
		// checkinsave1.php; msg is never read from the reply, so it keeps the model's initial
		// value.
		NewCheckInRes baseRes = new NewCheckInRes();
		String url = combineUrlHeader("checkinsave1.php") + composeParamsString(params);
		Log.v("dev", "url:" + url);
		HttpRes res = httpGetReq(url);
		if (res == null)
		{
			baseRes = null;
		} else
		{
			Log.v("dev", "return:" + res.GetResponseString());
			if (res.GetStatus() != NetworkStatus.NETWORK_OK)
			{
				baseRes.status = "error";
			} else
			{
				try
				{
					JSONObject jsobject = new JSONObject(res.GetResponseString());
					baseRes.status = jsobject.optString("status");
					if (baseRes.status.equals("success"))
					{
						JSONObject obj = jsobject.optJSONObject("data");
						RoomStatus roomStatus = new RoomStatus();
						roomStatus.orderid = obj.getInt("orderid");
						roomStatus.gid = obj.optString("gid");
						roomStatus.__id = obj.getInt("id");
						roomStatus.innid = obj.getInt("innid");
						roomStatus.d = obj.optString("d");
						roomStatus.roomid = obj.optInt("roomid");
						roomStatus.nights = obj.getInt("nights");
						roomStatus.type = obj.optString("type");
						roomStatus.roomname = obj.optString("roomname");
						roomStatus.totalprice = obj.optString("totalprice");
						roomStatus.guestname = obj.optString("guestname");
						roomStatus.phone = obj.optString("phone");
						roomStatus.indate = obj.optString("indate");
						roomStatus.idnum = obj.optString("idnum");
						roomStatus.channelcode = obj.optString("channelcode");
						roomStatus.arrivetime = obj.optString("arrivetime");
						roomStatus.remark = obj.optString("remark", "");
						roomStatus.deposit =obj.optString("deposit");
						roomStatus.paystatus = obj.optString("paystatus");
						roomStatus.needcar =obj.optString("needcar");
						roomStatus.needcar2 = obj.optString("needcar2");
						roomStatus.cityname = obj.optString("cityname");
						roomStatus.appendmoney = obj.optString("appendmoney");
						roomStatus.roomtypename = obj.optString("roomtypename");

						baseRes.data.add(roomStatus);

					}
				} catch (Exception e)
				{
					baseRes = null;
				}
			}
		}
		return baseRes;
	}
}
