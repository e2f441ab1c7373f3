/*
 * Rating result for a course, grouping aggregate records with a single Voter entry.
 */
package cn.elvenia.jishulink.model.entity;

public class CourseStarData {
    public CourseRecords records;
    public Voter voter;//起始请求该值是null，点击评价后返回该值。

}
