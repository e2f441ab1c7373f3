/*
 * Parses a member-recommendation entry, keeping only the recommended user's head info; the shared
 * post fields are not read.
 */
package cn.elvenia.jishulink.datastruct.homepage;

import org.json.JSONObject;

/**
 * data model of recommended member Post
 */
public class RecommendedMemberPost extends AbstractPostFeedData {
  public UserHeadInfo beRecommendedUser; // User Head Info

  public static RecommendedMemberPost From(String json) {
    RecommendedMemberPost followPost = new RecommendedMemberPost();
    if(json != null && json.length() > 0) try {
      // A missing beRecommendedUser gives an empty string, so UserHeadInfo.From returns a user
      // with default fields and an allocated avatar.
      String beRecommendedUser = new JSONObject(json).optString("beRecommendedUser");
      followPost.beRecommendedUser = UserHeadInfo.From(beRecommendedUser);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return followPost;
  }
}
