/*
 * Parses hot-lesson entries from JSON: From fills one DataHotLesson with user id, username, type,
 * an Avatar, creation time, a DataCount, description and a tPoints string array, and ToList maps a
 * JSON array through From. From always returns an object, while ToList can return null.
 */
package cn.elvenia.jishulink.datastruct.discovery;

import cn.elvenia.jishulink.datastruct.DataCount;
import cn.elvenia.jishulink.datastruct.homepage.Avatar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataHotLesson {
    public String userId;
    public String username;
    public String postType;
    public Avatar avatar;
    public String createdOn;
    public DataCount counter;
    public String description;
    public String[] tPoints;

    /**
     * Creating the Avatar here lets From call setAvatar directly and keeps avatar non-null when
     * parsing fails.
     */
    public DataHotLesson(){
        avatar = new Avatar();
    }

    public static DataHotLesson From(String text){
        DataHotLesson data = new DataHotLesson();
        if (text != null && text.length() > 0){
            try {
                JSONObject obj = new JSONObject(text);
                data.userId = Utils.optString(obj, "userId");
                data.username = Utils.optString(obj, "username");
                data.postType = Utils.optString(obj, "postType");
                String avatar = Utils.optString(obj, "avatar");
                data.avatar.setAvatar(avatar);
                data.createdOn = Utils.optString(obj, "createdOn");
                // optJSONObject passes null to DataCount.From when counter is missing or not an
                // object.
                data.counter = DataCount.From(obj.optJSONObject("counter"));
                data.description = Utils.optString(obj, "description");
                String tPoints = Utils.optString(obj, "tPoints");
                // tPoints is read last: text that is not a JSON array throws here, and the catch
                // leaves tPoints null with all other fields already filled.
                JSONArray arr = new JSONArray(tPoints);
                data.tPoints = Utils.jsonArrToStrArr(arr);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return data;
    }

    public static List<DataHotLesson> ToList(String arrayJsonString){
        // Stays null for null or empty input, or when the text is not a JSON array.
        List<DataHotLesson> list = null;
        if (arrayJsonString != null && arrayJsonString.length() > 0){
            try {
                JSONArray array = new JSONArray(arrayJsonString);
                // Created only once the array parses; a failure on a later element returns what
                // was parsed before it.
                list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++){
                    String node = array.getString(i);
                    DataHotLesson dataJobHopping = DataHotLesson.From(node);
                    if (dataJobHopping != null) list.add(dataJobHopping);
                }
            }catch (Exception e){
            }
        }
        return list;
    }
}
