/*
 * Holds one topic with plain getters and setters. relateTopics nests the same type, so related
 * topics carry the same fields. getItemType is fixed, so a multi-type list always renders every
 * instance as a content cell. The getters return the stored references without defaults, so
 * missing lists or objects come back as null.
 */
package cn.elvenia.jishulink.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A topic ("专题"). follow is an int, 1 when the user follows it. typePosition is local: the index
 * of its category in the topic grids.
 */
public class NewMajorData implements MultiItemEntity {
    private String id;
    private String majorId;
    private String majorName;
    private String topicId;
    private String topicName;
    private String topicType;
    private String cover;
    private String url;
    private String status;
    /**
     * Only the value 1 means followed. Zero or any other number reads as not followed.
     */
    private int follow;
    private BaseUserInfo moderator;
    private List<NewMajorData> relateTopics;
    private List<MajorTagData> filterTags;
    /**
     * Because the field is transient, serialization that honours that modifier leaves it out, so
     * it has to be set again after the object is rebuilt.
     */
    private transient int typePosition;

    @Override
    public int getItemType() {
        // The content type (1) of the topic grids, beside NewMajorTypeData's head (2).
        return 1;
    }

    /**
     * The test is exact: a follow of 2 returns false.
     */
    public boolean isFollowed() {
        return follow == 1;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMajorId() {
        return majorId;
    }

    public void setMajorId(String majorId) {
        this.majorId = majorId;
    }

    public String getMajorName() {
        return majorName;
    }

    public void setMajorName(String majorName) {
        this.majorName = majorName;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicType() {
        return topicType;
    }

    public void setTopicType(String topicType) {
        this.topicType = topicType;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public BaseUserInfo getModerator() {
        return moderator;
    }

    /**
     * Returns the list itself rather than a copy, so changes made through it show up in this
     * object. The result is null when no list was set.
     */
    public List<NewMajorData> getRelateTopics() {
        return relateTopics;
    }

    public List<MajorTagData> getFilterTags() {
        return filterTags;
    }

    public int getTypePosition() {
        return typePosition;
    }

    public void setTypePosition(int typePosition) {
        this.typePosition = typePosition;
    }
}
