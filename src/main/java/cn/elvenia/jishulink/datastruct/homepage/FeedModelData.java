package cn.elvenia.jishulink.datastruct.homepage;

/**
 * main Feed List Data Model
 */
public interface FeedModelData {}
