/*
 * Holds two delete requests that share one reply shape: orderdelete calls "order/delete" and
 * checkOutdelete calls "checkoutdelete.php", both through combineUrlHeader plus the params string.
 * Each returns a NewCheckInRes that holds only the status and message. geturl separately assembles
 * a query from url_orderdelete() with fixed keys in the order cookiekey, orderid, type, gid,
 * income, remark, each value appended as given.
 */
package com.alririo.dataservice;

import android.util.Log;

import com.alririo.httpservice.HttpRes;
import com.alririo.httpservice.NetworkStatus;
import com.alririo.servicemodel.NewCheckInRes;

import java.util.HashMap;

import org.json.JSONObject;

public class OrderDeleteService extends BaseService {

	public String geturl(String cookiekey, String orderid, String type,
			String gid, String income, String remark) {
		String url = url_orderdelete();
		String mcookiekey = "&cookiekey=" + cookiekey;

		String morderid = "&orderid=" + orderid;
		String mtype = "&type=" + type;
		String mgid = "&gid=" + gid;
		String mincome = "&income=" + income;
		String mremark = "&remark=" + remark;
		return url + mcookiekey + morderid + mtype + mgid + mincome
				+ mremark;
	}

	public NewCheckInRes orderdelete(HashMap<String, String> params) {
		NewCheckInRes baseRes = new NewCheckInRes();
		String url = combineUrlHeader("order/delete")
				+ composeParamsString(params);
		Log.v("roy", "url:" + url);
		HttpRes res = httpGetReq(url);

		if (res == null) {
			baseRes = null;
		} else {

			Log.v("roy", "return:" + res.GetResponseString());
			if (res.GetStatus() != NetworkStatus.NETWORK_OK) {
				baseRes.status = "error";
			} else {
				try {
					JSONObject jsobject = new JSONObject(
							res.GetResponseString());
					// status is read with getString, so a reply without it throws and yields null.
					// msg is optional and defaults to "".
					baseRes.status = jsobject.getString("status");
					baseRes.msg = jsobject.optString("msg");
					if (baseRes.status.equals("success")) {

					}
				} catch (Exception e) {
					baseRes = null;
				}
			}
		}

		return baseRes;
	}

	public NewCheckInRes checkOutdelete(HashMap<String, String> params) {
		NewCheckInRes baseRes = new NewCheckInRes();
		String url = combineUrlHeader("checkoutdelete.php")
				+ composeParamsString(params);
		Log.v("roy", "url:" + url);
		HttpRes res = httpGetReq(url);

		if (res == null) {
			baseRes = null;
		} else {

			Log.v("roy", "return:" + res.GetResponseString());
			if (res.GetStatus() != NetworkStatus.NETWORK_OK) {
				baseRes.status = "error";
			} else {
				try {
					JSONObject jsobject = new JSONObject(
							res.GetResponseString());
					// Unlike orderdelete, status here is read with optString, so a missing status
					// gives "" rather than a null result, and msg is never read.
					baseRes.status = jsobject.optString("status");

					if (baseRes.status.equals("success")) {

					}
				} catch (Exception e) {
					baseRes = null;
				}
			}
		}

		return baseRes;
	}

}
