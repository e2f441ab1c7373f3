/*
 * Wraps a liked post. From puts the parsed fields into a fresh inner LikePost, so the returned
 * object's own post fields stay at their defaults.
 */
package cn.elvenia.jishulink.datastruct.homepage;

import org.json.JSONObject;

/**
 * data model of LikePost
 */
public class LikePost extends AbstractPostFeedData {
  public AbstractPostFeedData innerData;

  public static LikePost From(String json) {
    LikePost likePost = new LikePost();

    if(json != null && json.length() > 0) {
      try {
        likePost.innerData = new LikePost();
        likePost.innerData.FromJSON(new JSONObject(json));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return likePost;
  }
}
