/*
 * VIP campaign status for a user: flags, remaining days, invite count, and the activity window as
 * long timestamps.
 */
package cn.elvenia.jishulink.model.entity;

public class UserVipData {

    public boolean vip;
    public boolean over; //是否结束
    public int subDay;
    public String realname;
    public String avatar;
    public int invitedCount; //邀请的人数
    public String vipSort;//1:星星会员 null:普通会员
    public long activityStartOn;
    public long activityFinishedOn;
}
