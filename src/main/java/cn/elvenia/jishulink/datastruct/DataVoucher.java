/*
 * Parses vouchers from JSON. ToList maps each array element through From, which copies the id,
 * face value and dates as text and reads the disabled flag strictly. Results can be partly filled
 * when parsing fails.
 */
package cn.elvenia.jishulink.datastruct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataVoucher {
	public String ticketId; // 券ID
	public String faceValue; // 金额
	public String createdOn; // 创建时间
	public String expiredOn; // 过期时间
	public boolean disabled; // 券是否失效

	/**
	 * Returns null for null, empty or non-array text. Null elements, such as the text "null", are
	 * skipped.
	 */
	public static List<DataVoucher> ToList(String jsonString) {
		List<DataVoucher> list = null;
		if (jsonString != null && jsonString.length() > 0) {
			try {
				JSONArray a = new JSONArray(jsonString);
				list = new ArrayList<DataVoucher>();
				for (int i = 0; i < a.length(); i++) {
					DataVoucher elem = From(a.getString(i));
					if (elem != null) {
						list.add(elem);
					}
				}
			} catch (Exception e) {
			}
		}
		return list;
	}

	public static DataVoucher From(String jsonString) {
		DataVoucher info = new DataVoucher();

		if (jsonString != null && jsonString.length() > 0) {

			// Only the literal text "null" returns null.
			if (jsonString.equals("null")) {
				return null;
			}

			try {
				JSONObject jo = new JSONObject(jsonString);

				info.ticketId = Utils.optString(jo, "ticketId");
				info.faceValue = Utils.optString(jo, "faceValue");
				info.createdOn = Utils.optString(jo, "createdOn");
				info.expiredOn = Utils.optString(jo, "expiredOn");
				// getBoolean throws when "disabled" is missing or is not a boolean or
				// "true"/"false" text. The flag then stays false, but the four fields above are
				// already set.
				info.disabled = jo.getBoolean("disabled");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
	}
}
