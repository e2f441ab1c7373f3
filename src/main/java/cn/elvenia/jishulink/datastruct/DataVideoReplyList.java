/*
 * Parses replies to a post from JSON. ToList maps each array element through From. From reads the
 * reply fields, builds the author and reply target through UserInfo.From, and builds counts
 * through DataVideoCounter.From. Unlike DataVideoInfo, From never calls the inherited FromJSON.
 */
package cn.elvenia.jishulink.datastruct;

import cn.elvenia.jishulink.datastruct.detailreplyitem.UserInfo;
import cn.elvenia.jishulink.datastruct.homepage.AbstractPostFeedData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataVideoReplyList extends AbstractPostFeedData implements
		Serializable {
	public String autoId; // 自动生成的 id
	public String replyId; // reply id
	public UserInfo userInfo; // 回答者的信息
	public String replyTime; // 回复时间

	// 所回复内容的类型：Q & A; Content; Article
	public String parentPostType;

	public String bodyText; // 回复的文字内容，用于显示

	public DataVideoCounter counter; // 计数器数据

	public String postStatus; // 回复状态

	// 此回复用户 replyTo 用户 userInfo
	public UserInfo replyTo;

	public static DataVideoReplyList From(String jsonString) {
		DataVideoReplyList info = new DataVideoReplyList();

		if (jsonString != null && jsonString.length() > 0) {
			// The literal text "null" returns null, and ToList skips that element.
			if (jsonString.equals("null")) {
				return null;
			}
			try {
				JSONObject jo = new JSONObject(jsonString);
				info.autoId = Utils.optString(jo, "autoId");
				info.replyId = Utils.optString(jo, "replyId");
				// This uses org.json's own optString, which returns "" for a missing key, rather
				// than the Utils helper used for the other fields.
				info.userInfo = UserInfo.From(jo.optString("userInfo"));
				info.replyTime = Utils.optString(jo, "replyTime");
				info.parentPostType = Utils.optString(jo, "parentPostType");
				info.bodyText = Utils.optString(jo, "bodyText");
				// Counter text "null" makes counter null. For other non-empty text, a missing
				// count becomes 0 and a missing flag becomes false.
				info.counter = DataVideoCounter.From(Utils.optString(jo,
						"counter"));

				info.postStatus = Utils.optString(jo, "postStatus");
				// replyTo is parsed last, so an exception thrown here leaves every earlier field
				// filled.
				info.replyTo = UserInfo.From(jo.optString("replyTo"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * Returns null for null, empty or non-array text. When reading an element throws, the replies
	 * collected before it are still returned.
	 */
	public static List<DataVideoReplyList> ToList(String jsonString) {
		List<DataVideoReplyList> list = null;

		if (jsonString != null && jsonString.length() > 0) {
			try {
				JSONArray a = new JSONArray(jsonString);
				list = new ArrayList<DataVideoReplyList>();
				for (int i = 0; i < a.length(); i++) {
					DataVideoReplyList elem = From(a.getString(i));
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
