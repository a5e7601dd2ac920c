/*
 * Fetches the rooms together with their order status entries from the Room endpoint and builds a
 * RoomAndStatusRes in which each NewRoom carries its own list of RoomStatus records. Request
 * parameters come from the caller's map through composeParamsString, appended to
 * combineUrlHeader("Room"). The method returns null when no HttpRes comes back or parsing throws,
 * and an object with status "error" on a non-OK network status. Otherwise it returns the reply's
 * status and msg, with rooms filled only when status is "success".
 */
package com.alririo.dataservice;

import android.util.Log;

import com.alririo.httpservice.HttpRes;
import com.alririo.httpservice.NetworkStatus;
import com.alririo.servicemodel.NewRoom;
import com.alririo.servicemodel.RoomAndStatusRes;
import com.alririo.servicemodel.RoomStatus;
import com.alririo.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomListAndStatusService extends BaseService {

    /**
     * Parses the reply in two levels: the outer res array gives the rooms, and each room's
     * roomsstatus array gives that room's status entries, both kept in reply order.
     */
    public RoomAndStatusRes getRoomListAndStatus(HashMap<String, String> reqparam) {
        RoomAndStatusRes roomListRes = new RoomAndStatusRes();
        //拼接参数
        String parameters = BaseService.composeParamsString(reqparam);
        //拼接url请求地址
        String url = this.combineUrlHeader("Room");
        //拼接最终url请求地址
        url = url + parameters;

        Log.i("dayang_url", "得到可预订房间与房型列表url:" + url);

        HttpRes res = this.httpGetReq(url);

        // A missing response is logged through LogUtils and reported as null rather than as an
        // error status.
        if (res == null) {
            LogUtils.log("roy", "return:null");
            roomListRes = null;
        } else {
            Log.i("dayang_url", "得到可预订房间与房型列表url的返回数据:" + res.GetResponseString());
            if (res.GetStatus() != NetworkStatus.NETWORK_OK) {
                roomListRes.status = "error";
            } else {
                try {
                    //封装成Json解析，然后封装到model中返回给调用者
                    JSONObject jsobject = new JSONObject(res.GetResponseString());

                    roomListRes.status = jsobject.optString("status");
                    roomListRes.msg = jsobject.optString("msg");
                    if (roomListRes.status.equals("success")) {
                        // getJSONArray throws when res is absent, so a success reply without res
                        // yields null instead of an empty room list.
                        JSONArray roomlist = jsobject.getJSONArray("res");
                        if (roomlist.length() > 0) {
                            for (int i = 0; i < roomlist.length(); i++) {
                                JSONObject roomObj = roomlist.getJSONObject(i);
                                NewRoom room = new NewRoom();
                                room.id = roomObj.getInt("id");
                                room.roomtypeid = roomObj.optString("roomtypeid");
                                room.roomtypename = roomObj.optString("roomtypename");
                                room.roomname = roomObj.optString("roomname");
                                room.feature = roomObj.optString("feature");
                                // Prices are read as doubles and cast to int, which drops any
                                // fraction: 199.5 becomes 199.
                                room.price = (int) roomObj.getDouble("price");
                                room.weekendprice = (int) roomObj.getDouble("weekendprice");
                                room.weekenddays = roomObj.optString("weekenddays");
                                // optJSONArray returns null when roomsstatus is absent, and the
                                // length() call below then throws, making the whole result null.
                                JSONArray roomStatusArray = roomObj.optJSONArray("roomsstatus");

                                if(roomStatusArray.length() > 0) {
                                    for(int j = 0; j < roomStatusArray.length(); j++) {
                                        JSONObject statusObj = roomStatusArray.optJSONObject(j);
                                        RoomStatus rs = new RoomStatus();
                                        // Status fields use optInt and optString, so absent keys
                                        // become 0 or an empty string; nights is the one getInt
                                        // here, and a missing nights aborts the whole parse.
                                        rs.orderid = statusObj.optInt("orderid");
                                        rs.gid = statusObj.optString("gid");
                                        rs.__id = statusObj.optInt("id");
                                        // innid is read from hid and d from arrivedate.
                                        rs.innid = statusObj.optInt("hid");
                                        rs.d = statusObj.optString("arrivedate");
                                        rs.roomid = statusObj.optInt("roomid");
                                        rs.nights = statusObj.getInt("nights");
                                        // orderstatus is copied into both type and orderstatus.
                                        rs.type = statusObj.optString("orderstatus");
                                        rs.setid = statusObj.optString("setid");
                                        rs.style = statusObj.optString("style");
                                        rs.roomname = statusObj.optString("roomname");
                                        rs.totalprice = statusObj.optString("totalprice");
                                        rs.guestname = statusObj.optString("guestname");
                                        rs.phone = statusObj.optString("phone");

                                        rs.indate = statusObj.optString("indate");
                                        rs.idnum = statusObj.optString("idnum");
                                        rs.channelcode = statusObj.optString("channelcode");
                                        rs.arrivetime = statusObj.optString("arrivetime");
                                        rs.remark = statusObj.optString("remark", "");
                                        rs.deposit = statusObj.optString("deposit");
                                        rs.paystatus = statusObj.optString("paystatus");
                                        rs.needcar = statusObj.optString("needcar");
                                        rs.needcar2 = statusObj.optString("needcar2");
                                        rs.cityname = statusObj.optString("cityname");
                                        rs.channelname = statusObj.optString("channelname");
                                        rs.appendmoney = statusObj.optString("appendmoney");
                                        rs.orderfrom = statusObj.optString("orderfrom");
                                        rs.roomtypename = statusObj.optString("roomtypename");
                                        rs.realdeposit = statusObj.optString("realdeposit");
                                        rs.remark2 = statusObj.optString("remark2");
                                        rs.orderstatus = statusObj.optString("orderstatus");
                                        rs.orderuniqid = statusObj.optString("orderuniqid");
                                        rs.contact = statusObj.optString("contact");
                                        rs.unpay = statusObj.optString("unpay");
                                        room.roomStatusList.add(rs);
                                    }
                                }
                                // A room joins roomList only after all of its status entries have
                                // parsed.
                                roomListRes.roomList.add(room);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // The stack trace is printed before the partly built result is discarded as
                    // null.
                    ex.printStackTrace();
                    roomListRes = null;
                }
            }
        }

        return roomListRes;

    }

}
