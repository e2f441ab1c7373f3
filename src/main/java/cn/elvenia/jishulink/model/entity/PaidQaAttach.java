/*
 * An attachment with URL, size, type, media type and local key; the file name comes from the key
 * filename.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

public class PaidQaAttach {

    public String url;
    public int size;
    @SerializedName("filename")
    public String fileName;
    public int attachmentType;
    public String mediaType;
    public String localKey;


}
