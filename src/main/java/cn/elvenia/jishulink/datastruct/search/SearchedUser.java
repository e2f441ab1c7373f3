/*
 * Parses a user search hit, made of the user's header and whether that user is followed, and lists
 * of such hits from a JSON array.
 */
package cn.elvenia.jishulink.datastruct.search;

import cn.elvenia.jishulink.datastruct.homepage.UserHeadInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class SearchedUser {

	public UserHeadInfo headInfo;
	public boolean isFollowed;

	//搜索用户
	public static SearchedUser From(String json){
		
		SearchedUser o = new SearchedUser();
		
		if(json == null || json.length() <= 0)
			return o;
		
		try {
			
			JSONObject oo = new JSONObject(json);
			
			String userInfoStr = Utils.optString(oo, "userInfo");
			// Parsed before isFollowed, so the header survives a failure on the next line.
			o.headInfo = UserHeadInfo.From(userInfoStr);
			// getBoolean throws when "followed" is missing or cannot be read as a boolean; the
			// catch then leaves isFollowed false.
			o.isFollowed = oo.getBoolean("followed");
			
		}catch(Exception e){
			e.printStackTrace();
		}

		return o;
	}
	
	/**
	 * Returns null for null, empty or non-array text; elements after one that fails are not added.
	 */
	public static List<SearchedUser> ToList(String json){
		
		if(json == null || json.length() <= 0)
			return null;
		
		JSONArray oo;
		List<SearchedUser> list;
		try{
			
			oo = new JSONArray(json);
	
			list = new ArrayList<SearchedUser>();
			
		}catch (Exception e) {
			return null;
		}
		
		// entries parsed before a failure are kept
		try{
			
            for(int i = 0; i < oo.length(); ++ i){
            	
            	// Each element's text goes to From, which returns a blank object for empty text.
            	SearchedUser uu = From(oo.getString(i));
            	
            	if(uu != null){
            		list.add(uu);
            	}
            }
			
		}catch (Exception e) {
		}
		
		return list;
	}
}
