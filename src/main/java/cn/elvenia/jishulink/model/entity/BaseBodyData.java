/*
 * Shared base for text records: body reads body or briefBody and replyOn reads replyOn or
 * createdOn, so both shapes parse alike.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

public class BaseBodyData {
    public int autoId;

    @SerializedName(alternate = "briefBody", value = "body")
    public String body;

    @SerializedName(alternate = "createdOn", value = "replyOn")
    public String replyOn;

    public BaseUser author;
}
