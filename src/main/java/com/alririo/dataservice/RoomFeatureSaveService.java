/*
 * Saves a room's feature text on the server with one HTTP GET and reports the outcome as a
 * BaseRes. The result is null for no response or an unparsable reply, and has status "error" for a
 * non-OK network status. Otherwise it carries status and msg from the reply.
 */
package com.alririo.dataservice;

import android.util.Log;

import com.alririo.httpservice.HttpRes;
import com.alririo.httpservice.NetworkStatus;
import com.alririo.servicemodel.BaseRes;

import org.json.JSONObject;

public class RoomFeatureSaveService extends BaseService {

	private String getUrl(String cookiekey, String roomid, String feature) {

		StringBuilder para = new StringBuilder();

		String uri = url_roomfeatureupdate();

		String param_cookiekey = "&cookiekey=" + cookiekey;
		String param_roomid = "";
		String param_feature = "";
		// The roomid pair is left out when roomid is null, but feature is always appended, so a
		// null feature is sent as the text "null".
		if (roomid != null)
			param_roomid = "&roomid=" + roomid;
		param_feature = "&feature=" + feature;

		para.append(uri).append(param_cookiekey).append(param_roomid)
				.append(param_feature);

		return para.toString();
	}

	public BaseRes roomFeatureSave(String cookiekey, String roomid,
			String feature) {
		BaseRes roomFeatureRes = new BaseRes();

		String url = this.getUrl(cookiekey, roomid, feature);
		Log.v("roy", "url:" + url);

		HttpRes res = this.httpGetReq(url);

		if (res == null) {
			roomFeatureRes = null;
		} else {
			Log.v("roy", "return:" + res.GetResponseString());
			if (res.GetStatus() != NetworkStatus.NETWORK_OK) {
				roomFeatureRes.status = "error";
			} else {
				try {
					JSONObject jsobject = new JSONObject(
							res.GetResponseString());

					// getString throws when status or msg is missing, and the catch then returns
					// null instead of a partial result.
					roomFeatureRes.status = jsobject.getString("status");
					roomFeatureRes.msg = jsobject.getString("msg");

				} catch (Exception e) {
					roomFeatureRes = null;
				}
			}
		}

		return roomFeatureRes;
	}
}
