package cn.elvenia.jishulink.model.bean;

/**
 * Holds two separate sets: int identity levels from 0 to 4, and string live states.
 */
public interface LiveIdentity {
    //没有身份
    int NOTHING =0;

    //可以获取信息
    int INFORMATION = 1;

    //可付费报名的听课门票
    int PAY = 2;

    //目前有权限，不能再次报名
    int INFORMATION_PAY = 3;

    //被邀请的嘉宾 （可关注）
    int FOCUS = 4;

    //没开始
    String NOT_START = "NOT_START";
    //直播中
    String LIVING = "LIVING";
    //切断（可重新进入）
    String CUT_OFF = "CUT_OFF";
    //取消
    String CANCELED = "CANCELED";
    //结束
    String FINISH = "FINISH";
}
