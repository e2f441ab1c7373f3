/*
 * Category details of a course, with its category text, tag name, title, course id and numeric
 * category id.
 */
package cn.elvenia.jishulink.model.entity;

public class CourseCategoryData {

    public String category;
    public String tagName;
    public String title;
    public String courseId;
    public long categoryId;

}
