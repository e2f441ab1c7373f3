/*
 * Parses author JSON into a DataAuthor holding an id, name, avatar, education, city, a list of
 * tpoints and a work-experience record. From fills these in a fixed order inside one try block, so
 * a failure midway leaves the later fields at their defaults. ToList parses a bare JSON array and
 * runs each element through From.
 */
package cn.elvenia.jishulink.datastruct;

import cn.elvenia.jishulink.datastruct.homepage.Avatar;
import cn.elvenia.jishulink.datastruct.homepage.DataWorkExp_homepage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataAuthor {

    public String userId;
    public Avatar avatar;
    public String name;
    public String education;
    public IdNameValue city;
    public List<IdNameValue> tpoints;
    public DataWorkExp_homepage workExperience;

    /**
     * avatar and tpoints are created up front because From calls setAvatar and adds to tpoints
     * without creating them. Both are therefore non-null even for empty input.
     */
    public DataAuthor() {
        tpoints = new ArrayList<IdNameValue>();
        avatar = new Avatar();

    }


    static public DataAuthor From(String str) {
        DataAuthor result = new DataAuthor();
        if (str == null || str.length() <= 0) {
            return result;
        }

        try {
            JSONObject jsonObj = new JSONObject(str);
            result.userId = Utils.optString(jsonObj, "userId");
            result.name = Utils.optString(jsonObj, "name");

            result.avatar.setAvatar(jsonObj.optString("avatar"));

            // optJSONArray gives null when "tpoints" is missing or not an array, so the list
            // simply stays empty. getJSONObject throws for an element that is not an object, which
            // aborts the rest of From, including city, education and workExperience.
            JSONArray json_tpoints = jsonObj.optJSONArray("tpoints");
            if (null != json_tpoints) {
                for (int i = 0; i < json_tpoints.length(); i++) {
                    JSONObject jsonObjItem = json_tpoints.getJSONObject(i);
                    IdNameValue m = new IdNameValue();
                    m.id = Utils.optString(jsonObjItem, "id");
                    m.value = Utils.optString(jsonObjItem, "value");
                    result.tpoints.add(m);
                }
            }

            JSONObject json_city = jsonObj.optJSONObject("city");
            // city is always assigned a new IdNameValue once parsing reaches this point, so it is
            // non-null even without a "city" key.
            result.city = new IdNameValue();
            if (null != json_city) {
                result.city.id = Utils.optString(json_city, "id");
                result.city.value = Utils.optString(json_city, "value");
            }

            result.education = jsonObj.optString("education");
            result.workExperience = DataWorkExp_homepage.From(jsonObj.optString("workExperience"));


        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The input must be a top-level array. Null, empty or unparsable input gives null, and a
     * failure while walking the elements returns the authors added before it.
     */
    static public List<DataAuthor> ToList(String str) {
        if (str == null || str.length() <= 0) {
            return null;
        }
        List<DataAuthor> result = null;
        try {
            JSONArray jsonArr = new JSONArray(str);
            result = new ArrayList<DataAuthor>();

            for (int i = 0; i < jsonArr.length(); i++) {
                DataAuthor a = From(jsonArr.getString(i));
                if (a != null)
                    result.add(a);
            }
        } catch (Exception e) {
        }

        return result;
    }


}
