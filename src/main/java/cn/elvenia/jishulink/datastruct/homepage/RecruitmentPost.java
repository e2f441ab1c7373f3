/*
 * Parses a recruitment post: the shared fields via FromJSON, then contact and description, and
 * then city, company and duty as id-value pairs read from nested objects.
 */
package cn.elvenia.jishulink.datastruct.homepage;

import cn.elvenia.jishulink.datastruct.IdNameValue;

import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

/**
 * data model of RecruitmentPost
 */
public class RecruitmentPost extends AbstractPostFeedData {
  public String description;

  public IdNameValue city;
  public IdNameValue company;
  public IdNameValue duty;  // 职位
  public String contact;

  /**
   * Null or empty input returns an object whose city, company and duty are null.
   */
  public static RecruitmentPost From(String json) {
    RecruitmentPost recruitmentPost = new RecruitmentPost();

    if(json != null && json.length() > 0) {
      try {
        JSONObject jsonObject = new JSONObject(json);
        recruitmentPost.FromJSON(jsonObject);

        recruitmentPost.contact = Utils.optString(jsonObject, "contact");
        recruitmentPost.description = Utils.optString(jsonObject, "description");

        JSONObject cityObject = jsonObject.optJSONObject("city");
        // Each pair is allocated before its object is checked, so after a full parse all three are
        // non-null. id and value stay unset when the key is absent or holds a non-object.
        recruitmentPost.city = new IdNameValue();
        if(cityObject != null) {
          recruitmentPost.city.id = Utils.optString(cityObject, "id");
          recruitmentPost.city.value = Utils.optString(cityObject, "value");
        }
        JSONObject companyObject = jsonObject.optJSONObject("company");
        recruitmentPost.company = new IdNameValue();
        if(companyObject != null) {
          recruitmentPost.company.id = Utils.optString(companyObject, "id");
          recruitmentPost.company.value = Utils.optString(companyObject, "value");
        }
        JSONObject dutyObject = jsonObject.optJSONObject("duty");
        recruitmentPost.duty = new IdNameValue();
        if(dutyObject != null) {
          recruitmentPost.duty.id = Utils.optString(dutyObject, "id");
          recruitmentPost.duty.value = Utils.optString(dutyObject, "value");
        }
      } catch (Exception e) {
        // A failure while reading one pair leaves the later pairs null.
        e.printStackTrace();
      }
    }
    return recruitmentPost;
  }
}
