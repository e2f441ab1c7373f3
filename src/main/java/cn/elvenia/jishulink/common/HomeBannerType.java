/*
 * String constants for home-page banner ads: an InSide/OutSide value, followed by the content-type
 * values.
 */
package cn.elvenia.jishulink.common;

/**
 * 首页的广告。
 */
public interface HomeBannerType {

    String INSIDE = "InSide";
    String OUTSIDE = "OutSide";

    String POST = "Post";
    String VIDEO = "Video";
    String TRAINS = "Trains";
    String GET_COURSE = "TakeCourse";
    String LIVE = "Live";
    String VIP = "VipIntroduce";
}
