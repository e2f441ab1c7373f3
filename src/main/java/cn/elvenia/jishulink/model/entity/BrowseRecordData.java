/*
 * One viewing history entry: a numeric id, the viewed content's id, title and type, a view time
 * and a sub-type.
 */
package cn.elvenia.jishulink.model.entity;

public class BrowseRecordData {
    /**
     * 主键id
     */
    public long id;
    /**
     * 浏览内容id
     */
    public String contentId;
    /**
     * 浏览内容标题
     */
    public String title;
    /**
     * 浏览内容类型
     */
    public String contentType;
    /**
     * 浏览时间
     */
    public long viewedOn;
    /**
     * 二级类型(系列课子类型)
     */
    public String subType;
}
