/*
 * Wraps one discover feed item in the fields inherited from SearchedWrapData. From reads
 * "postType" into tag and hands the whole JSON text, not a nested object, to the parser chosen by
 * that type. ToList_Discover does this for each array element.
 */
package cn.elvenia.jishulink.datastruct.search;

import cn.elvenia.jishulink.datastruct.homepage.AbstractPostFeedData;
import cn.elvenia.jishulink.datastruct.homepage.FollowPost;
import cn.elvenia.jishulink.datastruct.homepage.RecommendedMemberPost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DiscoverWrapData extends SearchedWrapData {
	
	public static DiscoverWrapData From(String json){
		
		// isSearched is not set here, so it keeps its default of false, unlike objects built by
		// SearchedWrapData.From.
		DiscoverWrapData o = new DiscoverWrapData();
		
		if(json == null || json.length() <= 0)
			return o;

		try{
			
			JSONObject oo = new JSONObject(json);
			
			o.tag = Utils.optString(oo, "postType");
			
			// With no post type, the object is returned with data null.
			if(o.tag == null)
				return o;
			
			// FOLLOW and LIKE_USER both use FollowPost, MEMBER_RECOMMENDED uses
			// RecommendedMemberPost, and any other type falls back to AbstractPostFeedData.
			if(o.tag.equals("FOLLOW")){
				o.data = FollowPost.From(json);
			}else if(o.tag.equals("LIKE_USER")){
				o.data = FollowPost.From(json);
			}else if(o.tag.equals("MEMBER_RECOMMENDED")){
				o.data = RecommendedMemberPost.From(json);
			}else{
				o.data = AbstractPostFeedData.From(json);
			}
			
		}catch (Exception e){
			e.printStackTrace();
		}

		return o;
	}
	
	public static List<DiscoverWrapData> ToList_Discover(String json){

		// Returns null for null, empty or non-array text.
		if(json == null || json.length() <= 0)
			return null;
		
		JSONArray oo;
		List<DiscoverWrapData> list;
		try{
			
			oo = new JSONArray(json);
	
			list = new ArrayList<DiscoverWrapData>();
			
		}catch (Exception e) {
			return null;
		}
		
		// entries parsed before a failure are kept
		try{
			
            for(int i = 0; i < oo.length(); ++ i){
            	
            	// Unlike ToList_search, this keeps entries even when tag or data is null.
            	DiscoverWrapData uu = From(oo.getString(i));
            	
            	if(uu != null){
            		list.add(uu);
            	}
            }
			
		}catch (Exception e) {
		}
		
		return list;
	}

}
