/*
 * Plain holder for a course summary: id, cover, title, description and counts.
 */
package cn.elvenia.jishulink.model.entity;

public class BaseCourse {
    public String courseId;
    public String cover;
    public String title;
    public String description;
    public int replyCount;
    public int collectCount;
    public int likeCount;
    public int playCount;
    public int orderCount;
}
