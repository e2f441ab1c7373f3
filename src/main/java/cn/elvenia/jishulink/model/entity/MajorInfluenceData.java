package cn.elvenia.jishulink.model.entity;

public class MajorInfluenceData {

    public String realName,uid,userId,avatar;
    public int data,adoptedCount,answerCount,ranking;
    public boolean followed;
    /**
     * A single letter from S to D, as a plain string that is not checked.
     */
    public String scoreType; //级别  S A B C D
    public String classificationId,classificationType;


}
