/*
 * The user's current lottery eligibility, the text shown when not eligible, and the draws left.
 */
package cn.elvenia.jishulink.model.entity;

public class LotteryCurrent {
    public boolean eligibility;//是否可以抽奖
    public String noEligibilityString;//不可抽奖的文案
    public int remainTimes;//剩余抽奖次数
}
