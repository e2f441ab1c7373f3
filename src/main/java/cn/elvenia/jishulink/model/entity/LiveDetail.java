/*
 * Holds one live broadcast's details as read from JSON with Gson: cover images, status, prices,
 * the next round's chapter and start time, room key, picture qualities, teacher, course and
 * audience counts. It also serves as a list-adapter entry and can go through Java serialization.
 */
package cn.elvenia.jishulink.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LiveDetail implements MultiItemEntity,Serializable {

    /**
     * Gson fills appImg from the JSON key appImg, or from appCover when that key is present
     * instead.
     */
    @SerializedName(value = "appImg",alternate = "appCover")
    public String appImg; //直播封面图
    public String webImg;
    public String avatar;
    public String url;
    public String status; //直播状态
    public String liveTime;
    //产品价格
    public int discountPrice;//发券后的最终价格
    public int price;//产品最初的价格
    public long remainTime; //直播剩余时间 毫秒


    public String nextChapterId; //下一轮开始时的 章节id
    public String nextChapterStartDate; //下一轮开始时的 时间

    public String authenticationKey; //房间号
    public List<LiveDefinition> definitions; //画质
    public String title; //直播标题
    public String fitCrowd; //适合人群
    public String liveNotice; //requirements
    public ExpertData expertData; //老师信息
    public boolean followed;//是否关注了当前课程的老师
    public int applyNumber; //当前报名数
    public int allOnlineNumber; //当前在线人数
    public int allApplyNumber; //所有的报名人数
    /**
     * Reads the JSON key virtualOnlineNumber, so this field holds that value and not a key named
     * onlineNumber.
     */
    @SerializedName(value = "virtualOnlineNumber")
    public int onlineNumber;

    public LiveContent liveContent; //所在的专栏课程
    public String id;
    public String chatRoomId;
    public boolean pushStream; //是否开启推流

    @Override
    public int getItemType() {
        return 0;


    }



}
