/*
 * Parses hot-download entries from JSON: From fills one DataHotDownload with post ids, type,
 * creation time, a DataCount, a DataAuthor and file details such as filename, address, size and
 * mediaType, and ToList maps a JSON array through From. ToList returns null, not an empty list,
 * when its input cannot be read as an array.
 */
package cn.elvenia.jishulink.datastruct.discovery;

import cn.elvenia.jishulink.datastruct.DataAuthor;
import cn.elvenia.jishulink.datastruct.DataCount;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataHotDownload {
    public String postId;
    public String postType;
    public String authorId;
    public String createdOn;
    public DataCount counter;
    public DataAuthor author;
    public String filename;
    public String address;
    public long size;
    public String mediaType;
    public String description;

    public static DataHotDownload From(String text){
        DataHotDownload data = new DataHotDownload();
        // Null or empty text returns an object with null references and size 0.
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
                data.filename = Utils.optString(obj, "filename");
                data.address = Utils.optString(obj, "address");
                // optLong yields 0 when size is missing or not numeric, so 0 does not tell an
                // empty file from an absent value.
                data.size = obj.optLong("size");
                data.mediaType = Utils.optString(obj, "mediaType");
                data.description = Utils.optString(obj, "description");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return data;
    }

    public static List<DataHotDownload> ToList(String arrayJsonString){
        // Stays null for null or empty input, or for text that is not a JSON array.
        List<DataHotDownload> list = null;
        if (arrayJsonString != null && arrayJsonString.length() > 0){
            try {
                JSONArray array = new JSONArray(arrayJsonString);
                // Created only after the array parses, so a failure on a later element returns the
                // entries parsed so far.
                list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++){
                    String node = array.getString(i);
                    DataHotDownload dataJobHopping = DataHotDownload.From(node);
                    if (dataJobHopping != null) list.add(dataJobHopping);
                }
            }catch (Exception e){
            }
        }
        return list;
    }
}
