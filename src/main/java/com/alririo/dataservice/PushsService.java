/*
 * Fetches two kinds of reminder data through combineUrlHeaderForPickupSent: lists of guests
 * leaving today and arriving tomorrow, and a two-line summary of the previous day. Both methods
 * send a GET with the params string appended and log the URL and the reply. Each returns null when
 * no HttpRes comes back or parsing throws, a result with status "error" on a non-OK network
 * status, and the parsed fields otherwise.
 */
package com.alririo.dataservice;

import android.util.Log;

import com.alririo.httpservice.HttpRes;
import com.alririo.httpservice.NetworkStatus;
import com.alririo.servicemodel.PushAlertInfo;
import com.alririo.servicemodel.PushAlertRes;
import com.alririo.servicemodel.SummaryInfo;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushsService extends BaseService {

	/**
	 * Splits the reply into todayList, built from "todaycheckout", and tomorrowList, built from
	 * "tomorrowcheckin", keeping each array's order.
	 */
	public PushAlertRes getPushAlertList(HashMap<String, String> params) {
	    PushAlertRes baseRes = new PushAlertRes();

	    String url = combineUrlHeaderForPickupSent("pushalertlist.php") + composeParamsString(params);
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
	                // Both arrays are required: if either key is absent, its optJSONArray is null,
	                // length() throws, and the whole result becomes null, even after todayList has
	                // been filled. An empty array simply adds nothing.
	                JSONArray todayList = jsobject.optJSONArray("todaycheckout");
	                JSONArray tomorrowList = jsobject.optJSONArray("tomorrowcheckin");
	                // Today's entries read eleven fields with optString, roomtypename included, so
	                // a missing field becomes "" rather than an error.
	                for ( int i = 0; i< todayList.length(); i++) {
	                    JSONObject obj = todayList.optJSONObject(i);
	                    PushAlertInfo pr = new PushAlertInfo();
	                    pr.guestname = obj.optString("guestname");
	                    pr.phone = obj.optString("phone");
	                    pr.channelname = obj.optString("channelname");
	                    pr.checkindate = obj.optString("checkindate");
	                    pr.nights = obj.optString("nights");
	                    pr.roomname = obj.optString("roomname");
	                    pr.needcar = obj.optString("needcar");
                        pr.needcar2 = obj.optString("needcar2");
                        pr.remark = obj.optString("remark");
                        pr.innid = obj.optString("innid");
                        pr.roomtypename = obj.optString("roomtypename");
	                    baseRes.todayList.add(pr);
	               }
	               // Tomorrow's entries read the same fields except roomtypename, which this loop
	               // does not set.
	               for ( int i = 0; i< tomorrowList.length(); i++) {
                        JSONObject obj = tomorrowList.optJSONObject(i);
                        PushAlertInfo pr = new PushAlertInfo();
                        pr.guestname = obj.optString("guestname");
                        pr.phone = obj.optString("phone");
                        pr.channelname = obj.optString("channelname");
                        pr.checkindate = obj.optString("checkindate");
                        pr.nights = obj.optString("nights");
                        pr.roomname = obj.optString("roomname");
                        pr.needcar = obj.optString("needcar");
                        pr.needcar2 = obj.optString("needcar2");
                        pr.innid = obj.optString("innid");
                        pr.remark = obj.optString("remark");
                        baseRes.tomorrowList.add(pr);
               }
	            }catch (Exception e) {
	                baseRes = null; 
	            }
	        }
	    }
	    return baseRes;
	}
	
	/**
	 * Reads the previous-day summary: "wa" fills topWord and "wb" fills bottomWord, both with
	 * optString, so absent keys give "". status and msg are optional too, so parsing fails only
	 * when the body is not a JSON object.
	 */
	public SummaryInfo getLastDaySummary(HashMap<String, String> params) {
        SummaryInfo baseRes = new SummaryInfo();

        String url = combineUrlHeaderForPickupSent("lastdaysummary.php") + composeParamsString(params);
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
                    baseRes.topWord = jsobject.optString("wa");
                    baseRes.bottomWord = jsobject.optString("wb");
                }catch (Exception e) {
                    baseRes = null; 
                }
            }
        }
        return baseRes;
    }
}
