/*
 * Mutable holder of a title, content text, URL, thumbnail URL and thumbnail bitmap, all public;
 * the no-argument constructor leaves every field null.
 */
package cn.elvenia.jishulink.thirdparty;

import android.graphics.Bitmap;

public class ShareObj {

    public String title, content, url, thumbUrl;

    public Bitmap thumbBmp;

    public ShareObj() {

    }

    public ShareObj(String title, String content, String url, String thumbUrl, Bitmap thumbBmp) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.thumbUrl = thumbUrl;
        this.thumbBmp = thumbBmp;
    }
}
