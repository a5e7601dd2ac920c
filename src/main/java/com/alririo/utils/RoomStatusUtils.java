/*
 * Turns order codes from the data into what a room-status cell shows: a channel logo or name, an
 * arrival-time label, and ID-card or phone numbers split with dashes. Channel names come from two
 * parallel APPDATA lists, channelCodeArray and channelNameArray, which must stay index-aligned.
 * Two thin hooks act on APPDATA directly: one removes an order from _roomstatus, one asks the room
 * activity to update its cells. Most lookups call equals on the code, so a null code throws.
 */
package com.alririo.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.servicemodel.RoomStatus;

public class RoomStatusUtils {

	public static void setChannelLogo(ImageView wbackground, String strChannelCode, TextView wChannelName){
		
    	// The default shows the logo and hides the text, and only an unmatched code in the final
    	// branch swaps them.
    	wChannelName.setVisibility(View.GONE);
    	wbackground.setVisibility(View.VISIBLE);
    				
		if( strChannelCode.equals("familiar")){
			wbackground.setImageResource(R.drawable.channel_familiar);
		}else if( strChannelCode.equals("taobao")){
			wbackground.setImageResource(R.drawable.channel_taobao);
		}else if(strChannelCode.equals("ctrip")){
			wbackground.setImageResource(R.drawable.channel_ctrip);
		}else if(strChannelCode.equals("elong")){
			wbackground.setImageResource(R.drawable.channel_elong);
		}else if( strChannelCode.equals("qunar")){
			wbackground.setImageResource(R.drawable.channel_qunar);
		}else if( strChannelCode.equals("tongcheng")){
			wbackground.setImageResource(R.drawable.channel_tongcheng);
		}else if( strChannelCode.equals("qingmangguo")){
			wbackground.setImageResource(R.drawable.channel_qingmang);
		}else if( strChannelCode.equals("songguo")){
			wbackground.setImageResource(R.drawable.channel_songguo);
		}else if( strChannelCode.equals("booking")){
			wbackground.setImageResource(R.drawable.channel_booking);
		}else if( strChannelCode.equals("agoda")){
			wbackground.setImageResource(R.drawable.channel_agoda);
		}else if( strChannelCode.equals("other")){
			wbackground.setImageResource(R.drawable.channel_other);
		}else if( strChannelCode.equals("self")){
			wbackground.setImageResource(R.drawable.channel_self);
		}else if( strChannelCode.equals("xuzhu")){
			wbackground.setImageResource(R.drawable.channel_xuzhu);
		}else if( strChannelCode.equals("tuniu")){
			wbackground.setImageResource(R.drawable.channel_tuniu);
		}else {		

			// Codes with no drawable fall back to a text name looked up from the APPDATA lists,
			// which may be empty.
			wChannelName.setText(RoomStatusUtils.getChannelStringByChannelCode(strChannelCode));
			wChannelName.setVisibility(View.VISIBLE);
			wbackground.setVisibility(View.GONE);
		}	
	}


	public static String getArriveTimeFormatString(String strArriveTime) {
		
		String arriveTime = "";
		// An unknown code also returns an empty string, the same result as the explicit
		// empty-string branch.
		if(strArriveTime.equals("before18:00")){
    		
    		arriveTime = "18:00前";
    		
    	} else 	if(strArriveTime.equals("before20:00")){
    		
    		arriveTime = "20:00前";
    		
    	} else 	if(strArriveTime.equals("before22:00")){
    		
    		arriveTime = "22:00前";
    		
    	} else 	if(strArriveTime.equals("before24:00")){
    		
    		arriveTime = "24:00前";
    		
    	} else 	if(strArriveTime.equals("after24:00")){
    		
    		arriveTime = "24:00后";
    		
    	}  else 	if(strArriveTime.equals("")){
    		
    		arriveTime = "";
    		
    	}
		
		return arriveTime;
	}	

	public static String getChannelStringByCode(String code){
		
		// Only five codes are known here; any other code gives an empty string, unlike
		// getChannelStringByChannelCode, which reads the APPDATA lists.
		String strChannel = "";
		
		if(code.equals("self")){
			strChannel = "自来客";
		} else if(code.equals("qunar")){
			strChannel = "去哪儿";
		} else if (code.equals("elong")) {
			strChannel = "艺龙";
		} else if (code.equals("ctrip")) {
			strChannel = "携程";
		} else if (code.equals("taobao")) {
			strChannel = "淘宝";
		} 		
		return strChannel;
	}
	
	public  static String getChannelStringByChannelCode (String channelCode){
		String result = "";
		
	
		// Null, empty and "empty" all return an empty string before any lookup.
		if(channelCode == null || channelCode.equals("") || channelCode.equals("empty")){
			
			result = "";
		}else{
			
			// The name is taken from channelNameArray at the position of the code in
			// channelCodeArray, so the two lists must line up.
			if (APPDATA.channelCodeArray.indexOf(channelCode) != -1 ){
				result = APPDATA.channelNameArray.get( APPDATA.channelCodeArray.indexOf( channelCode  ));
			}else{
				result = "";
			}
			// One long channel name is shortened to its short form for display.
			if( result.equals("熟客及推荐")){
				result = "熟客";
			}
		}
		
		return result;
	}
	
	public static String getFormatIdCardString( String IdCardNumber){
		String result = IdCardNumber;
		
		// 如果为身份证，则 添加 -：
		if(result.length() != 18){
			return result;
		}
		
		StringBuffer sb = new StringBuffer(result);
		sb.insert(6, "-" );
		// The second index counts the first dash, so "123456789012345678" becomes
		// "123456-78901234-5678".
		sb.insert(15, "-" );
		
		result = sb.toString();
		
		return result;
		
	}	
	
	/**
	 * 电话号码为11位时添加 -
	 */
	public static String getFormatPhoneString(String phoneNumber){
		String result = phoneNumber;
		
		// 如果为11位电话号码，则 添加 -：
		if(result.length() != 11){
			return result;
		}
		
		StringBuffer sb = new StringBuffer(result);
		sb.insert(3, "-" );
		// The second index counts the first dash, so "12345678901" becomes "123-4567-8901"; a null
		// number throws on length.
		sb.insert(8, "-" );
		
		result = sb.toString();
		
		return result;
		
	}		
	
	/**
	 *  移除APPDATA中 对应的旧的订单 （json）
	 *  避免再次查找房态的时候，查询到老的订单
	 */
	public static void removeOldOrderInfoFromLocalData( RoomStatus oldOrder){
		
		// Removes only this object, unlike RoomDataProcessor.removeOldOrder, which also drops a
		// room/date match.
		APPDATA._roomstatus.remove(oldOrder);	
		
	}	

	
	public static void updateRoomStatusCell(){
		
		// 通知刷新
		if(APPDATA._roomActivity != null){		
			// Does nothing when no room activity is registered.
			APPDATA._roomActivity.updateRoomStatusCell();
		}
	}
	
	
}
