/*
 * Wraps one home-page feed event: the actor, the event time, a tag and the parsed post payload.
 * From reads the common shape and picks the payload parser by tag. From1 reads a topic-feed shape,
 * where the payload sits under post and the tag and time come from inside it. The two list methods
 * apply these parsers to every element of a JSON array.
 */
package cn.elvenia.jishulink.datastruct.homepage;

import cn.elvenia.jishulink.datastruct.DataAuthor;
import cn.elvenia.jishulink.utils.Strings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

/**
 * HomePage Page Wrap
 * {@link AbstractPostFeedData AbstractPostFeedData}
 */
public class HomePageWrapFeedData extends WrapFeedData {
  public DataAuthor actor;
  public String occurredOn;
  /**
   * Raw data (or post) string as received, kept alongside the parsed payload.
   */
  public String dataStr; //字符dataStr
  // 话题
  public String tpointId;
  /**
   * Only From1 fills tpointId and tpointName.
   */
  public String tpointName;

  public static HomePageWrapFeedData From(String json) {
    HomePageWrapFeedData homePageWrapFeedData = new HomePageWrapFeedData();

    if(json != null && json.length() > 0) {
      try {

        JSONObject jsonObject = new JSONObject(json);
        String actor = jsonObject.optString("actor");
        homePageWrapFeedData   .actor = DataAuthor.From(actor);

        homePageWrapFeedData.tag   = Utils.optString(jsonObject, "tag");

        // Follow, like-user and unfollow events share FollowPost, and member recommendations use
        // RecommendedMemberPost. Every other tag goes through the generic post parser.
        if (homePageWrapFeedData.tag != null) {
          if(homePageWrapFeedData.tag.equals("FOLLOW")) {

            String data = jsonObject.optString("data");
              homePageWrapFeedData.data = FollowPost.From(data);

          } else if(homePageWrapFeedData.tag.equals("LIKE_USER")) {

            String data = jsonObject.optString("data");
            homePageWrapFeedData.data = FollowPost.From(data);

          } else if(homePageWrapFeedData.tag.equals("UNFOLLOW")) {

            String data = jsonObject.optString("data");
            homePageWrapFeedData.data = FollowPost.From(data);

          } else if(homePageWrapFeedData.tag.equals("MEMBER_RECOMMENDED")) {

            String data = jsonObject.optString("data");
            homePageWrapFeedData.data = RecommendedMemberPost.From(data);

          } else {
            // Uses the data object when data is non-empty, else the wrapper itself. getJSONObject
            // throws if data is a non-object string, which leaves data null.
            JSONObject tJSON = (jsonObject.optString("data").length() > 0)
                    ? jsonObject.getJSONObject("data") : jsonObject;
            // A payload without postType gets the tag copied in before it is reserialized for
            // AbstractPostFeedData.From. For example, tag VertRec with no postType yields postType
            // VertRec, and when data is empty it is the wrapper object itself that gains the key.
            if (Strings.isEmpty(Utils.optString(tJSON, "postType")) == true) {
              tJSON.put("postType", homePageWrapFeedData.tag);
            }
            homePageWrapFeedData.data = AbstractPostFeedData.From(tJSON.toString());

          }
          // Only set when a tag exists.
          homePageWrapFeedData .dataStr = Utils.optString(jsonObject,"data");
        } else {
          // Without a tag, the data string is parsed directly, with no postType filling.
          String data = jsonObject.optString("data");
          homePageWrapFeedData.data = AbstractPostFeedData.From(data);
        }

        homePageWrapFeedData.occurredOn = Utils.optString(jsonObject, "occurredOn");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return homePageWrapFeedData;
  }

  /**
   * Returns null for null, empty or unparseable input. An element that fails stops the loop, and
   * the earlier items are kept in order.
   */
  public static List<HomePageWrapFeedData> ToList_Homepage(String json) {
    List<HomePageWrapFeedData> list = null;
    if(json != null && json.length() > 0) {
      try {
        JSONArray jsonArray = new JSONArray(json);
        list = new ArrayList<HomePageWrapFeedData>();
        try {
          for (int i = 0; i < jsonArray.length(); i++) {
            HomePageWrapFeedData item = From(jsonArray.getString(i));
            if (item != null) list.add(item);
          }
        }catch (Exception e){

        }

      } catch (Exception e) {
      }
    }
    return list;
  }

  /**
   * Same as ToList_Homepage, but parses each element with From1.
   */
  public static List<HomePageWrapFeedData> ToList_Homepage1(String json) {
    List<HomePageWrapFeedData> list = null;
    if(json != null && json.length() > 0) {
      try {
        JSONArray jsonArray = new JSONArray(json);
        list = new ArrayList<HomePageWrapFeedData>();
        try {
          for (int i = 0; i < jsonArray.length(); i++) {
            HomePageWrapFeedData item = From1(jsonArray.getString(i));
            if (item != null) list.add(item);
          }
        }catch (Exception e){

        }

      } catch (Exception e) {
      }
    }
    return list;
  }

  public static HomePageWrapFeedData From1(String json) {
    HomePageWrapFeedData homePageWrapFeedData = new HomePageWrapFeedData();

    if(json != null && json.length() > 0) {
      try {

        JSONObject jsonObject = new JSONObject(json);
        String actor = jsonObject.optString("actor");
        homePageWrapFeedData   .actor = DataAuthor.From(actor);

                homePageWrapFeedData.tpointId = Utils.optString(jsonObject, "tPointId");

                homePageWrapFeedData.tpointName = Utils.optString(jsonObject, "tPointName");

                String data = jsonObject.optString("post");
                        homePageWrapFeedData.data = AbstractPostFeedData.From(data);

                homePageWrapFeedData .dataStr = Utils.optString(jsonObject,"post");
                // If post is not a JSON object, this parse throws, leaving occurredOn and tag
                // unset even though data and dataStr are already filled.
                JSONObject json1=new JSONObject(Utils.optString(jsonObject,"post"));
                homePageWrapFeedData.occurredOn =Utils.optString( json1,"createdOn");
                homePageWrapFeedData.tag =Utils.optString( json1,"postType");



      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return homePageWrapFeedData;
  }

}
