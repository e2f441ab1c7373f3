/*
 * Message counts by category, one int field each; a count absent from the JSON stays 0.
 */
package cn.elvenia.jishulink.model.entity;

public class MessageCount {
    public int fans;
    public int like;
    public int at;
    public int reply;
    public int sys;
    public int interest;
    public int msg0;
    public int msg1;
    public int qaorderSessionCount;
}
