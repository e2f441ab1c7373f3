package cn.elvenia.jishulink.model.entity;

import java.util.List;

//获取当前直播状态
public class LiveStatus {

    /**
     * Repeats the room key, qualities and url of LiveDetail, so keep the two in step.
     */
    public String authenticationKey; //房间号
    public List<LiveDefinition> definitions; //画质
    public String liveStatus;
    public String url; //rtmp 链接
    public int onlineNumber;
    public boolean push; //是否开始推流
}
