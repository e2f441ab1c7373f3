// Plain stand-in for the old WeChat SDK's WXMediaMessage.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {

    public String title;
    public String description;
    public IMediaObject mediaObject;

    public void setThumbImage(Bitmap bitmap) {
    }

    public interface IMediaObject {
    }
}
