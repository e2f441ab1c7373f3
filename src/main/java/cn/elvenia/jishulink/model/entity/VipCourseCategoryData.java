/*
 * Course category tree node; children nests the same type, with sort as an ordering value.
 */
package cn.elvenia.jishulink.model.entity;

import java.util.List;

public class VipCourseCategoryData {

    /**
     * 课程id
     */
    public long id;
    /**
     * 课程名称
     */
    public String category;
    public int sort;

    public List<VipCourseCategoryData> children;
}
