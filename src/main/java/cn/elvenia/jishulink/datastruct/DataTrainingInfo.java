/*
 * Builds training records from JSON. ToList feeds each array element to From, which copies flat
 * fields and unwraps the address and company objects by their "value" key. It also builds the
 * nested counter through DataCount. toHashMap then exposes only the post time, rescaled for
 * callers.
 */
package cn.elvenia.jishulink.datastruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataTrainingInfo {
	public String id;
	public String address; // 培训地点
	public String lessonName; // 培训名称
	public String company; // 公司
	public String contact; // 联系人
	public String description; // 描述

	// 发布时间（秒），toHashMap 中转换为毫秒
	public long postTime;

	public String trainingTime; // 培训时间

	public DataCount counter; // 计数器数据

	public static DataTrainingInfo From(String jsonString) {
		DataTrainingInfo info = new DataTrainingInfo();

		if (jsonString != null && jsonString.length() > 0) {
			try {
				JSONObject jo = new JSONObject(jsonString);
				info.id = Utils.optString(jo, "id");
				// optJSONObject gives null when the key is missing or is not an object. In that
				// case address stays null instead of failing the whole parse.
				JSONObject addJsonObject = jo.optJSONObject("address");
				if (null != addJsonObject) {
					info.address = Utils.optString(addJsonObject, "value");
				}
				info.lessonName = Utils.optString(jo, "lessonName");
				JSONObject compJsonObject = jo.optJSONObject("company");
				if (null != compJsonObject) {
					info.company = Utils.optString(compJsonObject, "value");
				}
				info.contact = Utils.optString(jo, "contact");
				info.description = Utils.optString(jo, "description");
				// A missing or unconvertible postTime becomes 0, which toHashMap then turns into
				// "0".
				info.postTime = jo.optLong("postTime", 0);
				info.trainingTime = Utils.optString(jo, "trainingTime");
				// getJSONObject throws when "counter" is missing or is not an object. Because this
				// step runs last, all earlier fields are already set, and counter alone stays
				// null.
				info.counter = DataCount
						.From(jo.getJSONObject("counter"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	public static List<DataTrainingInfo> ToList(String jsonString) {
		List<DataTrainingInfo> list = null;

		if (jsonString != null && jsonString.length() > 0) {
			try {
				JSONArray a = new JSONArray(jsonString);
				list = new ArrayList<DataTrainingInfo>();
				for (int i = 0; i < a.length(); i++) {
					DataTrainingInfo elem = From(a.getString(i));
					if (elem != null) {
						list.add(elem);
					}
				}
			} catch (Exception e) {
			}
		}
		return list;
	}

	/**
	 * The map holds only the "postTime" key. For example, a postTime of 1500 is stored as the
	 * string "1500000".
	 */
	public Map<String, String> toHashMap() {

		HashMap<String, String> map = new HashMap<String, String>();

		map.put("postTime", String.valueOf(postTime * 1000));

		return map;
	}

}
