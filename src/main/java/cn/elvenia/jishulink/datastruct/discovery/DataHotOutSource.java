/*
 * Parses hot outsourcing entries from JSON: From fills one DataHotOutSource with post ids, type,
 * creation time, a DataCount, a DataAuthor, project, contact, description and city and company as
 * IdNameValue, and ToList maps a JSON array through From. city and company are read from nested
 * objects field by field rather than through IdNameValue.From, and they are handled last.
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

public class DataHotOutSource {
    public String postId;
    public String postType;
    public String authorId;
    public String createdOn;
    public DataCount counter;
    public DataAuthor author;
    public String project;
    public String contact;
    public IdNameValue city;
    public IdNameValue company;
    public String description;

    public static DataHotOutSource From(String text){
        DataHotOutSource data = new DataHotOutSource();
        // Null or empty text returns an object with every field null, including city and company.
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
                data.project = Utils.optString(obj, "project");
                data.contact = Utils.optString(obj, "contact");
                data.description = Utils.optString(obj, "description");
                {
                    // optJSONObject returns null when city is missing or not an object.
                    JSONObject objCity = obj.optJSONObject("city");
                    // A fresh IdNameValue is set even when city is absent, so once this point is
                    // reached city is non-null and only its id and value may be unset; an
                    // exception earlier leaves it null.
                    data.city = new IdNameValue();
                    if (objCity != null){
                        // Only id and value are copied from the nested object; other keys in it
                        // are ignored.
                        data.city.id = Utils.optString(objCity, "id");
                        data.city.value = Utils.optString(objCity, "value");
                    }
                }
                {
                    JSONObject objCompany = obj.optJSONObject("company");
                    // Same rule as city: company becomes a fresh IdNameValue whether or not the
                    // key exists, filled only when it is an object.
                    data.company = new IdNameValue();
                    if (objCompany != null){
                        data.company.id = Utils.optString(objCompany, "id");
                        data.company.value = Utils.optString(objCompany, "value");
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return data;
    }

    public static List<DataHotOutSource> ToList(String arrayJsonString){
        // Stays null for null or empty input, or when the text is not a JSON array.
        List<DataHotOutSource> list = null;
        if (arrayJsonString != null && arrayJsonString.length() > 0){
            try {
                JSONArray array = new JSONArray(arrayJsonString);
                // Created only after the array parses; a failure on a later element returns the
                // entries parsed before it.
                list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++){
                    String node = array.getString(i);
                    DataHotOutSource dataJobHopping = DataHotOutSource.From(node);
                    if (dataJobHopping != null) list.add(dataJobHopping);
                }
            }catch (Exception e){
            }
        }
        return list;
    }
}
