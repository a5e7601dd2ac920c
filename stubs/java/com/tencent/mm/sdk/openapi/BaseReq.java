// Stand-in for the WeChat SDK's BaseReq: a request, marked by its transaction.
package com.tencent.mm.sdk.openapi;

public class BaseReq {
	public String transaction;
}
