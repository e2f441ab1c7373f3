/*
 * Rule text and the float cap on voucher deduction.
 */
package cn.elvenia.jishulink.model.entity;

public class TradeRuleDesp {

    /**
     * 描述
     */
    public String desc;
    /**
     * 最大减免有效比率，优惠券的数量不能超过总数量* maxRate
     */
    public float maxDeductionRate;
}
