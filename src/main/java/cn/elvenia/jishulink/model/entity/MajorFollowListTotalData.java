/*
 * A generic page of T results with a total, recommended items and a relation value, either ALL or
 * NOTARY.
 */
package cn.elvenia.jishulink.model.entity;

import java.util.List;

public class MajorFollowListTotalData<T> {

    public int total;
    public String relation; //专业号与用户的关系 ALL-全部 NOTARY-个人
    public List<T> results;
    public List<T> recommends;

}
