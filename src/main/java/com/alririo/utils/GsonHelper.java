/*
 * Builds a Gson that writes null fields and converts Date values through the nested adapter, which
 * handles both directions as "/Date(milliseconds+0800)/" strings.
 */
package com.alririo.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.Date;
import java.util.regex.Pattern;

//JSON字符串转为对象：gson.fromJson(jsonStr, Type)
//对象转为JSON字符串：gson.toJson(object, Type)
@SuppressWarnings("all")
public class GsonHelper
{
	public static Gson buildGson()
    {
    	Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateTimeSerializer()).setDateFormat(DateFormat.LONG).serializeNulls().create();
    	return gson;
    } 
    
    // 日期与 "/Date(毫秒+0800)/" 格式互相转换
	private static class DateTimeSerializer implements JsonSerializer<Date>,JsonDeserializer<Date> {
		
		//Date->Json
		@Override
		public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
			// Epoch milliseconds with a fixed "+0800" suffix, whatever the device zone: Date(1000)
			// becomes "/Date(1000+0800)/".
			String minString = String.valueOf(src.getTime());
	    	String retString = "/Date(" + minString + "+0800)/"; 
			return new JsonPrimitive(retString);
		}
		
		//Json->Date
		@Override
		public Date deserialize(JsonElement json, Type typeOfT,	JsonDeserializationContext context) throws JsonParseException {
			// Group 2 captures the text between "Date(" and an optional "+…" offset, and the
			// offset is dropped. So "/Date(1000+0800)/" becomes "1000", which gives Date(1000). A
			// string the pattern does not match is left unchanged and must then parse as a long.
			String JSONDateToMilliseconds = "\\/(Date\\((.*?)(\\+.*)?\\))\\/";  
	        Pattern pattern = Pattern.compile(JSONDateToMilliseconds);  
	        String result = pattern.matcher(json.getAsJsonPrimitive().getAsString()).replaceAll("$2");
			return new Date(new Long(result));
		}
	}
}
