/*
 * Writes info-level log lines under the "alririo" tag while is_output is true; the key/value form
 * joins key and value with "====".
 */
package com.alririo.utils;

import android.util.Log;

public class LogUtils {
	private static String log_tag="alririo";
	private static boolean is_output=true;
	
	public static void log(String key,String value){
		log(key+"===="+value);
	}
	public static void log(String msg){
		if(is_output){
		Log.i(log_tag,msg);
		}
	}
}
