package cn.elvenia.jishulink.model.entity;

public class PayAnswerDetail {

    public BaseUser customer, expert;
    public String answerContent; //约啦的内容
    public String briefContent; //约啦的 首页 的内容(未购买
    public String voteText;
    public String orderId,payAnswerId,complaintId;
    public String telephone;
    public long complaintStartTime,complaintEndTime,expertConfirmCompleteTime;
    public String paymentTradeId,commissionStatus;
    /**
     * placedTime is a string here, while the complaint times are longs.
     */
    public String placedTime,status; //状态  ,PLACED TOSIGN_DEAR_SIGNED INPROCESS COMPLETED
    public String cancelReason,cancelAction; // 取消理由  ABANDON  COMPLAINT
    public double finalPrice,price,originalPrice;
    public String teamchatId;
    public boolean payment,refundment; // 是否支付 ,是否退款(
    public boolean vipMember; //是否为 vip用户


    /**
     * inComplaint is an int, not a boolean.
     */
    public int star,inComplaint;

}
