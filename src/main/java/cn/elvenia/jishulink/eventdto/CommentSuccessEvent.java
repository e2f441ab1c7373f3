/*
 * Pairs a comment id with its text content; both are public fields set once by the constructor.
 */
package cn.elvenia.jishulink.eventdto;

public class CommentSuccessEvent {
    public String commentId;
    public String commentContent;
    public CommentSuccessEvent(String commentId,String commentContent) {
        this.commentId = commentId;
        this.commentContent = commentContent;
    }
}
