/*
 * Payload of a feed item that merges many item kinds into one class by giving most fields several
 * Gson alternate keys; for example subject may come from question or title, and liveId from
 * courseId or expertId.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedData {
    @SerializedName(alternate = {"replyContent", "liveNotice", "description", "body"}, value = "briefBody")
    public String briefBody;
    @SerializedName(alternate = {"head", "expert"}, value = "author")
    public ExpertInfo author;
    @SerializedName(alternate = {"question", "title"}, value = "subject")
    public String subject;
    @SerializedName(alternate = {"courseId", "expertId"}, value = "liveId")
    public String liveId;
    @SerializedName(alternate = "appCover", value = "img")
    public String img;
    /**
     * postId is a TwoId object, not a string, so the matching JSON key must hold an object.
     */
    @SerializedName(alternate = "questionId", value = "postId")
    public TwoId postId;
    /**
     * Here createdOn is a long, read from createdOn or time.
     */
    @SerializedName(alternate = "time", value = "createdOn")
    public long createdOn;

    public Counter counter;
    public String liveTime;
    public int rewardCoins;
    public List<ExpertInfo> expertUsers;
    public int finalStar;
    public double finalDiscount;
    public List<CertAttach> attachments;//开发者权益
    public FeedData parent;//根据此字段判断非空来决定是否转发
    public int postStatus;
    public int postType;
    /**
     * The course field nests another FeedData with the same alternate names.
     */
    public FeedData course;
    public String dataType;

}
