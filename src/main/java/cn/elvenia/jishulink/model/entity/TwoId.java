package cn.elvenia.jishulink.model.entity;

/**
 * An id sent as an object ({"id": "..."}), as the feed's postId is.
 */
public class TwoId {
    public String id;
}
