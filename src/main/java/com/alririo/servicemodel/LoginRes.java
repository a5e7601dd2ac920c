/*
 * Serializable BaseRes subclass whose constructor creates a fresh User and CRMConfig, while res
 * stays null until assigned.
 */
package com.alririo.servicemodel;

import java.io.Serializable;

public class LoginRes extends BaseRes implements Serializable
{
	public User appUser;
	public CRMConfig crmConfig;
	public String res;
	
	public LoginRes()
	{
		crmConfig = new CRMConfig();
		appUser = new User();
	}
}
