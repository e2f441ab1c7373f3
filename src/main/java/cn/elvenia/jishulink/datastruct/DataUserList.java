/*
 * Parses user-list entries in which the user's details sit under a nested "userInfo" object and
 * the follow flag sits on the outer object. ToList sends each array element to From. From reads
 * the id, name, avatar, topic points and profile from the inner object, then reads "followed" from
 * the outer one.
 */
package cn.elvenia.jishulink.datastruct;

import cn.elvenia.jishulink.datastruct.homepage.Avatar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataUserList {
	/**
	 * user id
	 */
	public String userId;

	public DataProfile dataProfile;
	public String name; // user name
	/**
	 * Created up front so that From can call setAvatar without a null check.
	 */
	public Avatar avatar = new Avatar();

	public List<IdNameValue> tPoints; // user's tpoints

	public boolean followed = false;

	public static List<DataUserList> ToList(String jsonString) {
		List<DataUserList> list = null;
		if (jsonString != null && jsonString.length() > 0) {
			try {
				JSONArray a = new JSONArray(jsonString);

				list = new ArrayList<DataUserList>();
				for (int i = 0; i < a.length(); i++) {
					DataUserList elem = From(a.getString(i));
					if (elem != null) {
						list.add(elem);
					}
				}
			} catch (Exception e) {
			}
		}
		return list;
	}

	public static DataUserList From(String jsonString) {
		DataUserList info = new DataUserList();

		if (jsonString != null && jsonString.length() > 0) {

			// The literal text "null" yields null, and ToList skips null entries rather than
			// adding them.
			if (jsonString.equals("null")) {
				return null;
			}

			try {
				JSONObject jo = new JSONObject(jsonString);
				// userInfo is read as text and parsed a second time. If it is missing or is not an
				// object, the parse throws, and every field except avatar keeps its default value.
				String userInfo = Utils.optString(jo, "userInfo");
				JSONObject userInfoJson = new JSONObject(userInfo);
				info.userId = Utils.optString(userInfoJson, "userId");
				info.name = Utils.optString(userInfoJson, "name");

				String avatarString = Utils.optString(userInfoJson, "avatar");
				info.avatar.setAvatar(avatarString);

				// Topic points stay null when the key is absent. getJSONObject throws on a
				// non-object element, which abandons the remaining points and the steps after
				// them.
				JSONArray tPoints = userInfoJson.optJSONArray("tpoints");
				if (tPoints != null) {
					info.tPoints = new ArrayList<IdNameValue>();
					for (int i = 0; i < tPoints.length(); i++) {
						JSONObject obj = tPoints.getJSONObject(i);
						IdNameValue idNameValue = new IdNameValue();
						idNameValue.id = Utils.optString(obj, "id");
						idNameValue.value = Utils.optString(obj, "value");
						info.tPoints.add(idNameValue);
					}
				}

				info.dataProfile = DataProfile
						.From(userInfoJson.optJSONObject("profile"));
				// "followed" 在外层对象中，不在 userInfo 中
				String followed = Utils.optString(jo, "followed");
				// Only the exact text "true" sets the flag. Because it is read last, any earlier
				// parse failure leaves followed false.
				if ("true".equals(followed)) {
					info.followed = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
	}
}
