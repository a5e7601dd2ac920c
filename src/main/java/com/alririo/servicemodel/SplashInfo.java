/*
 * Holds an Integer image value, which may be null, plus two strings.
 */
package com.alririo.servicemodel;

public class SplashInfo {
	
	public Integer image;
	public String title;
	public String desp;
	
}
