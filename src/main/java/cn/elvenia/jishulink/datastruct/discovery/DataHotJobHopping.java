/*
 * Parses hot job-hopping entries from JSON: From fills one DataHotJobHopping with user id,
 * username, type, an Avatar, creation time, a DataCount, description, status and a tPoints string
 * array, and ToList maps a JSON array through From. tPoints is parsed last, so its failure leaves
 * the other fields intact.
 */
package cn.elvenia.jishulink.datastruct.discovery;

import cn.elvenia.jishulink.datastruct.DataCount;
import cn.elvenia.jishulink.datastruct.homepage.Avatar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataHotJobHopping {
    public String userId;
    public String username;
    public String postType;
    public Avatar avatar;
    public String createdOn;
    public DataCount counter;
    public String description;
    public String status;
    public String[] tPoints;

    /**
     * The Avatar is created here so From can call setAvatar, and avatar is non-null even when
     * parsing fails.
     */
    public DataHotJobHopping(){
        avatar = new Avatar();
    }

    public static DataHotJobHopping From(String text){
        DataHotJobHopping data = new DataHotJobHopping();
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
                data.status = Utils.optString(obj, "status");
                String tPoints = Utils.optString(obj, "tPoints");
                // If the tPoints text does not parse as a JSON array, the exception is caught
                // below after every other field is set, leaving tPoints null.
                JSONArray arr = new JSONArray(tPoints);
                data.tPoints = Utils.jsonArrToStrArr(arr);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return data;
    }

    public static List<DataHotJobHopping> ToList(String arrayJsonString){
        // Stays null for null or empty input, or for text that is not a JSON array.
        List<DataHotJobHopping> list = null;
        if (arrayJsonString != null && arrayJsonString.length() > 0){
            try {
                JSONArray array = new JSONArray(arrayJsonString);
                // Created only after the array parses, so a failure on a later element returns the
                // entries parsed so far.
                list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++){
                    String node = array.getString(i);
                    DataHotJobHopping dataJobHopping = DataHotJobHopping.From(node);
                    if (dataJobHopping != null) list.add(dataJobHopping);
                }
            }catch (Exception e){
            }
        }
        return list;
    }
}
