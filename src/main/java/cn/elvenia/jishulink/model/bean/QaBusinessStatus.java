/*
 * Holds Q&A order status strings whose values are CamelCase and differ from the constant names, so
 * matching received text must use the values.
 */
package cn.elvenia.jishulink.model.bean;

public interface QaBusinessStatus {
    /**
     * 已接单
     */
    String ACCEPTED = "Accepted";
    /**
     * 已挂单
     */
    String PLACED = "Placed";
    /**
     * 已支付
     */
    String SUCCESS = "Success";
    /**
     * 交易完成
     */
    String COMPLETION_CONFIRMED = "CompletionConfirmed";
    /**
     * 订单取消
     */
    String CANCELLED = "Cancelled";

}
