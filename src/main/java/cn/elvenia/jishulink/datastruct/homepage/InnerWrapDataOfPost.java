/*
 * Parses a brief post reference with id, type, short body and counters, as in the JSON sample
 * below.
 */
package cn.elvenia.jishulink.datastruct.homepage;

import cn.elvenia.jishulink.datastruct.DataCount;

import org.json.JSONException;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

/**
 * data inner model of object
 *
 {
 "postId" : "1920",
 "postType" : "VertRec",
 "briefBody" : "...",
 "counter" : {
 "commentCount" : 0,
 "upvoteCount" : 1,
 "coffeeCount" : 0
 }
 }
 */
public class InnerWrapDataOfPost {

  public String postId;
  public String postType;
  public String briefBody;

  public DataCount counter;

  /**
   * Never returns null. Null or empty input gives an object with all fields null.
   */
  public static InnerWrapDataOfPost From(String json) {
    InnerWrapDataOfPost innerWrapDataOfUser = new InnerWrapDataOfPost();
    if(json != null && json.length() > 0) {
      try {
        JSONObject jsonObject = new JSONObject(json);

        innerWrapDataOfUser.postId  = Utils.optString(jsonObject, "postId");
        innerWrapDataOfUser.postType= Utils.optString(jsonObject, "postType");
        innerWrapDataOfUser.briefBody = Utils.optString(jsonObject, "briefBody");
        // getJSONObject throws JSONException when counter is absent, leaving counter null. Only
        // JSONException is caught, so any other exception reaches the caller.
        innerWrapDataOfUser.counter = DataCount.From(jsonObject.getJSONObject("counter"));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return innerWrapDataOfUser;
  }
}
