/*
 * Parses hot recruitment posts from JSON. From fills one object's scalar fields, counter and
 * author, then builds the city and company pairs from nested objects. ToList runs From over each
 * element of a JSON array, and nothing is shared between calls.
 */
package cn.elvenia.jishulink.datastruct.discovery;

import cn.elvenia.jishulink.datastruct.DataAuthor;
import cn.elvenia.jishulink.datastruct.DataCount;
import cn.elvenia.jishulink.datastruct.IdNameValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataHotRecruitment {
    public String postId;
    public String postType;
    public String authorId;
    public String createdOn;
    public DataCount counter;
    public DataAuthor author;
    public String contact;
    public String description;
    public IdNameValue city;
    public IdNameValue company;

    /**
     * Null or empty input yields an object whose fields, city and company included, are all null.
     * If parsing throws, the stack trace is printed and every field after the failing step stays
     * unset.
     */
    public static DataHotRecruitment From(String jsonStr) {
        DataHotRecruitment newObj = new DataHotRecruitment();

        if ((jsonStr != null) && (jsonStr.length() > 0)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);

                newObj.postId = Utils.optString(jsonObj, "postId");
                newObj.postType = Utils.optString(jsonObj, "postType");
                newObj.authorId = Utils.optString(jsonObj, "authorId");
                newObj.createdOn = Utils.optString(jsonObj, "createdOn");

                newObj.counter = DataCount.From(jsonObj.optJSONObject("counter"));
                newObj.author = DataAuthor.From(jsonObj.optString("author"));

                newObj.contact = Utils.optString(jsonObj, "contact");
                newObj.description = Utils.optString(jsonObj, "description");

                // city is created before the nested object is checked, so once parsing reaches
                // this step it is non-null. A missing or non-object "city" leaves its id and value
                // unset from JSON, and company below follows the same rule.
                JSONObject subObj = jsonObj.optJSONObject("city");
                newObj.city = new IdNameValue();
                if (subObj != null) {
                    newObj.city.id = Utils.optString(subObj, "id");
                    newObj.city.value = Utils.optString(subObj, "value");
                }

                subObj = jsonObj.optJSONObject("company");
                newObj.company = new IdNameValue();
                if (subObj != null) {
                    newObj.company.id = Utils.optString(subObj, "id");
                    newObj.company.value = Utils.optString(subObj, "value");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return newObj;
    }

    /**
     * Returns null for null, empty or non-array input, and an empty list for "[]". A failure
     * inside the loop ends it, returning the items already added.
     */
    public static List<DataHotRecruitment> ToList(String jsonStr) {
        List<DataHotRecruitment> items = null;

        if ((jsonStr != null) && (jsonStr.length() > 0)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                items = new ArrayList<DataHotRecruitment>();

                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String itemJsonStr = jsonArray.getString(i);
                        DataHotRecruitment itemObj = From(itemJsonStr);
                        if (itemObj != null) {
                            items.add(itemObj);
                        }
                    }
                } catch (Exception innerEx) {
                }

            } catch (Exception outerEx) {
            }
        }

        return items;
    }
}
