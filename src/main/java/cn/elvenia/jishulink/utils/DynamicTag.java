/*
 * Fourteen tag constants; ordinal() follows declaration order, so reordering changes the ordinals.
 */
package cn.elvenia.jishulink.utils;

public enum DynamicTag {
    ARTICLE,
    QA,
    DOC,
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
    LIKE_USER
}
