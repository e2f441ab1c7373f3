/*
 * One rating or review row whose alternate names let Gson read several response shapes, for
 * example author from customer or userInfo, and description from text.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

public class EvaluationListData {
    public String orderId, answerId;
    public String type;
    @SerializedName(alternate = {"customer", "userInfo"}, value = "author")
    public BaseUser author;
    @SerializedName(alternate = "customerId", value = "userId")
    public String userId;
    /**
     * The rating is a float, so a fractional value such as 4.5 is kept.
     */
    @SerializedName(alternate = "star", value = "stars")
    public float stars;
    @SerializedName(alternate = "text", value = "description")
    public String description;
    /**
     * Creation time stays text, filled from createOn or voteTime.
     */
    @SerializedName(alternate = "voteTime", value = "createOn")
    public String createOn;

}
