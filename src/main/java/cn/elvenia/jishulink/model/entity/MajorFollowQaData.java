/*
 * A question post with reward coins, reply count and times, author, subject and short body.
 */
package cn.elvenia.jishulink.model.entity;

public class MajorFollowQaData {

    public int autoId;
    public String postId;
    public int rewardCoins;
    public int replyCount;
    public String rewardStatus;
    public String createdOn;
    public String lastReplyOn;
    public int costRewardCoins;
    public BaseUser author;
    public String subject;
    public String briefBody;
    /**
     * Uses the same type for the latest reply, so replies can nest through latestReply.
     */
    public MajorFollowQaData latestReply;


}
