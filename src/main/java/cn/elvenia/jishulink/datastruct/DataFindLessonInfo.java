/*
 * Parses one lesson-info JSON object into a user id, an update time and the lesson text. Null or
 * empty input gives an instance with every field unset.
 */
package cn.elvenia.jishulink.datastruct;

import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataFindLessonInfo {
    public String userId;
    public long updatedTime;
    public String lessonInfo;

    public DataFindLessonInfo() {
    }

    public static DataFindLessonInfo From(String str) {
        DataFindLessonInfo result = new DataFindLessonInfo();
        if (str == null || str.length() <= 0)
            return result;

        try {
            JSONObject jsonObj = new JSONObject(str);
            result.userId = Utils.optString(jsonObj, "userId");
            // updatedTime falls back to 0 when the key is missing or not a number.
            result.updatedTime = jsonObj.optLong("updatedTime", 0);
            result.lessonInfo = Utils.optString(jsonObj, "lessonInfo");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
