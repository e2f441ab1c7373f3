/*
 * Turns home-activity JSON into DataActivity entries. ToList reads the "app_home_activity" field
 * of a wrapper object, parses it as an array and passes each element to From, which copies nine
 * string fields. Elements that read as the text "null" are dropped.
 */
package cn.elvenia.jishulink.datastruct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataActivity {

    public String id;
    public String name;
    public String valid;
    public String ranking;
    public String description;
    public String img;
    public String linkUrl;
    public String webUrl;
    public String label;

    /**
     * Null or empty input returns null, as does a parse failure before the list exists. A later
     * failure returns the entries collected so far.
     */
    static public List<DataActivity> ToList(String str) {
        if (str == null || str.length() <= 0) {
            return null;
        }
        List<DataActivity> result = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            String listString = Utils.optString(jsonObject, "app_home_activity");
            JSONArray jsonArray = new JSONArray(listString);
            result = new ArrayList<DataActivity>();
            for (int i = 0; i < jsonArray.length(); i++) {
                DataActivity m = From(jsonArray.getString(i));
                if (m != null)
                    result.add(m);
            }
        } catch (Exception e) {

        }

        return result;
    }

    static public DataActivity From(String str) {
        DataActivity result = new DataActivity();
        if (str == null || str.length() <= 0) {
            return result;
        }
        // The literal text "null" is the only case where From returns null, which lets ToList skip
        // such elements. An empty string gives an empty object instead.
        if (str.equals("null"))
            return null;
        try {
            JSONObject jsonObj = new JSONObject(str);
            result.img = Utils.optString(jsonObj, "img");
            result.label = Utils.optString(jsonObj, "label");
            result.id = Utils.optString(jsonObj, "id");
            result.name = Utils.optString(jsonObj, "name");
            result.linkUrl = Utils.optString(jsonObj, "linkUrl");
            result.webUrl = Utils.optString(jsonObj, "webUrl");
            result.valid = Utils.optString(jsonObj, "valid");
            result.ranking = Utils.optString(jsonObj, "ranking");
            result.description = Utils.optString(jsonObj, "description");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
