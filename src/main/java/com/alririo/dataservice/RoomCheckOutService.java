/*
 * Sends a checkout request for one room, built from a session key, gid and roomid, and returns a
 * BaseRes holding the server's status and msg. A network failure gives status "error"; a missing
 * response or a body without status or msg gives null.
 */
package com.alririo.dataservice;

import android.util.Log;

import com.alririo.httpservice.HttpRes;
import com.alririo.httpservice.NetworkStatus;
import com.alririo.servicemodel.BaseRes;

import org.json.JSONObject;

/**
 * 退房
 */
public class RoomCheckOutService extends BaseService
{
	/**
	 * Values are appended unencoded, so ("k", "7", "101") gives url_roomcheckout() +
	 * "&cookiekey=k&gid=7&roomid=101".
	 */
	public String geturl(String cookiekey, String gid, String roomid)
	{
		String url = url_roomcheckout();
		String params1 = "&cookiekey=" + cookiekey;
		String params2 = "&gid=" + gid;
		String params3 = "&roomid=" + roomid;
		return url + params1 + params2 + params3;
	}

	public BaseRes checkout(String cookiekey, String gid, String roomid)
	{
		BaseRes baseRes = new BaseRes();
		String url = geturl(cookiekey, gid, roomid);
		// the session key is masked in the log output
		Log.v("dev", "url:" + geturl("***", gid, roomid));
		HttpRes res = httpGetReq(url);
		if (res == null)
		{
			baseRes = null;
		}
		else
		{
			Log.v("dev", "return:" + res.GetResponseString());
			if (res.GetStatus() != NetworkStatus.NETWORK_OK)
			{
				baseRes.status = "error";
			}
			else
			{
				try
				{
					JSONObject jsobject = new JSONObject(res.GetResponseString());
					baseRes.status = jsobject.getString("status");
					baseRes.msg = jsobject.getString("msg");
					if (baseRes.status.equals("success"))
					{}
				}
				catch (Exception e)
				{
					baseRes = null;
				}
			}
		}
		return baseRes;
	}
}
