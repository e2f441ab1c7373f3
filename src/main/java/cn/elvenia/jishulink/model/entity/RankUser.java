/*
 * A ranking row with user id, rank, name, invite count, coins awarded and index.
 */
package cn.elvenia.jishulink.model.entity;

public class RankUser {

    public String userId;
    public int rank;
    public String realname;
    public int inviteCount,awardCoin,idx;
}
