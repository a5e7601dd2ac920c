/*
 * Sends an inn's new latitude and longitude to the server as a GET request and returns the reply's
 * status and msg in a BaseRes. It returns null when no reply arrives or the reply's JSON lacks
 * either field, and a BaseRes with status "error" on a network failure.
 */
package com.alririo.dataservice;

import android.util.Log;

import com.alririo.httpservice.HttpRes;
import com.alririo.httpservice.NetworkStatus;
import com.alririo.servicemodel.BaseRes;

import org.json.JSONObject;

public class InnUpdateService extends BaseService {
    /**
     * lat and lng go into the URL exactly as passed, after the query already in url_innupdate(),
     * so the caller chooses their text format.
     */
    private String getUpdateLocUrl(String cookiekey, String lat, String lng) {
        StringBuilder para = new StringBuilder();
        para.append(url_innupdate());
        para.append("&cookiekey=" + cookiekey);
        para.append("&lat=" + lat);
        para.append("&lng=" + lng);
        return para.toString();
    }
    
    public BaseRes updateLoc(String cookiekey, String lat, String lng) {
        BaseRes userAddRes = new BaseRes();
        String url = getUpdateLocUrl(cookiekey, lat, lng);
        // the session key is masked in the log
        Log.v("dev", "url:" + url.replace("&cookiekey=" + cookiekey, "&cookiekey=***"));
        HttpRes res = httpGetReq(url);
        if(res == null) {
            userAddRes = null;
        } else {
            Log.v("dev", "return:" + res.GetResponseString());
            if(res.GetStatus() != NetworkStatus.NETWORK_OK) {
                userAddRes.status = "error";
            } else {
                try {
                    JSONObject jsobject = new JSONObject(res.GetResponseString());
                    userAddRes.status = jsobject.getString("status");
                    userAddRes.msg = jsobject.getString("msg");
                } catch (Exception e) {
                    userAddRes = null;
                }
            }
        }
        return userAddRes;
    }
}
