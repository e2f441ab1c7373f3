/*
 * Parses topic-circle summaries from JSON text into public string fields. ToList splits an array
 * and passes each element's text to From, which reads one object. The member, Q&A, article and
 * content counts are kept as text and never converted to numbers.
 */
package cn.elvenia.jishulink.datastruct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataTpointSubList {

	public String tPointId; // 主题圈ID
	public String name; // 名字
	public String memberCount; // 成员数目
	public String qaCount; // 问答数目
	public String articleCount; // 文章数目
	public String contentCount; // 视频数目

	/**
	 * Always returns a new instance, even for null or empty input. If parsing fails, the fields
	 * set before the failure keep their values and the rest stay null.
	 */
	public static DataTpointSubList From(String jsonString) {
		DataTpointSubList info = new DataTpointSubList();

		if (jsonString != null && jsonString.length() > 0) {
			try {
				JSONObject jo = new JSONObject(jsonString);
				info.tPointId = Utils.optString(jo, "tPointId");;
				info.name = Utils.optString(jo, "name");
				info.memberCount = Utils.optString(jo, "memberCount");
				info.qaCount = Utils.optString(jo, "qaCount");
				info.articleCount = Utils.optString(jo, "articleCount");
				info.contentCount = Utils.optString(jo, "contentCount");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * Returns null for null, empty or non-array text, and an empty list for "[]". If reading an
	 * element throws, the catch keeps the list built so far.
	 */
	public static List<DataTpointSubList> ToList(String jsonString) {
		List<DataTpointSubList> list = null;

		if (jsonString != null && jsonString.length() > 0) {
			try {
				JSONArray a = new JSONArray(jsonString);
				list = new ArrayList<DataTpointSubList>();
				for (int i = 0; i < a.length(); i++) {
					DataTpointSubList elem = From(a.getString(i));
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
