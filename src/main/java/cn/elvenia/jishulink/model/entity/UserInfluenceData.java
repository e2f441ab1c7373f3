/*
 * Influence data extended with the user's name, id, avatar and follow state.
 */
package cn.elvenia.jishulink.model.entity;

public class UserInfluenceData extends InfluenceData {
    public String name;
    public String userId;
    public String avatar;
    public boolean followed;
}
