/*
 * Parses hot tech point summaries from JSON: one object through From, or an array through ToList,
 * which reparses each element's string form with From.
 */
package cn.elvenia.jishulink.datastruct.discovery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataHotTechPoint {
    public String tPointId;
    public String name;
    public String membersCount;
    public String postCount;

    /**
     * Counts are kept as the strings read. Null or empty input gives an object with all four
     * fields null, and a parse error prints a stack trace and leaves the remaining fields null.
     */
    public static DataHotTechPoint From(String jsonStr) {
        DataHotTechPoint newObj = new DataHotTechPoint();

        if ((jsonStr != null) && (jsonStr.length() > 0)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);

                newObj.tPointId = Utils.optString(jsonObj, "tPointId");
                newObj.name = Utils.optString(jsonObj, "name");
                newObj.membersCount = Utils.optString(jsonObj, "membersCount");
                newObj.postCount = Utils.optString(jsonObj, "postCount");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return newObj;
    }

    /**
     * Returns null for null, empty or non-array input, and an empty list for "[]". An element that
     * throws stops the loop, and the earlier items are kept.
     */
    public static List<DataHotTechPoint> ToList(String jsonStr) {
        List<DataHotTechPoint> items = null;

        if ((jsonStr != null) && (jsonStr.length() > 0)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                items = new ArrayList<DataHotTechPoint>();

                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String itemJsonStr = jsonArray.getString(i);
                        DataHotTechPoint itemObj = From(itemJsonStr);
                        if (itemObj != null) {
                            items.add(itemObj);
                        }
                    }
                } catch (Exception innerEx) {
                }

            } catch (Exception outerEx) {
            }
        }

        return items;
    }
}
