/*
 * Parses a lesson post: the shared post fields via FromJSON, then its description, with the author
 * parsed from the same whole JSON string.
 */
package cn.elvenia.jishulink.datastruct.homepage;

import cn.elvenia.jishulink.datastruct.DataAuthor;

import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

/**
 * data model of LessonPost
 */
public class LessonPost extends AbstractPostFeedData {
  public String description;

  /**
   * Never returns null. A parse failure keeps whatever fields were already set.
   */
  public static LessonPost From(String json) {
    LessonPost lessonPost = new LessonPost();
    if(json != null && json.length() > 0) {
      try {
        JSONObject jsonObject = new JSONObject(json);
        lessonPost.FromJSON(jsonObject);
        lessonPost.description = Utils.optString(jsonObject, "description");

        lessonPost.author = DataAuthor.From(json);

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return lessonPost;
  }
}
