/*
 * Parses one id, name and count triple from a JSON object; empty input returns a blank object.
 */
package cn.elvenia.jishulink.datastruct.other;

import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataPeerCount {

	public int id;
	public String name;
	public int count;
	
	
	public static DataPeerCount From(String json){

		DataPeerCount o = new DataPeerCount();

		if(json == null || json.length() <= 0)
			return o;
		
		try {
			
			JSONObject oo = new JSONObject(json);
			
			// optInt gives 0 when "id" or "count" is missing or not a number.
			o.id = oo.optInt("id");
			o.name = Utils.optString(oo, "name");
			o.count = oo.optInt("count");

		}catch (Exception e) {
			e.printStackTrace();
		}

		return o;
	}

}
