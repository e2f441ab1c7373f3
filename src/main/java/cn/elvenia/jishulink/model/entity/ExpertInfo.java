/*
 * Expert profile extending BaseUser with duties and industry names and ids, work age, education,
 * fan and follow counts, certification name and social titles.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExpertInfo extends BaseUser {
    public String duties;
    public int dutiesId;
    public String industry;
    public int industryId;
    public String description;
    public int fansCount;//粉丝数
    public int workAge;//工作年限
    /**
     * Gson fills realName from realName or realname.
     */
    @SerializedName(alternate = "realname", value = "realName")
    public String realName;
    public String certRealname;//领域专家实名
    public String education;
    public Edu edu;
    public PayAnswer pa;
    public int followCount;
    public long graduateDate;
    /**
     * Also filled from an invited key, so this one boolean carries whichever flag the response
     * sends.
     */
    @SerializedName(alternate = "invited", value = "followed")
    public boolean followed;
    public boolean certAllowPublic;
    public List<String> socialTitle;

}
