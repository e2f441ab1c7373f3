/*
 * Parses a part-time job post: the shared post fields via FromJSON, then the description, with the
 * author parsed from the whole JSON string.
 */
package cn.elvenia.jishulink.datastruct.homepage;

import cn.elvenia.jishulink.datastruct.DataAuthor;

import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

/**
 * data model of ParttimeJobPost
 */
public class ParttimeJobPost extends AbstractPostFeedData {
  public String description;

  /**
   * Never returns null. A parse failure keeps the fields set before it.
   */
  public static ParttimeJobPost From(String json) {
    ParttimeJobPost parttimeJobPost = new ParttimeJobPost();
    if(json != null && json.length() > 0) {
      try {
        JSONObject jsonObject = new JSONObject(json);
        parttimeJobPost.FromJSON(jsonObject);
        parttimeJobPost.description = Utils.optString(jsonObject, "description");
        parttimeJobPost.author = DataAuthor.From(json);

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return parttimeJobPost;
  }
}
