/*
 * A payment breakdown with trade and order ids, the total fee raw and formatted, and per-method
 * items.
 */
package cn.elvenia.jishulink.model.entity;

import java.util.List;

public class PaymentDetail {

    public String tag,tradeId,subject,orderId,fmtTotalFee;
    public long totalFee;
    public List<PaymentItemInfo> items;
}
