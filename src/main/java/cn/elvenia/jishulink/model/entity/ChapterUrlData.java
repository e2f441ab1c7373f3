package cn.elvenia.jishulink.model.entity;

/**
 * "createdOn": "2018-12-19T11:27:57+08:00",
 * "state": "已上传",
 * "videoId": "c10439",
 * "resolution": "4K"
 */
public class ChapterUrlData {

    /**
     * All fields are strings, including resolution, e.g. 4K in the sample.
     */
    public String createdOn, state, cdnUrl, videoId, resolution;
}
