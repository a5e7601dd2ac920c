/*
 * Registers a user and inn in one GET request. The private geturl appends credentials, inn
 * details, coordinates and phone to the base from url_useradd, and userAdd sends that URL and maps
 * the reply to a BaseRes. A null return means no HTTP result or a reply without parseable status
 * and msg; a status of "error" means the network status was not OK.
 */
package com.alririo.dataservice;

import android.util.Log;

import com.alririo.httpservice.HttpRes;
import com.alririo.httpservice.NetworkStatus;
import com.alririo.servicemodel.BaseRes;

import org.json.JSONObject;

public class UserAddService extends BaseService {

    /**
     * Query order differs from argument order: userid and password come first, phone last.
     */
    private String geturl(String cookiekey, String innname, String address, String userid, String password, String phone,
                          String lat, String lng) {
        String _url = url_useradd();
        _url += "&cookiekey=" + cookiekey;
        _url += "&userid=" + userid;
        _url += "&password=" + password;
        _url += "&innname=" + innname;
        _url += "&address=" + address;
        _url += "&lat=" + lat;
        _url += "&lng=" + lng;
        _url += "&phone=" + phone;
        return _url;
    }

    public BaseRes userAdd(String cookiekey, String innname, String address, String userid, String password, String phone,
                           String lat, String lng) {
        BaseRes userAddRes = new BaseRes();
        // The masking below matches the exact "&password=" plus value text that geturl wrote, so
        // only the logged copy is altered and the sent URL keeps the real value.
        String url = geturl(cookiekey, innname, address, userid, password, phone, lat, lng);
        // keep the password out of the log
        Log.v("roy", "url:" + url.replace("&password=" + password, "&password=***"));

        HttpRes httpRes = this.httpGetReq(url);

        if (httpRes == null) {
            userAddRes = null;
        } else {
            Log.v("roy", "return:" + httpRes.GetResponseString());

            if (httpRes.GetStatus() != NetworkStatus.NETWORK_OK) {
                /* network error */
                userAddRes.status = "error";
            } else {

                try {
                    JSONObject jsobject = new JSONObject(httpRes.GetResponseString());
                    userAddRes.status = jsobject.getString("status");
                    userAddRes.msg = jsobject.getString("msg");
                } catch (Exception ex) {
                    userAddRes = null;
                }
            }
        }
        return userAddRes;
    }

}
