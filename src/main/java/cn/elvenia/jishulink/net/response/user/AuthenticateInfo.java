/*
 * Bundles a user's verification state: three required-verified flags, a student flag, and nested
 * base, profile, registration, work and education sections.
 */
package cn.elvenia.jishulink.net.response.user;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AuthenticateInfo {

    /**
     * Primitive flags, so a key that a response omits reads as false, the same as an explicit
     * false.
     */
    private boolean baseInfoRequiredVerified;
    private boolean workExpRequiredVerified;
    private boolean eduExpRequiredVerified;
    /**
     * Nested sections stay null when their keys are absent.
     */
    private UserBaseInfo baseInfo;
    private Profile profile;
    private RegisterInfo registerInfo;
    /**
     * Single objects rather than lists, under the keys workExperienceData and
     * educationExperienceData that the setter names give.
     */
    private WorkExperience workExperienceData;
    private EducationExperience educationExperienceData;

    /**
     * A getter named isStudent would give the property name student, so the annotation pins the
     * JSON key isStudent, and with no setter a mapper writes this field directly.
     */
    @JsonProperty("isStudent")
    private boolean isStudent;


    public void setBaseInfoRequiredVerified(boolean baseInfoRequiredVerified) {
        this.baseInfoRequiredVerified = baseInfoRequiredVerified;
    }

    public void setWorkExpRequiredVerified(boolean workExpRequiredVerified) {
        this.workExpRequiredVerified = workExpRequiredVerified;
    }

    public void setEduExpRequiredVerified(boolean eduExpRequiredVerified) {
        this.eduExpRequiredVerified = eduExpRequiredVerified;
    }

    public boolean isBaseInfoRequiredVerified() {
        return baseInfoRequiredVerified;
    }

    public boolean isWorkExpRequiredVerified() {
        return workExpRequiredVerified;
    }

    public boolean isEduExpRequiredVerified() {
        return eduExpRequiredVerified;
    }

    public UserBaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(UserBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public RegisterInfo getRegisterInfo() {
        return registerInfo;
    }

    public void setRegisterInfo(RegisterInfo registerInfo) {
        this.registerInfo = registerInfo;
    }

    public WorkExperience getWorkExperienceData() {
        return workExperienceData;
    }

    public void setWorkExperienceData(WorkExperience workExperienceData) {
        this.workExperienceData = workExperienceData;
    }

    public EducationExperience getEducationExperienceData() {
        return educationExperienceData;
    }

    public void setEducationExperienceData(EducationExperience educationExperienceData) {
        this.educationExperienceData = educationExperienceData;
    }

    /**
     * The only accessor for the flag; the class offers no setter for it.
     */
    public boolean isStudent() {
        return isStudent;
    }
}
