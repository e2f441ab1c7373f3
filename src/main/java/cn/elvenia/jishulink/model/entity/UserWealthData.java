/*
 * User wealth snapshot: balance as a string, gold coins and several activity counts.
 */
package cn.elvenia.jishulink.model.entity;

public class UserWealthData {
    public String userId;
    public String balanceAmount;
    public int goldCoin;
    public int followCount;
    public int contentCount;
    public int replyCount;
    public int orderCount;
    public int fansCount;
}
