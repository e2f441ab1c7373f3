/*
 * One collection list item that reads several record kinds into one shape. Alternates map id from
 * requirementId, courseId or id, content from description or content, price from price or
 * budgetScope, and createdOn from createdOn or time; price is a String, so a numeric value arrives
 * as text.
 */
package cn.elvenia.jishulink.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

public class CollectionData implements MultiItemEntity {
    @SerializedName(alternate = {"courseId", "id"}, value = "requirementId")
    public String id;
    @SerializedName(alternate = "content", value = "description")
    public String content;
    public String periodDiscount;
    @SerializedName(alternate = "budgetScope", value = "price")
    public String price;
    public int playCount;
    public int replyCount;
    public int likeCount;
    public String userId;
    public String finalDiscount;
    public String cover;
    public double socore;
    public int tickCount;
    public boolean like;
    public String realname;
    public String title;
    public String postType;
    @SerializedName(alternate = "time", value = "createdOn")
    public String createdOn;
    public BaseUser author;

    @Override
    public int getItemType() {
        return 2;
    }
}
