// Stand-in for the WeChat SDK's WXMediaMessage: a titled message carrying one media object and a thumbnail.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;
}
