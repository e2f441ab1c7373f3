/*
 * Carries one coupon of an activity as public fields: issue, claim and use counts, start and end
 * times, a per-person limit, a face value and a discount. Nothing here checks the fields against
 * each other, and the times are raw longs with no unit fixed by this class.
 */
package cn.elvenia.jishulink.model.entity;

public class ActivityCoupon {

    /**
     * 优惠券类型
     */
    public String type;
    /**
     * 优惠码
     */
    public String code;
    /**
     * 发放总数量
     */
    public int totalCount;
    /**
     * 领取数量
     */
    public int dispatchedCount;
    /**
     * 已使用数量
     */
    public int appliedCount;
    /**
     * 开始时间
     */
    public long startedOn;
    /**
     * 结束时间
     */
    public long finishedOn;
    /**
     * 每人领取数量限制
     */
    public int restrictApplyCount;

    public long createdOn;
    public String status;
    /**
     * 有效期天数
     */
    public int validDay;
    public String activityId;
    /**
     * 折扣率
     */
    public int discount;
    /**
     * 面值
     */
    public int faceValue;
    /**
     * 专家用途
     */
    public int expertUseScene;

    /**
     * 是否领取
     */
    public boolean apply;
}
