/*
 * Wraps a paged video result: the total as text, and the "results" array parsed by
 * DataVideoListInfo.ToList. The literal text "null" yields null.
 */
package cn.elvenia.jishulink.datastruct;

import java.util.List;

import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataVideoReply {

	public String total;
	public List<DataVideoListInfo> videoList;

	public static DataVideoReply From(String jsonString) {
		DataVideoReply info = new DataVideoReply();
		if (jsonString != null && jsonString.length() > 0) {
			if (jsonString.equals("null")) {
				return null;
			}
			try {
				JSONObject jo = new JSONObject(jsonString);
				info.total = Utils.optString(jo, "total");

				// videoList can be null when "results" is not a parseable array, even if total was
				// read.
				String videoList = Utils.optString(jo, "results");
				info.videoList = DataVideoListInfo.ToList(videoList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
	}
}
