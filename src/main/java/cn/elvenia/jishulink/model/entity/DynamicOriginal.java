/*
 * Shared shape for activity items of several kinds, where Gson alternate names let one class read
 * differing JSON keys into the same fields.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

public class DynamicOriginal {
    public String address;
    public BaseUser author;
    public String autoId, mediaType;
    public Counter counter;
    /**
     * Gson accepts either key; if a JSON object holds both, the value read last wins.
     */
    @SerializedName(alternate = "thumbnail", value = "cover")
    public String cover;
    @SerializedName(alternate = "occurredOn", value = "createdOn")
    public String createdOn;
    @SerializedName(alternate = {"body", "briefBody"}, value = "description")
    public String description;
    /**
     * The JSON key filename maps to the field filaName, so keep this annotation if the field is
     * renamed.
     */
    @SerializedName("filename")
    public String filaName;
    public long size;
    /**
     * The id is read from postId or courseId, so posts and courses share one field.
     */
    @SerializedName(alternate = "courseId", value = "postId")
    public String id;
    public int replyCount;
    @SerializedName(alternate = "subject", value = "title")
    public String title;
    @SerializedName(alternate = "tag", value = "postType")
    public String postType;
}
