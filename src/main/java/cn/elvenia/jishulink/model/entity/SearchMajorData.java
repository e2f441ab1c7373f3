/*
 * A topic search hit paired with an int follow value.
 */
package cn.elvenia.jishulink.model.entity;

public class SearchMajorData {
    public int follow;
    public NewMajorData topic;
}
