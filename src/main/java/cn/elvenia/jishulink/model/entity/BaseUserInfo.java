/*
 * Extends BaseUser with profile details such as job, education, location, scores and follower
 * counts. realName reads the key realname and userName still reads username through BaseUser;
 * socialTitle stays null when its key is absent, so callers must check it before iterating.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaseUserInfo extends BaseUser {
    public String sex;
    public String industry;
    public String school;
    public String major;
    public String city;
    public String education;
    public String signature;
    public int workAge;
    public String duties;
    public String company;
    public String organizationCert;
    public boolean companyAllowPublic;
    public int industryId;
    public long birthday;
    public int archiveScore;
    public boolean expert;
    public int score;
    public boolean isVip;
    public String nameDisplay;
    public int attentionCount;
    public int fansCount;

    @SerializedName("realname")
    public String realName;

    public List<String> socialTitle;

    public String status;
    public String userType;
}
