/*
 * Parses a node with its parent and child list from a response whose "ret" key holds the payload.
 * Tolist unwraps "ret" and calls From for the children.
 */
package cn.elvenia.jishulink.datastruct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataParentOrSon {
	public IdNameValue parent;
	public List<IdNameValue> sons;

	/**
	 * Returns an object even on failure; errors are swallowed, so a bad "ret" or "parent" leaves
	 * parent and sons null.
	 */
	public static DataParentOrSon Tolist(String json) {
		DataParentOrSon r = new DataParentOrSon();
		if (json != null && json.length() > 0) {
			try {
				JSONObject jb1 = new JSONObject(json);
				String ret = Utils.optString(jb1, "ret");
				JSONObject jb = new JSONObject(ret);
				String parent = Utils.optString(jb, "parent");
				r.parent = IdNameValue.From(parent);

				String string = Utils.optString(jb, "sons");
				r.sons = From(string);

			} catch (Exception e) {
			}
		}
		return r;
	}

	/**
	 * Returns an empty list, never null, for null, empty or non-array text; a failure partway
	 * keeps the items added so far.
	 */
	public static List<IdNameValue> From(String json) {
		List<IdNameValue> r = new ArrayList<IdNameValue>();
		if (json != null && json.length() > 0) {
			try {
				JSONArray jsons = new JSONArray(json);

				for (int i = 0; i < jsons.length(); i++) {
					IdNameValue item = IdNameValue.From(jsons.getString(i));
					if (item != null) {
						r.add(item);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return r;
	}
}
