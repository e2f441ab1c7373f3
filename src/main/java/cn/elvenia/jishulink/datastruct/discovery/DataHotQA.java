/*
 * Turns JSON into hot question-and-answer posts. From parses one object's string into the public
 * fields. ToList parses a JSON array and passes each element's string form back through From.
 */
package cn.elvenia.jishulink.datastruct.discovery;

import cn.elvenia.jishulink.datastruct.DataAuthor;
import cn.elvenia.jishulink.datastruct.DataCount;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataHotQA {
    public String postId;
    public String postType;
    public String authorId;
    public String createdOn;
    public DataCount counter;
    public DataAuthor author;
    public String subject;
    public String briefBody;

    /**
     * Null or empty input gives an object with every field null. A parse error prints its stack
     * trace and keeps the fields set before it, so the later fields stay null.
     */
    public static DataHotQA From(String jsonStr) {
        DataHotQA newObj = new DataHotQA();

        if ((jsonStr != null) && (jsonStr.length() > 0)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);

                newObj.postId = Utils.optString(jsonObj, "postId");
                newObj.postType = Utils.optString(jsonObj, "postType");
                newObj.authorId = Utils.optString(jsonObj, "authorId");
                newObj.createdOn = Utils.optString(jsonObj, "createdOn");

                newObj.counter = DataCount.From(jsonObj.optJSONObject("counter"));
                // optString hands DataAuthor.From the author value as text, or an empty string
                // when the key is absent.
                newObj.author = DataAuthor.From(jsonObj.optString("author"));

                newObj.subject = Utils.optString(jsonObj, "subject");
                newObj.briefBody = Utils.optString(jsonObj, "briefBody");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return newObj;
    }

    /**
     * Returns null for null, empty or non-array input, and an empty list for "[]". An element that
     * throws ends the loop, and the items added so far are returned.
     */
    public static List<DataHotQA> ToList(String jsonStr) {
        List<DataHotQA> items = null;

        if ((jsonStr != null) && (jsonStr.length() > 0)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                items = new ArrayList<DataHotQA>();

                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String itemJsonStr = jsonArray.getString(i);
                        DataHotQA itemObj = From(itemJsonStr);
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
