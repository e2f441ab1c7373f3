/*
 * One education entry: school and major both as plain strings and as IdNameValue objects, plus an
 * id, a level string and two long time values.
 */
package cn.elvenia.jishulink.net.response.user;

import cn.elvenia.jishulink.datastruct.IdNameValue;

public class EducationExperience {

    private String educationExperienceId;
    private String education;
    /**
     * Stored as raw longs with no unit or order check; absent keys leave 0, and graduationTime may
     * be less than schoolTime.
     */
    private long schoolTime;
    private long graduationTime;
    private String school;
    private String major;

    /**
     * Typed datastruct.IdNameValue, not the net.response.base.IdNameValue that UserInfo uses, and
     * set apart from the string fields, so school and schoolObj can disagree.
     */
    private IdNameValue schoolObj;
    private IdNameValue majorObj;

    public IdNameValue getSchoolObj() {
        return schoolObj;
    }

    public void setSchoolObj(IdNameValue schoolObj) {
        this.schoolObj = schoolObj;
    }

    public IdNameValue getMajorObj() {
        return majorObj;
    }

    public void setMajorObj(IdNameValue majorObj) {
        this.majorObj = majorObj;
    }

    public void setEducationExperienceId(String educationExperienceId) {
        this.educationExperienceId = educationExperienceId;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setSchoolTime(long schoolTime) {
        this.schoolTime = schoolTime;
    }

    public void setGraduationTime(long graduationTime) {
        this.graduationTime = graduationTime;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getEducationExperienceId() {
        return educationExperienceId;
    }

    public String getEducation() {
        return education;
    }

    public long getSchoolTime() {
        return schoolTime;
    }

    public long getGraduationTime() {
        return graduationTime;
    }

    public String getSchool() {
        return school;
    }

    public String getMajor() {
        return major;
    }

}
