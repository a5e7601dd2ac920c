/*
 * Wraps three GET endpoints for turnover records: saving an entry, deleting one, and fetching
 * statistics with income and expense lists. Each method builds a URL from a script name plus the
 * caller's parameter map, sends it through the inherited GET helper, and maps the JSON reply onto
 * a result object. Every method has three outcomes. It returns null when no HTTP result came back
 * or the body could not be parsed. It returns a result whose status is "error" when the network
 * status is not OK. Otherwise the fields are copied from the reply, so callers must test for null
 * before reading status.
 */
package com.alririo.dataservice;

import android.util.Log;

import com.alririo.httpservice.HttpRes;
import com.alririo.httpservice.NetworkStatus;
import com.alririo.servicemodel.BaseRes;
import com.alririo.servicemodel.TurnOverEditRes;
import com.alririo.servicemodel.TurnOverInfo;
import com.alririo.servicemodel.TurnOverInfoRes;
import com.alririo.servicemodel.TurnOverSubClass;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declares no fields, so each call works only with its own locals and the inherited helpers.
 */
public class TurnOverService extends BaseService {

    public TurnOverService() {
        super();
    }

    /**
     * 流水金额编辑
     */
    public TurnOverEditRes saveTurnOver(HashMap<String, String> param) {
        // The result is created up front so the network-error branch can set its status on it; the
        // other failure branches replace it with null.
        TurnOverEditRes turnOverEditRes = new TurnOverEditRes();

		    /* init url */
        String url = combineUrlHeaderForPickupSent("savewaterstatistics.php");

        /* assemble params */
        url += composeParamsString(param);

        Log.v("roy", "url:" + url);

        // A null return here means no response at all, which is kept distinct from a response
        // carrying a bad network status.
        HttpRes httpRes = this.httpGetReq(url);

        if (httpRes == null) {
            turnOverEditRes = null;
        } else {
            Log.v("roy", "return:" + httpRes.GetResponseString());

            // A non-OK status leaves msg and id unset and marks status "error", so callers can
            // tell a transport failure from a server-side status while still getting a non-null
            // object.
            if (httpRes.GetStatus() != NetworkStatus.NETWORK_OK) {
                /* network error */
                turnOverEditRes.status = "error";
            } else {
                try {
                    JSONObject jsobject = new JSONObject(
                            httpRes.GetResponseString());
                    // optString does not throw on missing keys, so a reply lacking msg or id still
                    // yields a result; only a body that is not a JSON object falls into the catch
                    // and returns null.
                    turnOverEditRes.status = jsobject.optString("status");
                    turnOverEditRes.msg = jsobject.optString("msg");
                    turnOverEditRes.id = jsobject.optString("id");
                } catch (Exception ex) {
                    turnOverEditRes = null;
                }
            }
        }

        return turnOverEditRes;
    }

    /**
     * 流水金额删除
     */
    public BaseRes delTurnOver(HashMap<String, String> param) {
        // Same flow as saveTurnOver, but the reply carries only status and msg.
        BaseRes baseRes = new BaseRes();

		    /* init url */
        String url = combineUrlHeaderForPickupSent("delwaterstatistics.php");

        /* assemble params */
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
                    JSONObject jsobject = new JSONObject(
                            httpRes.GetResponseString());
                    baseRes.status = jsobject.optString("status");
                    baseRes.msg = jsobject.optString("msg");
                } catch (Exception ex) {
                    baseRes = null;
                }
            }
        }

        return baseRes;
    }

    /**
     * 营业额统计
     */
    public TurnOverInfoRes getTurnOverInfo(HashMap<String, String> param) {
        TurnOverInfoRes turnOverInfoRes = new TurnOverInfoRes();

		    /* init url */
        String url = combineUrlHeaderForPickupSent("getwaterstatistics.php");

        /* assemble params */
        url += composeParamsString(param);

        Log.v("roy", "url:" + url);

        HttpRes httpRes = this.httpGetReq(url);

        if (httpRes == null) {
            turnOverInfoRes = null;
        } else {
            Log.v("roy", "return:" + httpRes.GetResponseString());

            if (httpRes.GetStatus() != NetworkStatus.NETWORK_OK) {
                /* network error */
                turnOverInfoRes.status = "error";
            } else {
                try {
                    JSONObject jsobject = new JSONObject(
                            httpRes.GetResponseString());
                    // The four totals are kept as the strings the server sent; no number parsing
                    // happens here, so formatting is left to the caller.
                    turnOverInfoRes.status = jsobject.optString("status");
                    turnOverInfoRes.msg = jsobject.optString("msg");
                    turnOverInfoRes.intotal = jsobject.optString("intotal"); // 收入总数
                    turnOverInfoRes.outtotal = jsobject.optString("outtotal"); // 支出总数
                    turnOverInfoRes.roomtotal = jsobject
                            .optString("roomtotal"); // 房费收入
                    turnOverInfoRes.total = jsobject.optString("total"); // 总收入

                    // 收入记录对应的类型
                    JSONObject typelistobject = jsobject
                            .optJSONObject("typelist");
                    // typelist is optional; when it is absent both type lists stay as the result
                    // object created them, and parsing goes on to the record lists.
                    if (typelistobject != null) {
                        JSONArray incomeSubClassArray = typelistobject
                                .optJSONArray("income");

                        // Income types come from typelist.income and expense types from
                        // typelist.pay; each element becomes one TurnOverSubClass with id, name
                        // and type, appended in array order.
                        if (incomeSubClassArray != null
                                && incomeSubClassArray.length() > 0) {

                            for (int i = 0; i < incomeSubClassArray.length(); i++) {
                                TurnOverSubClass turnOverSubClass = new TurnOverSubClass();

                                // optJSONObject yields null for an element that is not an object,
                                // and the next optString call then throws, so one malformed
                                // element turns the whole result into null rather than being
                                // skipped.
                                JSONObject jsobject2 = incomeSubClassArray
                                        .optJSONObject(i);
                                turnOverSubClass.id = jsobject2
                                        .optString("id"); // ID
                                turnOverSubClass.name = jsobject2
                                        .optString("name"); // 类型名称
                                turnOverSubClass.type = jsobject2
                                        .optString("type"); // 类型ID

                                // Appends to a list that the result object must already hold; a
                                // missing list would throw and end in the catch below.
                                turnOverInfoRes.incomeSubClassList
                                        .add(turnOverSubClass);
                            }
                        }

                        // 支出记录对应的类型
                        JSONArray outcomeSubClassArray = typelistobject
                                .optJSONArray("pay");

                        if (outcomeSubClassArray != null
                                && outcomeSubClassArray.length() > 0) {

                            for (int i = 0; i < outcomeSubClassArray.length(); i++) {
                                TurnOverSubClass turnOverSubClass = new TurnOverSubClass();

                                JSONObject jsobject2 = outcomeSubClassArray
                                        .optJSONObject(i);
                                turnOverSubClass.id = jsobject2
                                        .optString("id"); // ID
                                turnOverSubClass.name = jsobject2
                                        .optString("name"); // 类型名称
                                turnOverSubClass.type = jsobject2
                                        .optString("type"); // 类型ID

                                turnOverInfoRes.outcomeSubClassList
                                        .add(turnOverSubClass);
                            }

                        }

                    }

                    // 收入记录
                    JSONArray inArray = jsobject.optJSONArray("inlist");

                    // Only the first element of inlist is read, and its list array holds the
                    // records: for {"inlist":[{"list":[a,b]},{"list":[c]}]} incomeList gets a and
                    // b, and c is ignored.
                    if (inArray != null && inArray.length() > 0) {
                        JSONObject inObject = inArray.optJSONObject(0);

                        if (inObject != null) {

                            JSONArray inListArray = inObject.optJSONArray("list");

                            if (inListArray != null && inListArray.length() > 0) {

                                for (int i = 0; i < inListArray.length(); i++) {
                                    TurnOverInfo turnOverInfo = new TurnOverInfo();

                                    JSONObject jsobject2 = inListArray
                                            .optJSONObject(i);
                                    turnOverInfo.id = jsobject2
                                            .optString("id");
                                    turnOverInfo.money = jsobject2
                                            .optString("money");
                                    turnOverInfo.waterdate = jsobject2
                                            .optString("waterdate");
                                    turnOverInfo.remark = jsobject2
                                            .optString("remark");
                                    turnOverInfo.typename = jsobject2
                                            .optString("typename");
                                    // innid is read for income records only; expense records below
                                    // leave it unset.
                                    turnOverInfo.innid = jsobject2
                                            .optString("innid");
                                    System.out.print("tttttt");

                                    turnOverInfoRes.incomeList
                                            .add(turnOverInfo);
                                }

                            }

                        }
                    }

                    // 支出记录
                    JSONArray outArray = jsobject.optJSONArray("outlist");

                    // Expense records have the same shape as income: the first element of outlist,
                    // then its list array.
                    if (outArray != null && outArray.length() > 0) {
                        JSONObject outObject = outArray.optJSONObject(0);

                        if (outObject != null) {
                            JSONArray outListArray = outObject.optJSONArray("list");

                            if (outListArray != null && outListArray.length() > 0) {

                                for (int i = 0; i < outListArray.length(); i++) {
                                    TurnOverInfo turnOverInfo = new TurnOverInfo();

                                    JSONObject jsobject2 = outListArray
                                            .optJSONObject(i);
                                    turnOverInfo.id = jsobject2
                                            .optString("id");
                                    turnOverInfo.money = jsobject2
                                            .optString("money");
                                    turnOverInfo.waterdate = jsobject2
                                            .optString("waterdate");
                                    turnOverInfo.remark = jsobject2
                                            .optString("remark");
                                    turnOverInfo.typename = jsobject2
                                            .optString("typename");

                                    turnOverInfoRes.outcomeList
                                            .add(turnOverInfo);
                                }

                            }
                        }

                    }

                } catch (Exception ex) {
                    // Unlike the other methods, this one prints the stack trace before returning
                    // null; any entries already added are discarded with the result.
                    ex.printStackTrace();
                    turnOverInfoRes = null;
                }
            }
        }

        return turnOverInfoRes;
    }
}
