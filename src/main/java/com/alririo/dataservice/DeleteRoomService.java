/*
 * Asks the server to delete one room, identified by roomid under the given cookiekey. It reports
 * the reply's status and msg in a BaseRes, or returns null when no reply comes back or the reply
 * cannot be parsed.
 */
package com.alririo.dataservice;

import android.util.Log;

import com.alririo.httpservice.HttpRes;
import com.alririo.httpservice.NetworkStatus;
import com.alririo.servicemodel.BaseRes;

import org.json.JSONObject;

public class DeleteRoomService extends BaseService {
    /**
     * Both parameters begin with '&', so they extend the query that url_deleteroom() already
     * returns, and the values are inserted as given.
     */
    public String geturl(String cookiekey, String roomid) {
        StringBuilder para = new StringBuilder();
        para.append(url_deleteroom());
        para.append("&cookiekey=" + cookiekey);
        para.append("&roomid=" + roomid);
        return para.toString();
    }
    
    public BaseRes deleteRoom(String cookiekey, String roomid) {
        BaseRes baseRes = new BaseRes();
        String url = geturl(cookiekey, roomid);
        // the session key is masked in the log
        Log.v("dev", "url:" + url.replace("&cookiekey=" + cookiekey, "&cookiekey=***"));
        HttpRes res = httpGetReq(url);
        if(res == null) {
            baseRes = null;
        } else {
            Log.v("dev", "return:" + res.GetResponseString());
            if(res.GetStatus() != NetworkStatus.NETWORK_OK) {
                baseRes.status = "error";
            } else {
                try {
                    JSONObject jsobject = new JSONObject(res.GetResponseString());
                    // getString throws when status or msg is missing, so such a reply ends in the
                    // catch and returns null.
                    baseRes.status = jsobject.getString("status");
                    baseRes.msg = jsobject.getString("msg");
                    if(baseRes.status.equals("success")) {

                    }
                } catch (Exception e) {
                    baseRes = null;
                }
            }
        }
        return baseRes;
    }
}
