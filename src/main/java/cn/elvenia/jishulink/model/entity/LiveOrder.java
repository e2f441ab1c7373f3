/*
 * A live-course order as deserialized, with the ids of both parties, the live's id, counts, price,
 * status and placement time.
 */
package cn.elvenia.jishulink.model.entity;

public class LiveOrder {
    public String orderId,customerUserId,expertUserId,liveId;
    public int videoCount,durationDays,expirationDays;
    public float price;
    public String status;
    public String title,liveStatus;
    public long placedTime; //下单时间
    public String courseId;
    public boolean expired;
}
