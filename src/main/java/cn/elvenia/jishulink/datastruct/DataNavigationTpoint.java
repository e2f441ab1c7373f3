/*
 * Parses a navigation node from a JSON object, and a JSON array of nodes into a list. Counts and
 * flags come from org.json opt accessors, so a missing key leaves 0 or false rather than failing
 * the parse. ToList feeds each array element to From as text.
 */
package cn.elvenia.jishulink.datastruct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

// 导航信息节点
public class DataNavigationTpoint {
	// 信息名称
	public String name;
	// 信息节点id
	public String tPointId;
	// 信息节点类型
	public String aggregationType;
	// 是否有孩子节点
	public boolean hasChildren;
	// 信息节点是否被当前登录用户关注
	public boolean followed;
	// 信息节点被关注的成员人数
	public int memberCount;
	// 信息节点中的问答数量
	public int qaCount;
	// 信息节点中的文章数量
	public int articleCount;
	// 信息节点中的文档数量
	public int docCount;
	// 信息节点中的讨论数量
	public int contentCount;
	// 最近一条动态的ID
	public String latestPostId;
	// 最近一条动态的摘要信息
	public String latestBriefBody;
	// （可选）信息节点描述
	public String description;

	/**
	 * Always returns a new object; for null or empty text, or text that is not a JSON object,
	 * every field keeps its default (null, false, 0).
	 */
	public static DataNavigationTpoint From(String json) {
		DataNavigationTpoint r = new DataNavigationTpoint();
		if (json != null && json.length() > 0) {
			try {
				JSONObject jb = new JSONObject(json);

				r.name = Utils.optString(jb, "name");
				r.tPointId = Utils.optString(jb, "tPointId");
				r.aggregationType = Utils.optString(jb, "aggregationType");
				// optBoolean gives false when the key is missing, so false here cannot tell "no
				// children" from "not sent".
				r.hasChildren = jb.optBoolean("hasChildren");
				r.followed = jb.optBoolean("followed");
				// optInt also gives 0 for a missing key, and converts numeric text such as "12" to
				// 12.
				r.memberCount = jb.optInt("memberCount");

				r.qaCount = jb.optInt("qaCount");
				r.articleCount = jb.optInt("articleCount");
				r.docCount = jb.optInt("docCount");
				r.contentCount = jb.optInt("contentCount");
				r.latestPostId = Utils.optString(jb, "latestPostId");
				r.latestBriefBody = Utils.optString(jb, "latestBriefBody");
				r.description = Utils.optString(jb, "description");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return r;
	}

	/**
	 * Returns null for null or empty text or a non-array; an empty array gives an empty list, and
	 * a failure partway keeps the items added so far.
	 */
	public static List<DataNavigationTpoint> ToList(String json) {
		List<DataNavigationTpoint> r = null;
		if (json != null && json.length() > 0) {
			try {
				JSONArray jsons = new JSONArray(json);
				r = new ArrayList<DataNavigationTpoint>();

				for (int i = 0; i < jsons.length(); i++) {
					DataNavigationTpoint item = DataNavigationTpoint
							.From(jsons.getString(i));
					if (item != null) {
						r.add(item);
					}
				}
			} catch (Exception e) {
			}
		}
		return r;
	}
}
