/*
 * Feed entry wrapping a FeedMessage with its sequence id.
 */
package cn.elvenia.jishulink.model.entity;

public class Feed {
    public FeedMessage message;
    public long sequenceID;
}
