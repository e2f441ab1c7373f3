// Plain stand-in for the old WeChat SDK's WXWebpageObject.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
