/*
 * Wraps the server's CRM guest endpoints: fetching the guest list, adding and editing a guest,
 * fetching a guest's orders and fetching birthday guests. Each method builds a GET URL from a path
 * and the caller's params, sends it with httpGetReq from BaseService, and turns the JSON reply
 * into a response model. Every method has the same three outcomes. It returns null when no HttpRes
 * comes back or parsing throws. It returns a model whose status is "error" when the network status
 * is not NETWORK_OK. Otherwise it returns a model filled from the reply.
 */
package com.alririo.dataservice;

import android.util.Log;

import com.alririo.httpservice.HttpRes;
import com.alririo.httpservice.NetworkStatus;
import com.alririo.servicemodel.AddContactRes;
import com.alririo.servicemodel.BirthdayGuestRes;
import com.alririo.servicemodel.ContactOrderInfo;
import com.alririo.servicemodel.ContactOrderRes;
import com.alririo.servicemodel.GuestInfo;
import com.alririo.servicemodel.NewContactRes;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CRMService extends BaseService {
	/**
	 * Unlike the other methods, this one reads the guest list whenever the reply has a non-null
	 * guestlist, whatever its status. lasttime comes back as 0 when absent, since optInt falls
	 * back to 0.
	 */
	public NewContactRes getLatestContactInfo(HashMap<String, String> params) {
		NewContactRes baseRes = new NewContactRes();
		// The base URL comes from combineUrlHeaderForPickupSent, as in getBirthdayInfo, while the
		// other three methods use combineUrlHeader. composeParamsString appends the caller's
		// params after it.
		String url = combineUrlHeaderForPickupSent("Crm/getguestlist") + composeParamsString(params);

		Log.v("dev", "url:" + url);
		HttpRes res = httpGetReq(url);
		// Getting no HttpRes at all is reported as null rather than as an error model, so callers
		// must check for null before reading status.
		if(res == null) {
		    baseRes = null;
		} else {
		    Log.v("dev", "return:" + res.GetResponseString());
		    if(res.GetStatus() != NetworkStatus.NETWORK_OK) {
		        baseRes.status = "error";
		    } else {
		        try {
		            JSONObject jsobject = new JSONObject(res.GetResponseString());
		            baseRes.status = jsobject.optString("status");
		            baseRes.msg = jsobject.optString("msg");
		            baseRes.lasttime = jsobject.optInt("lasttime");
		            // isNull is true both for a missing key and for an explicit JSON null, so
		            // either case leaves guestInfos empty. If guestlist is present but not an
		            // array, optJSONArray yields null and the loop's length() call throws, which
		            // the catch turns into a null result.
		            if(!jsobject.isNull("guestlist")) {
						JSONArray guestlist = jsobject.optJSONArray("guestlist");
                    	for(int i = 0; i < guestlist.length(); ++i) {
							// An element that is not an object gives null here, and the first
							// optString on it throws, so one bad element drops the whole reply to
							// null.
							JSONObject temp = guestlist.optJSONObject(i);
							GuestInfo gi = new GuestInfo();
							gi.name = temp.optString("guestname");
							// The list reply names the spend field totalroomprice and the last
							// date lastdate, whereas the add, edit and birthday replies use
							// totalprice and lastenddate. optString yields an empty string for any
							// missing key.
							gi.lastMoney = temp.optString("totalroomprice");
							gi.phonenum = temp.optString("phone");
						    gi.birthday = temp.optString("birthday");
							gi.cityname = temp.optString("cityname");
							gi.guestid = temp.optString("id");
							gi.idtypename = temp.optString("idtypename");
							gi.level = temp.optString("level");
							gi.levelname = temp.optString("levelname");
							gi.sex = temp.optString("sex");
							gi.weixin = temp.optString("weixin");
							gi.lastDate = temp.optString("lastdate");
							gi.status = temp.optString("status");
							gi.innid = temp.optString("hid");
							gi.remark = temp.optString("remark");
							gi.idnum = temp.optString("idnum");
							gi.email = temp.optString("mail");
			        		baseRes.guestInfos.add(gi);
			        	}
			        }
		        } catch (Exception e) {
					// Any exception, JSON or otherwise, discards what was parsed so far, and the
					// status and msg already set are lost with it.
					baseRes = null;
		        }
            }
        }
		return baseRes;
	}
	/**
	 * Adds a guest from params. Only on status "success" does it read the saved guest back from
	 * the reply's guest object into guestInfo; any other status leaves guestInfo untouched here.
	 */
	public AddContactRes addContactInfo(HashMap<String, String> params) {
		AddContactRes baseRes = new AddContactRes();
		String url = combineUrlHeader("Crm/addguest") + composeParamsString(params);
        Log.v("dev", "url:" + url);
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
                    baseRes.status = jsobject.optString("status");
                    baseRes.msg = jsobject.optString("msg");
                    // status is never null here, since optString returns an empty string for a
                    // missing key, so a reply without status just skips the guest block.
                    if(baseRes.status.equals("success")) {
						// A success reply without a guest object gives null here, and the first
						// optString below then throws into the catch, so the method returns null.
						JSONObject temp = jsobject.optJSONObject("guest");
						GuestInfo gi = new GuestInfo();
						gi.name = temp.optString("guestname");
						gi.lastMoney = temp.optString("totalprice");
						gi.phonenum = temp.optString("phone");
						gi.birthday = temp.optString("birthday");
						gi.cityname = temp.optString("cityname");
						gi.guestid = temp.optString("id");
						gi.idtypename = temp.optString("idtypename");
						gi.level = temp.optString("level");
						gi.levelname = temp.optString("levelname");
						gi.sex = temp.optString("sex");
						gi.weixin = temp.optString("weixin");
						gi.lastDate = temp.optString("lastenddate");
						gi.status = temp.optString("status");
						gi.innid = temp.optString("hid");
						gi.remark = temp.optString("remark");
						gi.idnum = temp.optString("idnum");
						gi.email = temp.optString("mail");
						baseRes.guestInfo = gi;
                    }
                } catch (Exception e) {
                    baseRes = null;
                }
            }
        }
        return baseRes;
	}
	
	/**
	 * Makes the same request and does the same parsing as addContactInfo, only against the
	 * Crm/editguest path. The guest mapping below is a copy of the one there.
	 */
	public AddContactRes editContactInfo(HashMap<String, String> params) {
		AddContactRes baseRes = new AddContactRes();
		String url = combineUrlHeader("Crm/editguest") + composeParamsString(params);
        Log.v("dev", "url:" + url);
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
                    baseRes.status = jsobject.optString("status");
                    baseRes.msg = jsobject.optString("msg");
                    if(baseRes.status.equals("success")) {
						JSONObject temp = jsobject.optJSONObject("guest");
						GuestInfo gi = new GuestInfo();
						gi.name = temp.optString("guestname");
						gi.lastMoney = temp.optString("totalprice");
						gi.phonenum = temp.optString("phone");
						gi.birthday = temp.optString("birthday");
						gi.cityname = temp.optString("cityname");
						gi.guestid = temp.optString("id");
						gi.idtypename = temp.optString("idtypename");
						gi.level = temp.optString("level");
						gi.levelname = temp.optString("levelname");
						gi.sex = temp.optString("sex");
						gi.weixin = temp.optString("weixin");
						gi.lastDate = temp.optString("lastenddate");
						gi.status = temp.optString("status");
						gi.innid = temp.optString("hid");
						gi.remark = temp.optString("remark");
						gi.idnum = temp.optString("idnum");
						gi.email = temp.optString("mail");
						baseRes.guestInfo = gi;
                    }
                } catch (Exception e) {
                    baseRes = null;
                }
            }
        }
        return baseRes;
	}
	/**
	 * Fetches a guest's orders, reading orderlist only on status "success". On success, a missing
	 * or non-array orderlist makes length() throw, which returns null.
	 */
	public ContactOrderRes getContactOrderInfo(HashMap<String, String> params) {
		ContactOrderRes baseRes = new ContactOrderRes();
		String url = combineUrlHeader("getcrmguestorder.php") + composeParamsString(params);
        Log.v("dev", "url:" + url);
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
                    baseRes.status = jsobject.optString("status");
                    baseRes.msg = jsobject.optString("msg");
                    if(baseRes.status.equals("success")) {
						JSONArray orderlist = jsobject.optJSONArray("orderlist");
						for(int i = 0; i < orderlist.length(); ++i) {
							JSONObject temp = orderlist.optJSONObject(i);
							ContactOrderInfo coi = new ContactOrderInfo();
							coi.id = temp.optString("id");
							coi.innid = temp.optString("hid");
							coi.createon = temp.optString("createon");
							coi.roomid = temp.optString("roomid");
							coi.roomname = temp.optString("roomname");
							coi.checkindate = temp.optString("checkindate");
							// Every order field, nights and totalprice included, is kept as the
							// string optString returns, with no numeric parsing.
							coi.nights = temp.optString("nights");
							coi.remark = temp.optString("remark");
							coi.totalprice = temp.optString("totalprice");
							coi.groupstatus = temp.optString("groupstatus");
							coi.guestname = temp.optString("guestname");
							coi.innname = temp.optString("innname");
							baseRes.contactOrderInfos.add(coi);
						}
                    }
                } catch (Exception e) {
                    baseRes = null;
                }
            }
        }
        return baseRes;
	}
	/**
	 * Fetches birthday guests from the guests array on status "success". Besides the usual guest
	 * fields it fills ordercount, which the other guest mappings leave unset.
	 */
	public BirthdayGuestRes getBirthdayInfo(HashMap<String, String> params) {
		BirthdayGuestRes baseRes = new BirthdayGuestRes();
		String url = combineUrlHeaderForPickupSent("getcrmbirthlist.php") + composeParamsString(params);
		Log.v("dev", "url:" + url);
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
                    baseRes.status = jsobject.optString("status");
                    baseRes.msg = jsobject.optString("msg");
                    if(baseRes.status.equals("success")) {
						JSONArray orderlist = jsobject.optJSONArray("guests");
						for(int i = 0; i < orderlist.length(); ++i) {
							JSONObject temp = orderlist.optJSONObject(i);
							GuestInfo gi = new GuestInfo();
							gi.name = temp.optString("guestname");
							gi.lastMoney = temp.optString("totalprice");
							gi.phonenum = temp.optString("phone");
							gi.birthday = temp.optString("birthday");
							gi.cityname = temp.optString("cityname");
							gi.guestid = temp.optString("id");
							gi.idtypename = temp.optString("idtypename");
							gi.level = temp.optString("level");
							gi.levelname = temp.optString("levelname");
							gi.sex = temp.optString("sex");
							gi.weixin = temp.optString("weixin");
							gi.lastDate = temp.optString("lastenddate");
							gi.status = temp.optString("status");
							gi.innid = temp.optString("hid");
							gi.remark = temp.optString("remark");
							gi.ordercount = temp.optString("ordercount");
							gi.idnum = temp.optString("idnum");
							gi.email = temp.optString("mail");
							baseRes.guestInfos.add(gi);
						}
                    }
                } catch (Exception e) {
                    baseRes = null;
                }
            }
        }
        return baseRes;
	}
}
