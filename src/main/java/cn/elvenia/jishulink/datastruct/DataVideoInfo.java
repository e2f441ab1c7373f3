/*
 * Parses a video post from JSON. The inherited FromJSON reads the common post fields first. From
 * then fills its own fields and delegates nested parts: the counter to DataVideoCounter.From and
 * the "videos" array to DataVideoListInfo.ToList, which in turn parses transcodes. ToList applies
 * From to each element of an array.
 */
package cn.elvenia.jishulink.datastruct;

import cn.elvenia.jishulink.datastruct.homepage.AbstractPostFeedData;
import cn.elvenia.jishulink.datastruct.homepage.Avatar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataVideoInfo extends AbstractPostFeedData {
	public String autoId; // 自动生成的 id
	public String postId; // 帖子的 id
	public String authorId; // 作者 id
	public String subject; // 帖子标题/主题
	public String postType; // 帖子类型：video
	public Avatar thumbnail = new Avatar(); // 缩略图
	public DataVideoCounter counter; // 计数器
	public List<DataVideoListInfo> videoList; // 视频列表

	public String body; // 主要内容
	public String briefBody; // 摘要文字

	// 发布时间

	public String postTime;

	public String status;

	public static DataVideoInfo From(String jsonString) {
		DataVideoInfo info = new DataVideoInfo();

		if (jsonString != null && jsonString.length() > 0) {
			// The literal text "null" returns null, so ToList drops that element.
			if (jsonString.equals("null")) {
				return null;
			}
			try {
				JSONObject jo = new JSONObject(jsonString);
				// Passes the same parsed object to the superclass before the subclass reads its
				// own keys. An exception thrown here skips every field below.
				info.FromJSON(jo);
				info.autoId = Utils.optString(jo, "autoId");
				info.postId = Utils.optString(jo, "postId");
				info.authorId = Utils.optString(jo, "authorId");
				info.subject = Utils.optString(jo, "subject");
				info.postType = Utils.optString(jo, "postType");

				String thumbnail = Utils.optString(jo, "thumbnail");
				info.thumbnail.setAvatar(thumbnail);

				// The counter is passed as text. DataVideoCounter.From returns null for the text
				// "null"; for other non-empty text it returns a counter, with zero or false for
				// numbers or flags that are missing.
				String counter = Utils.optString(jo, "counter");
				info.counter = DataVideoCounter.From(counter);

				// The key "videos" fills videoList. ToList returns null for empty or non-array
				// text, so videoList can be null.
				String videoList = Utils.optString(jo, "videos");
				info.videoList = DataVideoListInfo.ToList(videoList);

				info.body = Utils.optString(jo, "body");
				info.briefBody = Utils.optString(jo, "briefBody");
				info.postTime = Utils.optString(jo, "postTime");
				info.status = Utils.optString(jo, "status");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	public static List<DataVideoInfo> ToList(String jsonString) {
		List<DataVideoInfo> list = null;

		if (jsonString != null && jsonString.length() > 0) {
			try {
				JSONArray a = new JSONArray(jsonString);
				list = new ArrayList<DataVideoInfo>();
				for (int i = 0; i < a.length(); i++) {
					DataVideoInfo elem = From(a.getString(i));
					if (elem != null) {
						list.add(elem);
					}
				}
			} catch (Exception e) {
			}
		}
		return list;
	}
}
