/*
 * Fetches the room bulletin list for the current hotel and maps its JSON reply into a BulletinRes.
 * getBulletinRes builds the GET URL from url_bulletin plus the caller's parameters and sends it
 * with the inherited httpGetReq. Each "room" entry becomes a BulletinInfo that holds the rooms
 * listed under its "sel" array.
 */
package com.alririo.dataservice;

import android.util.Log;

import com.alririo.httpservice.HttpRes;
import com.alririo.httpservice.NetworkStatus;
import com.alririo.servicemodel.BulletinInfo;
import com.alririo.servicemodel.BulletinRes;
import com.alririo.servicemodel.BulletinRoomInfo;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BulletinService extends BaseService {

    /**
     * Returns null when no response arrives or parsing throws; a non-OK network status instead
     * returns an object whose status is "error".
     */
    public BulletinRes getBulletinRes(HashMap<String, String > param) {
        BulletinRes br = new BulletinRes();
        String url = url_bulletin() + composeParamsString(param);
        Log.v("BulletinService", "url:" + url);
        HttpRes res = httpGetReq(url);
        if (res == null) {
            br = null;
        } else {
            Log.v("BulletinService", "return:" + res.GetResponseString());
            if (res.GetStatus() != NetworkStatus.NETWORK_OK) {
                br.status = "error";
            } else {
                try {
                    JSONObject jsobject = new JSONObject(res.GetResponseString());
                    br.status = jsobject.getString("status");
                    // If "room" is absent, optJSONArray returns null and the length call throws,
                    // so the catch returns null.
                    JSONArray room = jsobject.optJSONArray("room");
                    for (int i = 0; i < room.length(); i++) {
                        JSONObject channel = (JSONObject) room.optJSONObject(i);
                        BulletinInfo bi = new BulletinInfo();
                        bi.count = channel.optString("count");
                        bi.name = channel.optString("name");
                        bi.nameid = channel.optString("nameid");
                        JSONArray sel = channel.optJSONArray("sel");
                        // "sel" is optional; an entry without it is still added, with no room
                        // items.
                        if (null != sel && sel.length() > 0) {
                            for (int j = 0; j < sel.length(); j++) {
                                JSONObject channel1 = (JSONObject) sel.optJSONObject(j);
                                BulletinRoomInfo bri = new BulletinRoomInfo();
                                bri.name = channel1.optString("name");
                                bri.roomtype = channel1.optString("roomtype");
                                bi.bulletinRoomInfoList.add(bri);
                            }
                        }
                        br.bulletinInfoList.add(bi);
                    }
                } catch (Exception e) {
                    // Any parse error discards the partly filled result, so callers get null just
                    // as when no response arrives.
                    br = null;
                }
            }
        }
        return br;
    }
}
