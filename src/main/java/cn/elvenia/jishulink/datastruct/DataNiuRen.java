/*
 * Parses a featured user from JSON, taking the id and number from the top level and the name,
 * avatar and tag list from the nested "userHeadBody" object. ToList turns a JSON array of such
 * users into a list.
 */
package cn.elvenia.jishulink.datastruct;

import cn.elvenia.jishulink.datastruct.homepage.Avatar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

//牛人
public class DataNiuRen {

	public String userId;
	public String num;
	/**
	 * Created up front so From can call setAvatar without a null check; it stays present even when
	 * no avatar is sent.
	 */
	public Avatar avatar = new Avatar();
	public String name;
	public List<IdNameValue> tPoints;

	public static DataNiuRen From(String json) {
		DataNiuRen r = new DataNiuRen();
		if (json != null && json.length() > 0) {
			try {
				JSONObject jb = new JSONObject(json);
				r.userId = Utils.optString(jb, "userId");
				r.num = Utils.optString(jb, "num");

				// Process 综合信息
				JSONObject person = jb.optJSONObject("userHeadBody");
				// Without "userHeadBody", name and tPoints stay null.
				if (person != null) {
					r.name = Utils.optString(person, "name");
					String avatarUrl = Utils.optString(person, "avatar");
					r.avatar.setAvatar(avatarUrl);
					JSONArray jsons = person.optJSONArray("tpoints");
					// A present but empty array gives an empty list here, not null.
					if (jsons != null) {
						r.tPoints = new ArrayList<IdNameValue>();

						for (int i = 0; i < jsons.length(); i++) {
							// Each element must be an object; a non-object throws, which leaves
							// the tags added so far and skips the rest.
							JSONObject obj = jsons.getJSONObject(i);
							IdNameValue item = new IdNameValue();
							item.id = Utils.optString(obj, "id");
							item.value = Utils.optString(obj, "value");
							r.tPoints.add(item);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return r;
	}

	public static List<DataNiuRen> ToList(String json) {
		List<DataNiuRen> r = null;
		if (json != null && json.length() > 0) {
			try {
				JSONArray jsons = new JSONArray(json);
				r = new ArrayList<DataNiuRen>();

				for (int i = 0; i < jsons.length(); i++) {
					DataNiuRen item = DataNiuRen.From(jsons.getString(i));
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
