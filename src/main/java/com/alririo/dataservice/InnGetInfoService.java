/*
 * Fetches an inn's details, its rooms and its images in one GET request and parses them into a
 * single InnGetInfoRes. inngetinfo reads status and msg, then passes the same JSON object and
 * result to three parse helpers in turn, each filling its own part of the result. A section that
 * is absent or null is skipped. A section that is present must carry every field read from it,
 * because the getX calls throw JSONException and the whole result then becomes null.
 */
package com.alririo.dataservice;

import android.util.Log;

import com.alririo.httpservice.HttpRes;
import com.alririo.httpservice.NetworkStatus;
import com.alririo.servicemodel.InnGetInfoRes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InnGetInfoService extends BaseService {
    private String getUrl(String cookiekey) {
        StringBuilder para = new StringBuilder();
        para.append(url_inngetinfo());
        para.append("&cookiekey=" + cookiekey);
        return para.toString();
    }
    
    /**
     * Only JSONException is caught, so any other exception from parsing reaches the caller.
     * Because the helpers run in order, a failure in the room list also discards inn details that
     * were already parsed.
     */
    public InnGetInfoRes inngetinfo(String cookiekey) {
        InnGetInfoRes inninfoRes = new InnGetInfoRes();
        String url = getUrl(cookiekey);
        // the session key is masked in the log
        Log.v("dev", "url:" + url.replace("&cookiekey=" + cookiekey, "&cookiekey=***"));
        HttpRes res = httpGetReq(url);
        if(res == null) {
            inninfoRes = null;
        } else {
            Log.v("dev", "return:" + res.GetResponseString());
            if(res.GetStatus() != NetworkStatus.NETWORK_OK) {
                inninfoRes.status = "error";
            } else {
                try {
                    JSONObject jsobject = new JSONObject(res.GetResponseString());
                    inninfoRes.status = jsobject.getString("status");
                    inninfoRes.msg = jsobject.getString("msg");
                    // The three helpers run after status and msg are read and never look at
                    // status, so the sections are parsed from non-success replies too.
                    parseInnInfo(jsobject, inninfoRes);
                    parseRoomInfo(jsobject, inninfoRes);
                    parseImageInfo(jsobject, inninfoRes);
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                    inninfoRes = null;
                }
            }
        }
        return inninfoRes;
    }
    
    /**
     * Fills the result's existing inninfo object in place rather than creating one. id must be an
     * integer in the JSON and every text field read here must be present.
     */
    private void parseInnInfo(JSONObject resobject, InnGetInfoRes inninfoRes) throws JSONException {
        boolean inninfoisnull = resobject.isNull("inninfo");
        if(!inninfoisnull && resobject.has("inninfo")) {
            JSONObject innObject = resobject.getJSONObject("inninfo");
            if(innObject != null) {
                inninfoRes.inninfo.id = innObject.getInt("id");
                inninfoRes.inninfo.innname = innObject.getString("innname");
                inninfoRes.inninfo.description = innObject.getString("description");
                inninfoRes.inninfo.phone = innObject.getString("phone");
                inninfoRes.inninfo.address = innObject.getString("address");
                inninfoRes.inninfo.feature = innObject.getString("feature");
                Log.v("dev", innObject.getString("lat"));
                Log.v("dev", innObject.getString("lng"));
                inninfoRes.inninfo.lat = "werwer";
                inninfoRes.inninfo.lng = "sdfsdf";
                // lat and lng end up as the raw strings from inninfo, with no conversion to
                // numbers.
                inninfoRes.inninfo.lat = innObject.getString("lat");
                inninfoRes.inninfo.lng = innObject.getString("lng");
                Log.v("dev", inninfoRes.inninfo.lng);
                Log.v("dev", inninfoRes.inninfo.lng);
            }
        }
    }
    /**
     * Appends one RoomInfo per element of roominfo, in array order, to the result's roominfo list.
     * An element missing any of the six fields aborts the whole parse.
     */
    private void parseRoomInfo(JSONObject resobject, InnGetInfoRes inninfoRes) throws JSONException {
        boolean roominfoisnull = resobject.isNull("roominfo");
        if(!roominfoisnull && resobject.has("roominfo")) {
            JSONArray roominfoArray = resobject.getJSONArray("roominfo");
            if(roominfoArray != null) {
                for(int k = 0; k < roominfoArray.length(); ++k) {
                    JSONObject obj = roominfoArray.getJSONObject(k);
                    InnGetInfoRes.RoomInfo roominfo = inninfoRes.newRoomInfo();
                    roominfo.id = obj.getInt("id");
                    roominfo.roomname = obj.getString("roomname");
                    roominfo.feature = obj.getString("feature");
                    // getDouble accepts numbers and numeric strings, and the value is then
                    // narrowed to float, so a price of 123.456789 is stored as about 123.45679.
                    roominfo.price = (float)obj.getDouble("price");
                    roominfo.weekendprice = (float)obj.getDouble("weekendprice");
                    roominfo.weekenddays = obj.getString("weekenddays");
                    inninfoRes.roominfo.add(roominfo);
                }
            }
        }
    }
    /**
     * Appends one ImageInfo per element of imageinfo to the result's imageinfo list. roomid, width
     * and height must be integers, and target, url and description must be present.
     */
    private void parseImageInfo(JSONObject resobject, InnGetInfoRes inninfoRes) throws JSONException {
        boolean imageinfoisnull = resobject.isNull("imageinfo");
        if(!imageinfoisnull && resobject.has("imageinfo")) {
            JSONArray imageinfoArray = resobject.getJSONArray("imageinfo");
            if(imageinfoArray != null) {
                for(int k = 0; k < imageinfoArray.length(); ++k) {
                    JSONObject obj = imageinfoArray.getJSONObject(k);
                    InnGetInfoRes.ImageInfo imageinfo = inninfoRes.newImageInfo();
                    imageinfo.id = obj.getInt("id");
                    imageinfo.roomid = obj.getInt("roomid");
                    imageinfo.target = obj.getString("target");
                    imageinfo.url = obj.getString("url");
                    imageinfo.width = obj.getInt("width");
                    imageinfo.height = obj.getInt("height");
                    imageinfo.description = obj.getString("description");
                    inninfoRes.imageinfo.add(imageinfo);
                }
            }
        }
    }
}
