/*
 * Version check result; status uses the three codes noted on the field.
 */
package cn.elvenia.jishulink.model.entity;

/**
 * 版本检测实体类
 */
public class Version {
    public String url;
    public int type;
    public String description;
    public String versionId;
    public int status; //0：处于开发版本  1：B版   2：正式版本
    public int enterprise;
    public int checkApple;
}
