/*
 * Parses a JSON object, or a JSON array of them, into AvatarHead values holding userId, name, an
 * Avatar and occuredOn. ToList reads each array element as a string and hands it to From, so both
 * share the same lenient handling of bad input.
 */
package cn.elvenia.jishulink.datastruct.detailreplyitem;

import cn.elvenia.jishulink.datastruct.homepage.Avatar;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class AvatarHead {
    public String userId;
    public String name;
    public Avatar avatar;
    public long occuredOn;

    public static AvatarHead From(String jsonString){
        AvatarHead head = new AvatarHead();
        // The Avatar is created before the input check, so even a null, empty or unparsable string
        // yields a head whose avatar is non-null.
        head.avatar = new Avatar();
        if (jsonString != null && jsonString.length() > 0){
            try {
                JSONObject object = new JSONObject(jsonString);
                head.userId = Utils.optString(object, "userId");
                head.name = Utils.optString(object, "name");
                head.avatar.setAvatar(Utils.optString(object, "avatar"));
                // optLong gives 0 when occuredOn is missing or not a number.
                head.occuredOn = object.optLong("occuredOn");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return head;
    }

    public static List<AvatarHead> ToList(String jsonString){
        // Null or empty input gives an empty list; a JSONException partway through returns the
        // heads parsed before it.
        List<AvatarHead> list = new LinkedList<>();
        if (jsonString != null && jsonString.length() > 0){
            try {
                JSONArray arr = new JSONArray(jsonString);
                for (int i = 0; i < arr.length(); i++){
                    String jsonObject = arr.getString(i);
                    AvatarHead head = AvatarHead.From(jsonObject);
                    list.add(head);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
