/*
 * Client calls for the links between the inn and outside booking channels: reading their connect
 * status, connecting, disconnecting, listing pushed order notices and fetching one notice's
 * detail. Each method builds its URL from a header helper plus the params string, sends a GET,
 * logs the URL and the raw reply, and maps JSON fields onto a result object. All five share one
 * outcome rule: null if httpGetReq returns null or anything in parsing throws, status "error" on a
 * non-OK network status, and the parsed fields otherwise. getOtaOrderDetail is the only one that
 * uses combineUrlHeaderForPickupSent instead of combineUrlHeader.
 */
package com.alririo.dataservice;

import android.util.Log;

import com.alririo.httpservice.HttpRes;
import com.alririo.httpservice.NetworkStatus;
import com.alririo.servicemodel.BaseRes;
import com.alririo.servicemodel.ConnectStatus;
import com.alririo.servicemodel.OtaConnectRes;
import com.alririo.servicemodel.OtaDisplayOrderInfo;
import com.alririo.servicemodel.OtaDisplayOrderRes;
import com.alririo.servicemodel.OtaOrderDetailRes;
import com.alririo.servicemodel.OtaStatusRes;
import com.alririo.servicemodel.RoomStatus;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OtaService extends BaseService {

	/**
	 * Returns a status map with one entry per channel; a channel gets an entry only if it appears
	 * in the reply.
	 */
	public OtaStatusRes getOtaStatus(HashMap<String, String> params) {
		OtaStatusRes otaRes = new OtaStatusRes();

		String url = combineUrlHeader("getotastatus.php")
				+ composeParamsString(params);
		Log.v("roy", "url:" + url);

		HttpRes res = httpGetReq(url);
		if ( res == null ) {
			otaRes = null;
		} else {
			
			Log.v("roy", "return:" + res.GetResponseString());
			if (res.GetStatus() != NetworkStatus.NETWORK_OK) {
				otaRes.status = "error";
			} else {
				try {
					JSONObject jsobject = new JSONObject(
							res.GetResponseString());
					// status and msg are required here through getString; if either is missing,
					// the read throws and the method returns null.
					otaRes.status = jsobject.getString("status");
					otaRes.msg = jsobject.getString("msg");
					
					// If the reply has no "otastatus" object, otastatus is null, the next call
					// throws, and the result becomes null.
					JSONObject otastatus = jsobject.optJSONObject("otastatus");
					JSONObject elong = otastatus.optJSONObject("elong");
					JSONObject ctrip = otastatus.optJSONObject("ctrip");
					JSONObject qunar = otastatus.optJSONObject("qunar");
					// The map is built fresh on each call and holds at most three entries, one for
					// each fixed key checked below. Absent sub-objects are skipped rather than
					// stored as null, so a reply carrying two of them gives a map of size two.
					otaRes.otaStatusDic =  new HashMap<String, ConnectStatus>();
					// Each block copies the same six string fields with optString, so a missing
					// field becomes "" instead of failing the parse.
					if ( elong != null ) {
						ConnectStatus csElong = new ConnectStatus();
						csElong.id = elong.optString("id");
						csElong.otacode = elong.optString("otacode");
						csElong.userid = elong.optString("userid");
						csElong.connectstatus = elong.optString("connectstatus");
						csElong.statusdesc = elong.optString("statusdesc");
						csElong.otaname = elong.optString("otaname");
						otaRes.otaStatusDic.put("elong", csElong);
					}
					
					if ( ctrip != null ) {
						ConnectStatus csCtrip = new ConnectStatus();
						csCtrip.id = ctrip.optString("id");
						csCtrip.otacode = ctrip.optString("otacode");
						csCtrip.userid = ctrip.optString("userid");
						csCtrip.connectstatus = ctrip.optString("connectstatus");
						csCtrip.statusdesc = ctrip.optString("statusdesc");
						csCtrip.otaname = ctrip.optString("otaname");
						otaRes.otaStatusDic.put("ctrip", csCtrip); 
					}
					
					if ( qunar != null ) {
						ConnectStatus csQunar = new ConnectStatus();
						csQunar.id = qunar.optString("id");
						csQunar.otacode= qunar.optString("otacode");
						csQunar.userid = qunar.optString("userid");
						csQunar.connectstatus = qunar.optString("connectstatus");
						csQunar.statusdesc = qunar.optString("statusdesc");
						csQunar.otaname = qunar.optString("otaname");
						otaRes.otaStatusDic .put("qunar", csQunar); 
					}
				} catch (Exception e) {
					otaRes = null;
				}
			}
		}

		return otaRes;

	}
	
	/**
	 * Sends a connect request and keeps the reply's optional "id", which defaults to "" when
	 * absent. status and msg must be present, or the result is null.
	 */
	public OtaConnectRes connectOta(HashMap<String, String> params) {
		OtaConnectRes connectRes = new OtaConnectRes();

		String url = combineUrlHeader("otaconnect.php")
				+ composeParamsString(params);
		Log.v("roy", "url:" + url);

		HttpRes res = httpGetReq(url);
		if ( res == null ) {
			connectRes = null;
		} else {
			
			Log.v("roy", "return:" + res.GetResponseString());
			if (res.GetStatus() != NetworkStatus.NETWORK_OK) {
				connectRes.status = "error";
			} else {
				try {
					JSONObject jsobject = new JSONObject(
							res.GetResponseString());
					connectRes.status = jsobject.getString("status");
					connectRes.msg = jsobject.getString("msg");
					connectRes.id = jsobject.optString("id");
				
				} catch (Exception e) {
					connectRes = null;
				}
			}
		}

		return connectRes;

	}
	
	
	/**
	 * Needs only status and msg from the reply. Both are required, so a reply missing either one
	 * gives null rather than a BaseRes.
	 */
	public BaseRes disconnectOta(HashMap<String, String> params) {
	    BaseRes baseRes = new BaseRes();

	    String url = combineUrlHeader("otadisconnect.php") + composeParamsString(params);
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
	                baseRes.status = jsobject.getString("status");
	                baseRes.msg = jsobject.getString("msg");
	            }catch (Exception e) {
	                baseRes = null; 
	            }
	        }
	    }
	    return baseRes;
	}
	
	/**
	 * Lists order notices from the "order/orderDeatilList" endpoint into otaOrders, in the order
	 * the reply gives them.
	 */
	public OtaDisplayOrderRes getOtaDisplayList(HashMap<String, String> params) {
	    OtaDisplayOrderRes baseRes = new OtaDisplayOrderRes();

	    String url = combineUrlHeader("order/orderDeatilList") + composeParamsString(params);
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
	                // status and msg use optString here, so they may be "" without failing. The
	                // "data" array is required: without it orderList is null, the loop's length()
	                // call throws, and the result is null.
	                baseRes.status = jsobject.optString("status");
	                baseRes.msg = jsobject.optString("msg");
	                JSONArray orderList = jsobject.optJSONArray("data");
	                for (int i = 0; i < orderList.length(); i++) {
                        JSONObject otaOrder = orderList.optJSONObject(i);
                        OtaDisplayOrderInfo ota = new OtaDisplayOrderInfo();
                        ota.id = otaOrder.optString("id");
                        ota.hotelname = otaOrder.optString("hotelname");
                        ota.roomtypename = otaOrder.optString("roomtypename");
                        // The notice's "createon" value is stored in updateon; no "updateon" key
                        // is read from the JSON.
                        ota.updateon = otaOrder.optString("createon");
                        ota.detail = otaOrder.optString("detail");
                        ota.type = otaOrder.optString("type");
                        ota.header = otaOrder.optString("header");
                        ota.content = otaOrder.optString("content");
                        baseRes.otaOrders.add(ota);
                    }
	            }catch (Exception e) {
	                baseRes = null; 
	            }
	        }
	    }
	    return baseRes;
	}
	
	/**
	 * Fetches one notice's header and content, plus the orders the notice refers to.
	 */
	public OtaOrderDetailRes getOtaOrderDetail(HashMap<String, String> params) {
        OtaOrderDetailRes baseRes = new OtaOrderDetailRes();

        String url = combineUrlHeaderForPickupSent("order/pushOrderDetail") + composeParamsString(params);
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
                    // "data" must be an object; if it is absent, detail is null, the next line
                    // throws, and the result becomes null.
                    JSONObject detail = jsobject.optJSONObject("data");
                    baseRes.header = detail.optString("header");
                    baseRes.content = detail.optString("content");
                    
                    // "orderdata" is optional: when it is absent, no orders are added and the
                    // header and content still stand.
                    JSONArray orderList = jsobject.optJSONArray("orderdata");
                    if ( orderList != null ) {
                        for (int i = 0; i < orderList.length(); i++) {
                            // Each entry is read with strict getters, so one entry that is not an
                            // object, or that lacks a required key such as orderid or nights,
                            // discards the whole result, including orders already added. Fields
                            // read with opt methods default to "" or 0, and remark's default of ""
                            // is given explicitly.
                            JSONObject obj = orderList.getJSONObject(i);
                            RoomStatus roomStatus = new RoomStatus();

                            roomStatus.orderid = obj.getInt("orderid");
                            roomStatus.gid = obj.optString("gid");
                            roomStatus.__id = obj.getInt("id");
                            roomStatus.innid = obj.getInt("innid");
                            roomStatus.d = obj.getString("d");
                            roomStatus.roomid = obj.optInt("roomid");
                            roomStatus.nights = obj.getInt("nights");
                            roomStatus.type = obj.getString("type");
                            roomStatus.roomname = obj.getString("roomname");
                            roomStatus.totalprice = obj.getString("totalprice");
                            roomStatus.guestname = obj.getString("guestname");
                            roomStatus.phone = obj.getString("phone");
                            roomStatus.indate = obj.getString("indate");
                            roomStatus.idnum = obj.getString("idnum");
                            roomStatus.channelcode = obj.getString("channelcode");
                            roomStatus.arrivetime = obj.optString("arrivetime");
                            roomStatus.remark = obj.optString("remark", "");
                            roomStatus.deposit = obj.optString("deposit");
                            roomStatus.paystatus = obj.optString("paystatus");
                            roomStatus.needcar = obj.optString("needcar");
                            roomStatus.needcar2 = obj.optString("needcar2");
                            roomStatus.cityname = obj.optString("cityname");
                            roomStatus.orderfrom = obj.optString("orderfrom");
                            baseRes.otaOrders.add(roomStatus);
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
