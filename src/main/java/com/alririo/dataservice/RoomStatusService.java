/*
 * Fetches order status records for a date range from the url_getroomstatus() endpoint and returns
 * them as a RoomStatusRes list of RoomStatus. geturl builds the query from the cookiekey and the
 * start and end date strings, and getRoomStatus sends it and parses the reply. The result is null
 * on no response or any parse failure, and has status "error" on a non-OK network status.
 * Otherwise it carries status and msg from the reply, with records only on "success".
 */
package com.alririo.dataservice;

import android.util.Log;

import com.alririo.httpservice.HttpRes;
import com.alririo.httpservice.NetworkStatus;
import com.alririo.servicemodel.RoomStatus;
import com.alririo.servicemodel.RoomStatusRes;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomStatusService extends BaseService {
	/**
	 * Appends cookiekey, startdate and enddate in that order; the date strings pass through in
	 * whatever format the caller gives.
	 */
	public String geturl(String cookiekey, String startDateStr,
			String endDateStr) {
		String base_url = url_getroomstatus();

		String para_cookiekey = "&cookiekey=" + cookiekey;
		String para_startDateStr = "&startdate=" + startDateStr;
		String para_endDateStr = "&enddate=" + endDateStr;

		String url = base_url + para_cookiekey + para_startDateStr
				+ para_endDateStr;

		return url;
	}

	public RoomStatusRes getRoomStatus(String cookiekey, String startDateStr,
			String endDateStr) {
		RoomStatusRes roomStatusRes = new RoomStatusRes();
		String url = this.geturl(cookiekey, startDateStr, endDateStr);
		Log.v("roy", "url:" + url);
		HttpRes res = this.httpGetReq(url);

		if (res == null) {
			roomStatusRes = null;
		} else {
			Log.v("roy", "return:" + res.GetResponseString());
			if (res.GetStatus() != NetworkStatus.NETWORK_OK) {
				roomStatusRes.status = "error";
			} else {

				try {
					JSONObject jsobject = new JSONObject(
							res.GetResponseString());

					// status and msg are required here; a reply missing either one becomes a null
					// result.
					roomStatusRes.status = jsobject.getString("status");
					roomStatusRes.msg = jsobject.getString("msg");

					if (roomStatusRes.status.equals("success")) {
						// An absent or JSON-null roomstatus key leaves res empty but keeps the
						// success status.
						boolean isnull = jsobject.isNull("roomstatus");
						if ((!isnull) && (jsobject.has("roomstatus"))) {
							JSONArray resarray = jsobject
									.getJSONArray("roomstatus");
							if (resarray != null) {
								for (int k = 0; k < resarray.length(); k++) {
									JSONObject obj = resarray.getJSONObject(k);
									RoomStatus roomStatus = new RoomStatus();

									// orderid, id, innid, nights, d, type, roomname, totalprice,
									// guestname, phone, indate, idnum and channelcode are read
									// with get methods and throw when missing, which voids the
									// whole result; the remaining fields default to 0 or an empty
									// string.
									roomStatus.orderid = obj.getInt("orderid");
									roomStatus.gid = obj.optString("gid");

									roomStatus.__id = obj.getInt("id");
									roomStatus.innid = obj.getInt("innid");
									roomStatus.d = obj
											.getString("d");

									roomStatus.roomid = obj.optInt("roomid");
									roomStatus.nights = obj.getInt("nights");

									roomStatus.type = obj.getString("type");

									roomStatus.roomname = obj
											.getString("roomname");
									roomStatus.totalprice = obj
											.getString("totalprice");

									roomStatus.guestname = obj
											.getString("guestname");
									roomStatus.phone = obj.getString("phone");

									roomStatus.indate = obj.getString("indate");
									roomStatus.idnum = obj.getString("idnum");

									roomStatus.channelcode = obj
											.getString("channelcode");
									roomStatus.arrivetime = obj
											.optString("arrivetime");

									roomStatus.remark = obj.optString("remark",
											"");
									roomStatus.deposit = obj.optString("deposit");

									roomStatus.paystatus = obj
											.optString("paystatus");
									roomStatus.needcar = obj
											.optString("needcar");
									roomStatus.needcar2 = obj
											.optString("needcar2");
									roomStatus.cityname = obj
											.optString("cityname");

									roomStatusRes.res.add(roomStatus);
								}
							}
						}
					}
				} catch (Exception e) {
					// One bad record discards all records already parsed.
					roomStatusRes = null;
				}

			}
		}

		return roomStatusRes;
	}

}
