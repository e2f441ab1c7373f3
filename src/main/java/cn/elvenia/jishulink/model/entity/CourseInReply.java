/*
 * Course summary embedded in a reply, adding its author and creation time text to BaseCourse.
 */
package cn.elvenia.jishulink.model.entity;

public class CourseInReply extends BaseCourse {
    public BaseUser author;
    public String createdOn;
}
