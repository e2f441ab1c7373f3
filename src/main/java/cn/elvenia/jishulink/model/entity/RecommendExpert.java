/*
 * A user with an industry, a duty, a degree and a work age.
 */
package cn.elvenia.jishulink.model.entity;

public class RecommendExpert extends BaseUser {
    public Common industry;
    public Common duty;
    public String degree;
    public int workAge;
}
