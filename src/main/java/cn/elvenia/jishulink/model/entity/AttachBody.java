/*
 * Plain holder for one attachment: id, url, file name and status.
 */
package cn.elvenia.jishulink.model.entity;

public class AttachBody {

    public int attachId;
    public String url;
    public String filename;
    public int attachmentStatus;
}
