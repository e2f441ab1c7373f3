/*
 * Parses education entries from JSON and turns one back into a string map. From copies the school,
 * major, education and two long times, and ToList applies From to each element of a top-level
 * array. toHashmap flattens the fields into String pairs.
 */
package cn.elvenia.jishulink.datastruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataEducationExp {
	public String educationExperienceId;
	public String school;
	public String major;
	public String education;
	public long schoolTime;
	public long graduationTime;

	public DataEducationExp() {

	}

	static public DataEducationExp From(String str) {
		DataEducationExp result = new DataEducationExp();
		if (str == null || str.length() <= 0)
			return result;

		try {
			JSONObject jsonObj = new JSONObject(str);
			result.educationExperienceId = Utils.optString(jsonObj,
					"educationExperienceId");
			result.school = Utils.optString(jsonObj, "school");
			result.major = Utils.optString(jsonObj, "major");
			result.education = Utils.optString(jsonObj, "education");
			// Both times default to 0 when missing or not numeric.
			result.schoolTime = jsonObj.optLong("schoolTime");
			result.graduationTime = jsonObj.optLong("graduationTime");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Null, empty or non-array input gives null.
	 */
	static public List<DataEducationExp> ToList(String str) {
		if (str == null || str.length() <= 0)
			return null;
		List<DataEducationExp> result = null;
		try {
			JSONArray jsonArr = new JSONArray(str);
			result = new ArrayList<DataEducationExp>();

			for (int i = 0; i < jsonArr.length(); i++) {
				DataEducationExp a = From(jsonArr.getString(i));
				if (null != a)
					result.add(a);
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * The id goes under the key "id" rather than the field name, and the two times become decimal
	 * strings, so a missing time shows as "0". String fields that are still unset are stored as
	 * null values.
	 */
	public HashMap<String, String> toHashmap() {
		HashMap<String, String> ret = new HashMap<String, String>();
		ret.put("id", this.educationExperienceId);
		ret.put("school", this.school);
		ret.put("major", this.major);
		ret.put("education", this.education);
		ret.put("schoolTime", String.valueOf(this.schoolTime));
		ret.put("graduationTime", String.valueOf(this.graduationTime));

		return ret;
	}
}
