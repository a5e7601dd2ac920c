/*
 * Fetches a page of order logs together with the list of operators who created them, using the
 * caller's params as the query. getInnLogs fills an InnLogRes in a fixed order: status and msg,
 * the creatorsearch and maxpage values, then the operators, then the log entries. A later failure
 * leaves the earlier parts in place.
 */
package com.alririo.dataservice;

import android.util.Log;

import com.alririo.httpservice.HttpRes;
import com.alririo.httpservice.NetworkStatus;
import com.alririo.servicemodel.InnLogInfo;
import com.alririo.servicemodel.InnLogRes;
import com.alririo.servicemodel.Operator;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InnLogService extends BaseService {
	public InnLogRes getInnLogs(HashMap<String, String> params) {
		InnLogRes innlogRes = new InnLogRes();
		String url = combineUrlHeader("getorderlog.php") + composeParamsString(params);
	    Log.v("dev", "url:" + url);
	    HttpRes res = httpGetReq(url);
	    if(res == null) {
	        innlogRes = null;
	    } else {
	        Log.v("dev", "return:" + res.GetResponseString());
	        if(res.GetStatus() != NetworkStatus.NETWORK_OK) {
	        	innlogRes.status = "error";
	        } else {
	            try {
	                JSONObject jsobject = new JSONObject(res.GetResponseString());
	                innlogRes.status = jsobject.optString("status");
	                innlogRes.msg = jsobject.optString("msg");
	                // optInt gives 0 when creatorsearch or maxpage is missing or not numeric, so a
	                // reply without maxpage reads as zero pages.
	                innlogRes.creatorsearch = jsobject.optInt("creatorsearch");
	                innlogRes.maxpage = jsobject.optInt("maxpage");
	                
	                // Both arrays are required: if either is absent, getJSONArray throws a
	                // JSONException, which the catch below handles.
	                JSONArray creatorlist = jsobject.getJSONArray("creatorlist");
	                JSONArray logs = jsobject.getJSONArray("logs");
	                // Operators are filled before logs, so a log element that is not an object
	                // stops the second loop with operators complete and logs only partly filled.
	                for(int i = 0; i < creatorlist.length(); ++i) {
                    	Operator opa = new Operator();
                    	JSONObject creator = creatorlist.getJSONObject(i);
                    	opa.uid = creator.optString("uid");
                    	opa.userid = creator.optString("userid");
                    	opa.username = creator.optString("username");
                    	opa.rolename = creator.optString("rolename");
                    	opa.rolecode = creator.optString("rolecode");
                    	opa.innid = creator.optString("innid");
                    	opa.innname = creator.optString("innname");
                    	innlogRes.operators.add(opa);
                    }
	                for(int i = 0; i < logs.length(); ++i) {
                    	InnLogInfo logInfo = new InnLogInfo();
	                	JSONObject log = logs.getJSONObject(i);
	                	logInfo.id = log.optString("id");
	                	logInfo.innid = log.optString("innid");
	                	logInfo.logkey = log.optString("logkey");
	                	logInfo.action = log.optString("action");
	                	logInfo.detail = log.optString("detail");
	                	logInfo.ua = log.optString("ua");
	                	logInfo.createon = log.optString("createon");
	                	logInfo.createby = log.optString("createby");
	                	logInfo.username = log.optString("username");
	                	logInfo.innname = log.optString("innname");
	                	innlogRes.logs.add(logInfo);
	                }
	                
	            } catch (JSONException e) {
	                // A parse failure is only printed, and the result is still returned with
	                // whatever was set before it. For example, a reply without logs keeps its
	                // status, msg and counts but has no operators, since getJSONArray("logs")
	                // throws before either loop runs.
	                e.printStackTrace();
	            }
	        }
	    }
		return innlogRes;
	}
}
