package cn.elvenia.jishulink.model.entity;

public class BusinessQa {

    /**
     * orderId : 81d03ecff1264e2389379cf8612294dd
     * briefContent : bbb
     * answerContent : null
     * placedTime : 2018-03-16 10:08:10
     * voteText : null
     * star : 0
     * cancelReason : null
     * paymentTradeId : qqqqqqqqq
     * status : Placed
     * complaintId : 0
     * payAnswerId : 110f58a6d8a647df9744ce577ddbd3a4
     * inComplaint : 0
     * commissionStatus : null
     * vipMember : false
     * payment : false
     * refundment : false
     * price : 1
     */

    public String orderId;
    public BaseUser expert;
    public BaseUser customer;
    public String telephone;
    public String briefContent;
    public String answerContent;
    /**
     * placedTime is a formatted string here, unlike the long timestamps in BusinessOrderDetail.
     */
    public String placedTime;
    public String voteText;
    public int star;
    public String cancelReason;
    public String paymentTradeId;
    /**
     * status uses QaBusinessStatus strings; the sample shows Placed.
     */
    public String status;
    /**
     * complaintId is a string although the sample shows 0, while inComplaint is an int that reads
     * as 0 when absent.
     */
    public String complaintId;
    public String payAnswerId;
    public int inComplaint;
    public String commissionStatus;
    public boolean vipMember;
    public boolean payment;
    public boolean refundment;
    /**
     * price is a double, e.g. 1 in the sample.
     */
    public double price;
    public String cancelAction;
    public long complaintStartTime;
    /**
     * 投诉交易结束时间
     */
    public long complaintEndTime;
    /**
     * 专家确认交易完成时间
     */
    public long expertConfirmCompleteTime;
}
