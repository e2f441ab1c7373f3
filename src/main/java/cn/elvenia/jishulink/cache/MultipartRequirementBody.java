/*
 * Abstract request body that exposes a key plus its value both as a JSON string and as name/value
 * pairs. putJsonStringVal adds a field only when the value is non-null and drops any error from
 * put.
 */
package cn.elvenia.jishulink.cache;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public abstract class MultipartRequirementBody {
    public abstract String Value2JasonString();
    public abstract List<BasicNameValuePair> Value2NVList();
    public abstract String getKey();
    public static void putJsonStringVal(JSONObject object, String key, String value) {
        if ( value!= null) {
            try {
                object.put(key, value);
            }
            catch (Exception e) {

            }
        }
    }

}
