/*
 * Parses hot training posts from JSON. From reads the shared post fields, counter, author, subject
 * and body, then builds city and company id/value pairs from nested objects. ToList applies From
 * to the string form of each array element, with no state kept between calls.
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

public class DataHotTrainning {
    public String postId;
    public String postType;
    public String authorId;
    public String createdOn;
    public DataCount counter;
    public DataAuthor author;
    public String subject;
    public String briefBody;
    public IdNameValue city;
    public IdNameValue company;

    /**
     * Null or empty input returns an object with all fields null, city and company included. A
     * parse error prints its stack trace and stops, so fields after the failing key stay unset.
     */
    public static DataHotTrainning From(String jsonStr) {
        DataHotTrainning newObj = new DataHotTrainning();
        if ((jsonStr != null) && (jsonStr.length() > 0)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);

                newObj.postId = Utils.optString(jsonObj, "postId");
                newObj.postType = Utils.optString(jsonObj, "postType");
                newObj.authorId = Utils.optString(jsonObj, "authorId");
                newObj.createdOn = Utils.optString(jsonObj, "createdOn");

                newObj.counter = DataCount.From(jsonObj.optJSONObject("counter"));
                newObj.author = DataAuthor.From(jsonObj.optString("author"));

                newObj.subject = Utils.optString(jsonObj, "subject");
                newObj.briefBody = Utils.optString(jsonObj, "briefBody");

                // city is allocated before checking the nested object, so it is non-null whenever
                // parsing gets this far. Without a "city" object its id and value are not set from
                // JSON, and company is handled the same way.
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
     * Null, empty or non-array input returns null, while "[]" returns an empty list. If an element
     * throws, the loop stops and the already-added items are returned.
     */
    public static List<DataHotTrainning> ToList(String jsonStr) {
        List<DataHotTrainning> items = null;

        if ((jsonStr != null) && (jsonStr.length() > 0)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                items = new ArrayList<DataHotTrainning>();

                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String itemJsonStr = jsonArray.getString(i);
                        DataHotTrainning itemObj = From(itemJsonStr);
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
