/*
 * The result of a login, with a student flag, base info, profile, registration info and the flags
 * for required verification steps.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

public class LoginData {

    public boolean isStudent;
    public BaseUserInfo baseInfo;
    public UserProfile profile;
    public boolean baseInfoRequiredVerified;
    public boolean eduExpRequiredVerified;
    public boolean workExpRequiredVerified;
    public RegisterInfo registerInfo;
    public boolean accessToken;
    /**
     * Maps the JSON key new, which cannot be a Java field name, or newUser.
     */
    @SerializedName(value = "new",alternate = "newUser")
    public boolean newUser;

}
