/*
 * Invite statistics with two integer counts, invites and takes.
 */
package cn.elvenia.jishulink.model.entity;

public class InviteStatisticsData {
  public int inviteCount;//邀请
  public int takeCount;  //领取
}
