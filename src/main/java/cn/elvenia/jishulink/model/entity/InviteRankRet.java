/*
 * Invite ranking with one RankUser in myRank plus the ranked list.
 */
package cn.elvenia.jishulink.model.entity;

import java.util.List;

/**
 * function: 邀请排名
 */

public class InviteRankRet {
    public RankUser myRank;
    public List<RankUser> rankUsers;


}
