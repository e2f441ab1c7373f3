/*
 * Follower entry pairing a followed flag with the follower's Fans user info.
 */
package cn.elvenia.jishulink.model.entity;

/**
 * function: 关注我的
 */

public class FansRet {
    public boolean followed;
    public Fans userInfo;

}
