/*
 * Holds a job-seeking record parsed from JSON, plus static helpers that turn its status code and
 * duty list into display text. From sets fields in order inside one try block, so on a failure it
 * keeps what was already set and returns the partly filled object.
 */
package cn.elvenia.jishulink.datastruct;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

//求职信息
public class DataJobInfo {
	// 职信ID
	public String id;
	// 求职状态
	public String jobStatus;
	// 求职状态的文字描述
	public String description;
	// 意向职务的展示文字
	public String intention_duties;
	// 意向职务列表
	public List<String> intentionDuties;
	// 时间戳
	public long updatedTime;

	/**
	 * Matches the four known codes exactly and case-sensitively; null or any other code gives "",
	 * e.g. "NoIntentionChangeJob" gives "不想换工作".
	 */
	public static String JobStatus2String(Context context, String status) {
		if (status == null) {
			return "";
		}

		if (status.equals("DimissionAndLookingWork")) {
			return "离职正在找工作";
		}
		if (status.equals("WorkingAndWantChangeJob")) {
			return "在职正在换工作";
		}
		if (status.equals("WorkingAndConsiderBetterOpportunity")) {
			return "在职愿意考虑新机会";
		}
		if (status.equals("NoIntentionChangeJob")) {
			return "不想换工作";
		}
		return "";
	}

	/**
	 * Puts ", " after every item but the last, so ["A", "B", "C"] gives "A, B, C"; a null or empty
	 * list gives null, not "".
	 */
	public static String dutyList2String(List<String> dutyList) {
		StringBuffer sb = new StringBuffer();
		if (dutyList != null && dutyList.size() > 0) {
			for (int i = 0; i < dutyList.size(); i++) {
				if (i < dutyList.size() - 1) {
					sb.append(dutyList.get(i) + ", ");
				} else {
					sb.append(dutyList.get(i));
				}
			}
			return sb.toString();
		}
		return null;
	}

	public static DataJobInfo From(String json) {
		DataJobInfo r = new DataJobInfo();
		if (json != null && json.length() > 0) {
			try {
				JSONObject jb = new JSONObject(json);

				r.id = Utils.optString(jb, "id");
				r.jobStatus = Utils.optString(jb, "jobStatus");
				r.description = Utils.optString(jb, "description");
				r.updatedTime = jb.optLong("updatedTime");

				JSONArray jsons = jb.optJSONArray("intentionDuties");
				// intentionDuties stays null when the array is missing or empty, never an empty
				// list.
				if (jsons != null && jsons.length() > 0) {
					r.intentionDuties = new ArrayList<String>();
					for (int i = 0; i < jsons.length(); i++) {
						// Each element must be an object holding "value"; a plain string element
						// throws here, which ends parsing and leaves intention_duties unset.
						JSONObject obj = jsons.getJSONObject(i);
						String value = Utils.optString(obj, "value");
						r.intentionDuties.add(value);
					}
				}
				r.intention_duties = Utils.optString(jb, "intention_duties");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return r;
	}

}
