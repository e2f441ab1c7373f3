/*
 * Parses work-experience entries from JSON and writes them back out. From and ToList read the id,
 * duty, company, public flag, dates and industry list. toJsonStr writes the same data without the
 * id, and stores the flag and dates as strings.
 */
package cn.elvenia.jishulink.datastruct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataWorkExp {

	// 工作经验ID
	public String workExperienceId;

	// 工作经验职责
	public String duty;

	// 工作经验公司
	public String company;

	// 工作经验公司是否公开
	public boolean isCompanyPublic;

	// 进入工作经验日期
	public long entryDate;

	// 离开工作经验日期
	public long leaveDate;

	// 工作经验行业
	public ArrayList<String> industries;

	public static DataWorkExp From(String jsonString) {
		DataWorkExp info = new DataWorkExp();

		if (jsonString != null && jsonString.length() > 0) {
			try {
				JSONObject jo = new JSONObject(jsonString);
				// The JSON key "id" fills workExperienceId.
				info.workExperienceId = Utils.optString(jo, "id");
				info.duty = Utils.optString(jo, "duty");
				info.company = Utils.optString(jo, "company");
				// optBoolean and optLong fall back to false and 0 when the key is missing or
				// cannot be converted, so parsing continues with the later fields.
				info.isCompanyPublic = jo.optBoolean("isCompanyPublic");
				info.entryDate = jo.optLong("entryDate");
				info.leaveDate = jo.optLong("leaveDate");

				JSONArray industries = jo.optJSONArray("industries");
				if (industries != null) {
					info.industries = new ArrayList<String>();
					for (int i = 0; i < industries.length(); i++) {
						// Skips JSON nulls, so ["a", null, "b"] becomes [a, b]. industries stays
						// null when the key is absent.
						if (!industries.isNull(i)) {
							info.industries.add(industries.getString(i));
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	public static List<DataWorkExp> ToList(String jsonString) {
		List<DataWorkExp> list = null;

		if (jsonString != null && jsonString.length() > 0) {
			try {
				JSONArray a = new JSONArray(jsonString);
				list = new ArrayList<DataWorkExp>();
				for (int i = 0; i < a.length(); i++) {
					DataWorkExp elem = From(a.getString(i));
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
	 * 将对象转成json字符串
	 */
	public String toJsonStr() {
		JSONObject jo = new JSONObject();

		// Remains "" if any put fails, so callers get an empty string rather than partial JSON.
		String jsonStr = "";
		try {

			if (industries != null) {
				JSONArray array = new JSONArray();

				// The inner catch means an industry error only drops that key, and the other
				// fields are still written.
				try {

					for (String str : industries) {
						array.put(str);
					}
					jo.put("industries", array);

				} catch (Exception e) {
				}
			}

			// org.json's put with a null value removes the key, so a null duty or company is left
			// out of the output.
			jo.put("duty", duty);
			jo.put("company", company);
			// Written as text. For example, entryDate 0 becomes "0" and true becomes "true", and
			// From's optBoolean and optLong convert these strings back.
			jo.put("isCompanyPublic", String.valueOf(isCompanyPublic));
			jo.put("entryDate", String.valueOf(entryDate));
			jo.put("leaveDate", String.valueOf(leaveDate));

			jsonStr = jo.toString();

		} catch (Exception e) {
		}
		return jsonStr;

	}

}
