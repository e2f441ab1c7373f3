// Stands in for the NetEase IM SDK (in-memory, no cloud).
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;
import java.io.Serializable;

/** A local file sent with a message; being in memory, the sent file is also the "downloaded" one. */
public class FileAttachment implements Serializable {

    private final String path;
    private final String fileName;
    private final long size;

    public FileAttachment(File file, String displayName) {
        this.path = file.getAbsolutePath();
        this.fileName = displayName != null ? displayName : file.getName();
        this.size = file.length();
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    /** The part of the file name after its last dot, or "" when it has none. */
    public String getExtension() {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    public long getSize() {
        return size;
    }
}
