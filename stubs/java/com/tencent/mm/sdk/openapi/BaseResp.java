// Stand-in for the WeChat SDK's BaseResp: a response, marked by its request's transaction.
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public String transaction;
}
