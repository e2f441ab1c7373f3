/*
 * Parses an outsourcing post from JSON into flat fields, exports its two timestamps as a string
 * map, and turns a JSON array of posts into a list. address and company come from the "value" key
 * of nested objects. The counter is parsed last with a strict getter.
 */
package cn.elvenia.jishulink.datastruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

//外包信息
public class DataOutSourceInfo {
	// 信息id
	public String id;
	// 工作地址
	public String address;
	// 项目名字
	public String project;
	// 公司
	public String company;
	// 联系方式
	public String contact;
	// 描述
	public String description;
	// 发帖时间
	public long postTime;
	// 更新时间
	public long updatedTime;
	// 动态计数器
	public DataCount counter;

	public static DataOutSourceInfo From(String json) {
		DataOutSourceInfo r = new DataOutSourceInfo();
		if (json != null && json.length() > 0) {
			try {
				JSONObject jb = new JSONObject(json);
				r.id = Utils.optString(jb, "id");

				// If "address" is sent as a plain string rather than an object, optJSONObject
				// gives null and address stays null; the same holds for "company".
				JSONObject address = jb.optJSONObject("address");
				if (address != null) {
					r.address = Utils.optString(address, "value");
				}
				r.project = Utils.optString(jb, "project");
				JSONObject company = jb.optJSONObject("company");
				if (company != null) {
					r.company = Utils.optString(company, "value");
				}
				r.contact = Utils.optString(jb, "contact");
				r.description = Utils.optString(jb, "description");

				r.postTime = jb.optLong("postTime", 0);
				r.updatedTime = jb.optLong("updatedTime", 0);

				// getJSONObject throws when "counter" is missing or not an object; the catch then
				// leaves counter null while keeping every field set above.
				JSONObject countJson = jb.getJSONObject("counter");
				r.counter = DataCount.From(countJson);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return r;
	}

	public static List<DataOutSourceInfo> ToList(String json) {
		List<DataOutSourceInfo> r = null;
		if (json != null && json.length() > 0) {
			try {
				JSONArray jsons = new JSONArray(json);
				r = new ArrayList<DataOutSourceInfo>();

				for (int i = 0; i < jsons.length(); i++) {
					DataOutSourceInfo item = DataOutSourceInfo.From(jsons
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

	/**
	 * Holds only the two timestamps, each multiplied by 1000L as a long before becoming text, e.g.
	 * 1700 gives "1700000".
	 */
	public Map<String, String> toHashMap() {
		Map<String, String> info = new HashMap<String, String>();
		info.put("postTime", String.valueOf(postTime * 1000L));
		info.put("updatedTime", String.valueOf(updatedTime * 1000L));
		return info;
	}
}
