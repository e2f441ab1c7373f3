/*
 * Extends SimplePlatFormData with a parent item, a list of parents, a course and a course reply
 * id.
 */
package cn.elvenia.jishulink.model.entity;

import java.util.List;

public class OtherFileContent extends SimplePlatFormData {


    public SimplePlatFormData parent;
    public List<SimplePlatFormData> parentsWithoutOriginal;
    public CourseDetail course;
    public String courseReplyId;

}
