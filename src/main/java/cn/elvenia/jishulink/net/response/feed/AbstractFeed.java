/*
 * Abstract base for one feed entry: a tag, a UserHeadInfo actor, an occurrence time kept as text,
 * and a FeedData payload.
 */
package cn.elvenia.jishulink.net.response.feed;

import cn.elvenia.jishulink.datastruct.homepage.UserHeadInfo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

@JsonDeserialize
public abstract class AbstractFeed {

    private String tag;
    private UserHeadInfo actor;
    private String occurredOn;
    private FeedData data;
    public AbstractFeed(){}


}
