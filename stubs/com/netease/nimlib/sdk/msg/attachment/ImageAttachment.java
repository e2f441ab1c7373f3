// Stands in for the NetEase IM SDK (in-memory, no cloud).
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;

public class ImageAttachment extends FileAttachment {

    public ImageAttachment(File file, String displayName) {
        super(file, displayName);
    }

    /** No separate thumbnail is made: it is the image itself. */
    public String getThumbPath() {
        return getPath();
    }
}
