/*
 * One work history entry: an id, entry and leave times as longs, a companyPublic flag, and
 * company, duty and industries each held both as strings and as IdNameValue objects.
 */
package cn.elvenia.jishulink.net.response.user;

import cn.elvenia.jishulink.datastruct.IdNameValue;

import java.util.List;

public class WorkExperience {

    private String id;
    /**
     * Raw longs with no unit or order check; an absent leaveDate stays 0, and nothing here gives 0
     * a special meaning.
     */
    private long entryDate;
    private long leaveDate;
    private boolean companyPublic;
    private String company;
    private String duty;
    /**
     * industries and industryObjs are set separately, so their lengths and order need not match;
     * both stay null when omitted.
     */
    private List<String> industries;

    /**
     * Typed datastruct.IdNameValue as in EducationExperience, not UserInfo's base type; companyObj
     * and dutyObj are set independently of the company and duty strings.
     */
    private IdNameValue companyObj;
    private IdNameValue dutyObj;
    private List<IdNameValue> industryObjs;

    public List<IdNameValue> getIndustryObjs() {
        return industryObjs;
    }

    public void setIndustryObjs(List<IdNameValue> industryObjs) {
        this.industryObjs = industryObjs;
    }

    public IdNameValue getDutyObj() {
        return dutyObj;
    }

    public void setDutyObj(IdNameValue dutyObj) {
        this.dutyObj = dutyObj;
    }
    public IdNameValue getCompanyObj() {
        return companyObj;
    }

    public void setCompanyObj(IdNameValue companyObj) {
        this.companyObj = companyObj;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setEntryDate(long entryDate) {
        this.entryDate = entryDate;
    }

    public void setLeaveDate(long leaveDate) {
        this.leaveDate = leaveDate;
    }

    public void setCompanyPublic(boolean companyPublic) {
        this.companyPublic = companyPublic;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public void setIndustries(List<String> industries) {
        this.industries = industries;
    }

    public String getId() {
        return id;
    }

    public long getEntryDate() {
        return entryDate;
    }

    public long getLeaveDate() {
        return leaveDate;
    }

    public boolean isCompanyPublic() {
        return companyPublic;
    }

    public String getCompany() {
        return company;
    }

    public String getDuty() {
        return duty;
    }

    public List<String> getIndustries() {
        return industries;
    }
}
