/*
 * Parses a document record from a JSON object, and a JSON array of them into a list. Parse errors
 * are caught rather than thrown.
 */
package cn.elvenia.jishulink.datastruct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

//文档内容(文献)
public class DataLiterature {
	public String literatureId;
	public String name;
	public String address;
	public String mimeType;
	public String type;

	/**
	 * Empty or null input gives an object with all fields null; a parse failure returns whatever
	 * was set before it.
	 */
	public static DataLiterature From(String json) {
		DataLiterature r = new DataLiterature();
		if (json != null && json.length() > 0) {
			try {
				JSONObject jb = new JSONObject(json);
				r.literatureId = Utils.optString(jb, "literatureId");
				r.name = Utils.optString(jb, "name");
				r.address = Utils.optString(jb, "address");
				r.mimeType = Utils.optString(jb, "mimeType");
				r.type = Utils.optString(jb, "type");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return r;
	}

	/**
	 * Returns null for null or empty text, or when the text is not a JSON array; an empty array
	 * gives an empty list. Elements are passed to From as text, one at a time.
	 */
	public static List<DataLiterature> ToList(String json) {
		List<DataLiterature> r = null;
		if (json != null && json.length() > 0) {
			try {
				JSONArray jsons = new JSONArray(json);
				r = new ArrayList<DataLiterature>();

				for (int i = 0; i < jsons.length(); i++) {
					DataLiterature item = DataLiterature.From(jsons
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
