// Stand-in for the WeChat SDK's IWXAPIEventHandler: told of requests and responses coming from WeChat.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
