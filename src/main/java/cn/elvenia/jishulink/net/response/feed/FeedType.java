/*
 * Eighteen feed kind constants; Jackson matches enum strings against these names exactly, case
 * included.
 */
package cn.elvenia.jishulink.net.response.feed;

public enum FeedType {
    ARTICLE,
    QA,
    DOC,
    FORWARD,  //用于我的页面发表的转发
    REPLY,  //用于我的页面发表的回复
    REPLYANDFORWARD,
    RECRUITMENT,
    OUTSOURCE,
    TRAINING,
    FOLLOW,
    UNFOLLOW,
    LIKE_USER,
    MEMBER_RECOMMENDED,
    JOBHOPPING,
    LESSON,
    PARTTIMEJOB,
    USER,
    LIKE_POST,
}
