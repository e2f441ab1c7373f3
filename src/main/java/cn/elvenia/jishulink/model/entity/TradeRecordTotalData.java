/*
 * Paged trade list from ListTotalData plus income, expense and balance totals as strings.
 */
package cn.elvenia.jishulink.model.entity;

public class TradeRecordTotalData<T> extends ListTotalData<T> {
    /**
     * 收入
     */
    public String debitAmount;
    /**
     * 支出
     */
    public String creditAmount;
    /**
     * 结余
     */
    public String totalAmount;
}
