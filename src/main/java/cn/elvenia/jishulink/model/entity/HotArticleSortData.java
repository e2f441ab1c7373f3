/*
 * Sort entry pairing a content id and title with an integer sort field.
 */
package cn.elvenia.jishulink.model.entity;

public class HotArticleSortData {

    public String contentId;
    public String title;
    public int sortField;


}
