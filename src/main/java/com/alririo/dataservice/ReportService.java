/*
 * Fetches report data over HTTP GET and maps the JSON replies onto response models: channel
 * room-night shares, guest cities, daily room nights and sales with ADR summaries, room revenue,
 * income, channel sources and payment types. Each method appends the caller's params to an
 * endpoint URL through composeParamsString, calls httpGetReq from BaseService and parses the body.
 * They share one contract: a null HttpRes gives null, a non-OK network status gives a model whose
 * status is "error", and any parse exception, including a missing required key or array, also
 * gives null. The methods keep no state between calls.
 */
package com.alririo.dataservice;

import android.util.Log;

import com.alririo.httpservice.HttpRes;
import com.alririo.httpservice.NetworkStatus;
import com.alririo.servicemodel.ADRInfo;
import com.alririo.servicemodel.ChannelInfo;
import com.alririo.servicemodel.ChannelReportRes;
import com.alririo.servicemodel.CityInfo;
import com.alririo.servicemodel.CityReportRes;
import com.alririo.servicemodel.DateDetailInfo;
import com.alririo.servicemodel.DateInfo;
import com.alririo.servicemodel.NewChannelInfo;
import com.alririo.servicemodel.NewChannelReportRes;
import com.alririo.servicemodel.NewIncomeReportRes;
import com.alririo.servicemodel.NewPayType;
import com.alririo.servicemodel.NewPayTypeRes;
import com.alririo.servicemodel.NewRoomReportRes;
import com.alririo.servicemodel.SaleInfo;
import com.alririo.servicemodel.SalesReportRes;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportService extends BaseService
{/**
 *	渠道分析
 */
	public ChannelReportRes getChannelReport(HashMap<String, String> params)
	{
		// Callers must check for null before reading status, since null covers both "no response"
		// and "unparseable body", while "error" in status means the request did not reach
		// NETWORK_OK.
		ChannelReportRes cr = new ChannelReportRes();
		String url = url_reportchannel() + composeParamsString(params);
		Log.v("dev", "url:" + url);
		HttpRes res = httpGetReq(url);
		if (res == null)
		{
			cr = null;
		} else
		{
			Log.v("dev", "return:" + res.GetResponseString());
			if (res.GetStatus() != NetworkStatus.NETWORK_OK)
			{
				// Only status is set on this path; msg and channelList keep whatever the new model
				// holds.
				cr.status = "error";
			} else
			{
				try
				{
					JSONObject jsobject = new JSONObject(res.GetResponseString());
					// getString throws when "status" or "msg" is absent, which lands in the catch
					// and turns the whole result into null.
					cr.status = jsobject.getString("status");
					cr.msg = jsobject.getString("msg");

					// optJSONArray yields null when "datasource" is missing or not an array; the
					// length() call below then throws and the catch returns null, so an empty
					// report needs an empty array rather than an absent key.
					JSONArray datasource = jsobject.optJSONArray("datasource");

					for (int i = 0; i < datasource.length(); i++)
					{
						// An entry that is not a JSON object comes back as null here and the next
						// read throws, again dropping the whole result.
						JSONObject channel = datasource.optJSONObject(i);

						ChannelInfo ci = new ChannelInfo();
						// Every field is read with optString, so a missing key becomes an empty
						// string rather than an error; entries keep server order.
						ci.ym = channel.optString("ym");
						ci.year = channel.optString("year");
						ci.month = channel.optString("month");
						ci.roomnights = channel.optString("roomnights");
						ci.mtotalroomnights = channel.optString("mtotalroomnights");
						ci.rate = channel.optString("rate");

						ci.channelcode = channel.optString("channelcode");

						cr.channelList.add(ci);
					}
				} catch (Exception e)
				{
					cr = null;
				}
			}
		}
		return cr;
	}
	
	/**
	 * Same three-way result as getChannelReport, built against report_guestcity.php through
	 * combineUrlHeader; one CityInfo per datasource entry, with every field kept as a string.
	 */
	public CityReportRes getCityReport(HashMap<String, String> params)
	{
		CityReportRes cityReportRes = new CityReportRes();
		String url = combineUrlHeader("report_guestcity.php") + composeParamsString(params);
		Log.v("dev", "url:" + url);
		HttpRes res = httpGetReq(url);
		if (res == null)
		{
			cityReportRes = null;
		} else
		{
			Log.v("dev", "return:" + res.GetResponseString());
			if (res.GetStatus() != NetworkStatus.NETWORK_OK)
			{
				cityReportRes.status = "error";
			} else
			{
				try
				{
					JSONObject jsobject = new JSONObject(res.GetResponseString());
					cityReportRes.status = jsobject.getString("status");
					cityReportRes.msg = jsobject.getString("msg");
					JSONArray datasource = jsobject.optJSONArray("datasource");
					for (int i = 0; i < datasource.length(); i++)
					{
						JSONObject city = datasource.optJSONObject(i);

						CityInfo ci = new CityInfo();
						ci.cityid = city.optString("cityid");
						ci.cityname = city.optString("cityname");
						ci.guestnum = city.optString("guestnum");
						ci.totalnum = city.optString("totalnum");
						ci.rate = city.optString("rate");
						cityReportRes.cityReportList.add(ci);
					}
				} catch (Exception e)
				{
					cityReportRes = null;
				}
			}
		}
		return cityReportRes;
	}

	public SalesReportRes getSalesReport(HashMap<String, String> params)
	{
		SalesReportRes saleReportRes = new SalesReportRes();
		String url = combineUrlHeader("report_roomnight.php") + composeParamsString(params);
		Log.v("dev", "url:" + url);
		HttpRes res = httpGetReq(url);
		if (res == null)
		{
			saleReportRes = null;
		} else
		{
			Log.v("dev", "return:" + res.GetResponseString());
			if (res.GetStatus() != NetworkStatus.NETWORK_OK)
			{
				saleReportRes.status = "error";
			} else
			{
				try
				{
					JSONObject jsobject = new JSONObject(res.GetResponseString());
					saleReportRes.status = jsobject.getString("status");
					saleReportRes.msg = jsobject.getString("msg");
					// Here datasource is an object, not an array: "report" holds the daily rows,
					// "periodadr" and "todayadr" the summaries. A missing datasource or report
					// makes the loop throw and the result null, while either summary may be
					// absent.
					JSONObject datasource = jsobject.optJSONObject("datasource");
					JSONArray report = datasource.optJSONArray("report");
					JSONObject periodadr = datasource.optJSONObject("periodadr");
					JSONObject todayadr = datasource.optJSONObject("todayadr");

					for (int i = 0; i < report.length(); i++)
					{
						JSONObject sale = report.optJSONObject(i);

						SaleInfo si = new SaleInfo();
						si.ondate = sale.optString("ondate");
						si.roomnum = sale.optString("roomnum");
						si.sales = sale.optString("sales");
						saleReportRes.salesInfoList.add(si);
					}
					// periodADR stays unset when the key is missing; count and sales fields
					// default to "0", days to 0 and checkinrate to 0.0, while adr has no default
					// and becomes an empty string.
					if (periodadr != null)
					{
						saleReportRes.periodADR = new ADRInfo();
						saleReportRes.periodADR.troomnum = periodadr.optString("troomnum", "0");
						saleReportRes.periodADR.tsales = periodadr.optString("tsales", "0");
						saleReportRes.periodADR.adr = periodadr.optString("adr");
						saleReportRes.periodADR.days = periodadr.optInt("days", 0);
						saleReportRes.periodADR.inroomcount = periodadr.optString("innroomcount", "0"); // 在住房间数
						saleReportRes.periodADR.checkinrate = periodadr.optDouble("checkinrate", 0.0);
					}
					// todayADR is filled with only three fields; days, inroomcount and checkinrate
					// keep the values the new ADRInfo starts with.
					if (todayadr != null)
					{
						saleReportRes.todayADR = new ADRInfo();
						saleReportRes.todayADR.troomnum = todayadr.optString("troomnum", "0");
						saleReportRes.todayADR.tsales = todayadr.optString("tsalse", "0");
						saleReportRes.todayADR.adr = todayadr.optString("adr", "0");

					}
				} catch (Exception e)
				{
					saleReportRes = null;
				}
			}
		}
		return saleReportRes;
	}
// 客房营收 
	public NewRoomReportRes  getRoomReport(HashMap<String, String> params)
	{
		// Room revenue from Report/getReportRoom: totals come from the "data" object, then two
		// lists, "datedetail" per day and "datelist" of selectable periods. A missing "data" or
		// either missing list makes the result null.
		NewRoomReportRes baseRes = new NewRoomReportRes();
		String url =combineUrlHeader("Report/getReportRoom") + composeParamsString(params);
		Log.v("dev", "url:" + url);
		HttpRes res = httpGetReq(url);
		if (res == null)
		{
			baseRes = null;
		} else
		{
			Log.v("dev", "return:" + res.GetResponseString());
			if (res.GetStatus() != NetworkStatus.NETWORK_OK)
			{
				baseRes.status = "error";
			} else
			{
				try
				{
					JSONObject jsobject = new JSONObject(res.GetResponseString());
					baseRes.status = jsobject.getString("status");
					baseRes.msg = jsobject.getString("msg");
					JSONObject report = jsobject.optJSONObject("data");
					// optInt returns 0 for a missing key and truncates fractional numbers, so
					// 1234.5 becomes 1234.
					baseRes.totalnights = report.optInt("totalnights");
					baseRes.totalprice = report.optInt("totalprice");
					baseRes.rates = report.optString("rates");
					baseRes.adr = report.optInt("adr");
					
					JSONArray datedetail = report.optJSONArray("datedetail");
					 for (int i = 0; i < datedetail.length(); i++) {
						 
						 JSONObject temp = datedetail.optJSONObject(i);
						 
						 DateDetailInfo ddi = new DateDetailInfo();
						 ddi.ondate = temp.optString("ondate");
						 ddi.sales = temp.optString("sales");
						 ddi.roomnights = temp.optInt("roomnight");
						 ddi.shortdate = temp.optString("shortdate");
						 baseRes.dateDetailList.add(ddi);
					}
					 System.out.println("  datedetail  解析完 ");
					// Parsed only after datedetail succeeds; a failure in the first list means
					// dateList is never filled because the whole result is discarded.
					JSONArray datelist = report.optJSONArray("datelist");
					 for (int i = 0; i < datelist.length(); i++) {
						 
						 JSONObject temp = datelist.optJSONObject(i);
						 
						 DateInfo di = new DateInfo();
						 
						 di.code = temp.optString("code");
						 di.name = temp.optString("name");
						 di.selected = temp.optInt("selected");
						 di.fromdate = temp.optString("fromdate");
						 di.enddate = temp.optString("enddate");
						 baseRes.dateList.add(di);
					}
					 System.out.println("  datelist  解析完 ");
				}catch (Exception ex)
				{
					// The exception text is printed before the result is set to null; the other
					// methods drop the failure without output.
					System.out.println("   解析  ex= "+ex.toString());
					baseRes = null;
				}
			}
		}
		return baseRes;
	}

//收入统计
	public NewIncomeReportRes getIncomeReport(HashMap<String, String> params)
	{
		// Income from Report/getReportIncome: liveroomnum and totalprice as integers, 0 when
		// absent, plus the "datelist" of periods; a missing "data" or "datelist" makes the result
		// null.
		NewIncomeReportRes baseRes = new NewIncomeReportRes();
		String url = combineUrlHeader("Report/getReportIncome") + composeParamsString(params);
		Log.v("dev", "url:" + url);
		HttpRes res = httpGetReq(url);
		if (res == null)
		{
			baseRes = null;
		} else
		{
			Log.v("dev", "return:" + res.GetResponseString());
			if (res.GetStatus() != NetworkStatus.NETWORK_OK)
			{
				baseRes.status = "error";
			} else
			{
				try
				{
					JSONObject jsobject = new JSONObject(res.GetResponseString());
					baseRes.status = jsobject.getString("status");
					baseRes.msg = jsobject.getString("msg");
					JSONObject data = jsobject.optJSONObject("data");
					baseRes.liveroomnum = data.optInt("liveroomnum");
					baseRes.totalprice = data.optInt("totalprice");
					JSONArray datelist = data.optJSONArray("datelist");
						for (int i = 0; i < datelist.length(); i++) {

							JSONObject temp = datelist.optJSONObject(i);
							
							DateInfo di = new DateInfo();
							
							di.code = temp.optString("code");
							di.name = temp.optString("name");
							di.selected = temp.optInt("selected");
							di.fromdate = temp.optString("fromdate");
							di.enddate = temp.optString("enddate");
							baseRes.dateList.add(di);
						}
				}catch (Exception e)
				{
					baseRes = null;
				}
			}
		}
		return baseRes;
	}
	
//渠道来源分析
	public NewChannelReportRes getNewChannelReport(HashMap<String, String> params)
	{
		
		// Channel sources from Report/getReportChannel: "report" rows become NewChannelInfo with
		// sales as int and rate as double, then "datelist" fills dateList the same way as the room
		// and income reports; a missing array makes the result null.
		NewChannelReportRes baseRes = new NewChannelReportRes();
		String url = combineUrlHeader("Report/getReportChannel") + composeParamsString(params);
		Log.v("dev", "url:" + url);
		HttpRes res = httpGetReq(url);
		if (res == null)
		{
			baseRes = null;
		} else
		{
			Log.v("dev", "return:" + res.GetResponseString());
			if (res.GetStatus() != NetworkStatus.NETWORK_OK)
			{
				baseRes.status = "error";
			} else
			{
				try
				{
					JSONObject jsobject = new JSONObject(res.GetResponseString());
					baseRes.status = jsobject.getString("status");
					baseRes.msg = jsobject.getString("msg");
					JSONObject data = jsobject.optJSONObject("data");
					JSONArray channeldatail = data.optJSONArray("report");
					for (int i = 0; i < channeldatail.length(); i++) {
						
						JSONObject temp = channeldatail.optJSONObject(i);
						
						NewChannelInfo nci = new NewChannelInfo();
						
						nci.sales = temp.optInt("sales");
						nci.nights = temp.optString("nights");
						nci.name = temp.optString("name");
						nci.channelcode = temp.optString("channelcode");
						// optDouble gives NaN, not 0, when "rate" is absent or not numeric, so
						// rate can be NaN.
						nci.rate = temp.optDouble("rate");
						nci.color = temp.optString("color");
						baseRes.channelInfosList.add(nci);
					}
					JSONArray datelist = data.optJSONArray("datelist");
						for (int i = 0; i < datelist.length(); i++) {

							JSONObject temp = datelist.optJSONObject(i);
							
							DateInfo di = new DateInfo();
							
							di.code = temp.optString("code");
							di.name = temp.optString("name");
							di.selected = temp.optInt("selected");
							di.fromdate = temp.optString("fromdate");
							di.enddate = temp.optString("enddate");
							baseRes.dateList.add(di);
						}
				} catch (Exception e)
				{
					baseRes = null;
				}
			}
		}
		return baseRes;
	}
	
	//支付方式分析
		public NewPayTypeRes getPayType(HashMap<String, String> params)
		{
			
			// Payment-type breakdown from Report/paymentsReport; getJSONObject and getString throw
			// on a missing "data" or "toatlsurplus", which turns the result into null.
			NewPayTypeRes baseRes = new NewPayTypeRes();
			String url = combineUrlHeader("Report/paymentsReport") + composeParamsString(params);
			Log.v("dev", "url:" + url);
			HttpRes res = httpGetReq(url);
			if (res == null)
			{
				baseRes = null;
			} else
			{
				Log.v("dev", "return:" + res.GetResponseString());
				if (res.GetStatus() != NetworkStatus.NETWORK_OK)
				{
					baseRes.status = "error";
				} else
				{
					try
					{
						JSONObject jsobject = new JSONObject(res.GetResponseString());
						baseRes.status = jsobject.getString("status");
						baseRes.msg = jsobject.getString("msg");
						JSONObject data = jsobject.getJSONObject("data");
						baseRes.toatlsurplus = data.getString("toatlsurplus");
						baseRes.currency = data.optString("currency");
						JSONArray datelist = data.optJSONArray("surpluslist");
						// Unlike the other lists, "surpluslist" is optional: when absent or empty,
						// payTypes stays as the model created it and the result is still returned.
						if (datelist!=null&&datelist.length()>0) {
							for (int i = 0; i < datelist.length(); i++) {

								JSONObject temp = datelist.optJSONObject(i);
								
								NewPayType n = new NewPayType();
								n.paytypename = temp.optString("paytypename");
								n.money = temp.optString("money");
								baseRes.payTypes.add(n);
							}
						}
					} catch (Exception e)
					{
						baseRes = null;
					}
				}
			}
			return baseRes;
		}
}
