/*
 * A requirement posting with a description, schedule, budget, attachments and skill needs.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RewardData {

    public String description;
    /**
     * requirementId also reads postId, createdOn reads recommendTime, and budgetScope reads price.
     */
    @SerializedName(value = "requirementId",alternate = "postId")
    public String requirementId;
    public String scheduledDate;
    @SerializedName(value = "createdOn",alternate = "recommendTime")
    public String createdOn; //发布时间
    @SerializedName(value = "budgetScope",alternate = "price")
    public String budgetScope;
    public List<WorkAttach> attachments,imgs;
    public String skillRequirement;


}
