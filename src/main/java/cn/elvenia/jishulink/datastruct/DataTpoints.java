/*
 * Turns topic-circle JSON into records with an id, name, group letter and hot flag. ToList walks a
 * JSON array and sends each element to From. From reads one object and returns a partly filled
 * instance when parsing fails.
 */
package cn.elvenia.jishulink.datastruct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

// 主题圈
public class DataTpoints {

	public String tPointId;	// 主题圈ID--特征点码
	public String name; // 名字
	public String group; // 此节点的 第一个英文字母
	public boolean isHot;	// 是否热门
	
	public static DataTpoints From(String jsonString) {
		DataTpoints info = new DataTpoints();

		if (jsonString != null && jsonString.length() > 0) {
			try {
				JSONObject jo = new JSONObject(jsonString);
				info.tPointId = Utils.optString(jo, "tPointId");
				info.name = Utils.optString(jo, "name");
				info.group = Utils.optString(jo, "group");
				// The value read is compared case-sensitively with "true". "TRUE", "1" or an empty
				// value therefore all leave isHot false.
				info.isHot = Utils.optString(jo, "isHot").equals("true");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * Returns null when the text is null, empty or not an array. An element that throws stops the
	 * loop, and the elements already parsed are returned.
	 */
	public static List<DataTpoints> ToList(String jsonString) {
		List<DataTpoints> list = null;

		if (jsonString != null && jsonString.length() > 0) {
			try {
				JSONArray a = new JSONArray(jsonString);
				list = new ArrayList<DataTpoints>();
				for (int i = 0; i < a.length(); i++) {
					DataTpoints elem = From(a.getString(i));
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
