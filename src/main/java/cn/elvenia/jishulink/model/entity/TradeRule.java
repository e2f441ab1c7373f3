/*
 * Per-order-type rule descriptions keyed by capitalised JSON names; each maps to a TradeRuleDesp
 * holding a text and a maximum deduction rate.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

public class TradeRule {

    @SerializedName("CooperationOrder")
    public TradeRuleDesp cooperationOrder;
    @SerializedName("CourseOrder")
    public TradeRuleDesp courseOrder;
    @SerializedName("GoodOrder")
    public TradeRuleDesp goodOrder;
    @SerializedName("LiveOrder")
    public TradeRuleDesp liveOrder;
    @SerializedName("PayAnswerOrder")
    public TradeRuleDesp payAnswerOrder;
    @SerializedName("PostOrder")
    public TradeRuleDesp postOrder;
}
