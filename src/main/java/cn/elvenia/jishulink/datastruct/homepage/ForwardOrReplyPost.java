/*
 * Parses forwarded or reply posts, which carry their own fields plus the post they point to and
 * the chain of intermediate parents. From handles ordinary feed JSON and passes the original and
 * each parent through AbstractPostFeedData.From. FromCourseReply takes the base fields from the
 * nested original object and builds the original and the parents as video-course posts through
 * CommonPost.
 */
package cn.elvenia.jishulink.datastruct.homepage;

import cn.elvenia.jishulink.datastruct.DataCount;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

/**
 * Forward or Reply
 */
public class ForwardOrReplyPost extends AbstractPostFeedData {
  public String briefBody;
  public Avatar  thumbnail = new Avatar();

  public AbstractPostFeedData original;


  /**
   * Initialised here so it is never null; parents are appended in JSON array order.
   */
  public List<AbstractPostFeedData> parentsWithoutOriginal = new ArrayList<AbstractPostFeedData>();


  public static ForwardOrReplyPost From(String json) {
    ForwardOrReplyPost forwardOrReplyPost = new ForwardOrReplyPost();
    if(json != null && json.length() > 0) {
      try {
        JSONObject jsonObject = new JSONObject(json);

        forwardOrReplyPost.FromJSON(jsonObject);

        forwardOrReplyPost.briefBody  = Utils.optString(jsonObject, "briefBody");
        forwardOrReplyPost.thumbnail.setAvatar(Utils.optString(jsonObject, "thumbnail" ));
        // optString yields an empty string when original is absent, and that empty string is what
        // AbstractPostFeedData.From receives.
        forwardOrReplyPost.original   = AbstractPostFeedData.From(jsonObject.optString("original"));

        {//Proxy Array
          JSONArray jsonArray = jsonObject.optJSONArray("parentsWithoutOriginal");
          if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
              String single = jsonArray.optString(i);
              AbstractPostFeedData singleItem = AbstractPostFeedData.From(single);
              forwardOrReplyPost.parentsWithoutOriginal.add(singleItem);
            }
          }
        }

      } catch (Exception e) {
        // A failure partway through the parent loop keeps the parents already added.
        e.printStackTrace();
      }
    }
    return forwardOrReplyPost;
  }

  public static ForwardOrReplyPost FromCourseReply(String json) {
    ForwardOrReplyPost forwardOrReplyPost = new ForwardOrReplyPost();
    if (json != null && json.length() > 0) {
      try {
        JSONObject jsonObject = new JSONObject(json);

        // getJSONObject throws if original is missing, so then no field is filled and a default
        // post is returned.
        JSONObject originalJson = jsonObject.getJSONObject("original");
        forwardOrReplyPost.FromJSON(originalJson);

        forwardOrReplyPost.counter = DataCount.From(originalJson);

        forwardOrReplyPost.briefBody = Utils.optString(jsonObject, "briefBody");
        forwardOrReplyPost.authorId = Utils.optString(jsonObject, "authorId");
        forwardOrReplyPost.thumbnail.setAvatar(Utils.optString(jsonObject, "thumbnail"));

        // Unlike the parents, the original is built from the whole reply JSON, not from the
        // original object.
        forwardOrReplyPost.original = CommonPost.FromVideoCourse(json);

        {//Proxy Array
          JSONArray jsonArray = jsonObject.optJSONArray("parentsWithoutOriginal");
          if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
              String single = jsonArray.optString(i);
              AbstractPostFeedData singleItem = CommonPost.FromVideoCourse(single);
              forwardOrReplyPost.parentsWithoutOriginal.add(singleItem);
            }
          }
        }

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return forwardOrReplyPost;
  }
}
