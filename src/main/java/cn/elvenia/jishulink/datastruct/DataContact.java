/*
 * Parses contact JSON into DataContact records holding a user id, a telephone and two flags. From
 * handles a single object and ToList a top-level array.
 */
package cn.elvenia.jishulink.datastruct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataContact {
    public String userId;
    public String telephone;
    public boolean hasFollowed;
    public boolean hasRegistered;

    static public DataContact From(String str) {
        DataContact result = new DataContact();
        if (str == null || str.length() <= 0) {
            return result;
        }

        try {
            JSONObject jsonObj = new JSONObject(str);
            result.telephone = Utils.optString(jsonObj, "telephone");
            result.userId = Utils.optString(jsonObj, "userId");
            // optBoolean yields false when the key is missing, so an absent flag reads as not
            // followed or not registered.
            result.hasFollowed = jsonObj.optBoolean("hasFollowed");
            result.hasRegistered = jsonObj.optBoolean("hasRegistered");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Null, empty or non-array input returns null. A failure while walking the elements returns
     * the contacts added before it.
     */
    static public List<DataContact> ToList(String str) {
        if (str == null || str.length() <= 0) {
            return null;
        }
        List<DataContact> result = null;
        try {
            JSONArray jsonArr = new JSONArray(str);
            result = new ArrayList<DataContact>();

            for (int i = 0; i < jsonArr.length(); i++) {
                DataContact a = From(jsonArr.getString(i));
                if (a != null)
                    result.add(a);
            }
        } catch (Exception e) {
        }

        return result;
    }


}
