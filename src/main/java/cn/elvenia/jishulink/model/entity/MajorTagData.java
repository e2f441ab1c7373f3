/*
 * A filter entry with an id, a sort order, a display name and a filter keyword.
 */
package cn.elvenia.jishulink.model.entity;

public class MajorTagData {

    public String id;
    public int sort;
    public String filterName;
    public String filterKeyword;

}
