/*
 * Instant messaging account info: ids, accid, token, name and avatar.
 */
package cn.elvenia.jishulink.model.entity;

public class IMUserInfo {
    public String autoId;
    public String accid;
    public String userId;
    public String token;
    public String name;
    public String avatar;
}
