/*
 * Parses a consumption-list JSON response into ConsumeBean objects, copying six string fields per
 * element. Callers pass the raw response to unmashall, then read getStatus and getConsumeBeanList.
 */
package com.alririo.model.protocol;

import android.util.Log;

import com.alririo.model.bean.ConsumeBean;
import com.alririo.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsumeBody implements IProtocol {
    private HashMap<String, String> params = new HashMap<String, String>();
    private String retCode;
    private String retMsg;
    private String status;

    /**
     * Appended to by each unmashall call and never cleared here.
     */
    private ArrayList<ConsumeBean> ConsumeBeanList = new ArrayList<ConsumeBean>();

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public ArrayList<ConsumeBean> getConsumeBeanList() {
        return ConsumeBeanList;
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
            // Required: a missing "status" throws before the list is touched.
            status = data.getString("status");

            JSONArray consumelist = data.optJSONArray("consumelist");


            // Logs the full raw response at info level before the elements are read.
            Log.i("dayang_url", "得到其他订单的json数据" + result);
            for (int i = 0; i < consumelist.length(); i++) {
                // optJSONObject returns null for a non-object element, and the first optString
                // then throws, ending the loop with earlier beans kept.
                JSONObject c = consumelist.optJSONObject(i);
                ConsumeBean cb = new ConsumeBean();
                // optString gives an empty string for absent fields, so a bean is created even
                // when every field is missing.
                cb.id = c.optString("id");
                cb.name = c.optString("name");
                cb.state = c.optString("state");
                cb.status = c.optString("status");
                cb.type = c.optString("type");
                cb.uid = c.optString("uid");

                this.ConsumeBeanList.add(cb);
            }
        } catch (Exception e) {
            LogUtils.log("unmashall  Exception", e.toString());
        }
    }

    @Override
    public String protocolCode() {
        return "Channel/getconsumelist";
    }

}
