/*
 * Sends room check-out requests to the server over HTTP GET and turns the JSON reply into a
 * NewCheckInRes holding one RoomStatus per returned record. checkoutahead builds its query from
 * fixed arguments through geturl and url_roomcheckout(), while newcheckout builds it from a
 * caller-supplied map through composeParamsString and combineUrlHeader("order/checkout"). Both
 * methods return null when httpGetReq gives null or parsing throws, and return status "error" when
 * the network status is not NETWORK_OK. Otherwise status and msg are copied from the reply, and
 * data is filled only when status is "success".
 */
package com.alririo.dataservice;

import android.util.Log;

import com.alririo.httpservice.HttpRes;
import com.alririo.httpservice.NetworkStatus;
import com.alririo.servicemodel.NewCheckInRes;
import com.alririo.servicemodel.RoomStatus;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomCheckOutaheadService extends BaseService {
	/**
	 * Appends each argument as an &name=value pair after the base from url_roomcheckout(), in the
	 * fixed order cookiekey, gid, roomid, checkouton, returnmoney, setid; values go in as given,
	 * so a null argument becomes the text "null".
	 */
	public String geturl (String cookiekey,
												String gid,
												String roomid,
												String checkouton,
												String returnmoney,
												String setid) {

		String base_url = url_roomcheckout();

		String para_cookiekey = "&cookiekey="+cookiekey;
		String para_gid = "&gid=" + gid;
		String para_roomid = "&roomid=" + roomid;
		String para_checkouton = "&checkouton=" + checkouton;
		String para_returnmoney="&returnmoney=" + returnmoney;
		String para_setid="&setid=" + setid;

		String url = base_url + para_cookiekey;
		url = url + para_gid;
		url = url + para_roomid;
		url = url + para_checkouton;
		url = url + para_returnmoney;
		url = url + para_setid;

		return url;
	}
	/**
	 * Runs the request built by geturl and reads each record of a successful reply under the keys
	 * orderid, id, innid and d, unlike newcheckout below.
	 */
	public NewCheckInRes checkoutahead(String cookiekey,
																			String gid,
																			String roomid,
																			String checkouton,
																			String returnmoney,
																			String setid){

		NewCheckInRes obj = new NewCheckInRes();

		String url = this.geturl(cookiekey,
				gid,
				roomid,
				checkouton,
				returnmoney,
				setid);
		Log.v("roy", "url:"+url);

		HttpRes res = this.httpGetReq(url);

		// A null HttpRes gives a null result, which callers have to tell apart from an object
		// whose status is "error".
		if (res == null) {
			obj = null;
		} else {
			Log.v("roy", "return:"+res.GetResponseString());
			// On a non-OK network status only status is set; msg and data keep the defaults of a
			// fresh NewCheckInRes.
			if (res.GetStatus() != NetworkStatus.NETWORK_OK) {
				obj.status = "error";
			} else {
				try {
					JSONObject jsobject = new JSONObject(res.GetResponseString());

					obj.status = jsobject.optString("status");
					obj.msg = jsobject.optString("msg");

					// Records are parsed only for a "success" status; any other status returns the
					// object with just status and msg filled.
					if (obj.status.equals("success")) {

						// optJSONArray returns null when data is absent or not an array, so
						// results.length() then throws and the catch turns the whole result into
						// null.
						JSONArray results = jsobject.optJSONArray("data");
						RoomStatus rst = null;

						for (int i = 0; i < results.length(); i++) {
							JSONObject dayobj = results.optJSONObject(i);

							rst = new RoomStatus();

							// getInt throws on a missing or non-numeric orderid, id, innid or
							// nights, which discards every record parsed so far; the optString and
							// optInt fields fall back to an empty string or 0.
							rst.orderid = dayobj.getInt("orderid");
							rst.gid = dayobj.optString("gid");

							rst.__id = dayobj.getInt("id");
							rst.innid = dayobj.getInt("innid");
							rst.d = dayobj.optString("d");

							rst.roomid = dayobj.optInt("roomid");
							rst.nights = dayobj.getInt("nights");

							rst.type = dayobj.optString("type");

							rst.roomname = dayobj.optString("roomname");
							rst.totalprice = dayobj.optString("totalprice");

							rst.guestname = dayobj.optString("guestname");
							rst.phone = dayobj.optString("phone");

							rst.indate = dayobj.optString("indate");
							rst.idnum = dayobj.optString("idnum");

							rst.channelcode = dayobj.optString("channelcode");
							rst.arrivetime = dayobj.optString("arrivetime");

							rst.remark = dayobj.optString("remark","");
							rst.deposit = dayobj.optString("deposit");

							rst.paystatus = dayobj.optString("paystatus");
							rst.needcar = dayobj.optString("needcar");
							rst.needcar2 = dayobj.optString("needcar2");
							rst.cityname = dayobj.optString("cityname");
							rst.channelname = dayobj.optString("channelname");
							rst.style = dayobj.optString("style");
							rst.appendmoney = dayobj.optString("appendmoney");


							obj.data.add(rst);
						}
					}
				} catch (Exception e) {

					// Any parse or field error drops the partial object, so the caller sees the
					// same null as for no response at all.
					obj = null;

				}
			}
		}

		return obj;
	}

	/**
	 * Same flow as checkoutahead, but the parameters come from reqparam, the endpoint is
	 * order/checkout and the reply uses different key names.
	 */
	public NewCheckInRes newcheckout(HashMap<String, String> reqparam) {

		NewCheckInRes obj = new NewCheckInRes();

		String parameters = BaseService.composeParamsString(reqparam);

		String url = this.combineUrlHeader("order/checkout");

		//拼接最终url请求地址
		url = url + parameters;



		Log.v("roy", "url:"+url);

		HttpRes res = this.httpGetReq(url);

		if (res == null) {
			obj = null;
		} else {
			Log.v("roy", "return:"+res.GetResponseString());
			if (res.GetStatus() != NetworkStatus.NETWORK_OK) {
				obj.status = "error";
			} else {
				try {
					JSONObject jsobject = new JSONObject(res.GetResponseString());

					obj.status = jsobject.optString("status");
					obj.msg = jsobject.optString("msg");

					if (obj.status.equals("success")) {

						JSONArray results = jsobject.optJSONArray("data");
						RoomStatus rst = null;

						for (int i = 0; i < results.length(); i++) {
							JSONObject dayobj = results.optJSONObject(i);

							rst = new RoomStatus();

							// Both orderid and __id are read from the record's id, so the two
							// fields always hold the same value here; innid comes from hid and d
							// from arrivedate.
							rst.orderid = dayobj.getInt("id");
							rst.gid = dayobj.optString("gid");

							rst.__id = dayobj.getInt("id");
							rst.innid = dayobj.getInt("hid");
							rst.d = dayobj.optString("arrivedate");

							rst.roomid = dayobj.optInt("roomid");
							rst.nights = dayobj.getInt("nights");

							// orderstatus fills both type and orderstatus, so code reading either
							// field sees the same value.
							rst.type = dayobj.optString("orderstatus");
                            rst.orderstatus = dayobj.optString("orderstatus");

							rst.roomname = dayobj.optString("roomname");
							rst.totalprice = dayobj.optString("totalprice");

							rst.guestname = dayobj.optString("guestname");
							rst.phone = dayobj.optString("phone");

							rst.indate = dayobj.optString("indate");
							rst.idnum = dayobj.optString("idnum");

							rst.channelcode = dayobj.optString("channelcode");
							rst.arrivetime = dayobj.optString("arrivetime");

							rst.remark = dayobj.optString("remark","");
							rst.deposit = dayobj.optString("deposit");

							rst.paystatus = dayobj.optString("paystatus");
							rst.needcar = dayobj.optString("needcar");
							rst.needcar2 = dayobj.optString("needcar2");
							rst.cityname = dayobj.optString("cityname");
							rst.channelname = dayobj.optString("channelname");
							rst.style = dayobj.optString("style");
							rst.appendmoney = dayobj.optString("appendmoney");
                            rst.roomtypename = dayobj.optString("roomtypename");


							obj.data.add(rst);
						}
					}
				} catch (Exception e) {

					obj = null;

				}
			}
		}

		return obj;
	}
}
