/*
 * Parses a training post: the shared fields via FromJSON, then lesson name, training time, contact
 * and description, and then city and company as id-value pairs read from nested objects.
 */
package cn.elvenia.jishulink.datastruct.homepage;

import cn.elvenia.jishulink.datastruct.IdNameValue;

import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

/**
 * data model of TrainingPost
 */
public class TrainingPost extends AbstractPostFeedData {
  public String lessonName;
  public String trainingTime;
  public String description;

  public IdNameValue city;
  public IdNameValue company;

  public String contact;

  /**
   * Null or empty input returns an object whose city and company are null. A failure partway
   * through keeps the fields already read.
   */
  public static TrainingPost From(String json) {
    TrainingPost trainingPost = new TrainingPost();

    if(json != null && json.length() > 0) {
      try {
        JSONObject jsonObject = new JSONObject(json);

        trainingPost.FromJSON(jsonObject);

        trainingPost.lessonName   = Utils.optString(jsonObject, "lessonName");
        trainingPost.trainingTime = Utils.optString(jsonObject, "trainingTime");
        trainingPost.contact      = Utils.optString(jsonObject, "contact");
        trainingPost.description  = Utils.optString(jsonObject, "description");

        JSONObject cityObject = jsonObject.optJSONObject("city");
        // city and company are allocated before the nested object is checked. A full parse
        // therefore leaves them non-null, with id and value unset when the key is missing or is
        // not an object.
        trainingPost.city = new IdNameValue();
        if(cityObject != null) {
          trainingPost.city.id = Utils.optString(cityObject, "id");
          trainingPost.city.value = Utils.optString(cityObject, "value");
        }
        JSONObject companyObject = jsonObject.optJSONObject("company");
        trainingPost.company = new IdNameValue();
        if(companyObject != null) {
          trainingPost.company.id = Utils.optString(companyObject, "id");
          trainingPost.company.value = Utils.optString(companyObject, "value");
        }


      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return trainingPost;
  }
}
