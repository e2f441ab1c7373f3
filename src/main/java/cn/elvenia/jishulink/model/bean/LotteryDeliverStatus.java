/*
 * Holds lottery prize delivery states as strings equal to their field names; DELIVERING stays
 * declared but is deprecated.
 */
package cn.elvenia.jishulink.model.bean;

public interface LotteryDeliverStatus {
    //已发奖
    String HAS_DELIVERY = "HAS_DELIVERY";
    //未到发奖时间
    String WAIT_DELIVERY = "WAIT_DELIVERY";
    //未中奖无发奖可能
    String NON_DELIVERY = "NON_DELIVERY";
    //发奖中，勿用
    @Deprecated
    String DELIVERING = "DELIVERING";
}
