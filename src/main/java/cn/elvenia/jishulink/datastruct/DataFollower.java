/*
 * Parses follower JSON into DataFollower records, where each element wraps the user data in a
 * "userInfo" field beside a "followed" flag. The three list readers differ only in envelope:
 * ToList reads "results" and records "total" in the shared static tatol, ToList1 takes a bare
 * array, and ToList2 reads "responses". Each passes every element to From and drops elements that
 * read as the text "null".
 */
package cn.elvenia.jishulink.datastruct;

import cn.elvenia.jishulink.datastruct.homepage.Avatar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataFollower {

	public String userId;
	public String name;
	public Avatar avatar;
	public long updatedTime;
	public List<IdNameValue> tPoints;
	public DataProfile dataProfile;
	public boolean followed = false;

	/**
	 * Shared across all instances and calls. Only ToList writes it, so it keeps the last value
	 * ToList set and is not changed by ToList1 or ToList2.
	 */
	static public int tatol = 0;// 总数，不是本页个数

	public DataFollower() {
		avatar = new Avatar();
	}

	static public DataFollower From(String str) {
		DataFollower result = new DataFollower();
		if (str == null || str.length() <= 0)
			return result;

		// The literal text "null" is the only case that returns null, which the list readers skip.
		// An empty string gives a blank follower instead.
		if (str.equals("null"))
			return null;
		try {
			JSONObject jsonObj_result = new JSONObject(str);
			String userinfo_String = Utils.optString(jsonObj_result, "userInfo");
			// The user fields live in the nested "userInfo" object, parsed again from its string
			// form. A failure here leaves the follower with default fields.
			JSONObject jsonObj = new JSONObject(userinfo_String);
			result.userId = Utils.optString(jsonObj, "userId");
			result.name = Utils.optString(jsonObj, "name");
			JSONObject ava_jsonObject = jsonObj.optJSONObject("avatar");

			String avatar_Str = Utils.optString(jsonObj, "avatar");
			result.avatar.setAvatar(avatar_Str);
			result.updatedTime = jsonObj.optLong("updatedTime", 0);

			// tPoints stays null, not empty, when "tpoints" is absent or not an array.
			JSONArray json_tpoints = jsonObj.optJSONArray("tpoints");
			if (null != json_tpoints) {
				result.tPoints = new ArrayList<IdNameValue>();

				for (int i = 0; i < json_tpoints.length(); i++) {
					JSONObject jsonObjItem = json_tpoints.getJSONObject(i);
					IdNameValue m = new IdNameValue();
					m.id = Utils.optString(jsonObjItem, "id");
					m.value = Utils.optString(jsonObjItem, "value");
					result.tPoints.add(m);
				}
			}

			// "followed" is read from the outer object, not from userInfo. Only the exact text
			// "true" sets the flag; anything else leaves it false.
			result.dataProfile = DataProfile.From(jsonObj.optJSONObject("profile"));
			if ("true".equals(Utils.optString(jsonObj_result, "followed"))) {
				result.followed = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	static public List<DataFollower> ToList(String str) {
		if (str == null || str.length() <= 0)
			return null;
		List<DataFollower> result = null;
		try {
			JSONObject jsonObj = new JSONObject(str);

			// tatol is set before the results are parsed, so it can change even when the list then
			// fails. A non-numeric "total" makes Integer.valueOf throw, and the method returns
			// null.
			tatol = Integer.valueOf(Utils
					.optString(jsonObj, "total"));

			String results = Utils.optString(jsonObj, "results");
			JSONArray jsonArr = new JSONArray(results);
			result = new ArrayList<DataFollower>();

			for (int i = 0; i < jsonArr.length(); i++) {
				DataFollower a = From(jsonArr.getString(i));
				if (a != null)
					result.add(a);
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Takes a bare array of wrapped follower elements and leaves tatol unchanged.
	 */
	static public List<DataFollower> ToList1(String str) {
		if (str == null || str.length() <= 0)
			return null;
		List<DataFollower> result = null;
		try {

			JSONArray jsonArr = new JSONArray(str);

			result = new ArrayList<DataFollower>();

			for (int i = 0; i < jsonArr.length(); i++) {
				DataFollower a = From(jsonArr.getString(i));
				if (a != null)
					result.add(a);
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Reads the array from "responses" instead of "results" and does not touch tatol.
	 */
	static public List<DataFollower> ToList2(String str) {
		if (str == null || str.length() <= 0)
			return null;
		List<DataFollower> result = null;
		try {
			JSONObject jsonObj = new JSONObject(str);

			String results = Utils.optString(jsonObj, "responses");
			JSONArray jsonArr = new JSONArray(results);
			result = new ArrayList<DataFollower>();

			for (int i = 0; i < jsonArr.length(); i++) {
				DataFollower a = From(jsonArr.getString(i));
				if (a != null)
					result.add(a);
			}
		} catch (Exception e) {
		}

		return result;
	}
}
