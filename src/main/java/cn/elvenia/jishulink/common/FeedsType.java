/*
 * Kinds of feed entry, covering content types such as articles and Q&A as well as follow and like
 * actions.
 */
package cn.elvenia.jishulink.common;

public enum FeedsType {
    ARTICLE,
    QA,
    DOC,
    VIDEO,
    REPLY,
    FORWARD,
    RECRUITMENT,
    TRAINING,
    OUTSOURCE,
    FOLLOW,
    UNFOLLOW,
    REPLYANDFORWARD,
    MEMBER_RECOMMENDED,
    COLLECTION_POST,
    LIKE_USER ,
    LIKE_POST
}
