/*
 * Pairs a file path with an in-memory Bitmap; the constructor stores both references as given.
 */
package cn.elvenia.jishulink.model.entity;

import android.graphics.Bitmap;

public class AttachInfo {

    public String path;
    public Bitmap bitmap;

    public AttachInfo(String path, Bitmap bitmap) {
        this.path = path;
        this.bitmap = bitmap;
    }
}
