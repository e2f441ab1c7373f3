/*
 * Post body for the home module with attachments, labels, topics, price and reward coins, collect
 * and download state, author and counters.
 */
package cn.elvenia.jishulink.model.entity;

import java.util.List;

/**
 * function: 适用新首页模块正文
 */

public class HomePostDetail {
    public String thumbnail;
    public String subject;
    public String body;
    public String briefBody;
    public long postTime;
    public boolean collected;
    public boolean downloaded;
    public List<ChannelData> channelLabels;
    public List<DocFileData> attachments;
    public int price;//0免费
    public boolean formRequired;//标记，是否能点击下载
    public int rewardCoins;
    public List<Tpoint> tPointsBodies;
    public String postId;
    public String authorId;
    public String postType;
    public RegisterInfo author;
    /**
     * Root is itself a HomePostDetail, so detail objects can nest.
     */
    public HomePostDetail root;
    public String autoId;
    public Counter counter;
}
