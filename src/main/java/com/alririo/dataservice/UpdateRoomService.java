/*
 * Wraps room and room-price GET endpoints: updating a room's name and prices, reading and saving
 * price lists, and saving, deleting and reading temporary rooms. Every request method follows one
 * flow: build a URL, append the caller's parameters, send it with the inherited GET helper, then
 * parse the JSON reply into a result object. A null return means no HTTP result or a reply that
 * failed to parse; a status of "error" means the network status was not OK. Unlike the turnover
 * service, status and msg are read with getString, so a reply missing either key also yields null.
 */
package com.alririo.dataservice;

import android.util.Log;

import com.alririo.httpservice.HttpRes;
import com.alririo.httpservice.NetworkStatus;
import com.alririo.servicemodel.BaseRes;
import com.alririo.servicemodel.RoomInfo;
import com.alririo.servicemodel.RoomInfoListRes;
import com.alririo.servicemodel.SaveRoom2Res;
import com.alririo.servicemodel.TempRoomSaveRes;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateRoomService extends BaseService {
    private final String APIKEY = "YOUR_API_KEY";

    public UpdateRoomService() {
        super();
    }

    /**
     * Public so callers can build the update URL without sending it. Parameters are concatenated
     * in a fixed order after the base from url_updateroom, and values are inserted exactly as
     * passed: for roomid 12 and price 100 the query holds &roomid=12 before &price=100.
     */
    public String geturl(String cookiekey, String roomid, String roomname, String price,
                         String weekendprice) {
        String _url = url_updateroom();
        _url += "&cookiekey=" + cookiekey;
        _url += "&roomid=" + roomid;
        _url += "&roomname=" + roomname;
        _url += "&price=" + price;
        _url += "&weekendprice=" + weekendprice;
        return _url;
    }

    /**
     * Sends the URL from geturl, so any change to the query there changes this request too.
     */
    public BaseRes updateRoom(String cookiekey, String roomid, String roomname, String price,
                              String weekendprice) {

        BaseRes updateroom_res = new BaseRes();
        String url = geturl(cookiekey, roomid, roomname, price, weekendprice);
        Log.v("roy", "url:" + url);

        HttpRes httpRes = this.httpGetReq(url);

        // No HTTP result at all yields null, separate from the "error" status set when a result
        // arrives with a non-OK network status.
        if (httpRes == null) {
            updateroom_res = null;
        } else {
            Log.v("roy", "return:" + httpRes.GetResponseString());

            if (httpRes.GetStatus() != NetworkStatus.NETWORK_OK) {
                /* network error */
                updateroom_res.status = "error";
            } else {

                try {
                    JSONObject jsobject = new JSONObject(httpRes.GetResponseString());
                    // getString throws when status or msg is absent, and the catch turns that into
                    // a null result instead of a partly filled one.
                    updateroom_res.status = jsobject.getString("status");
                    updateroom_res.msg = jsobject.getString("msg");
                } catch (Exception ex) {
                    updateroom_res = null;
                }
            }
        }
        return updateroom_res;
    }

    public RoomInfoListRes getRoomInfoList(HashMap<String, String> param) {
        RoomInfoListRes roomInfoListRes = new RoomInfoListRes();
        // Price reads use the endpoint from url_getroomprice, while the temp-room calls below use
        // combineUrlHeader with a script name.
        String url = this.url_getroomprice();
        url += composeParamsString(param);
        Log.v("roy", "url:" + url);
        HttpRes httpRes = this.httpGetReq(url);

        if (httpRes == null) {
            roomInfoListRes = null;
        } else {
            Log.v("roy", "return:" + httpRes.GetResponseString());

            if (httpRes.GetStatus() != NetworkStatus.NETWORK_OK) {
                /* network error */
                roomInfoListRes.status = "error";
            } else {
                try {
                    JSONObject jsob = new JSONObject(httpRes.GetResponseString());
                    roomInfoListRes.status = jsob.getString("status");
                    roomInfoListRes.msg = jsob.getString("msg");
                    // optJSONArray returns null when pricelist is missing, so the loop's length()
                    // call throws and the whole result becomes null; an empty array gives an empty
                    // list instead.
                    JSONArray pricelists = jsob.optJSONArray("pricelist");
                    ArrayList<RoomInfo> roomPriceArray = new ArrayList<RoomInfo>();
                    // Each price entry maps date to roomdate and price to roomprice, keeping both
                    // as strings, in the server's array order.
                    for (int i = 0; i < pricelists.length(); i++) {
                        RoomInfo ri = new RoomInfo();
                        JSONObject job = pricelists.optJSONObject(i);
                        ri.roomdate = job.optString("date");
                        ri.roomprice = job.optString("price");
                        ri.roomtypeid = job.optString("roomtypeid");
                        ri.roomtypename = job.optString("roomtypename");
                        roomPriceArray.add(ri);
                    }
                    // The list is assigned only after every entry has parsed, so callers see
                    // either the whole list or a null result.
                    roomInfoListRes.roomInfoList = roomPriceArray;
                } catch (Exception ex) {
                    roomInfoListRes = null;
                }
            }
        }
        return roomInfoListRes;
    }

    /**
     * Same request flow for writing prices; the reply carries only status and msg.
     */
    public BaseRes saveRoomPrice(HashMap<String, String> param) {
        BaseRes baseRes = new BaseRes();
        String url = this.url_updateroomprice();
        url += composeParamsString(param);
        Log.v("roy", "url:" + url);
        HttpRes httpRes = this.httpGetReq(url);
        if (httpRes == null) {
            baseRes = null;
        } else {
            Log.v("roy", "return:" + httpRes.GetResponseString());
            if (httpRes.GetStatus() != NetworkStatus.NETWORK_OK) {
                baseRes.status = "error";
            } else {
                try {
                    JSONObject jsob = new JSONObject(httpRes.GetResponseString());
                    baseRes.status = jsob.getString("status");
                    baseRes.msg = jsob.getString("msg");

                } catch (Exception ex) {
                    baseRes = null;
                }
            }
        }

        return baseRes;
    }

    public TempRoomSaveRes saveTempRoom(HashMap<String, String> param) {
        TempRoomSaveRes tempRes = new TempRoomSaveRes();
        // Temp-room endpoints build their base with combineUrlHeader, not the room-price URL
        // helpers.
        String url = this.combineUrlHeader("temproomsave.php");
        url += composeParamsString(param);
        Log.v("roy", "url:" + url);
        HttpRes httpRes = this.httpGetReq(url);
        if (httpRes == null) {
            tempRes = null;
        } else {
            Log.v("roy", "return:" + httpRes.GetResponseString());
            if (httpRes.GetStatus() != NetworkStatus.NETWORK_OK) {
                tempRes.status = "error";
            } else {
                try {
                    JSONObject jsob = new JSONObject(httpRes.GetResponseString());
                    tempRes.status = jsob.getString("status");
                    tempRes.msg = jsob.getString("msg");
                    // tempid is optional in the reply: status and msg must be present, but a
                    // missing tempid does not fail the call.
                    tempRes.tempid = jsob.optString("tempid");
                } catch (Exception ex) {
                    tempRes = null;
                }
            }
        }
        return tempRes;
    }

    /**
     * Reply handling matches saveRoomPrice; only the script name differs.
     */
    public BaseRes deleteTempRoom(HashMap<String, String> param) {
        BaseRes baseRes = new BaseRes();
        String url = this.combineUrlHeader("temproomdelete.php");
        url += composeParamsString(param);
        Log.v("roy", "url:" + url);
        HttpRes httpRes = this.httpGetReq(url);
        if (httpRes == null) {
            baseRes = null;
        } else {
            Log.v("roy", "return:" + httpRes.GetResponseString());
            if (httpRes.GetStatus() != NetworkStatus.NETWORK_OK) {
                baseRes.status = "error";
            } else {
                try {
                    JSONObject jsob = new JSONObject(httpRes.GetResponseString());
                    baseRes.status = jsob.getString("status");
                    baseRes.msg = jsob.getString("msg");

                } catch (Exception ex) {
                    baseRes = null;
                }
            }
        }

        return baseRes;
    }

    public SaveRoom2Res saveRoom2(HashMap<String, String> param) {
        SaveRoom2Res saveRoom2Res = new SaveRoom2Res();
        String url = this.combineUrlHeader("roomsave2.php");
        url += composeParamsString(param);
        Log.v("roy", "url:" + url);
        HttpRes httpRes = this.httpGetReq(url);
        if (httpRes == null) {
            saveRoom2Res = null;
        } else {
            Log.v("roy", "return:" + httpRes.GetResponseString());
            if (httpRes.GetStatus() != NetworkStatus.NETWORK_OK) {
                saveRoom2Res.status = "error";
            } else {
                try {
                    JSONObject jsob = new JSONObject(httpRes.GetResponseString());
                    saveRoom2Res.status = jsob.getString("status");
                    saveRoom2Res.msg = jsob.getString("msg");
                    // d and roomtypeid are read with optString, so unlike status and msg they may
                    // be absent without nulling the result.
                    saveRoom2Res.d = jsob.optString("d");
                    saveRoom2Res.roomTypeId = jsob.optString("roomtypeid");

                } catch (Exception ex) {
                    saveRoom2Res = null;
                }
            }
        }

        return saveRoom2Res;
    }

    /**
     * Parses the reply exactly as getRoomInfoList does, including the null result when pricelist
     * is missing; only the endpoint differs.
     */
    public RoomInfoListRes getTempRoomPriceInfo(HashMap<String, String> param) {
        RoomInfoListRes roomInfoListRes = new RoomInfoListRes();
        String url = this.combineUrlHeader("gettemproomprice.php");
        url += composeParamsString(param);
        Log.v("roy", "url:" + url);
        HttpRes httpRes = this.httpGetReq(url);

        if (httpRes == null) {
            roomInfoListRes = null;
        } else {
            Log.v("roy", "return:" + httpRes.GetResponseString());

            if (httpRes.GetStatus() != NetworkStatus.NETWORK_OK) {
                /* network error */
                roomInfoListRes.status = "error";
            } else {
                try {
                    JSONObject jsob = new JSONObject(httpRes.GetResponseString());
                    roomInfoListRes.status = jsob.getString("status");
                    roomInfoListRes.msg = jsob.getString("msg");
                    JSONArray pricelists = jsob.optJSONArray("pricelist");
                    ArrayList<RoomInfo> roomPriceArray = new ArrayList<RoomInfo>();
                    for (int i = 0; i < pricelists.length(); i++) {
                        RoomInfo ri = new RoomInfo();
                        JSONObject job = pricelists.optJSONObject(i);
                        ri.roomdate = job.optString("date");
                        ri.roomprice = job.optString("price");
                        ri.roomtypeid = job.optString("roomtypeid");
                        ri.roomtypename = job.optString("roomtypename");
                        roomPriceArray.add(ri);
                    }
                    roomInfoListRes.roomInfoList = roomPriceArray;
                } catch (Exception ex) {
                    roomInfoListRes = null;
                }
            }
        }
        return roomInfoListRes;
    }
}
