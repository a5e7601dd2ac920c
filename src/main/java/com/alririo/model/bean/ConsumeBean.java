package com.alririo.model.bean;

import java.io.Serializable;

/**
 * One consume item as parsed by ConsumeBody.
 */
public class ConsumeBean implements Serializable {
	/**
	 * The class is Serializable, so every field must stay serializable for a bean to go into an
	 * Intent or Bundle.
	 */
	public String id;
	public String name;
	public String state;
	public String status;
	public String type;
	public String uid;
}
