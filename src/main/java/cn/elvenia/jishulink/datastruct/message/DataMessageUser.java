/*
 * Builds a conversation-list entry for one chat partner from a JSON object, and a list of such
 * entries from a JSON array. From copies the partner's id, name, avatar, tech points, city and
 * industries out of the nested "targetUser" object. It then reads the last message, unread count
 * and recommend flag from the outer object. ToList parses the array and passes each element's
 * string to From.
 */
package cn.elvenia.jishulink.datastruct.message;

import cn.elvenia.jishulink.datastruct.IdNameValue;
import cn.elvenia.jishulink.datastruct.homepage.Avatar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataMessageUser {

	public String userId;
	public String name;
	public List<IdNameValue> tpoints;
	public List<String> industries;
	public IdNameValue city;
	/**
	 * Created with the object so that From can call setAvatar without a null check, and so that a
	 * blank object returned for empty input still has an avatar.
	 */
	public Avatar avatar = new Avatar();
	public String body;
	public int num;
	public boolean recommendMessage;
	
	public static DataMessageUser From(String json){
	
		DataMessageUser o = new DataMessageUser();
		
		// Null or empty input gives a blank object, never null.
		if(json == null || json.length() <= 0)
			return o;
		
		try{
			
			JSONObject oo = new JSONObject(json);
			
			o.userId = Utils.optString(oo, "targetUserId");
			
			JSONObject targetUser = oo.optJSONObject("targetUser");
			if(targetUser != null){
				
				o.name = Utils.optString(targetUser, "name");
				
				String avatarAddr = Utils.optString(targetUser, "avatar");
				o.avatar.setAvatar(avatarAddr);
				
				// Each point gets only id and value; name stays unset. If an element is not an
				// object, getJSONObject throws, and city, industries and the outer fields below
				// keep their defaults.
				JSONArray points = targetUser.optJSONArray("tpoints");
				if(points != null){
					o.tpoints = new ArrayList<IdNameValue>();
					for(int i = 0; i < points.length(); ++ i ){
						JSONObject poo = points.getJSONObject(i);
						IdNameValue idNameValue = new IdNameValue();
						idNameValue.id = Utils.optString(poo, "id");
						idNameValue.value = Utils.optString(poo, "value");
						o.tpoints.add(idNameValue);
					}
				}

				JSONObject city = targetUser.optJSONObject("city");
				if(city != null){
					o.city = new IdNameValue();
					o.city.id = Utils.optString(city, "id");
					o.city.value = Utils.optString(city, "value");
				}
				
				JSONArray industries = targetUser.optJSONArray("industries");
				if(industries != null){
					o.industries = new ArrayList<String>();
					
					for(int i = 0; i < industries.length(); ++ i){
						o.industries.add(industries.getString(i));
					}
				}
			}
			
			// These come from the outer object, not from targetUser, so they are filled even when
			// targetUser is absent; missing keys give "", 0 and false.
			o.body = oo.optString("lastMessage");
			o.num = oo.optInt("unreadMessageCount");
			o.recommendMessage = oo.optBoolean("recommendMessage");
		}catch (Exception e){
			e.printStackTrace();
		}
		
		return o;
	}
	
	public static List<DataMessageUser> ToList(String json){
		
		// Returns null for null, empty or non-array text; "[]" gives an empty list.
		if(json == null || json.length() <= 0)
			return null;
		
		JSONArray oo;
		List<DataMessageUser> list;
		try{
			
			oo = new JSONArray(json);
	
			list = new ArrayList<DataMessageUser>();
			
		}catch (Exception e) {
			return null;
		}
		
		// entries parsed before a failure are kept
		try{
			
            for(int i = 0; i < oo.length(); ++ i){
            	
            	// Each element's text is parsed separately, so one element's missing fields do not
            	// affect its neighbours.
            	DataMessageUser uu = From(oo.getString(i));
            	
            	if(uu != null){
            		list.add(uu);
            	}
            }
			
		}catch (Exception e) {
		}
		
		return list;
	}
}
