package com.alririo.model.bean;

import java.io.Serializable;

/**
 * One entry of the other-notice list: title, text and creation time.
 */
public class OtherNotifyBean implements Serializable {
	public String id;
	public String header;
	public String content;
	public String updateon;
}
