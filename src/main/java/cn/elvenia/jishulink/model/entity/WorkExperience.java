package cn.elvenia.jishulink.model.entity;

import java.util.List;

/**
 * 工作经历
 */
public class WorkExperience {
    /**
     * 工作经历Id
     */
    public String id;
    /**
     * 公司
     */
    public String company;
    /**
     * 公司Obj
     */
    public Common companyObj;
    /**
     * 是否显示工作经历，true/显示，false/不显示
     */
    public boolean companyPublic;
    /**
     * 职务
     */
    public String duty;
    /**
     * 职务Obj
     */
    public Common dutyObj;

    /**
     * 入职日期
     */
    public int entryDate;
    /**
     * 离职日期
     */
    public int leaveDate;
    /**
     * 行业对象
     */
    public List<Common> industryObjs;
}
