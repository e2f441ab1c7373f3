// Plain stand-in for the Weibo SDK's WebpageObject.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {

    public String defaultText;
}
