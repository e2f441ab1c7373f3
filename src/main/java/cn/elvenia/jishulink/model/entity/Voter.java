/*
 * One voter's identity, float star rating and level.
 */
package cn.elvenia.jishulink.model.entity;

public class Voter {
    public String userId;
    public String avatar;
    public float star;
    public int level;
    public String name;
}
