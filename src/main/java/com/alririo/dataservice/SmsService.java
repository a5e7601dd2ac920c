/*
 * Wraps three SMS calls to the server: listing message templates, reading the last send record and
 * sending a message. Each method turns the caller's parameter map into a query string with
 * composeParamsString, appends it to its own endpoint from combineUrlHeader, sends a GET and
 * parses the JSON reply. All three return null when no response arrives or parsing throws, and
 * status "error" on a non-OK network status. Otherwise they carry status and msg from the reply,
 * with the payload read only when status is "success".
 */
package com.alririo.dataservice;

import android.util.Log;

import com.alririo.httpservice.HttpRes;
import com.alririo.httpservice.NetworkStatus;
import com.alririo.servicemodel.SmsLastRecordRes;
import com.alririo.servicemodel.SmsSendRes;
import com.alririo.servicemodel.SmsTemplate;
import com.alririo.servicemodel.SmsTemplateRes;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmsService extends BaseService {

		/**
		 * Adds each entry of the data array to smsTemplatesArray as an SmsTemplate with id, name
		 * and content strings, in reply order.
		 */
		public SmsTemplateRes getSmsTemplates(HashMap<String, String> reqparam) {

			SmsTemplateRes smsTemplateRes = new SmsTemplateRes();
			
			String parameters = BaseService.composeParamsString(reqparam);

			String url = this.combineUrlHeader("ShortMessage/getTemplate");
			//拼接最终url请求地址
			url = url + parameters;
			
			Log.v("roy", "url:"+url);
			
			HttpRes res = this.httpGetReq(url);

			if (res == null) {
				smsTemplateRes = null;
			} else {
				Log.v("roy", "return:"+res.GetResponseString());
				if (res.GetStatus() != NetworkStatus.NETWORK_OK) {
					smsTemplateRes.status = "error";
				} else {
					try {
						JSONObject jsobject = new JSONObject(res.GetResponseString());
						
						smsTemplateRes.status = jsobject.optString("status");
						smsTemplateRes.msg = jsobject.optString("msg");
						
						if (smsTemplateRes.status.equals("success")) {
							// A success reply without a data array makes optJSONArray return null;
							// templates.length() then throws and the result becomes null.
							JSONArray templates = jsobject.optJSONArray("data");
							for(int i = 0; i < templates.length(); i++) {
								JSONObject template = templates.optJSONObject(i);
								SmsTemplate st = new SmsTemplate();
								st.id = template.optString("id");
								st.tplname = template.optString("tplname");
								st.tplcontent = template.optString("tplcontent");
								smsTemplateRes.smsTemplatesArray.add(st);
							}
						}
					} catch (Exception e) {

						smsTemplateRes = null;
					}
				}
			}

			return smsTemplateRes;
		}
		
		/**
		 * The record is kept as the raw string under the record key; an absent key gives an empty
		 * string.
		 */
		public SmsLastRecordRes getSmsLastRecord(HashMap<String, String> reqparam) {

			SmsLastRecordRes smsLastRecordRes = new SmsLastRecordRes();
			
			String parameters = BaseService.composeParamsString(reqparam);

			String url = this.combineUrlHeader("getmsglastrecord.php");
			//拼接最终url请求地址
			url = url + parameters;
			
			Log.v("roy", "url:"+url);
			
			HttpRes res = this.httpGetReq(url);

			if (res == null) {
				smsLastRecordRes = null;
			} else {
				Log.v("roy", "return:"+res.GetResponseString());
				if (res.GetStatus() != NetworkStatus.NETWORK_OK) {
					smsLastRecordRes.status = "error";
				} else {
					try {
						JSONObject jsobject = new JSONObject(res.GetResponseString());
						
						smsLastRecordRes.status = jsobject.optString("status");
						smsLastRecordRes.msg = jsobject.optString("msg");
						
						if (smsLastRecordRes.status.equals("success")) {
							smsLastRecordRes.record = jsobject.optString("record");
						}
					} catch (Exception e) {

						smsLastRecordRes = null;
					}
				}
			}

			return smsLastRecordRes;
		}
		
		/**
		 * On success the reply's data value is stored in desc as a string, so an object or array
		 * there comes back as its JSON text.
		 */
		public SmsSendRes sendSmsMessage(HashMap<String, String> reqparam) {

			SmsSendRes smsSendRes = new SmsSendRes();
			
			String parameters = BaseService.composeParamsString(reqparam);

			String url = this.combineUrlHeader("ShortMessage/sendInfo");
			//拼接最终url请求地址
			url = url + parameters;
			
			Log.v("roy", "url:"+url);
			
			HttpRes res = this.httpGetReq(url);

			if (res == null) {
				smsSendRes = null;
			} else {
				Log.v("roy", "return:"+res.GetResponseString());
				if (res.GetStatus() != NetworkStatus.NETWORK_OK) {
					smsSendRes.status = "error";
				} else {
					try {
						JSONObject jsobject = new JSONObject(res.GetResponseString());
						
						smsSendRes.status = jsobject.optString("status");
						smsSendRes.msg = jsobject.optString("msg");
						
						if (smsSendRes.status.equals("success")) {
							smsSendRes.desc = jsobject.optString("data");
						}
					} catch (Exception e) {

						smsSendRes = null;
					}
				}
			}

			return smsSendRes;
		}
}
