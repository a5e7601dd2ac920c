/*
 * Parses per-month room counts from a JSON response into two views filled in one unmashall pass: a
 * list of RoomnumList entries with their Roomnum items, and a map from a year-month key to a
 * date-to-count map.
 */
package com.alririo.model.protocol;

import com.alririo.model.bean.Roomnum;
import com.alririo.model.bean.RoomnumList;
import com.alririo.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomnumBody implements IProtocol {

    private HashMap<String, String> params = new HashMap<String, String>();
    private String retCode;
    private String retMsg;
    private String status;

    private ArrayList<RoomnumList> roomnumList = new ArrayList<RoomnumList>();
    /**
     * Keyed by year and month joined with a hyphen exactly as received, with no padding, so month
     * "3" and "03" produce different keys.
     */
    private HashMap<String, HashMap<String, String>> RoomNumMap = new HashMap<String, HashMap<String, String>>();

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public ArrayList<RoomnumList> getRoomnumList() {
        return roomnumList;
    }

    public HashMap<String, HashMap<String, String>> getRoomNumMap() {
        return RoomNumMap;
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
            // Unlike the other fields, "msg" is required here; getString throws if it is absent,
            // before any month is read.
            retMsg = data.getString("msg");

            JSONArray dataLsit = data.optJSONArray("data");

            for (int i = 0; i < dataLsit.length(); i++) {
                JSONObject c = dataLsit.optJSONObject(i);
                RoomnumList rl = new RoomnumList();
                rl.year = c.optString("year");
                rl.month = c.optString("month");
                HashMap<String, String> temp = new HashMap<String, String>();
                JSONArray dateLsit = c.optJSONArray("data");
                // A month lacking its inner "data" array throws here; that month is then missing
                // from both views and later months are skipped.
                for (int j = 0; j < dateLsit.length(); j++) {
                    JSONObject date = dateLsit.optJSONObject(j);
                    Roomnum rn = new Roomnum();
                    rn.date = date.optString("date");
                    rn.num = date.optString("num");
                    // If a date repeats within a month, the map keeps the later count while the
                    // list keeps both entries.
                    temp.put(rn.date, rn.num);
                    rl.roomnums.add(rn);
                }
                // A repeated year-month replaces the earlier map entry, yet both months stay in
                // the list.
                RoomNumMap.put(rl.year + "-" + rl.month, temp);
                roomnumList.add(rl);
            }
        } catch (Exception e) {
            LogUtils.log("unmashall  Exception", e.toString());
        }
    }

    @Override
    public String protocolCode() {
        return "Room/getroomnum";
    }

}
