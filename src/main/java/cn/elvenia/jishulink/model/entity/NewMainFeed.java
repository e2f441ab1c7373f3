/*
 * A page of feed messages bounded by min and max sequence ids, with its size and new-message
 * count.
 */
package cn.elvenia.jishulink.model.entity;

import java.util.List;

public class NewMainFeed {

    public long minSequenceId;
    public long maxSequenceId;
    public long newMessageCount;
    public int size;
    public List<Feed> messages;

}
