/*
 * Parses hot-article entries from JSON: From fills one DataHotArtical with ids, type, creation
 * time, a DataCount, a DataAuthor, subject and briefBody, and ToList maps a JSON array through
 * From. Unlike From, which always returns an object, ToList can return null.
 */
package cn.elvenia.jishulink.datastruct.discovery;

import cn.elvenia.jishulink.datastruct.DataAuthor;
import cn.elvenia.jishulink.datastruct.DataCount;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataHotArtical {
    public String postId;
    public String postType;
    public String authorId;
    public String createdOn;
    public DataCount counter;
    public DataAuthor author;
    public String subject;
    public String briefBody;

    public static DataHotArtical From(String text){
        DataHotArtical data = new DataHotArtical();
        // Null or empty text returns an object with every field null.
        if (text != null && text.length() > 0){
            try {
                JSONObject obj = new JSONObject(text);
                data.postId = Utils.optString(obj, "postId");
                data.postType = Utils.optString(obj, "postType");
                data.authorId = Utils.optString(obj, "authorId");
                data.createdOn = Utils.optString(obj, "createdOn");
                // optJSONObject passes null to DataCount.From when counter is missing or not an
                // object.
                data.counter = DataCount.From(obj.optJSONObject("counter"));
                // The author object is passed on as JSON text, or "" when absent.
                data.author = DataAuthor.From(obj.optString("author"));
                data.subject = Utils.optString(obj, "subject");
                data.briefBody = Utils.optString(obj, "briefBody");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return data;
    }

    public static List<DataHotArtical> ToList(String arrayJsonString){
        // The list starts null, so null or empty input, or text that is not a JSON array, makes
        // ToList return null rather than an empty list.
        List<DataHotArtical> list = null;
        if (arrayJsonString != null && arrayJsonString.length() > 0){
            try {
                JSONArray array = new JSONArray(arrayJsonString);
                // Created only after the array parses; a failure on a later element returns the
                // entries parsed before it.
                list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++){
                    String node = array.getString(i);
                    DataHotArtical dataJobHopping = DataHotArtical.From(node);
                    if (dataJobHopping != null) list.add(dataJobHopping);
                }
            }catch (Exception e){
            }
        }
        return list;
    }
}
