/*
 * The response of a lottery call, with record ids plus the current eligibility and remaining
 * draws.
 */
package cn.elvenia.jishulink.model.entity;

public class LotteryRet {

    public String autoId;
    public String lotteryId;
    public LotteryCurrent current;

}
