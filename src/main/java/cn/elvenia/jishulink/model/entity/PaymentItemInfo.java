/*
 * One part of a payment: its method, raw value, amount and formatted value.
 */
package cn.elvenia.jishulink.model.entity;

public class PaymentItemInfo {

    public double rawValue;
    public long amount;
    public String method,fmtValue;
}
