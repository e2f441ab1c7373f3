/*
 * Holds one banner: image, label, link and web URLs, an int valid flag and a ranking.
 */
package cn.elvenia.jishulink.model.entity;

public class CollegeBanner {

    public String id;
    public String name;
    public String description;
    public String img;
    //banner名称
    public String label;
    //banner链接
    public String linkUrl;
    //是否有效（1-有效；0-无效）
    public int valid;
    public long createdOn;
    //排名
    public int ranking;

    public String webUrl;
}
