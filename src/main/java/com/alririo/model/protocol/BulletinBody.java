/*
 * Parses a JSON response into a list of BulletinInfo entries, each with its own list of
 * BulletinRoomInfo items. Callers run unmashall on the raw response text, then read getStatus and
 * getBulletinInfoList.
 */
package com.alririo.model.protocol;

import com.alririo.servicemodel.BulletinInfo;
import com.alririo.servicemodel.BulletinRoomInfo;
import com.alririo.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BulletinBody implements IProtocol {

    private HashMap<String, String> params = new HashMap<String, String>();
    private String retCode;
    private String retMsg;
    private String status;

    /**
     * Filled only by unmashall, and each call appends, so parsing twice on one instance
     * accumulates entries from both responses.
     */
    private ArrayList<BulletinInfo> bulletinInfoList = new ArrayList<BulletinInfo>();

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public ArrayList<BulletinInfo> getBulletinInfoList() {
        return bulletinInfoList;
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
            // getString throws when "status" is absent, which ends parsing before any entry is
            // added.
            status = data.getString("status");

            // A missing "room" array yields null, so the length call below throws and the catch
            // block ends parsing with an empty list.
            JSONArray room = data.optJSONArray("room");
            for (int i = 0; i < room.length(); i++) {

                JSONObject channel = room.optJSONObject(i);
                BulletinInfo bi = new BulletinInfo();
                bi.count = channel.optString("count");
                bi.name = channel.optString("name");
                bi.nameid = channel.optString("nameid");
                JSONArray sel = channel.optJSONArray("sel");
                // A room with no "sel" array, or an empty one, is still added, just with no room
                // items.
                if (null != sel && sel.length() > 0) {
                    for (int j = 0; j < sel.length(); j++) {
                        JSONObject channel1 = sel.optJSONObject(j);
                        BulletinRoomInfo bri = new BulletinRoomInfo();
                        bri.name = channel1.optString("name");
                        bri.roomtype = channel1.optString("roomtype");
                        bi.bulletinRoomInfoList.add(bri);
                    }
                }
                this.bulletinInfoList.add(bi);
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed; entries added before the failing element stay
            // in the list.
            LogUtils.log("unmashall  Exception", e.toString());
        }
    }

    @Override
    public String protocolCode() {
        return "RoomGb";
    }

}
