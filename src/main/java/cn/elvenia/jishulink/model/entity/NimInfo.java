/*
 * The account id, name and token of a messaging account.
 */
package cn.elvenia.jishulink.model.entity;

public class NimInfo{
    public String accid;
    public String name;
    public String token;

}
