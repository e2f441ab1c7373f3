/*
 * Topic record carrying the same counters and follow flag as TPointData, without grouping or
 * approval fields.
 */
package cn.elvenia.jishulink.model.entity;

public class TagData {
    public int contentCount;
    public int CourseCount ;
    public int qaCount;
    public int docCount;
    public int articleCount ;
    public int followCount ;
    public boolean followed ;
    public String name;      // 话题名称
    public int postCount ;
    public String tPointId;  // 话题Id
}
