/*
 * Parses a notification-list JSON response into OtherNotifyBean objects and keeps the response
 * status and message. Callers hand the raw text to unmashall, then read getStatus, getRetMsg and
 * getOtherNotifyBeanList.
 */
package com.alririo.model.protocol;

import com.alririo.model.bean.OtherNotifyBean;
import com.alririo.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OtherNotifyBody implements IProtocol {
    private HashMap<String, String> params = new HashMap<String, String>();
    private String retCode;
    private String retMsg;
    private String status;

    private ArrayList<OtherNotifyBean> otherNotifyBeanList = new ArrayList<OtherNotifyBean>();

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public ArrayList<OtherNotifyBean> getOtherNotifyBeanList() {
        return otherNotifyBeanList;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public void setParamMap(HashMap<String, String> paramMap) {
        this.params = paramMap;
    }

    @Override
    public HashMap<String, String> getParamMap() {
        return this.params;
    }

    @Override
    public String mashall() {
        return null;
    }

    @Override
    public void unmashall(String result) {
        JSONObject data;
        try {
            data = new JSONObject(result);
            status = data.getString("status");
            // Unlike status, the message is optional and becomes an empty string when absent.
            retMsg = data.optString("msg");
            // getJSONArray throws when "data" is missing or not an array, so that case ends in the
            // catch block with only status and message set.
            JSONArray data1 = data.getJSONArray("data");
            if (null != data1 && data1.length() > 0) {
                for (int i = 0; i < data1.length(); i++) {
                    // getJSONObject throws on a non-object element, stopping the loop; beans
                    // already added stay.
                    JSONObject jb = data1.getJSONObject(i);
                    OtherNotifyBean ob = new OtherNotifyBean();
                    ob.id = jb.optString("id");
                    // Server field names differ from the bean's: "title" goes to header and
                    // "createon" to updateon.
                    ob.header = jb.optString("title");
                    ob.content = jb.optString("content");
                    ob.updateon = jb.optString("createon");
                    this.otherNotifyBeanList.add(ob);
                }
            }
        } catch (Exception e) {
            LogUtils.log("unmashall  Exception", e.toString());
        }
    }

    @Override
    public String protocolCode() {
        return "/Push/getpushlist";
    }

}
