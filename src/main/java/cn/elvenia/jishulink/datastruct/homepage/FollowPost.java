/*
 * Turns the data of a follow-style feed entry into a post whose author is parsed from the whole
 * data string, while the other post fields stay at their defaults.
 */
package cn.elvenia.jishulink.datastruct.homepage;

import cn.elvenia.jishulink.datastruct.DataAuthor;

/**
 * data model of FOLLOW, LIKE_USER and UNFOLLOW feed entries
 */
public class FollowPost extends AbstractPostFeedData {
  public static FollowPost From(String json) {
    FollowPost followPost = new FollowPost();
    if(json != null && json.length() > 0) try {
      followPost.author = DataAuthor.From(json);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return followPost;
  }
}
