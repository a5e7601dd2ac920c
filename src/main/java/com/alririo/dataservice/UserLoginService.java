/*
 * Calls a remote service over HTTP GET for login, registration, order channels, app update info
 * and payment types, and turns each JSON reply into a response object. Each public method builds a
 * URL from a base helper plus query parameters, sends it with httpGetReq, logs the reply and
 * parses the body. They share one return contract: null when no HTTP result came back or parsing
 * threw, status "error" when the network status is not OK, otherwise the server's status and msg
 * plus whatever fields or lists it sends on success. login stores its arguments in public fields
 * that geturl then reads.
 */
package com.alririo.dataservice;

import android.util.Log;

import com.alririo.httpservice.HttpRes;
import com.alririo.httpservice.NetworkStatus;
import com.alririo.servicemodel.BaseRes;
import com.alririo.servicemodel.GenderInfo;
import com.alririo.servicemodel.HotelInfo;
import com.alririo.servicemodel.IDTypeInfo;
import com.alririo.servicemodel.InnChannel;
import com.alririo.servicemodel.InnChannelRes;
import com.alririo.servicemodel.LoginRes;
import com.alririo.servicemodel.PayChannelInfo;
import com.alririo.servicemodel.PayChannelRes;
import com.alririo.servicemodel.UpdateRes;
import com.alririo.servicemodel.User;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserLoginService extends BaseService{
	/**
	 * Credentials for the current login; login overwrites all three before building the URL, so
	 * they hold the values of the last login call.
	 */
	public String userId;
	public String password;
	public String devicetoken;
	
	/**
	 * Appends each value with a leading "&", so the result is a well-formed query only if the
	 * string from url_userlogin already contains "?".
	 */
	private String geturl() {
		String _url = url_userlogin();
		_url += ("&userid=" + this.userId);
		_url += ("&password=" + this.password);
		_url += ("&devicetoken=" + this.devicetoken);
		
		return _url;
	}
	
	/**
	 * Returns null on a missing HTTP result or on any exception while parsing. Because getString
	 * and getJSONObject throw on absent keys, one missing required field discards the whole
	 * response rather than yielding a partial user.
	 */
	public LoginRes login(String userid, String password, String devicetoken) {
		 
		this.userId = userid;
		this.password = password;
		this.devicetoken = devicetoken;
		
		// Created up front so the non-OK network branch can still return an object with status
		// "error" instead of null.
		LoginRes resp = new LoginRes();
		
		String url = geturl();
		// the password is masked so it never reaches the log
		Log.i("dayang_url", "登陆url:"+url.replace("&password=" + this.password, "&password=***"));
		
		// A null result means the request produced nothing at all, which is reported as a null
		// LoginRes rather than as an error status.
		HttpRes res = this.httpGetReq(url);
		if (res == null)
			resp = null;
		else {
			Log.i("dayang_url", "登陆url返回的数据:"+res.GetResponseString());
			
			if (res.GetStatus() != NetworkStatus.NETWORK_OK)
				resp.status = "error";
			else
				try {
					JSONObject jsobject = new JSONObject(res.GetResponseString());
					resp.status = jsobject.getString("status");
					resp.msg = jsobject.getString("msg");
					
					// Any status other than "success" returns only status and msg, with appUser
					// left unset.
					if (resp.status.equals("success")){
						
						boolean isnull = jsobject.isNull("res");
						
						// isNull is true both when "res" is absent and when it is JSON null, so
						// the user is built only from a real object.
						if(!isnull&&jsobject.has("res")){
							
							JSONObject resobject = jsobject.getJSONObject("res");
							
							if (resobject != null) {
								resp.appUser = new User();
								// id, username, innname and cookiekey are read with getString, so
								// a reply missing any of them throws into the outer catch and
								// login returns null; the other fields fall back to "" through
								// optString.
								resp.appUser.Id = resobject.getString("id");
								resp.appUser.cardid = resobject.optString("cardid");
								resp.appUser.username = resobject.getString("username");
								resp.appUser.innname = resobject.getString("innname");
								resp.appUser.userid = resobject.optString("userid");
								resp.appUser.phone = resobject.optString("phone");
								resp.appUser.cardno = resobject.optString("cardno");
								resp.appUser.cookiekey = resobject.getString("cookiekey");
								resp.appUser.roleid = resobject.optString("roleid");
								resp.appUser.rolecode = resobject.optString("rolecode");
								resp.appUser.rolename = resobject.optString("rolename");
								resp.appUser.newfuncdisplay = resobject.optString("newfuncdisplay");
								resp.appUser.msgleft = resobject.optString("msgleft");
								
								resp.appUser.owner = resobject.optString("owner");
								resp.appUser.innmanage = resobject.optString("innmanage");
								resp.appUser.usermanage = resobject.optString("usermanage");
								resp.appUser.roommanage = resobject.optString("roommanage");
								resp.appUser.ordermanage = resobject.optString("ordermanage");
								resp.appUser.imagemanage = resobject.optString("imagemanage");
								resp.appUser.messagemanage = resobject.optString("messagemanage");
								resp.appUser.channelmanage = resobject.optString("channelmanage");
								
								resp.appUser.roomstatusvisit = resobject.optString("roomstatusvist");
								resp.appUser.searchvisit = resobject.optString("searchvisit");
								resp.appUser.reportvisit = resobject.optString("reportvisit");
								resp.appUser.settingvisit = resobject.optString("settingvist");
								resp.appUser.messagevisit = resobject.optString("messagevist");
								resp.appUser.logvisit = resobject.optString("logvisit");
								resp.appUser.hotelidarr = resobject.optString("hotelidarr");
								
								resp.appUser.innid = resobject.optString("innid");
								
								//innname
								//hotellist
								resp.appUser.innname = resobject.optString("innname");
								// optJSONArray yields null when "hotellist" is absent or not an
								// array; length() then throws, so in practice a successful login
								// needs this array, even an empty one.
								JSONArray hotellistArray = resobject.optJSONArray("hotellist");
								// Each element becomes one HotelInfo appended in server order; for
								// example, a two-element array adds two hotels at indexes 0 and 1.
								for (int i = 0; i < hotellistArray.length(); i++) {
									JSONObject arrayObject = hotellistArray.optJSONObject(i);
									HotelInfo h = new HotelInfo();
									h.setCityname(arrayObject.optString("cityname"));
									h.setCustomermanage(arrayObject.optString("customermanage"));
									h.setDirtyroom(arrayObject.optString("dirtyroom"));
									h.setHid(arrayObject.optString("hid"));
									h.setHotelname(arrayObject.optString("hotelname"));
									h.setLogaccountvisit(arrayObject.optString("logaccountvisit"));
									h.setLogvisit(arrayObject.optString("logvisit"));
									h.setMessagecontacts(arrayObject.optString("messagecontacts"));
									h.setMessagevisit(arrayObject.optString("messagevisit"));
									h.setOpentowkz(arrayObject.optString("opentowkz"));
									h.setOrderaccountedit(arrayObject.optString("orderaccountedit"));
									h.setOrderadd(arrayObject.optString("orderadd"));
									h.setOrdercheckinandout(arrayObject.optString("ordercheckinandout"));
									h.setOrderdelete(arrayObject.optString("orderdelete"));
									h.setOrderexport(arrayObject.optString("orderexport"));
									h.setOrderupdate(arrayObject.optString("orderupdate"));
									h.setOrderview(arrayObject.optString("orderview"));
									h.setOtalink(arrayObject.optString("otalink"));
									h.setReportchannel(arrayObject.optString("reportchannel"));
									h.setReporthourly(arrayObject.optString("reporthourly"));
									h.setReportincome(arrayObject.optString("reportincome"));
									h.setReportperformance(arrayObject.optString("reportperformance"));
									h.setReportvisit(arrayObject.optString("reportvisit"));
									h.setRoomgrouptype(arrayObject.optString("roomgrouptype"));
									h.setRoomlock(arrayObject.optString("roomlock"));
									h.setRoomstatusvisit(arrayObject.optString("roomstatusvisit"));
									h.setSearchvisit(arrayObject.optString("searchvisit"));
									
									//维客站
									h.setInnavatar(arrayObject.optString("innavatar"));
									h.setInnsays(arrayObject.optString("innsays"));
									h.setUrlofwkz(arrayObject.optString("urlofwkz"));
									h.setOpentowkz(arrayObject.optString("opentowkz"));
									h.setQrofwkz(arrayObject.optString("qrofwkz"));
									h.reportsummary = arrayObject.optString("reportsummary");
									h.currency = arrayObject.optString("currency");
									resp.appUser.hotellist.add(h);
								}
							}
							
							// These reads sit outside the null check on the user object but still
							// write into appUser, so they depend on the "res" block above having
							// created it. A missing "needupdate" object throws and makes login
							// return null.
							JSONObject update = jsobject.getJSONObject("needupdate");
							resp.appUser.needupdate = update.optString("needupdate");
							resp.appUser.version = update.optString("version");
							resp.appUser.updateurl = update.optString("updateurl");
							resp.appUser.desc = update.optString("desc");
							// The plugin block alone is optional: its exception is swallowed, so
							// the four plugin fields simply stay unset when "plugin" is absent.
							try {
								JSONObject plugin = jsobject.getJSONObject("plugin");
								resp.appUser.consume = plugin.optString("consume");
								resp.appUser.ordersummary = plugin.optString("ordersummary");
								resp.appUser.print = plugin.optString("print");
								resp.appUser.unpay = plugin.optString("unpay");
							} catch (Exception e) {
								
							}
							//增加CRM基础配置
							
							JSONObject basecrm = jsobject.getJSONObject("basecrm");
							basecrm.optJSONArray("guestlevel");
							
							// Gender and ID type lists fill resp.crmConfig; "basecrm" is read with
							// getJSONObject, so it must be present, and each list must be an array
							// for length() not to throw.
							JSONArray genderinfo = basecrm.optJSONArray("gender");
							for (int i = 0; i < genderinfo.length(); i++) {
								JSONObject jsObject = genderinfo.optJSONObject(i);
								GenderInfo gi = new GenderInfo();
								gi.code = jsObject.optString("code");
								gi.name = jsObject.optString("name");
							
								resp.crmConfig.genderInfos.add(gi);
							} 
							
							JSONArray idtypesinfo = basecrm.optJSONArray("idtype");
							for (int i = 0; i < idtypesinfo.length(); i++) {
								JSONObject jsObject = idtypesinfo.optJSONObject(i);
								IDTypeInfo iti = new IDTypeInfo();
								
								iti.code = jsObject.optString("code");
								iti.name = jsObject.optString("name");
							
								resp.crmConfig.idTypeInfos.add(iti);
							}
						}
					}

					
				} catch (Exception exx) {
					// Every parse failure, whether malformed JSON, a missing required key or a
					// null array, collapses into a null result, so callers cannot tell it apart
					// from a missing HTTP result.
					resp = null;
				}
		}

		return resp;
		
	}
	
	/**
	 * Sends the caller's params as the query of the registration endpoint and returns only status
	 * and msg, following the same null or "error" contract as login.
	 */
	public BaseRes userRegister(HashMap<String, String> params){
		
		BaseRes baseRes = new BaseRes();
		String registerUrl = combineUrlHeader("innregister.php");
		// The full URL carrying the parameters goes to the request, while the log on the next line
		// gets only the endpoint.
		String url = registerUrl + super.composeParamsString(params);
		// only the endpoint is logged so the registration fields never reach the log
		Log.i("dayang_url", "注册url:"+registerUrl);
		HttpRes res = this.httpGetReq(url);
		
		if (res == null)
			baseRes = null;
		else {
			Log.i("dayang_url", "注册url返回的数据:"+res.GetResponseString());
			
			if (res.GetStatus() != NetworkStatus.NETWORK_OK)
				baseRes.status = "error";
			else
				try {
					JSONObject jsobject = new JSONObject(res.GetResponseString());
					baseRes.status = jsobject.getString("status");
					baseRes.msg = jsobject.getString("msg");
					
				} catch (Exception exx) {
					baseRes = null;
				}
		}
		
		return baseRes;
	}
	
	/**
	 * Fetches the order channels; on "success" each element of "channelist" becomes an InnChannel
	 * whose innid is taken from the element's "id" key.
	 */
	public InnChannelRes getInnChannelDate(HashMap<String, String> params){
		
		InnChannelRes innChannelRes = new InnChannelRes();
		String url = combineUrlHeader("Channel") + super.composeParamsString(params);
		Log.i("dayang_url", "得到订单渠道url:"+url);
		HttpRes res = this.httpGetReq(url);
		
		if (res == null)
			innChannelRes = null;
		else {
			Log.i("dayang_url", "得到订单渠道url返回的数据:"+res.GetResponseString());
			
			if (res.GetStatus() != NetworkStatus.NETWORK_OK)
				innChannelRes.status = "error";
			else
				try {
					JSONObject jsobject = new JSONObject(res.GetResponseString());
					innChannelRes.status = jsobject.getString("status");
					innChannelRes.msg = jsobject.getString("msg");
					
					if(innChannelRes.status.equals("success")){
						// A reply with status "success" but no "channelist" array makes length()
						// throw, so the method returns null instead of an empty list.
						JSONArray channelistinfos = jsobject.optJSONArray("channelist");
						for (int i = 0; i < channelistinfos.length(); i++) {
							JSONObject inn = channelistinfos.optJSONObject(i);
							InnChannel channel = new InnChannel();
							channel.innid = inn.optString("id");
							channel.channelcode =inn.optString("channelcode");
							channel.channelname =inn.optString("channelname");
							channel.style =inn.optString("style");
							
							innChannelRes.channelList.add(channel);
						}	
					}
					
				} catch (Exception exx) {
					innChannelRes = null;
				}
		}
		return innChannelRes;
	}
	
	/**
	 * Uses a fixed absolute base instead of combineUrlHeader, then appends the UA value and the
	 * caller's params.
	 */
	public UpdateRes getAppUpdateInfo(HashMap<String, String> params){
		
		UpdateRes updateRes = new UpdateRes();
		String UPDATEAPP = "http://i.inn-service.example/Apiv1/UpdateApp?key=YOUR_API_KEY&ua=";
		// The base ends in "ua=", so combineUAParam's output becomes that parameter's value and
		// the joined params string follows it.
		String url = UPDATEAPP + combineUAParam() + super.composeParamsString(params);
		Log.i("dayang_url", "更新app的url:"+url);
		HttpRes res = this.httpGetReq(url);
		
		if (res == null)
			updateRes = null;
		else {
			Log.i("dayang_url", "更新app的url返回的数据:"+res.GetResponseString());
			
			if (res.GetStatus() != NetworkStatus.NETWORK_OK)
				updateRes.status = "error";
			else
				try {
					JSONObject jsobject = new JSONObject(res.GetResponseString());
					updateRes.status = jsobject.getString("status");
					updateRes.msg = jsobject.getString("msg");
					
					if(updateRes.status.equals("success")){
						// optJSONObject returns null when "needupdate" is missing, and the next
						// line would then throw, turning a "success" reply without it into a null
						// result.
						JSONObject updateinfo = jsobject.optJSONObject("needupdate");
						updateRes.needupdate = updateinfo.optString("needupdate");
						updateRes.version = updateinfo.optString("version");
						updateRes.updateurl = updateinfo.optString("updateurl");
						updateRes.desc = updateinfo.optString("desc");
					}
					
				} catch (Exception exx) {
					updateRes = null;
				}
		}
		return updateRes;
	}
	
	//得到支付类型
	public PayChannelRes getPayTypesInfo(HashMap<String, String> params){
		
		// Fills payChannelInfos only on "success" with a non-empty "GetPay" array; otherwise the
		// list is left as the object was constructed.
		PayChannelRes baseRes = new PayChannelRes();
		String GETPAY_URL_SUFFIX = "Channel/apigetpay";
		String url = combineUrlHeader(GETPAY_URL_SUFFIX) + super.composeParamsString(params);
		Log.i("dayang_url", "得到支付类型url:"+url);
		HttpRes res = this.httpGetReq(url);
		
		if (res == null)
			baseRes = null;
		else {
			Log.i("dayang_url", "得到支付类型url返回的数据:"+res.GetResponseString());
			
			if (res.GetStatus() != NetworkStatus.NETWORK_OK)
				baseRes.status = "error";
			else
				try {
					JSONObject jsobject = new JSONObject(res.GetResponseString());
					baseRes.status = jsobject.getString("status");
					baseRes.msg = jsobject.getString("msg");
					if(baseRes.status.equals("success")){
						if(jsobject.has("GetPay")){
							// If "GetPay" exists but is not an array, optJSONArray returns null
							// and length() throws, so the method returns null. An empty array
							// skips the loop and leaves the list empty.
							if(jsobject.optJSONArray("GetPay").length()>0){
								JSONArray types = jsobject.optJSONArray("GetPay");
								for (int i = 0; i < types.length(); i++) {
									JSONObject object = types.optJSONObject(i);
									PayChannelInfo info = new PayChannelInfo();
									info.id = object.optString("id");
									// The server's "paytypecode" and "paytypename" keys map to
									// payChannelCode and payChannelName.
									info.payChannelCode = object.optString("paytypecode");
									info.payChannelName = object.optString("paytypename");
									baseRes.payChannelInfos.add(info);
								}
							}
						}
					}
					
				} catch (Exception exx) {
					baseRes = null;
				}
		}
		return baseRes;
	}
	
	
	
}
