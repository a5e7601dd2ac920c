/*
 * Looks up a guest's past stays from the "Crm/getguestinfo" endpoint, reached through
 * combineUrlHeaderForPickupSent, and turns each returned record into a PhoneTipInfo in
 * phoneTipList. The outcome follows three cases: a null result when no HttpRes arrives or parsing
 * throws, status "error" on a non-OK network status, and the parsed fields otherwise.
 */
package com.alririo.dataservice;

import android.util.Log;

import com.alririo.httpservice.HttpRes;
import com.alririo.httpservice.NetworkStatus;
import com.alririo.servicemodel.PhoneTipInfo;
import com.alririo.servicemodel.PhoneTipRes;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneTipInfoService extends BaseService {

    public PhoneTipRes getPhoneInfoRes(HashMap<String, String> params) {
        PhoneTipRes baseRes = new PhoneTipRes();

        String url = combineUrlHeaderForPickupSent("Crm/getguestinfo") + composeParamsString(params);
        Log.v("roy", "url:"+url);
        HttpRes res = httpGetReq(url);
        if ( res == null ) {
            baseRes = null;
        } else {
            
            Log.v("roy", "return:"+res.GetResponseString());
            if(res.GetStatus() != NetworkStatus.NETWORK_OK)
            {
                baseRes.status = "error";
            }else
            {
                try {
                    JSONObject jsobject = new JSONObject(
                            res.GetResponseString());
                    baseRes.status = jsobject.optString("status");
                    baseRes.msg = jsobject.optString("msg");
                    JSONArray data = jsobject.optJSONArray("data");
                    // A missing or empty "data" array is not an error: the list stays empty, and
                    // status and msg still come from the reply.
                    if ( data != null && data.length() > 0 ) {
                        for ( int i = 0; i< data.length(); i++ ) {
                             // optJSONObject returns null for an entry that is not an object,
                             // which makes the next read throw and the whole result null.
                             JSONObject result = data.optJSONObject(i);
                             PhoneTipInfo info = new PhoneTipInfo();
                             info.guestName = result.optString("guestname");
                             // Some reply keys differ from the field names: "price" fills
                             // lastcost, "sta" fills status and "arrivedate" fills lastdate.
                             info.lastcost = result.optString("price");
                             info.lastroomname = result.optString("roomname");
                             info.lastroomtypename = result.optString("roomtypename");
                             info.guestPhone = result.optString("phone");
                             info.status = result.optString("sta");
                             info.lastdate = result.optString("arrivedate");
                             info.desc = result.optString("desc");
                             baseRes.phoneTipList.add(info);
                        }
                    }
                }catch (Exception e) {
                    baseRes = null; 
                }
            }
        }
        return baseRes;
    }
}
