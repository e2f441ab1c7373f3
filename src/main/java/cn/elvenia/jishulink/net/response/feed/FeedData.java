/*
 * Empty marker interface with no methods; DataOfPost implements it.
 */
package cn.elvenia.jishulink.net.response.feed;

public interface FeedData {
}
