/*
 * An item with a name, a type such as ARTICLE or H5, a target, an image URL and a popup id.
 */
package cn.elvenia.jishulink.model.entity;

public class MainAvData {


    public String name;
    public String type; //ARTICLE 课程专栏 H5 文章
    public String target;

    public String imageUrl;
    public String popupId;

}
