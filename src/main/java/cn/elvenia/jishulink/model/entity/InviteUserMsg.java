/*
 * Invite summary with an invite count and a coin amount.
 */
package cn.elvenia.jishulink.model.entity;

public class InviteUserMsg {
    /**
     * "inviteCount":4,
     * "coins":400
     */
    public int inviteCount;
    public int coins;
}
