/*
 * Abstract multipart post part that exposes its key and its value as JSON text or name-value
 * pairs. putJsonStringVal skips null values and ignores failed puts.
 */
package cn.elvenia.jishulink.cache;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public abstract class MultipartPostBody {
	abstract public String getKey();

	abstract public String Value2JasonString();

	abstract public List<BasicNameValuePair> Value2NVList();

	public static void putJsonStringVal(JSONObject jObj, String k, String v) {
		if (null != v)
			try {
				jObj.put(k, v);
			} catch (Exception e) {
			}
	}
}
