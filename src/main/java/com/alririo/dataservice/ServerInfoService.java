/*
 * Asks the server for its current time through getsystime.php, with query parameters from the
 * caller's map, and returns a SysTimeRes. The result is null when no response arrives or the body
 * is not valid JSON, and has status "error" on a non-OK network status. Otherwise status, msg and
 * systime are copied as strings, each empty when absent, and systime is read whatever the status.
 */
package com.alririo.dataservice;

import android.util.Log;

import com.alririo.httpservice.HttpRes;
import com.alririo.httpservice.NetworkStatus;
import com.alririo.servicemodel.SysTimeRes;

import java.util.HashMap;

import org.json.JSONObject;

public class ServerInfoService extends BaseService {
	
		public SysTimeRes getSystime(HashMap<String, String> reqparam) {

			SysTimeRes obj = new SysTimeRes();
			
			String parameters = BaseService.composeParamsString(reqparam);

			String url = this.combineUrlHeader("getsystime.php");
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
						obj.systime = jsobject.optString("systime");					  
						
					} catch (Exception e) {

						obj = null;
					}
				}
			}

			return obj;
		}
}
