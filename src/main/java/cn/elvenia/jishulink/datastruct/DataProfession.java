/*
 * Parses a job position with its name, group and hot flag from JSON, and a JSON array of positions
 * into a list.
 */
package cn.elvenia.jishulink.datastruct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataProfession {
	// 岗位ID
	public String id;
	// 岗位名称
	public String name;
	// 技术方向名称
	public String group;
	public boolean isHot;

	public static DataProfession From(String json) {
		DataProfession r = new DataProfession();
		if (json != null && json.length() > 0) {
			try {
				JSONObject jb = new JSONObject(json);

				r.id = Utils.optString(jb, "id");
				r.name = Utils.optString(jb, "name");
				r.group = Utils.optString(jb, "group");
				// isHot is true only when the text equals "true" exactly; any other text, such as
				// "True" or "1", leaves it false.
				String value = Utils.optString(jb, "isHot");
				r.isHot = value.equals("true");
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
	public static List<DataProfession> ToList(String json) {
		List<DataProfession> r = null;
		if (json != null && json.length() > 0) {
			try {
				JSONArray jsons = new JSONArray(json);
				r = new ArrayList<DataProfession>();

				for (int i = 0; i < jsons.length(); i++) {
					DataProfession item = DataProfession.From(jsons
							.getString(i));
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
