// Plain stand-in for the Weibo SDK's ImageObject.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {

    public String imagePath;

    public void setImageObject(Bitmap bitmap) {
    }
}
