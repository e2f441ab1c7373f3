/*
 * Parses one chat message, and arrays of them, from JSON text. From reads the recommend flag,
 * direction, text and time, and builds the recommended user's header only for recommend messages.
 * ToList passes each array element's string to From.
 */
package cn.elvenia.jishulink.datastruct.message;

import android.text.TextUtils;

import cn.elvenia.jishulink.datastruct.homepage.UserHeadInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataMessages {

	public static final int TYPE_CHAT = 0;
	public static final int TYPE_RECOMMEND = 1;
	
	public boolean recommend;
	
	public String direction;
	public String message;
	public UserHeadInfo recommendHeadBody;
	public long messageTime;

	public DataMessages() {
		super();
	}

	
	/**
	 * Empty input gives a blank object; a failure part way through keeps the fields read before
	 * it.
	 */
	public static DataMessages From(String json){
		
		DataMessages o = new DataMessages();
		
		if(json == null || json.length() <= 0)
			return o;
		
		try {
			
			JSONObject oo = new JSONObject(json);
			
			o.recommend = oo.optBoolean("recommend");
			o.direction = Utils.optString(oo, "direction");
			o.message = Utils.optString(oo, "message");
			
			String recommendUser = Utils.optString(oo, "recommendUser");
			// Both conditions are needed: a recommend flag with an empty recommendUser leaves
			// recommendHeadBody null, and a recommendUser on a plain chat message is ignored.
			if(o.recommend && !TextUtils.isEmpty(recommendUser)){
				o.recommendHeadBody = UserHeadInfo.From(recommendUser);
			}
			
			// Read last, so any exception above leaves messageTime at 0; a missing key also gives
			// 0.
			o.messageTime = oo.optLong("messageTime");
			
		}catch (Exception e) {
			e.printStackTrace();
		}

		return o;
	}
	
	
	/**
	 * Returns null for null, empty or unparsable text; "[]" gives an empty list.
	 */
	public static List<DataMessages> ToList(String json){
		
		if(json == null || json.length() <= 0)
			return null;
		
		JSONArray oo;
		List<DataMessages> list;
		try{
			
			oo = new JSONArray(json);
	
			list = new ArrayList<DataMessages>();
			
		}catch (Exception e) {
			return null;
		}
		
		// entries parsed before a failure are kept
		try{
			
            for(int i = 0; i < oo.length(); ++ i){
            	
            	DataMessages uu = From(oo.getString(i));
            	
            	if(uu != null){
            		list.add(uu);
            	}
            }
			
		}catch (Exception e) {
		}
		
		return list;
	}
}
