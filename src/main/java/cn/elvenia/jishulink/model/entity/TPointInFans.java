/*
 * Taxonomy entry with a string id and value plus an integer autoId.
 */
package cn.elvenia.jishulink.model.entity;

public class TPointInFans{
    //taxonomy Data
    public String id;
    public String value;
    public int autoId;
}
