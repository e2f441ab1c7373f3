package cn.elvenia.jishulink.model.entity;

public class BusinessOrderDetail {

    /**
     * orderId : 3e09977bc39d4ac983565fc16f2b0d22
     * requirementId : e9ddd0e0253e43168e756694f2a4ca4a
     * requirementSource : 2
     * customerId : 35bcc15a686a447da90d3c52da1acf25
     * expertUserId : 5685feec5f73488d87717e9ff415c4fe
     * termsPrice : 0.03
     * score : 0
     * lastUpdateTime : 1607007163000
     * placedTime : 1607007112000
     * status : Success
     * termsTitle : 最小测试需求
     * reqAutoId : 10135
     * autoId : 10017
     * goodsId : a6c6c6f4501b48fa8226f5d529f792b6
     * termsDownpaymentRate : 60
     * vipMember : false
     * goodsPrice : 0.01
     */

    public String orderId;
    public String requirementId;
    /**
     * requirementSource is an int and reads as 0 when absent.
     */
    public int requirementSource;
    public String requirementDescription;
    public String customerId;
    public String expertUserId;
    public double termsPrice;
    public int score;
    /**
     * Both times are millisecond timestamps, as the 13-digit sample values show.
     */
    public long lastUpdateTime;
    public long placedTime;
    public BaseUser customer;
    public BaseUser expert;
    /**
     * status carries QaBusinessStatus strings such as Success; compare with equals().
     */
    public String status;
    public String termsTitle;
    /**
     * reqAutoId and autoId are strings even though the sample shows numbers such as 10135.
     */
    public String reqAutoId;
    public String autoId;
    public String goodsId;
    /**
     * An int taken as given, e.g. 60 in the sample.
     */
    public int termsDownpaymentRate;
    public boolean vipMember;
    /**
     * goodsPrice is a string while termsPrice is a double, e.g. "0.01" versus 0.03, so parse
     * goodsPrice before comparing.
     */
    public String goodsPrice;
}
