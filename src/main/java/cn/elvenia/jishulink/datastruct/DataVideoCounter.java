package cn.elvenia.jishulink.datastruct;

import java.io.Serializable;

import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataVideoCounter implements Serializable {
	public String postId; // 主帖的id

	public int likeCount; // 点赞数量
	public String forwardCount; // 转发数量
	public int replyCount; // 回复数量
	public String playCount; // 播放次数
	public String viewCount; // 浏览次数
	public String contactViewCount;// 联系浏览
	public String downloadCount; // 下载数量
	public String interestCount; // 感兴趣数量

	public String status;

	public boolean liked; // 点赞

	public String interested; // 感兴趣

	/**
	 * The literal "null" returns null, so callers get null rather than an empty counter.
	 */
	public static DataVideoCounter From(String jsonString) {
		DataVideoCounter info = new DataVideoCounter();
		if (jsonString != null && jsonString.length() > 0) {
			if (jsonString.equals("null")) {
				return null;
			}
			try {
				JSONObject jo = new JSONObject(jsonString);
				info.postId = Utils.optString(jo, "postId");
				// optInt and optBoolean fall back to 0 and false when the key is missing or
				// cannot be converted, so the later fields are still read.
				info.likeCount = jo.optInt("likeCount");
				info.forwardCount = Utils.optString(jo, "forwardCount");
				info.replyCount = jo.optInt("replyCount");
				info.playCount = Utils.optString(jo, "playCount");
				info.viewCount = Utils.optString(jo, "viewCount");
				info.contactViewCount = Utils.optString(jo, "contactViewCount");
				info.downloadCount = Utils.optString(jo, "downloadCount");
				info.interestCount = Utils.optString(jo, "interestCount");
				info.status = Utils.optString(jo, "status");
				info.liked = jo.optBoolean("liked");
                info.interested = Utils.optString(jo, "interested");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
	}
}
