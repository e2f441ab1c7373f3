package cn.elvenia.jishulink.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ChapterData implements MultiItemEntity {

    /**
     * videoId : c11014
     * duration : 1:3:49
     * title : 新的更新
     * playCount : 0
     * state : 已上传
     * stateDesc : 处理中
     * free : false
     * previewSeconds : 0
     * addTime : 1550649156000
     */

    public String videoId;
    /**
     * duration is a colon-separated string, e.g. 1:3:49 in the sample, not a count of seconds.
     */
    public String duration;
    public String title;
    public String snapshot;
    public int playCount;
    public String state;
    public String stateDesc;
    public boolean free;
    /**
     * 预览时间 , 单位：秒
     */
    public int previewSeconds;
    public long addTime;

    public boolean auditStatus;

    @Override
    public int getItemType() {
        // Always 0, so every chapter uses the same single view type.
        return 0;
    }


}
