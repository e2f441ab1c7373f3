/*
 * Parses a post with its attachment and counter from JSON, exports its text fields as a string
 * map, and turns a JSON array of posts into a list. From sets fields in order in one try block, so
 * a later failure keeps what was set before it.
 */
package cn.elvenia.jishulink.datastruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

// 文件信息
public class DataPostInfo {
	// 文件ID
	public String postId;
	public String subject;
	public String body;
	public String postType;
	public long postTime; // 时间戳
	public String thumbnail; // url

	public DataCount counter;
	public DataAttachment attachment;

	public static DataPostInfo From(String json) {
		DataPostInfo r = new DataPostInfo();
		if (json != null && json.length() > 0) {
			try {
				JSONObject jb = new JSONObject(json);

				r.postId = Utils.optString(jb, "postId");
				r.subject = Utils.optString(jb, "subject");
				r.body = Utils.optString(jb, "body");
				r.postType = Utils.optString(jb, "postType");
				r.postTime = jb.optLong("postTime", 0);
				r.thumbnail = Utils.optString(jb, "thumbnail");

				// "attachment" may be missing; then attachment stays null and counter is still
				// parsed.
				JSONObject attachmentJson = jb.optJSONObject("attachment");
				if (attachmentJson != null) {
					r.attachment = DataAttachment.From(attachmentJson);
				}

				// getJSONObject throws when "counter" is missing or not an object; the catch
				// leaves counter null, and since it is parsed last, every other field is kept.
				JSONObject countJson = jb.getJSONObject("counter");
				r.counter = DataCount.From(countJson);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return r;
	}

	/**
	 * Returns null for null or empty text or a non-array; an empty array gives an empty list.
	 */
	public static List<DataPostInfo> ToList(String json) {
		List<DataPostInfo> r = null;
		if (json != null && json.length() > 0) {
			try {
				JSONArray jsons = new JSONArray(json);
				r = new ArrayList<DataPostInfo>();

				for (int i = 0; i < jsons.length(); i++) {
					DataPostInfo item = DataPostInfo.From(jsons.getString(i));
					if (item != null) {
						r.add(item);
					}
				}
			} catch (Exception e) {
			}
		}
		return r;
	}

	/**
	 * Values for postId, subject, body and thumbnail may be null, which HashMap allows; postTime
	 * is multiplied by 1000L, so a missing time exports as "0".
	 */
	public Map<String, String> toHashMap() {
		Map<String, String> info = new HashMap<String, String>();
		info.put("postId", postId);
		info.put("subject", subject);
		info.put("body", body);
		info.put("postTime", String.valueOf(postTime * 1000L));
		info.put("thumbnail", thumbnail);
		return info;
	}
}
