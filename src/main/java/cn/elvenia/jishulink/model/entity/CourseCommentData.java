/*
 * Course comment node for a multi-item list adapter, forming a tree through the children list and
 * the parent link.
 */
package cn.elvenia.jishulink.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class CourseCommentData implements MultiItemEntity {
    public BaseUser author;
    public List<CourseCommentData> children;
    public int likeCount;
    public String body;
    public boolean liked;
    public String replyId;
    public String replyTime;
    public String updatedTime;
    public CourseCommentData parent;
    public boolean showAll;

    /**
     * Returns the fixed view type 2, while CoursePlayCommentLayout returns 1, so the two get
     * distinct layouts when mixed in one adapter.
     */
    @Override
    public int getItemType() {
        return 2;
    }
}
