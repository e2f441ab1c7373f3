/*
 * A feed response with home page entries and a flag for unread feed items.
 */
package cn.elvenia.jishulink.model.entity;

import java.util.List;

public class MainFeedRet {

    public boolean hasUnreadFeed;
    public List<HomePageData> feeds;

}
