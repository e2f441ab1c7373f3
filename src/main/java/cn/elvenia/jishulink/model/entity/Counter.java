/*
 * Serializable set of counters and flags for a post, course or document, such as stars, votes,
 * likes, views, replies, downloads and reward coins, plus approval and reward status strings.
 */
package cn.elvenia.jishulink.model.entity;

import java.io.Serializable;

public class Counter implements Serializable {

    public int star;
    public int voteCount;
    public int voterCount;
    public int totalStars;
    public int likeCount;
    public int interestCount;
    public boolean liked;
    public boolean interested;
    public int forwardCount;
    public int viewCount;
    public int replyCount;
    public int completeCount;
    public int collectCount;
    public int playCount;
    public String postId;

    public boolean approved;

    public int rewardCoins;
    public int tickCount;
    public String status;
    public int costRewardCoins;
    /**
     * Price is text here, unlike the integer counts, so callers must parse it before doing
     * arithmetic.
     */
    public String price;
    //课程
    public int evaluationCount;//评价K
    public int contactViewCount;//已预约人数
    public String rewardStatus;
    public int downloadCount;//资料的下载次数
}
