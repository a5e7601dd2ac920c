/*
 * Requests the room list for a cookiekey from the url_getroomlist() endpoint and returns it as a
 * RoomListRes of Room items. The result is null if no response arrives or parsing fails, and has
 * status "error" on a non-OK network status. Otherwise it carries the reply's status and msg, with
 * rooms only when status is "success".
 */
package com.alririo.dataservice;

import android.util.Log;

import com.alririo.httpservice.HttpRes;
import com.alririo.httpservice.NetworkStatus;
import com.alririo.servicemodel.Room;
import com.alririo.servicemodel.RoomListRes;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomListService extends BaseService {
	/**
	 * Appends only the cookiekey pair to the base URL.
	 */
	public String geturl (String cookiekey) {

		String base_url = url_getroomlist();

		String para_cookiekey = "&cookiekey="+cookiekey;

		String url = base_url + para_cookiekey;

		return url;
	}
	public RoomListRes getRoomList(String cookiekey){

		RoomListRes roomListRes = new RoomListRes();

		String url = this.geturl(cookiekey);
		Log.v("roy", "url:"+url);

		HttpRes res = this.httpGetReq(url);

		if (res == null) {
			roomListRes = null;
		} else {
			Log.v("roy", "return:"+res.GetResponseString());
			if (res.GetStatus() != NetworkStatus.NETWORK_OK) {
				roomListRes.status = "error";
			} else {
				try {
					JSONObject jsobject = new JSONObject(res.GetResponseString());

					// getString makes status and msg required; if either is missing the catch
					// returns null.
					roomListRes.status = jsobject.getString("status");
					roomListRes.msg = jsobject.getString("msg");

					if (roomListRes.status.equals("success")) {
						// A roomlist key that is absent or JSON null leaves the list empty while
						// keeping the success status.
						boolean isnull = jsobject.isNull("roomlist");
						if ((!isnull)&&(jsobject.has("roomlist"))){
							JSONArray resarray = jsobject.getJSONArray("roomlist");
							if (resarray != null) {
								for (int k = 0; k < resarray.length(); k++) {
									JSONObject obj = resarray.getJSONObject(k);
									Room room = new Room();

									// id, price, weekendprice, weekenddays and roomname are
									// required and throw when missing; only roomtypeid may be
									// absent and then becomes an empty string.
									room.id = obj.getInt("id");
									// Prices are truncated to int: 88.9 becomes 88.
									room.price = (int)obj.getDouble("price");
									room.weekendprice = (int)obj.getDouble("weekendprice");
									room.weekenddays = obj.getString("weekenddays");
									room.roomname = obj.getString("roomname");
									room.roomtypeid = obj.optString("roomtypeid");

									roomListRes.res.add(room);
								}
							}
						}
					}
				} catch (Exception e) {
					roomListRes = null;
				}
			}
		}

		return roomListRes;
	}
	
}
