/*
 * Parses the transcoded renditions of a video. ToList maps each array element through From, and
 * From copies thirteen keys one by one into string fields. Numeric values such as width, height,
 * bitrate, duration and file size are kept as text, so callers must convert them themselves.
 */
package cn.elvenia.jishulink.datastruct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataVideoTranscodes {

	public String bucket; // 空间
	public String videoKey; // 视频 key
	public String location; // 地点
	public String width; // 宽度
	public String height; // 高度
	public String bitrate; // bitrate
	public String format; // 格式
	public String duration; // 持续时间

	public String cdnUrl; // CDN URL
	public String fileSize; // 文件大小
	public String state; // 状态
	public String resolution; // 解析度
	public String ossUrl; // oss URL

	/**
	 * Returns null for null, empty or non-array input, and an empty list for "[]". A null element,
	 * such as the text "null", is not added.
	 */
	public static List<DataVideoTranscodes> ToList(String jsonString) {
		List<DataVideoTranscodes> list = null;
		if (jsonString != null && jsonString.length() > 0) {
			try {
				JSONArray a = new JSONArray(jsonString);
				list = new ArrayList<DataVideoTranscodes>();
				for (int i = 0; i < a.length(); i++) {
					DataVideoTranscodes elem = From(a.getString(i));
					if (elem != null) {
						list.add(elem);
					}
				}
			} catch (Exception e) {
			}
		}
		return list;
	}

	public static DataVideoTranscodes From(String jsonString) {
		DataVideoTranscodes info = new DataVideoTranscodes();

		if (jsonString != null && jsonString.length() > 0) {

			// The exact text "null" gives null, while empty input gives a blank instance.
			if (jsonString.equals("null")) {
				return null;
			}

			// Each key is read independently. A failure leaves the fields read before it set and
			// the later ones null.
			try {
				JSONObject jo = new JSONObject(jsonString);
				info.bucket = Utils.optString(jo, "bucket");
				info.videoKey = Utils.optString(jo, "videoKey");
				info.location = Utils.optString(jo, "location");
				info.width = Utils.optString(jo, "width");
				info.height = Utils.optString(jo, "height");
				info.bitrate = Utils.optString(jo, "bitrate");
				info.format = Utils.optString(jo, "format");
				info.duration = Utils.optString(jo, "duration");
				info.cdnUrl = Utils.optString(jo, "cdnUrl");
				info.fileSize = Utils.optString(jo, "fileSize");
				info.state = Utils.optString(jo, "state");
				info.resolution = Utils.optString(jo, "resolution");
				info.ossUrl = Utils.optString(jo, "ossUrl");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
	}
}
