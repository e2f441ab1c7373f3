/*
 * Holds the award kind tags for lottery prizes, each string equal to its field name.
 */
package cn.elvenia.jishulink.model.bean;

public interface LotteryAwardTag {
    //获取奖励实体
    String ENTITY = "ENTITY";

    //获取通话费
    String TELEPHONE_FARE = "TELEPHONE_FARE";

    //获取虚拟积分/酬劳
    String VIRTUAL_SCORE = "VIRTUAL_SCORE";

    //获取红包
    String RED_ENVELOPE = "RED_ENVELOPE";
}
