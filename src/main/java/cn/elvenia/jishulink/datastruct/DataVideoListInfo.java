/*
 * Parses the individual videos attached to a post. ToList maps each array element through From.
 * From reads the metadata, loads the snapshot image into an Avatar, and hands the "transcodes"
 * array to DataVideoTranscodes.ToList. DataVideoInfo and DataVideoReply both build their video
 * lists through this class.
 */
package cn.elvenia.jishulink.datastruct;

import cn.elvenia.jishulink.datastruct.homepage.Avatar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataVideoListInfo {
	public String postId; // 帖子id

	public String videoKey; // 视频 key

	public String filename; // 文件名
	public String title; // 标题
	public String description; // 描述

	public String createdOn; // 创建时间

	/**
	 * Created eagerly so that From can call setAvatar on it directly.
	 */
	public Avatar snapshot = new Avatar(); // 截图

	public String playCount; // 播放次数
	public String transcodeStatus; // 视频转码状态

	public List<DataVideoTranscodes> videoTranscodes; // 视频转码

	/**
	 * Returns null for null, empty or non-array input. Elements that parse to null, such as the
	 * text "null", are skipped.
	 */
	public static List<DataVideoListInfo> ToList(String jsonString) {
		List<DataVideoListInfo> list = null;

		if (jsonString != null && jsonString.length() > 0) {
			try {
				JSONArray a = new JSONArray(jsonString);
				list = new ArrayList<DataVideoListInfo>();
				for (int i = 0; i < a.length(); i++) {
					DataVideoListInfo elem = From(a.getString(i));
					if (elem != null) {
						list.add(elem);
					}
				}
			} catch (Exception e) {
			}
		}
		return list;
	}

	public static DataVideoListInfo From(String jsonString) {
		DataVideoListInfo info = new DataVideoListInfo();

		if (jsonString != null && jsonString.length() > 0) {
			// Returns null only for the exact text "null". Empty input still gives a blank
			// instance.
			if (jsonString.equals("null")) {
				return null;
			}
			try {
				JSONObject jo = new JSONObject(jsonString);
				info.postId = Utils.optString(jo, "postId");
				info.videoKey = Utils.optString(jo, "videoKey");
				info.filename = Utils.optString(jo, "filename");
				info.title = Utils.optString(jo, "title");
				info.description = Utils.optString(jo, "description");
				info.createdOn = Utils.optString(jo, "createdOn");

				String snapshot = Utils.optString(jo, "snapshot");
				info.snapshot.setAvatar(snapshot);

				info.playCount = Utils.optString(jo, "playCount");

				info.transcodeStatus = Utils.optString(jo, "transcodeStatus");

				// The JSON key "transcodes" fills videoTranscodes. It is null when the text is not
				// a parseable array.
				String videoTranscodes = Utils.optString(jo, "transcodes");
				info.videoTranscodes = DataVideoTranscodes
						.ToList(videoTranscodes);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
	}
}
