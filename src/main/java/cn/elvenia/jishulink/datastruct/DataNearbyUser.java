/*
 * Parses a nearby user with position, distance and tag list from JSON, and an array of such users
 * into a list. From sets fields in order in one try block, so the tag list, parsed last, can fail
 * without losing the other fields.
 */
package cn.elvenia.jishulink.datastruct;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

//用户地理位置附近
public class DataNearbyUser {
	public String userId;
	public String name;
	public String avatar;
	public DataProfile profile;
	public double latitude;
	public double longitude;
	public long locatedTime;
	public int distance;

	public List<IdNameValue> techPoints;

	public static DataNearbyUser From(String json) {
		DataNearbyUser r = new DataNearbyUser();
		if (json != null && json.length() > 0) {
			try {
				JSONObject jb = new JSONObject(json);
				r.userId = Utils.optString(jb, "userId");
				r.name = Utils.optString(jb, "name");
				r.avatar = Utils.optString(jb, "avatar");
				r.profile = DataProfile.From(jb.optJSONObject("profile"));

				// optDouble with no default gives NaN for a missing key, so check with
				// Double.isNaN rather than comparing to 0.
				r.latitude = jb.optDouble("latitude");
				r.longitude = jb.optDouble("longitude");
				r.locatedTime = jb.optLong("locatedTime");
				r.distance = jb.optInt("distance");

				// "tpoints" is read as text and parsed again as an array; text that is not an
				// array throws and leaves techPoints null.
				String stechPoints = Utils.optString(jb, "tpoints");
				if (!TextUtils.isEmpty(stechPoints)) {
					JSONArray jsonArray = new JSONArray(stechPoints);
					r.techPoints = new ArrayList<IdNameValue>();
					// Items are added without a null check, unlike in ToList.
					for (int i = 0; i < jsonArray.length(); i++) {
						IdNameValue item = IdNameValue.From(jsonArray
								.getString(i));
						r.techPoints.add(item);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return r;
	}

	/**
	 * Returns null for null or empty text or a non-array; an empty array gives an empty list.
	 */
	public static List<DataNearbyUser> ToList(String json) {
		List<DataNearbyUser> r = null;
		if (json != null && json.length() > 0) {
			try {
				JSONArray jsons = new JSONArray(json);
				r = new ArrayList<DataNearbyUser>();

				for (int i = 0; i < jsons.length(); i++) {
					DataNearbyUser item = DataNearbyUser.From(jsons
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
