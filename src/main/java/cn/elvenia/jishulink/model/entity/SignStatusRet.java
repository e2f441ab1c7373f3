package cn.elvenia.jishulink.model.entity;

public class SignStatusRet {
    //用户签到的信息
    public String userId;

    public String lastSignType;//签到类型

    public long lastSignIn;//最后签到时间

    public int continuedDay;//连续签到日

    public int signInTotalDay;//累计签到天数

    /**
     * signed is a separate flag from signInStatus, and nothing in this class derives one from the
     * other.
     */
    public boolean signed;

    public int goldCount;//金币

    public String signLotteryId;

    /**
     * NotSignedIn  - 尚未签到
     * Participated - 已经签到待抽奖  (已经调用 participate ,但是还未全部消费完成)
     * SignedIn     - 已经签到   (已经全部消费完)
     */
    public String signInStatus;
}
