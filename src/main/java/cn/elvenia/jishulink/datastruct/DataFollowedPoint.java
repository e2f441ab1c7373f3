/*
 * Parses followed-tpoint JSON into DataFollowedPoint records. From reads one object, mapping
 * "tPointId" to tpointId and "name" to tpointName, and ToList applies From to each element of a
 * top-level array.
 */
package cn.elvenia.jishulink.datastruct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataFollowedPoint {

    public String tpointName;
    public String description;

    public int memberCount;

    public int articleCount;

    public int docCount;

    public int qaCount;

    public String tpointId;

    public String latestPostId;

    public String latestBriefBody;

    public DataFollowedPoint() {

    }

    static public DataFollowedPoint From(String str) {
        DataFollowedPoint result = new DataFollowedPoint();
        if (str == null || str.length() <= 0) {
            return result;
        }

        try {
            JSONObject jsonObj = new JSONObject(str);
            result.tpointId = Utils.optString(jsonObj, "tPointId");
            result.tpointName = Utils.optString(jsonObj, "name");
            result.description = Utils.optString(jsonObj, "description");
            // Unlike the string fields, these counts use getInt, which throws when a key is
            // missing or not numeric. The catch then leaves that count and every later field at
            // defaults. For example, a missing "docCount" keeps docCount, qaCount, latestPostId
            // and latestBriefBody unset, while memberCount and articleCount are filled.
            result.memberCount = jsonObj.getInt("memberCount");
            result.articleCount = jsonObj.getInt("articleCount");
            result.docCount = jsonObj.getInt("docCount");
            result.qaCount = jsonObj.getInt("qaCount");
            result.latestPostId = Utils.optString(jsonObj,
                    "latestPostId");
            result.latestBriefBody = Utils.optString(jsonObj,
                    "latestBriefBody");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Null, empty or non-array input gives null. A failure while walking the elements returns the
     * points parsed before it.
     */
    static public List<DataFollowedPoint> ToList(String str) {
        if (str == null || str.length() <= 0)
            return null;
        List<DataFollowedPoint> result = null;
        try {
            JSONArray jsonArr = new JSONArray(str);
            result = new ArrayList<DataFollowedPoint>();

            for (int i = 0; i < jsonArr.length(); i++) {
                DataFollowedPoint a = From(jsonArr.getString(i));
                if (a != null)
                    result.add(a);
            }
        } catch (Exception e) {
        }

        return result;
    }
}
