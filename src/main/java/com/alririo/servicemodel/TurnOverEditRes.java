/*
 * BaseRes subclass that adds only a string id.
 */
package com.alririo.servicemodel;

public class TurnOverEditRes extends BaseRes {

	//收支管理包含收入与支出两种，需要编辑其中的属性
	public String id;
}
