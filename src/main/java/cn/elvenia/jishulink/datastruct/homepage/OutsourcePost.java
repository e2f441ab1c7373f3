/*
 * Parses an outsourcing post: the shared fields via FromJSON, then project, contact and
 * description, and then city and company as id-value pairs read from nested objects.
 */
package cn.elvenia.jishulink.datastruct.homepage;

import cn.elvenia.jishulink.datastruct.IdNameValue;

import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

/**
 * data model of OutsourcePost
 */
public class OutsourcePost extends AbstractPostFeedData {
  public String description;
  public String project;

  public IdNameValue city;
  public IdNameValue company;

  public String contact;

  /**
   * Null or empty input returns an object whose city and company are null.
   */
  public static OutsourcePost From(String json) {
    OutsourcePost outsourcePost = new OutsourcePost();

    if(json != null && json.length() > 0) {
      try {
        JSONObject jsonObject = new JSONObject(json);

        outsourcePost.FromJSON(jsonObject);

        outsourcePost.project     = Utils.optString(jsonObject, "project");

        outsourcePost.contact = Utils.optString(jsonObject, "contact");

        outsourcePost.description = Utils.optString(jsonObject, "description");

        JSONObject cityObject = jsonObject.optJSONObject("city");
        // city and company are always allocated once parsing gets this far. id and value stay
        // unset when the nested object is absent or is not an object, for example a plain string.
        outsourcePost.city = new IdNameValue();
        if(cityObject != null) {
          outsourcePost.city.id = Utils.optString(cityObject, "id");
          outsourcePost.city.value = Utils.optString(cityObject, "value");
        }

        JSONObject companyObject = jsonObject.optJSONObject("company");
        outsourcePost.company = new IdNameValue();
        if(companyObject != null) {
          outsourcePost.company.id = Utils.optString(companyObject, "id");
          outsourcePost.company.value = Utils.optString(companyObject, "value");
        }

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return outsourcePost;
  }
}
