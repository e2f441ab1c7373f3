/*
 * Post payload that implements FeedData: summary text, ids, an author UserHeadInfo and a feed
 * Counter, held as a mutable bean.
 */
package cn.elvenia.jishulink.net.response.feed;

import cn.elvenia.jishulink.datastruct.homepage.UserHeadInfo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Implementing the empty FeedData marker lets an instance fill any FeedData slot, such as
 * AbstractFeed's data field.
 */
public class DataOfPost implements FeedData {

    private String briefBody;//摘要
    private String thumbnail;//正文中的第一章图片
    private String postType;
    private String subject;
    /**
     * Both lists stay null, not empty, when a response omits them; the getters return the stored
     * reference itself.
     */
    private List<String> postIds;
    private List<String> userIds;
    /**
     * A single id held next to postIds; the two are set independently.
     */
    private String postId;
    private String authorId;
    private String createdOn; // 建立时间
    private UserHeadInfo author;

    /**
     * Typed with the package-private feed Counter, not user.Counter.
     */
    private Counter counter;

    /**
     * With no setter present, the annotation lets a mapper write the JSON key anonymous straight
     * into this private field; an absent key means false.
     */
    @JsonProperty("anonymous")
    private boolean anonymous;

    public DataOfPost() {
    }


    /**
     * Setters store values as given; createdOn stays a string, with no date parsing.
     */
    public void setBriefBody(String briefBody) {
        this.briefBody = briefBody;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setPostIds(List<String> postIds) {
        this.postIds = postIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getBriefBody() {

        return briefBody;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getPostType() {
        return postType;
    }

    public String getSubject() {
        return subject;
    }

    public List<String> getPostIds() {
        return postIds;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public String getPostId() {
        return postId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getCreatedOn() {
        return createdOn;
    }


    public UserHeadInfo getAuthor() {
        return author;
    }
    public void setAuthor(UserHeadInfo author) {
        this.author = author;
    }

    public Counter getCounter() {
        return counter;
    }
    public void setCounter(Counter counter) {
        this.counter = counter;
    }
    public boolean isAnonymous() {
        return anonymous;
    }


}
