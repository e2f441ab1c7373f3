/*
 * Registration details: role, contact data, social nicknames, user type and a password-init flag.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

public class RegisterInfo {

    public boolean receiveGold;
    /**
     * Reads the keys username and realname into camel-case fields.
     */
    @SerializedName("username")
    public String userName;
    public String role;
    public String telephone;
    public String email;
    public boolean oldUser;
    public String userId;
    public String wechatNickname;
    public String qqNickname;
    public String userType;

    public boolean initPassword;
    @SerializedName("realname")
    public String realName;
}
