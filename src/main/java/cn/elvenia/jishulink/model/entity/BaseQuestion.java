/*
 * Minimal question reference: post id, subject and brief body; autoId is a String here.
 */
package cn.elvenia.jishulink.model.entity;

public class BaseQuestion {
    public String postId;
    public String autoId;
    public String subject;
    public String briefBody;
}
