/*
 * One lottery draw record with the drawer, the prize, delivery details and status, draw time and
 * the fields to fill in. This class and RequireField, the type in its list, both implement
 * Serializable, so the whole record can go through Java serialization.
 */
package cn.elvenia.jishulink.model.entity;

import java.io.Serializable;
import java.util.List;

public class LotteryInfo implements Serializable {

    public String userId;//抽奖用户Id
    public String lotteryRecordId;//抽奖记录id
    public String deliveryInfo;//用户提交的信息（名字&电话&地址）
    public String lotteryId;//抽奖id
    public List<RequireField> requiredFields;
    public String awardId;//奖品id
    public String awardName;//奖品名称
    public String awardTag;//券种
    public String deliveryStatus;//物流状态
    public long createdOn;//抽奖时间

}
