package cn.elvenia.jishulink.datastruct.homepage;

/**
 * Wrap Feed Data
 */
public class WrapFeedData {

  /**
   * Parsed entry, chosen by tag in HomePageWrapFeedData.
   */
  public FeedModelData data;

  public String tag;  // PostType
}
