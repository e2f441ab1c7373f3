/*
 * Extends the shared body fields with post identity, subject, type, counters and an anonymous
 * flag.
 */
package cn.elvenia.jishulink.model.entity;

public class BasePost extends BaseBodyData{

    public Counter counter;
    public String subject;
    public String postId;
    public String postType;
    public boolean anonymous;
    public String authorId;
}
