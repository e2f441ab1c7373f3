/*
 * Data payload of a forum message list item, extending BaseBodyData with anonymity, author id,
 * counters, an embedded course, the original post, the direct parent and a list of further parent
 * posts.
 */
package cn.elvenia.jishulink.model.entity;

import java.util.List;

/**
 * function: 论坛消息列表中的data字段
 */
public class DataInMsgComment extends BaseBodyData {
    public boolean anonymous;
    public String authorId;//回复人ID？
    public Counter counter;
    public CourseInReply course;//资料回复，只有此详情
    public BasePost original;
    public BaseBodyData parent;
    /**
     * Typed as BasePost, unlike parent, which is BaseBodyData.
     */
    public List<BasePost> parentsWithoutOriginal;
    public String postId;
    public String replyId;
    public String postType;//资料回复会有此字段
}
