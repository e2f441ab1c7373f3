/*
 * Parses user head info records: identity, avatar, location, topic and industry lists, work and
 * study details, and profile. From reads one user object. ToList reads a top-level array of such
 * objects, and ToList1 reads them from the userInfo member of each entry in a responses array.
 * IdNameToList converts arrays into id-value pairs for the topic and industry lists. Every list
 * method returns an empty list rather than null.
 */
package cn.elvenia.jishulink.datastruct.homepage;

import cn.elvenia.jishulink.datastruct.DataProfile;
import cn.elvenia.jishulink.datastruct.IdNameValue;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

/**
 * data model of user head info
 */
public class UserHeadInfo {

  /**
   * Expects an object whose responses array holds entries with a userInfo member. Entries whose
   * string form is "null" are skipped.
   */
  public static List<UserHeadInfo> ToList1(String json) {
    List<UserHeadInfo> list = new ArrayList<UserHeadInfo>();
    if (json != null && json.length() > 0) {
      try {
        JSONObject jsonObject = new JSONObject(json);
        // A missing or non-array responses value makes the array parse throw, giving an empty
        // list.
        String  response = Utils.optString(jsonObject, "responses");
        JSONArray jsonArray = new JSONArray(response);
        for (int i = 0; i < jsonArray.length(); i++) {
          String response1 = jsonArray.getString(i);
          if (response1 == null) continue;
          if (response1.equals("null") == true) continue;

          JSONObject object = new JSONObject(response1);
        String userInfo = Utils.optString(object,"userInfo");
          UserHeadInfo item = From(userInfo);
          list.add(item);
        }


      } catch (JSONException e) {
        // A JSONException stops the loop and returns the users added so far.
        e.printStackTrace();
      }
    }
    return list;
  }
  /**
   * Each element of the top-level array is one user object. "null" entries are skipped, and order
   * is kept.
   */
  public static List<UserHeadInfo> ToList(String json) {
    List<UserHeadInfo> list = new ArrayList<UserHeadInfo>();
    if (json != null && json.length() > 0) {
      try {
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
          String single = jsonArray.getString(i);
          if (single == null) continue;
          if (single.equals("null") == true) continue;

          UserHeadInfo item = From(single);
          list.add(item);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return list;
  }
  /**
   * Builds a LinkedList with one IdNameValue per element, without skipping null entries. Empty
   * input gives an empty list.
   */
  public static List<IdNameValue> IdNameToList(String json) {
    List<IdNameValue> list = new LinkedList<IdNameValue>();
    if (json != null && json.length() > 0) {
      try {
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
          String single = jsonArray.getString(i);
          IdNameValue item = IdNameValue.From(single);
          list.add(item);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return list;
  }

  /**
   * Each field is read in turn. An exception stops the rest, leaving later fields at their
   * constructor values: avatar allocated, the others null.
   */
  public static UserHeadInfo From(String json) {
    UserHeadInfo userHeadInfo = new UserHeadInfo();

    if(json != null && json.length() > 0) {
      try {
        JSONObject jsonObject = new JSONObject(json);

        userHeadInfo.userId = Utils.optString(jsonObject, "userId");
        userHeadInfo.autoId = Utils.optString(jsonObject, "autoId");
        userHeadInfo.name   = Utils.optString(jsonObject, "name");
        userHeadInfo.avatar.setAvatar(Utils.optString(jsonObject, "avatar"));
        userHeadInfo.city = IdNameValue.From(Utils.optString(jsonObject, "city"));
        // Topics and industries are arrays of id-value objects, converted through IdNameToList.
        userHeadInfo.tpoints =   IdNameToList(Utils.optString(jsonObject, "tpoints"));
        userHeadInfo.industries =  IdNameToList(Utils.optString(jsonObject, "industries"));
        userHeadInfo.company = IdNameValue.From(Utils.optString(jsonObject, "company"));
        userHeadInfo.duty = IdNameValue.From(Utils.optString(jsonObject, "duty"));
        userHeadInfo.school = IdNameValue.From(Utils.optString(jsonObject, "school"));
        userHeadInfo.major = IdNameValue.From(Utils.optString(jsonObject, "major"));
        userHeadInfo.education   = Utils.optString(jsonObject, "education");
        userHeadInfo.profile = DataProfile.From(Utils.optString(jsonObject, "profile"));

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return userHeadInfo;
  }

  public List<IdNameValue>  tpoints;
  public List<IdNameValue>  industries ;
  public IdNameValue company;
  public IdNameValue duty ;
  public IdNameValue school ;
  public IdNameValue major ;

  public String userId;
  public String autoId;
  public String name;
  public Avatar avatar;

  public IdNameValue city;

  public String education;

  public DataProfile profile;

    /**
     * Allocates the avatar up front so From can call setAvatar on it directly.
     */
    public UserHeadInfo(){
      avatar = new Avatar();

    }
}
