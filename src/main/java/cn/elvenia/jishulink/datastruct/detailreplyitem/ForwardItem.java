/*
 * Parses forward records from JSON. From fills one ForwardItem, nesting a UserInfo and a
 * DataCount, and ToList maps a JSON array through From element by element. Malformed input yields
 * a partly or wholly empty item, or a shorter list, instead of an exception reaching the caller.
 */
package cn.elvenia.jishulink.datastruct.detailreplyitem;

import cn.elvenia.jishulink.datastruct.DataCount;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class ForwardItem {
    public String forwardId;
    public UserInfo userInfo;
    public String bodyText;
    public DataCount counter;
    public String forwardTime;
    public String postStatus;

    public static ForwardItem From(String jsonString){
        // Null or empty text returns an item with every field null.
        ForwardItem item = new ForwardItem();
        if (jsonString != null && jsonString.length() > 0){
            try {
                JSONObject object = new JSONObject(jsonString);
                item.forwardId = Utils.optString(object, "forwardId");
                // optString hands over the nested object as JSON text, or "" when absent, which
                // UserInfo.From parses again; "" gives a UserInfo holding only a fresh Avatar.
                item.userInfo = UserInfo.From(object.optString("userInfo"));
                item.bodyText = Utils.optString(object, "bodyText");
                // optJSONObject passes null when counter is missing or not an object.
                item.counter = DataCount.From(object.optJSONObject("counter"));
                item.forwardTime = Utils.optString(object, "forwardTime");
                item.postStatus = Utils.optString(object, "postStatus");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return item;
    }

    public static List<ForwardItem> ToList(String jsonString){
        // Null or empty input gives an empty list, and a JSONException returns the items already
        // added.
        List<ForwardItem> list = new LinkedList<>();
        if (jsonString != null && jsonString.length() > 0){
            try {
                JSONArray arr = new JSONArray(jsonString);
                for (int i = 0; i < arr.length(); i++){
                    String jsonObject = arr.getString(i);
                    ForwardItem item = ForwardItem.From(jsonObject);
                    list.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
