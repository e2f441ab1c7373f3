/*
 * Serializable live chapter with status, title, content, start and finish times as text, apply
 * requirement, free and video flags, and a maximum online number.
 */
package cn.elvenia.jishulink.model.entity;

import java.io.Serializable;

/**
 * function: 响应内容
 * 直播
 */

public class LiveChapterList implements Serializable{
    public String id;
    public String chapterStatus;
    public String title;
    public String content;
    public int applyRequire;
    public boolean free;
    public String startTime;
    public String finishTime;
    public String liveId;
    public int maxOnlineNumber;//直播数
    public boolean haveVideo;
}
