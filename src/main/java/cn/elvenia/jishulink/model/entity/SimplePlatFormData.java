/*
 * Gson-mapped content item that several endpoints share. Each SerializedName lists alternate JSON
 * keys, so payloads keyed as posts, courses, requirements, apps or replies all fill the same
 * fields. It is Serializable so it can be passed whole, and it nests its own type through original
 * and replyData. getImage is the only logic: it chooses which picture field to show.
 */
package cn.elvenia.jishulink.model.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SimplePlatFormData implements Serializable {
    // mediaType 为0表示文章或回答
    // mediaType 为5表示上报中的文章
    // mediaType 为6表示上报中的回答
    // mediaType 为1表示头条
    public boolean anonymous; //代表匿名用户
    /**
     * When one JSON object carries several of these keys, Gson keeps the value it reads last.
     */
    @SerializedName(value = "postId",alternate = {"courseId","requirementId","appId","replyId"})
    public String postId;
    @SerializedName(value = "postType",alternate = {"tag","appType"})
    public String postType;
    @SerializedName(value = "cover",alternate = {"thumbnail","appImage"})
    public String cover;
    @SerializedName(value = "title",alternate = {"subject","filename"})
    public String title;
    @SerializedName(value = "price",alternate = "budgetScope")
    public String price;
    @SerializedName(value = "description",alternate = {"body","briefBody"})
    public String description;
    /**
     * The Java field is createdOn, but the primary JSON key is readableCreatedTime; a raw
     * createdOn key only arrives as an alternate.
     */
    @SerializedName(value = "readableCreatedTime",alternate = {"createdOn","occurredOn"})
    public String createdOn;
    public String autoId;
    public String mediaType;
    public int size;
    public int playCount;
    public BaseUser author;
    public Counter counter;
    public SimplePlatFormData original;
    //编辑父元素 （HomeFragment中头条数据）
    public String image;

    @SerializedName(value = "userId",alternate = "authorId")
    public String userId;

    public int costRewardCoins;
    public int rewardCoins;
    public String rewardStatus;
    public List<Common> tpoints;
    public int replyCount;
    public List<SimplePlatFormData> replyData;//数据结构不一致

    /**
     * 获取文章图片，image为空时使用cover
     */
    public String getImage() {
        // Falls back to cover whenever image is null or empty: image "" with cover "a.png" returns
        // "a.png", and if both are empty, cover is returned as it is.
        return TextUtils.isEmpty(image) ? cover : image;
    }

}
