/*
 * Parses a JSON response holding three order groups, "arrive", "leave" and "live", into separate
 * RoomStatus lists. unmashall reads status, message and the "data" object, then feeds each element
 * of each group through initArray, which builds one RoomStatus and appends it to the given list.
 * Callers read the groups afterwards through getAllList, keyed by group name.
 */
package com.alririo.model.protocol;

import com.alririo.servicemodel.RoomStatus;
import com.alririo.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayOrderBody implements IProtocol {

    private HashMap<String, String> params = new HashMap<String, String>();

    private ArrayList<RoomStatus> arriveList = new ArrayList<RoomStatus>();

    private ArrayList<RoomStatus> leaveList = new ArrayList<RoomStatus>();

    private ArrayList<RoomStatus> liveList = new ArrayList<RoomStatus>();

    /**
     * Left empty until getAllList is called, which binds the three lists to it.
     */
    private HashMap<String, ArrayList<RoomStatus>> allList = new HashMap<String, ArrayList<RoomStatus>>();

    private String msg;
    private String status;

    public String getMsg() {
        return msg;
    }

    /**
     * Each call re-puts the same three list objects under fixed keys, so the map reflects the
     * lists as they stand and callers share those lists rather than copies.
     */
    public HashMap<String, ArrayList<RoomStatus>> getAllList() {
        this.allList.put("arrive", arriveList);
        this.allList.put("leave", leaveList);
        this.allList.put("live", liveList);
        return allList;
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
        JSONObject pJobj;
        try {
            pJobj = new JSONObject(result);

            this.status = pJobj.getString("status");
            this.msg = pJobj.optString("msg");
            // The "data" object is required; without it no group is parsed.
            JSONObject dataj = pJobj.getJSONObject("data");


            JSONArray arrive = dataj.optJSONArray("arrive");
            // Groups are parsed in the order arrive, leave, live; an exception in one group skips
            // every later group while keeping what was already appended.
            if (null != arrive && arrive.length() > 0) {
                int length = arrive.length();
                for (int i = 0; i < length; i++) {
                    // A non-object element gives null, and initArray then throws, which ends
                    // parsing as above.
                    JSONObject info = arrive.optJSONObject(i);
                    initArray(info, this.arriveList);
                }
            }


            JSONArray leave = dataj.optJSONArray("leave");
            if (null != leave && leave.length() > 0) {

                int length = leave.length();
                for (int i = 0; i < length; i++) {
                    JSONObject a = leave.optJSONObject(i);
                    this.initArray(a, this.leaveList);
                }
            }


            JSONArray live = dataj.optJSONArray("live");
            if (null != live && live.length() > 0) {
                int length = live.length();
                for (int i = 0; i < length; i++) {
                    JSONObject a = live.optJSONObject(i);
                    this.initArray(a, this.liveList);
                }
            }


        } catch (Exception e) {

            LogUtils.log("unmashall  Exception", e.toString());
        }
    }

    /**
     * Reads "id", "hid" and "nights" with getInt, so a missing or non-numeric value throws
     * JSONException back to unmashall and the record is not appended. Other fields use opt getters
     * and fall back to empty strings, or 0 for roomid.
     */
    private void initArray(JSONObject info, ArrayList<RoomStatus> List) throws JSONException {
        RoomStatus roomStatus = new RoomStatus();
        // "id" fills both orderid and __id, and "arrivedate" below fills both d and indate.
        roomStatus.orderid = info.getInt("id");
        roomStatus.gid = info.optString("gid");
        roomStatus.__id = info.getInt("id");
        roomStatus.innid = info.getInt("hid");
        roomStatus.d = info.optString("arrivedate");
        roomStatus.roomid = info.optInt("roomid");
        roomStatus.nights = info.getInt("nights");
        // The bean's type field carries the server's "orderstatus" value.
        roomStatus.type = info.optString("orderstatus");
        roomStatus.roomname = info.optString("roomname");
        roomStatus.totalprice = info.optString("totalprice");
        roomStatus.guestname = info.optString("guestname");
        roomStatus.phone = info.optString("phone");
        roomStatus.indate = info.optString("arrivedate");
        roomStatus.idnum = info.optString("idnum");
        roomStatus.channelcode = info.optString("channelcode");
        roomStatus.arrivetime = info.optString("arrivetime");
        roomStatus.remark = info.optString("remark", "");
        roomStatus.deposit = info.optString("deposit");
        roomStatus.paystatus = info.optString("paystatus");
        roomStatus.needcar = info.optString("needcar");
        roomStatus.needcar2 = info.optString("needcar2");
        roomStatus.cityname = info.optString("cityname");
        roomStatus.style = info.optString("style");
        roomStatus.channelname = info.optString("channelname");
        roomStatus.appendmoney = info.optString("appendmoney");
        roomStatus.roomtypename = info.optString("roomtypename");
        roomStatus.contact = info.optString("contact");
        List.add(roomStatus);
    }

    @Override
    public String protocolCode() {
        return "today/index";
    }

}
