// Stand-in for the WeChat SDK's message.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	public WXImageObject mediaObject;

	public String description;

	public WXMediaMessage(WXImageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
