/*
 * Asks the server to extend a booked room by more nights and parses its reply. geturl builds the
 * full query and orderdelay sends it and fills an OrderDelayRes. The result is null when no
 * HttpRes comes back or the reply cannot be parsed, and it carries status "error" on a non-OK
 * network status. Otherwise it holds the reply's status and msg, plus the updated order and an
 * optional "res" block when the status is "success".
 */
package com.alririo.dataservice;

import android.util.Log;

import com.alririo.httpservice.HttpRes;
import com.alririo.httpservice.NetworkStatus;
import com.alririo.servicemodel.OrderDelayRes;
import com.alririo.servicemodel.RoomStatus;

import org.json.JSONObject;

public class OrderDelayService extends BaseService {

	/**
	 * Appends each argument as given after the base from url_roommorenights(); nights is sent
	 * under the "days" key. With cookiekey "k", gid "7", roomid "3", nights "2" and price "100",
	 * the tail is "&cookiekey=k&gid=7&roomid=3&days=2&price=100".
	 */
	public String geturl(String cookiekey, String gid, String roomid,
			String nights, String price) {
		String url = url_roommorenights();
		String mcookiekey = "&cookiekey=" + cookiekey;

		String mgid = "&gid=" + gid;
		String mroomid = "&roomid=" + roomid;
		String mdays = "&days=" + nights;
		String mprice = "&price=" + price;
		return url + mcookiekey + mgid + mroomid + mdays + mprice;
	}

	public OrderDelayRes orderdelay(String cookiekey, String gid, String roomid,
			String nights, String price) {
		OrderDelayRes orderDelayRes = new OrderDelayRes();
		String url = geturl(cookiekey, gid, roomid, nights, price);
		// keep the session key out of the log
		Log.v("roy", "url:" + url.replace("&cookiekey=" + cookiekey, "&cookiekey=***"));

		HttpRes res = httpGetReq(url);

		if (res == null) {
			orderDelayRes = null;
		} else {
			Log.v("roy", "return:" + res.GetResponseString());

			if (res.GetStatus() != NetworkStatus.NETWORK_OK) {
				orderDelayRes.status = "error";
			} else {
				try {
					JSONObject jsobject = new JSONObject(
							res.GetResponseString());
					// status and msg are read with getString, so a reply missing either one throws
					// and the method returns null.
					orderDelayRes.status = jsobject.getString("status");
					orderDelayRes.msg = jsobject.getString("msg");

					if (orderDelayRes.status.equals("success")) {
						JSONObject data = jsobject.optJSONObject("data");
						RoomStatus roomStatus = new RoomStatus();

						// The getInt and getString fields are required: if any one is missing, the
						// read throws and the whole result is discarded. The opt reads default to
						// "" or 0.
						roomStatus.orderid = data.getInt("orderid");
						roomStatus.gid = data.optString("gid");
						roomStatus.__id = data.getInt("id");
						roomStatus.innid = data.getInt("innid");
						roomStatus.d = data.getString("d");
						roomStatus.roomid = data.optInt("roomid");
						roomStatus.nights = data.getInt("nights");
						roomStatus.type = data.getString("type");
						roomStatus.roomname = data.getString("roomname");
						roomStatus.totalprice = data
								.getString("totalprice");
						roomStatus.guestname = data.getString("guestname");
						roomStatus.phone = data.getString("phone");
						roomStatus.indate = data.getString("indate");
						roomStatus.idnum = data.getString("idnum");
						roomStatus.channelcode = data
								.getString("channelcode");
						roomStatus.arrivetime = data.optString("arrivetime");
						roomStatus.remark = data.optString("remark", "");
						roomStatus.deposit = data.optString("deposit");
						roomStatus.paystatus = data.optString("paystatus");
						roomStatus.needcar = data.optString("needcar");
						roomStatus.needcar2 = data.optString("needcar2");
						roomStatus.cityname = data.optString("cityname");
						orderDelayRes.data = roomStatus;

						// isNull is true both for an absent key and for a JSON null, so this block
						// runs only for a present, non-null value. A value that is not an object
						// makes getJSONObject throw and the whole result null.
						boolean isnull = jsobject.isNull("res");
						if (isnull == false && jsobject.has("res")) {
							JSONObject resobject = jsobject
									.getJSONObject("res");
							if (resobject != null) {
								orderDelayRes.resres.res = resobject
										.getString("res");
								orderDelayRes.resres.data = resobject
										.getString("data");
								orderDelayRes.resres.fromdate = resobject
										.getString("fromdate");
								orderDelayRes.resres.enddate = resobject
										.getString("enddate");
							}

						}
					}
				} catch (Exception e) {
					orderDelayRes = null;
				}
			}
		}

		return orderDelayRes;

	}
}
