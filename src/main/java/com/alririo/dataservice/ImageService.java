/*
 * Sends two image operations to the server, deleting an image and moving an image. Each goes out
 * as a GET whose URL a private helper builds from a base URL and '&'-prefixed parameters. Both
 * methods return null when no reply comes back or its JSON lacks status or msg. They return a
 * BaseRes with status "error" on a network failure, and otherwise the reply's status and msg.
 */
package com.alririo.dataservice;

import android.util.Log;

import com.alririo.httpservice.HttpRes;
import com.alririo.httpservice.NetworkStatus;
import com.alririo.servicemodel.BaseRes;

import org.json.JSONObject;

public class ImageService extends BaseService {
    /**
     * Appends cookiekey and then imageid to the query that url_imagedelete() already returns.
     */
    private String getImageDeleteUrl(String cookiekey, String imageid) {
        StringBuilder para = new StringBuilder();
        para.append(url_imagedelete());
        para.append("&cookiekey=" + cookiekey);
        para.append("&imageid=" + imageid);
        return para.toString();
    }

    public BaseRes imageDelete(String cookiekey, String imageid) {
        BaseRes baseRes = new BaseRes();
        String url = getImageDeleteUrl(cookiekey, imageid);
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
                    // Using getString rather than optString makes status and msg required, so a
                    // reply missing either becomes null through the catch.
                    baseRes.status = jsobject.getString("status");
                    baseRes.msg = jsobject.getString("msg");
                } catch (Exception e) {
                    baseRes = null;
                }
            }
        }
        return baseRes;
    }
    
    /**
     * roomid is optional. With null the URL carries only cookiekey and imageid, so the move
     * request goes out without a target room; for example, imageid 7 gives
     * ...&cookiekey=K&imageid=7 with nothing after it.
     */
    private String getImageMoveUrl(String cookiekey, String imageid, String roomid) {
        StringBuilder para = new StringBuilder();
        para.append(url_imagemove());
        para.append("&cookiekey=" + cookiekey);
        para.append("&imageid=" + imageid);
        if(roomid != null) {
            para.append("&roomid=" + roomid);
        }
        return para.toString();
    }

    public BaseRes imageMove(String cookiekey, String imageid, String roomid) {
        BaseRes baseRes = new BaseRes();
        String url = getImageMoveUrl(cookiekey, imageid, roomid);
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
                    // As in imageDelete, a reply without status or msg throws here and the method
                    // returns null.
                    baseRes.status = jsobject.getString("status");
                    baseRes.msg = jsobject.getString("msg");
                } catch (Exception e) {
                    baseRes = null;
                }
            }
        }
        return baseRes;
    }
}
