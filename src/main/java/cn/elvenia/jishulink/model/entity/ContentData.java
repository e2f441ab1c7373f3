/*
 * Holds one piece of forum content, where each field is a UserContent for a different content kind
 * and usually only some are filled.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 论坛内容
 */
public class ContentData {
    public UserContent qa;//问题
    public UserContent answer;//回答
    /**
     * The word case is a Java keyword, so the JSON key case is read into post through the
     * alternate name, and serialization writes post.
     */
    @SerializedName(alternate = "case", value = "post")
    public UserContent post;//案例
    public UserContent doc;//资料
    public UserContent course;//课程
    public UserContent reply;//问答回复
}
