package cn.elvenia.jishulink.model.entity;

public class AnswerData {
    /**
     * briefBody : ddddd9988888
     * qa : {"briefBody":"88888888","postId":"c2f824c5d18a4d00aaf232d60117aa40","subject":"哈哈","autoId":10025}
     * createdOn : 2018-02-07T11:53:29+08:00
     * replyCount : 1
     * tickCount : 1
     * viewCount : 51
     * autoId : 10022
     * replyId : atuRIh2SRycQgqkSfAPw0A
     * viewerId : afb09bf1bcfd4f12b1c5a28571365710
     * approval : true
     */

    public String briefBody;

    public String createdOn;
    /**
     * Counts and autoId are strings here even though the sample shows numbers, so parse them
     * before doing arithmetic.
     */
    public String replyCount;
    public String tickCount;
    public String viewCount;
    public String autoId;
    public String replyId;
    public String viewerId;
    public boolean approval;
    /**
     * adopted is not in the sample and defaults to false.
     */
    public boolean adopted;
    public BaseQuestion qa;
    public BaseUser author;
}
