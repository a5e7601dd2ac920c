/*
 * Fetches system notifications with one GET whose URL is combineUrlHeader("getsystemmessage.php")
 * followed by the params string, and maps the JSON reply into a NotificationRes. A null HttpRes or
 * any parse failure gives a null result, and a non-OK network status gives status "error".
 */
package com.alririo.dataservice;

import android.util.Log;

import com.alririo.httpservice.HttpRes;
import com.alririo.httpservice.NetworkStatus;
import com.alririo.servicemodel.NotificationInfo;
import com.alririo.servicemodel.NotificationRes;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageService extends BaseService {
	
	public NotificationRes getNotification(HashMap<String, String> params) {
		NotificationRes noRes = new NotificationRes();
		String url = combineUrlHeader("getsystemmessage.php") + composeParamsString(params);
		Log.v("roy", "url:" + url);
		HttpRes res = httpGetReq(url);
		if (res == null) {
			noRes = null;
		} else {

			Log.v("roy", "return:" + res.GetResponseString());
			if (res.GetStatus() != NetworkStatus.NETWORK_OK) {
				noRes.status = "error";
			} else {
				try {
					JSONObject jsobject = new JSONObject(
							res.GetResponseString());
					noRes.status = jsobject.getString("status");
					// A reply without a "message" array fails at message.length(), and the catch
					// turns the whole result into null. An empty array leaves messageList empty.
					JSONArray message = jsobject.optJSONArray("message");
					for (int i = 0; i < message.length(); i++) {
						JSONObject obj = message.optJSONObject(i);
						NotificationInfo ni = new NotificationInfo();
						ni.id = obj.optString("id");
						ni.niName = obj.optString("title");
						ni.niDate = obj.optString("createon");
						noRes.messageList.add(ni);
					}
				} catch (Exception e) {
					noRes = null;
				}
			}
		}

		return noRes;

	
	}
	
}
