/*
 * Parses a brief user reference from JSON, filling userId and name.
 */
package cn.elvenia.jishulink.datastruct.homepage;

import org.json.JSONException;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

/**
 * data inner model of object
 */
public class InnerWrapDataOfUser {

    public String userId;
    public String name;
    public Avatar avatar;

    /**
     * Null or empty input returns an object with all fields null. A JSONException keeps the fields
     * read before it.
     */
    public static InnerWrapDataOfUser From(String json) {
        InnerWrapDataOfUser innerWrapDataOfUser = new InnerWrapDataOfUser();
        if (json != null && json.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);

                innerWrapDataOfUser.userId  = Utils.optString(jsonObject, "userId");
                innerWrapDataOfUser.name = Utils.optString(jsonObject, "name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return innerWrapDataOfUser;
    }
}
