/*
 * Builds the request URLs for the app's web API and wraps the HTTP helpers that subclasses send
 * them through. Most url_ methods pass one relative endpoint path to combineUrlHeader. That method
 * prefixes api_host and appends the fixed key, the current hotel id from APPDATA._appUser, a
 * user-agent tag made from the installed app version, and a language tag. A subclass then appends
 * its own parameters with composeParamsString, which starts every pair with an ampersand so it can
 * follow the query already begun. The finished URL goes out through httpGetReq or httpPostReq,
 * which return the HttpRes for the subclass to parse.
 */
package com.alririo.dataservice;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alririo.app.APPDATA;
import com.alririo.app.MyApp;
import com.alririo.httpservice.HttpReq;
import com.alririo.httpservice.HttpRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BaseService {
    /**
     * Base for every relative endpoint path below; the builders append paths to it directly, so it
     * must keep its trailing slash.
     */
    final public static String api_host = "http://api.innapp.example/Apiv1/";
    /**
     * Unlike api_host, this and the two page addresses below are complete on their own and are
     * never passed through the query builders in this class.
     */
    final public static String api_newfunction_host = "http://www.innapp.example/funclist/news-list-andrd.html";
    final public static String api_report_host = "http://report.innapp.example/";

    final public static String register_url = "http://www.innapp.example/signup.php";
    final public static String forgetpass_url = "http://www.innapp.example/getmypassword.php";

    /**
     * Already in name=value form, so commonPara can place it right after the question mark with no
     * key of its own.
     */
    final protected String api_key = "key=API_KEY_PLACEHOLDER";

    /**
     * Each relative path below is appended to api_host as is; script names and route-style paths
     * are treated the same way by the builders.
     */
    final protected String apiurl_userlogin = "user/login";
    final protected String apiurl_useradd = "useradd.php";

    final protected String apiurl_getroomlist = "getroomlist.php";
    final protected String apiurl_getroomstatus = "getroomstatus.php";
    final protected String apiurl_updateroom = "roomsave.php";
    final protected String apiurl_deleteroom = "roomdelete.php";

    final protected String apiurl_ordersubmit = "ordersubmit.php";
    final protected String apiurl_orderdelete = "order/delete";

    final protected String apiurl_roomcheckin = "order/checkin";
    final protected String apiurl_roommorenights = "roommorenights.php";
    final protected String apiurl_roomcheckout = "order/checkout";
    final protected String apiurl_roomcheckoutahead = "roomcheckout2.php";

    final protected String apiurl_innupdate = "innsave.php";
    final protected String apiurl_inngetinfo = "getinninfo.php";
    final protected String apiurl_roomfeatureupdate = "roomfeaturesave.php";
    final protected String apiurl_imagemove = "innimagemove.php";
    final protected String apiurl_imagedelete = "innimagedelete.php";

    final protected String apiurl_updateroomprice = "roompricesave2.php";
    final protected String apiurl_getroomprice = "getroomprice.php";

    final protected String apiurl_getchannelreport = "report_fromchannel.php";
    final protected String apiurl_getcityreport = "report_guestcity.php";
    final protected String apiurl_getsalesreport = "report_roomnight.php";
    final protected String apiurl_savetemproom = "temproomsave.php";
    final protected String apiurl_saveroom2 = "roomsave2.php";
    final protected String apiurl_deletetemproom = "temproomdelete.php";
    final protected String apiurl_gettemproomprice = "gettemproomprice.php";
    final protected String apiurl_userregister = "innregister.php";

    final protected String apiurl_getotastatus = "getotastatus.php";
    final protected String apiurl_otaconnect = "otaconnect.php";
    final protected String apiurl_otadisconnect = "otadisconnect.php";

    final protected String apiurl_getsystemmessage = "getsystemmessage.php";

    final protected String apiurl_orderandcheckin = "orderandcheckin.php";
    final protected String apiurl_getbookablerooms = "getbookablerooms.php";
    final protected String apiurl_ordersave = "order/modify";
    final protected String apiurl_getorderchannel = "Channel";
    final protected String apiurl_ordersaveandcheckin = "ordersaveandcheckin.php";
    final protected String apiurl_savecheckinremarkandneedcar = "checkinsave.php";
    final protected String apiurl_checkinandchecked_ordersave = "checkinsave1.php";

    final protected String apiurl_checkoutdelete = "checkoutdelete.php";
    final protected String apiurl_getsystime = "getsystime.php";

    /**
     * Same path as apiurl_ordercreate, so both fields yield the same URL.
     */
    final protected String apiurl_hischeckoutsave = "order/create";

    final protected String apiurl_getroomandstatus = "Room";
    final protected String apiurl_getbookableroom = "Room/effectiveroom";

    final protected String apiurl_getorderdetail = "order/detail";
    final protected String apiurl_geteditorderdetail = "order/checkindetail";
    final protected String apiurl_getappupdateinfo = "UpdateApp";
    final protected String apiurl_getsmstemplates = "ShortMessage/getTemplate";
    final protected String apiurl_getsmslastrecord = "getmsglastrecord.php";
    final protected String apiurl_sendsms = "ShortMessage/sendInfo";

    final protected String apiurl_pushalertlist = "pushalertlist.php";
    final protected String apiurl_getorderlog = "getorderlog.php";
    final protected String apiurl_getotaorderlist = "order/orderDeatilList";
    final protected String apiurl_getotaorderdetail = "order/pushOrderDetail";
    final protected String apiurl_getlastsummary = "lastdaysummary.php";

    final protected String apiurl_savewaterstatistics = "savewaterstatistics.php";
    final protected String apiurl_delwaterstatistics = "delwaterstatistics.php";
    final protected String apiurl_getwaterstatistics = "getwaterstatistics.php";

    final protected String apiurl_getguestinfo = "Crm/getguestinfo";
    final protected String apiurl_getpaytypes = "Channel/apigetpay"; // 获取付款方式

    final protected String apiurl_getreportroom = "Report/getReportRoom"; // 获取房间数，定房数、报表
    final protected String apiurl_getreportincome = "Report/getReportIncome"; // 获取每个时间段变动的收入金额
    final protected String apiurl_getreportpayments = "Report/paymentsReport"; //营收明细
    final protected String apiurl_getreportchannel = "Report/getReportChannel";  // get channel total

    final protected String apiurl_getcrmcontact = "Crm/getguestlist"; // get contact list
    final protected String apiurl_addcrmcontact = "Crm/addguest"; // add contact
    final protected String apiurl_editcrmcontact = "Crm/editguest"; // update contact

    final protected String apiurl_getcrmguestorder = "getcrmguestorder.php"; // get customer order list
    final protected String apiurl_getcrmbirthlist = "getcrmbirthlist.php";//get birthday notice list

    final protected String apiurl_getbulletin = "RoomGb"; //get roomgb list


    final protected String apiurl_ordercreate = "order/create"; //创建订单
    final protected String apiurl_getchannelprice = "Room/getchannelprice"; //获取渠道价格


    /**
     * Sends the URL exactly as given, with no escaping of spaces or other characters.
     */
    protected HttpRes httpGetReq(String url)
    {
        return HttpReq.HttpGet(url);
    }

    protected HttpRes httpPostReq(String url, JSONObject params)
    {
        // Only spaces are escaped before posting, for example "a b" becomes "a%20b"; any other
        // character is left as it is.
        String newurl = url.replaceAll(" ", "%20");
        return HttpReq.HttpPost(newurl, params);
    }

    protected HttpRes httpsGetReq(String url)
    {
        return HttpReq.HttpsGet(url);
    }

    protected HttpRes httpsPostReq(String url)
    {
        return HttpReq.HttpsGet(url);
    }

    /**
     * Returns only the API key, so every builder that calls it starts its query the same way.
     */
    private String commonPara()
    {
        return api_key;
    }

    public String url_userlogin()
    {
        // Built like combineUrlHeader but with no hid parameter, so it does not read
        // APPDATA._appUser.
        return api_host + apiurl_userlogin + "?" + commonPara()
                + "&ua=" + combineUAParam() + "&lang=zh-tw";
    }

    public String url_useradd()
    {
        return combineUrlHeader(apiurl_useradd);
    }

    public String url_getroomlist()
    {
        return combineUrlHeader(apiurl_getroomlist);
    }

    public String url_getroomstatus()
    {
        return combineUrlHeader(apiurl_getroomstatus);
    }

    public String url_updateroom()
    {
        return combineUrlHeader(apiurl_updateroom);
    }

    public String url_deleteroom()
    {
        return combineUrlHeader(apiurl_deleteroom);
    }

    public String url_ordersubmit()
    {
        return combineUrlHeader(apiurl_ordersubmit);
    }

    public String url_orderdelete()
    {
        return combineUrlHeader(apiurl_orderdelete);
    }

    public String url_roomcheckin()
    {
        return combineUrlHeader(apiurl_roomcheckin);
    }

    public String url_roommorenights()
    {
        return combineUrlHeader(apiurl_roommorenights);
    }

    public String url_roomcheckout()
    {
        return combineUrlHeader(apiurl_roomcheckout);
    }

    public String url_roomcheckoutahead()
    {
        return combineUrlHeader(apiurl_roomcheckoutahead);
    }

    public String url_innupdate()
    {
        return combineUrlHeader(apiurl_innupdate);
    }

    public String url_inngetinfo()
    {
        return combineUrlHeader(apiurl_inngetinfo);
    }


    public String url_roomfeatureupdate()
    {
        return combineUrlHeader(apiurl_roomfeatureupdate);
    }

    public String url_imagemove()
    {
        return combineUrlHeader(apiurl_imagemove);
    }

    public String url_imagedelete()
    {
        return combineUrlHeader(apiurl_imagedelete);
    }

    public String url_updateroomprice()
    {
        return combineUrlHeader(apiurl_updateroomprice);
    }

    public String url_getroomprice()
    {
        return combineUrlHeader(apiurl_getroomprice);
    }

    public String url_reportchannel()
    {
        return combineUrlHeader(apiurl_getchannelreport);
    }

    public String url_bulletin() {
        return combineUrlHeader(apiurl_getbulletin);
    }

    public String url_channelprice()
    {
        return combineUrlHeader(apiurl_getchannelprice);
    }

    /**
     * Example: apiUrl "Room" gives api_host + "Room?" + key + "&hid=" + innid + "&ua=Android_" +
     * versionName + "&lang=zh-tw". APPDATA._appUser must be set before this is called, since its
     * innid field is read directly.
     */
    public String combineUrlHeader(String apiUrl)
    {
        return api_host + apiUrl + "?" + commonPara()
                + "&hid=" + APPDATA._appUser.innid
                + "&ua=" + combineUAParam() + "&lang=zh-tw";
    }

    /**
     * Same as combineUrlHeader, minus the hid and lang parameters.
     */
    public String combineUrlHeaderForPickupSent(String apiUrl)
    {
        return api_host + apiUrl + "?" + commonPara() + "&ua=" + combineUAParam();
    }

    /**
     * Returns only host, path and a bare question mark; callers add any key, hotel id or user
     * agent themselves.
     */
    public String combineUrlHeaderPost(String apiUrl)
    {
        return api_host + apiUrl + "?";
    }


    /**
     * Produces "Android_" followed by the installed package's versionName, which goes into the ua
     * parameter of each built URL.
     */
    public String combineUAParam()
    {
        PackageInfo pInfo = null;
        try
        {
            PackageManager pm = MyApp.myApp.getPackageManager();
            // GET_CONFIGURATIONS also requests configuration data, but only versionName is read;
            // any exception from the lookup is ignored here.
            pInfo  = pm.getPackageInfo(MyApp.myApp.getPackageName(), PackageManager.GET_CONFIGURATIONS);  
        }
        catch (Exception ex)
        {
        }

        String appver = "Android_" + pInfo.versionName;
    	return appver;
    }


	/**
	 * Turns a map into "&key=value" pairs to follow an existing query string. Pairs come out in
	 * HashMap iteration order, which need not match insertion order. Keys and values go through
	 * String.valueOf, so a null value is written as "null". An empty map yields "". Example:
	 * {"date":"x","ua":"y"} gives "&date=x".
	 */
	protected static String composeParamsString(HashMap<String, String> Params)
	{
		String params = "";
		
		//need to have same sequence between key and value, so we create 2 array at here
		Iterator iter = Params.entrySet().iterator();
		List<String> keyArray = new ArrayList<String>();
		List<String> valArray = new ArrayList<String>();
		while (iter.hasNext()) 
		{
		    Map.Entry entry = (Map.Entry)iter.next();
		    String key = String.valueOf(entry.getKey());
		    String val = String.valueOf(entry.getValue());

		    // combineUrlHeader already adds ua, so a caller's ua entry is dropped to avoid sending
		    // it twice.
		    if (key.equals("ua"))
		    	continue;

		    keyArray.add(key);
		    valArray.add(val);
		}		 
		
		// The first pair also gets a leading ampersand, so the result can directly follow the key,
		// hid, ua and lang part of the URL.
		for (int i = 0; i < keyArray.size(); i++)
		{
			if (i == 0)
				params += "&" + keyArray.get(i) + "=" + valArray.get(i);
			else
				params += "&" + keyArray.get(i) + "=" + valArray.get(i);
		}
		
		return params;
	}


}
