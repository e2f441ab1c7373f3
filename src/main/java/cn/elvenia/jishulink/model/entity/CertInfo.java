/*
 * Holds one certification record of any category; identity, career, education and organization
 * fields sit side by side, and those a category does not use stay null or zero. Three keys differ
 * from field names: city also accepts cityName, realName reads realname and linkPages reads
 * linkages, so the fields can be renamed but the annotation strings must match the payload.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CertInfo implements Serializable {

    public String userId;
    public String certId;
    public String category;
    public String name;

    @SerializedName(alternate = "cityName", value = "city")
    public String city;
    public String gender;
    public String vocation;
    public String workUnit;
    public String duty;
    public String institution;
    public int industryId;
    public int workStart;
    @SerializedName("realname")
    public String realName;
    public ArrayList<String> socialTitle;
    public String avatar;
    public String telephone;
    public String major;
    public String degree;
    public boolean allowPublic;
    public String status;
    public String userCertId;
    public List<CertAttach> attachments;
    public int onStudy;
    public String industryName;
    public String avatarStatus;
    public int age;
    public String nickname;
    public String organizationName;
    public int workAge;
    public int cityId;

    @SerializedName("linkages")
    public List<LinkPage> linkPages;
}
