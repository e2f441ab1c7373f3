/*
 * A user's public details: id, name, avatar and education as strings, IdNameValue objects for
 * school, major, city and duty, two lists, and a nested Profile of counters.
 */
package cn.elvenia.jishulink.net.response.user;

import cn.elvenia.jishulink.net.response.base.IdNameValue;
import cn.elvenia.jishulink.net.response.base.IdStrNameValue;

import java.util.List;

public class UserInfo {

    private String userId;
    private String name;
    private String avatar;
    /**
     * A plain string here, whereas school and major arrive as IdNameValue objects.
     */
    private String education;
    /**
     * Primitive, so an absent key reads as false.
     */
    private boolean companyPublic;
    /**
     * Its elements are IdStrNameValue while industries holds IdNameValue; both lists stay null,
     * not empty, when a response omits them.
     */
    private List<IdStrNameValue> tpoints;
    private List<IdNameValue> industries;
    /**
     * This IdNameValue comes from net.response.base, a different type from the
     * datastruct.IdNameValue in WorkExperience and EducationExperience, so objects don't pass
     * between them without conversion.
     */
    private IdNameValue school;
    private IdNameValue major;
    private IdNameValue city;
    private IdNameValue duty;
    private Profile profile;

    public List<IdStrNameValue> getTpoints() {
        return tpoints;
    }

    public void setTpoints(List<IdStrNameValue> tpoints) {
        this.tpoints = tpoints;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public IdNameValue getCity() {
        return city;
    }

    public void setCity(IdNameValue city) {
        this.city = city;
    }

    public List<IdNameValue> getIndustries() {
        return industries;
    }

    public void setIndustries(List<IdNameValue> industries) {
        this.industries = industries;
    }

    public IdNameValue getDuty() {
        return duty;
    }

    public void setDuty(IdNameValue duty) {
        this.duty = duty;
    }


    public IdNameValue getSchool() {
        return school;
    }

    public void setSchool(IdNameValue school) {
        this.school = school;
    }

    public IdNameValue getMajor() {
        return major;
    }

    public void setMajor(IdNameValue major) {
        this.major = major;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setCompanyPublic(boolean companyPublic) {
        this.companyPublic = companyPublic;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEducation() {
        return education;
    }

    public boolean isCompanyPublic() {
        return companyPublic;
    }

    /**
     * Static nested, so a mapper can create it without an enclosing UserInfo; the city field is
     * typed IdNameValue, not this class.
     */
    public static class CityEntity {
        /**
         * An absent id leaves 0 and an absent value leaves null.
         */
        private int id;
        private String value;

        public void setId(int id) {
            this.id = id;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public int getId() {
            return id;
        }

        public String getValue() {
            return value;
        }
    }
}
