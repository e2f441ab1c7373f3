/*
 * One community recommendation: content id, subject, brief body, type, author, a charge flag and a
 * price. Sample keys with no matching field here, such as age and realname, are not kept.
 */
package cn.elvenia.jishulink.model.entity;

/**
 * 社区推荐
 */
public class CommunityRecommend {
    /*
    [{"age":19,"avatar":"c956b77c877f44ee9b76dc3c1b85e53f","briefBody":"今日推荐","postType":"ANSWER_PAID_QUESTION","price":0.01,"autoId":10024,"contentId":"3ecc6999a17f4af4a8451c6133c4f019","createdOn":"2018-12-27T10:42:39+08:00","realname":"hh","subject":"今日推荐"}]
     */

    public int id;
    public BaseUser author;
    public String contentId;
    public String subject;
    public String briefBody;
    public String createdOn;
    public String postType;
    public boolean charge;
    public double price;
}
