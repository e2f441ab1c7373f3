/*
 * Result of a VIP course claim: whether it was taken, by whom, and createdOn.
 */
package cn.elvenia.jishulink.model.entity;

public class TakeVipCourseData {

    /**
     * 是否已领取某个的课程
     */
    public boolean hasTaken;

    public String userId;

    public long createdOn;

}
