/*
 * Serializable VIP summary: membership flag, invite counts, remaining days, sort, and long start
 * and finish times for both the activity and the membership.
 */
package cn.elvenia.jishulink.model.entity;

import java.io.Serializable;

public class UserVipInfo implements Serializable {

    /**
     * 是否vip
     */
    public boolean vip;
    /**
     * 已邀请人数
     */
    public int invitedCount;
    /**
     * 有效邀请人数
     */
    public int completeInvitedCount;
    /**
     * Vip剩余时间
     */
    public int subDay;

    public String vipSort;

    public long activityStartOn;

    public long activityFinishedOn;

    public long vipCreatedOn;

    public long vipFinishedOn;

}
