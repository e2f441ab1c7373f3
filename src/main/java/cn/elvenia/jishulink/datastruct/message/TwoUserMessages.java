/*
 * Parses a chat thread between the current user and another user from JSON text. From takes the
 * "user", "targetUser" and "results" entries as strings and passes them to UserHeadInfo.From and
 * DataMessages.ToList, skipping any that are empty. ToList does the same for each element of an
 * array.
 */
package cn.elvenia.jishulink.datastruct.message;

import android.text.TextUtils;

import cn.elvenia.jishulink.datastruct.homepage.UserHeadInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class TwoUserMessages {

	public UserHeadInfo userHeadBody;//用户信息
	public UserHeadInfo otherHeadBody;//对方信息	
	/**
	 * Stays null when "results" is empty, or when DataMessages.ToList returns null for text that
	 * is not an array.
	 */
	public List<DataMessages> dataMessagesList;

	/**
	 * 解析
	 */
	public static TwoUserMessages From(String json){
		
		TwoUserMessages o = new TwoUserMessages();
		
		if(json == null || json.length() <= 0)
			return o;
		
		// Sections are parsed in order; an exception in one leaves that section and every later
		// one null.
		try{
			
			JSONObject oo = new JSONObject(json);
			//用户信息
			String userinfoStr = Utils.optString(oo, "user");
			if(!TextUtils.isEmpty(userinfoStr)){
				o.userHeadBody = UserHeadInfo.From(userinfoStr);				
			}
			//对方信息
			String otherInfoStr = Utils.optString(oo, "targetUser");
			if(!TextUtils.isEmpty(otherInfoStr)){
				o.otherHeadBody = UserHeadInfo.From(otherInfoStr);				
			}			
			//聊天记录
			String resultsStr = Utils.optString(oo, "results");
			if(!TextUtils.isEmpty(resultsStr)){
				o.dataMessagesList = DataMessages.ToList(resultsStr);				
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		return o;
	}
	
	/**
	 * Returns null for null, empty or non-array text; elements after a failing one are dropped, so
	 * the list can be shorter than the array.
	 */
	public static List<TwoUserMessages> ToList(String json){
		
		if(json == null || json.length() <= 0)
			return null;
		
		JSONArray oo;
		List<TwoUserMessages> list;
		try{
			
			oo = new JSONArray(json);
	
			list = new ArrayList<TwoUserMessages>();

		}catch (Exception e) {
			return null;
		}
		
		// entries parsed before a failure are kept
		try{
			
            for(int i = 0; i < oo.length(); ++ i){
            	
            	TwoUserMessages uu = From(oo.getString(i));
            	
            	if(uu != null){
            		list.add(uu);
            	}
            }
			
		}catch (Exception e) {
		}
		
		return list;
	}	
	
}
