/*
 * Counts of fans, likes, replies, system notices and answer invitations, as ints.
 */
package cn.elvenia.jishulink.model.entity;

public class MsgCount {
    public int fansCount;
    public int likeCount;
    public int replyCount;
    public int systemCount;
    public int inviteAnswerCount;
}
