/*
 * Parses a notice's name and link from a JSON object, and a JSON array of notices into a list.
 */
package cn.elvenia.jishulink.datastruct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataNotify {
	public String name;
	public String linkUrl;

	public static DataNotify From(String json) {
		DataNotify r = new DataNotify();
		if (json != null && json.length() > 0) {
			try {
				JSONObject jb = new JSONObject(json);
				r.name = Utils.optString(jb, "name");
				r.linkUrl = Utils.optString(jb, "linkUrl");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return r;
	}

	/**
	 * Returns null for null or empty text or a non-array; an empty array gives an empty list.
	 */
	public static List<DataNotify> ToList(String json) {
		List<DataNotify> r = null;
		if (json != null && json.length() > 0) {
			try {
				JSONArray jsons = new JSONArray(json);
				r = new ArrayList<DataNotify>();

				for (int i = 0; i < jsons.length(); i++) {
					DataNotify item = DataNotify.From(jsons.getString(i));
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
