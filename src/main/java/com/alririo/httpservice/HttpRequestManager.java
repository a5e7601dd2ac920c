/*
 * Sends asynchronous requests through one shared AsyncHttpClient with an 11-second timeout.
 * getWithBody builds the full URL from an IProtocol via initUrl, which adds the API key, the hid
 * value, the ua string from combineUAParam and the body's encoded parameters, then issues a GET.
 * On success the reply is decoded, parsed back into the same IProtocol with unmashall and passed
 * to a ProtocolPostResponeHandler; on failure the handler gets false and null. The get overloads
 * only forward to the shared client.
 */
package com.alririo.httpservice;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alririo.app.APPDATA;
import com.alririo.app.MyApp;
import com.alririo.model.protocol.IProtocol;
import com.alririo.utils.LogUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

public class HttpRequestManager {
	public static final String api_host = "http://api.hotel-service.example/Apiv1/";
	public static final String api_report_host = "http://report.hotel-service.example/";
	public static final String api_key = "key=YOUR_API_KEY";

	/**
	 * Static and shared by every caller, so the timeout set in the static block, and anything done
	 * through getClient, affects all requests.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	static {
		client.setTimeout(11000); // timeout 11 sec
	}

	// GET request built from a protocol body
	public static void getWithBody( final IProtocol body,
						final ProtocolPostResponeHandler responseHandler) {

		String urlStr = initUrl(body);

		LogUtils.log("urlStr", urlStr);

		client.get(urlStr,new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				LogUtils.log("onStart");
			}

			@Override
			public void onRetry() {
				super.onRetry();
				LogUtils.log("onRetry");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				LogUtils.log("onFailure");
				responseHandler.onRespone(false, null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				LogUtils.log("onSuccess");
				String respone = "";
				try {
					// UTF-8 is always available on Java, so the fallback to the platform charset
					// is not reached in practice.
					respone = new String(responseBody, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					respone = new String(responseBody);
				}
				LogUtils.log("respone", respone);
				// The caller's body object is filled in place, and the same instance is handed
				// back.
				body.unmashall(respone);
				responseHandler.onRespone(true, body);
			}


		});

	}
	
	/**
	 * For protocolCode X and params {a=1 2} the result is api_host + "X?" + api_key + "&hid=" +
	 * innid + "&ua=Android_" + version + "&a=1+2"; composeParamsString supplies the leading &.
	 */
	private static String initUrl(IProtocol body) {
		String urlStr = api_host
					 	+ body.protocolCode()
					 	+ "?"
					 	+ api_key
					 	+ "&"
					 	+ "hid" + "=" + APPDATA._appUser.innid
					 	+ "&" + "ua" + "=" + combineUAParam()
					 	+ composeParamsString(body.getParamMap());
		return urlStr;
	}
	
	
	public static void getImage(String urlString) {
	}
	
	/**
	 * These overloads differ only in handler type, which decides whether the callbacks receive raw
	 * bytes, parsed JSON or binary data.
	 */
	public static void get(String urlString, AsyncHttpResponseHandler res) {
		client.get(urlString, res);
	}

	public static void get(String urlString, RequestParams params,
			AsyncHttpResponseHandler res) {
		client.get(urlString, params, res);
	}

	public static void get(String urlString, JsonHttpResponseHandler res) {
		client.get(urlString, res);
	}

	public static void get(String urlString, RequestParams params,
			JsonHttpResponseHandler res) {
		client.get(urlString, params, res);
	}

	public static void get(String uString, BinaryHttpResponseHandler bHandler) {
		client.get(uString, bHandler);
	}

	// 取得client
	public static AsyncHttpClient getClient() {
		return client;
	}

	
	/**
	 * 合成UA参数字段
	 */
	public static String combineUAParam() {
		// Reads the app's versionName from PackageManager, giving for example Android_1.2 for
		// version 1.2.
		PackageInfo pInfo = null;
		try {
			PackageManager pm = MyApp.myApp.getPackageManager();
			pInfo = pm.getPackageInfo(MyApp.myApp.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);

		} catch (Exception e) {

		}
		String result = "Android" + "_" + pInfo.versionName;
		return result;
	}
	
	
	
	/** 合成请求的url参数格式 */
	public static String composeParamsString(HashMap<String, String> params) {
		// Each entry becomes &key=value with only the value URL-encoded. An empty map gives an
		// empty string, a null value is written as null, and entries follow HashMap iteration
		// order, which is not fixed.
		String urlParams = "";
		Set keys = params.entrySet();
		Iterator iter = keys.iterator();
		List<String> keyArray = new ArrayList<String>();
		List<String> valArray = new ArrayList<String>();

		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = String.valueOf(entry.getKey());
			String val = String.valueOf(entry.getValue());
			keyArray.add(key);
			valArray.add(encodeParam(val));
		}

		for (int i = 0; i < keyArray.size(); i++) {
			if (i == 0) {
				urlParams += ("&" + keyArray.get(i) + "=" + valArray.get(i));
			} else {
				urlParams += ("&" + keyArray.get(i) + "=" + valArray.get(i));
			}
		}
		return urlParams;
	}

	
	/**
	 * Form-style encoding: a space becomes +, & becomes %26 and = becomes %3D.
	 */
	private static String encodeParam(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * bodyReqSuccess is false with a null body on failure, and true with the filled protocol
	 * object on success.
	 */
	public interface ProtocolPostResponeHandler {
		public void onRespone(boolean bodyReqSuccess, IProtocol body);
	}
}
