/*
 * An order summary with parties, prices, timestamps, a removal flag, VIP flags and a commission
 * status.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

public class OrderDetail {

    public String authorId;
    public String customerId;
    public String orderId,title,status;
    public double price, finalPrice;
    public long placedTime,lastUpdateTime,successTime;

    /**
     * Gson fills postId from postId or from liveId.
     */
    @SerializedName(value = "postId",alternate = "liveId")
    public String postId;
    public int isRemoved;

    public boolean vipCourse,vipMember; //会员课 ,购买者是会员
    /**
     * Maps the snake_case key commission_status.
     */
    @SerializedName("commission_status")
    public String commissionStatus; //佣金分析红点状态 OPEN:活动打开   HAS_REWARD:有奖励  NO_REWARD:无奖励

}
