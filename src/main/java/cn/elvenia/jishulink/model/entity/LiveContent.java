/*
 * Serializable live course page content: live status and time, sign-up way, learning material with
 * its URL and QR code, expert details, a question list and the chapters, plus test and apply
 * flags.
 */
package cn.elvenia.jishulink.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * function: 直播，状态可完成
 * 若课程状态关闭，无此字段
 */

public class LiveContent implements Serializable{
    /**
     * Status and time are plain strings, and the code does not check them.
     */
    public String liveStatus;//直播状态
    public String liveTime;
    public String applyWay;//若课程状态关闭，无此字段

    public String learningDatum;//学习资料，若无数据，空字符
    public String datumUrl;
    public String datumQrCode;

    public String title;
    public String expertIntro;//专家简介，来自课程详情的description
    public ExpertData expertData;//key为小写英文

    public List<String> liveProblems;
    public List<LiveChapterList> liveChapterList;//chapterStatus 转播状态

    public String courseId;
    public boolean test;
    public boolean apply;

}
