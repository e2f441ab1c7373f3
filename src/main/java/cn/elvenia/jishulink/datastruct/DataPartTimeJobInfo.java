/*
 * Parses a part-time job record, with user id, description and timestamp, from JSON; a missing
 * timestamp gives 0.
 */
package cn.elvenia.jishulink.datastruct;

import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataPartTimeJobInfo {
	// 用户ID
	public String userId;
	// 描述
	public String description;
	// 时间戳
	public long updatedTime;

	public static DataPartTimeJobInfo From(String json) {
		DataPartTimeJobInfo r = new DataPartTimeJobInfo();
		if (json != null && json.length() > 0) {
			try {
				JSONObject jb = new JSONObject(json);

				r.userId = Utils.optString(jb, "userId");
				r.updatedTime = jb.optLong("updatedTime", 0);
				r.description = Utils.optString(jb, "description");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return r;
	}

}
