/*
 * Parses a user record from JSON into UserInfo: From reads userId, name and avatar text, a city
 * IdNameValue, a tpoints list and the companyPublic flag. The class's own ToList turns a JSON
 * array into IdNameValue entries for tpoints. It is also public for other callers.
 */
package cn.elvenia.jishulink.datastruct.detailreplyitem;

import cn.elvenia.jishulink.datastruct.IdNameValue;
import cn.elvenia.jishulink.datastruct.homepage.Avatar;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class UserInfo implements Serializable {
    public String userId;
    public String name;
    public Avatar avatar;
    public IdNameValue city;
    public boolean companyPublic;
    public List<IdNameValue> tpoints;

    /**
     * Creating the Avatar here lets From call setAvatar without a null check, and keeps avatar
     * non-null even when parsing fails.
     */
    public UserInfo(){
        avatar = new Avatar();
    }

    public static UserInfo From(String jsonString){
        UserInfo item = new UserInfo();
        if (jsonString != null && jsonString.length() > 0){
            try {
                JSONObject object = new JSONObject(jsonString);
                item.userId = Utils.optString(object, "userId");
                item.name = Utils.optString(object, "name");
                item.avatar.setAvatar(Utils.optString(object, "avatar"));
                item.city = IdNameValue.From(Utils.optString(object, "city"));
                // ToList returns an empty list, never null, when the text is null, empty or not a
                // JSON array.
                item.tpoints = ToList(Utils.optString(object, "tpoints"));
                // optBoolean gives false when the key is missing; being read last, it also stays
                // false if any earlier step throws.
                item.companyPublic = object.optBoolean("companyPublic");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return item;
    }

    public static List<IdNameValue> ToList(String jsonString){
        // Each array element is read as a string and parsed by IdNameValue.From; a JSONException
        // returns the entries added so far.
        List<IdNameValue> list = new LinkedList<>();
        if (jsonString != null && jsonString.length() > 0){
            try {
                JSONArray arr = new JSONArray(jsonString);
                for (int i = 0; i < arr.length(); i++){
                    String jsonObject = arr.getString(i);
                    IdNameValue item = IdNameValue.From(jsonObject);
                    list.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
