/*
 * Wallet transaction record; amounts are kept as strings exactly as received, and orderId links
 * the flow to one order.
 */
package cn.elvenia.jishulink.model.entity;

public class TradeFlow {
    public String transactionId;
    public String accountId;
    public String amount;
    public String description;
    public String createdOn;
    public String subject;
    public String tag;
    public String orderId; // 后台的订单ID, 订单Id跟钱包流水单据一一对应
    public String orderType;
    public String flowAmount;
    public String preparationType;
}
