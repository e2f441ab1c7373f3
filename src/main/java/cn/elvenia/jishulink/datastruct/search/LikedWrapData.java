/*
 * Wraps one item of a liked feed: a post, the user attached to it and a raw occurred-on string.
 * From first pulls the "post", "user" and "occuredOnStr" values from the outer object. It then
 * parses the post by its "postType" into tag and data, and finally parses the user text into user.
 * ToList_Like runs From on each array element and keeps only entries that got a tag.
 */
package cn.elvenia.jishulink.datastruct.search;

import cn.elvenia.jishulink.datastruct.homepage.AbstractPostFeedData;
import cn.elvenia.jishulink.datastruct.homepage.FollowPost;
import cn.elvenia.jishulink.datastruct.homepage.RecommendedMemberPost;
import cn.elvenia.jishulink.datastruct.homepage.UserHeadInfo;
import cn.elvenia.jishulink.datastruct.homepage.WrapFeedData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class LikedWrapData extends WrapFeedData {

	/**
	 * user
	 */
	public UserHeadInfo user;
	
	/**
	 * Text of "occuredOnStr", stored without parsing.
	 */
	public String occuredonStr;
	public boolean isLiked = false;

	/**
	 * post
	 * user
	 */
	public static LikedWrapData From(String json){
		
		LikedWrapData o = new LikedWrapData();
		// Set before parsing, so every object From returns, even for empty input, has isLiked
		// true.
		o.isLiked = true;
	
		String postJson = null;
		String userJson = null;
		
		if(json != null && json.length() > 0){
			
			try {
				
				// A malformed outer object is ignored silently, leaving the post text, the user
				// text and occuredonStr unset.
				JSONObject oo = new JSONObject(json);
								
				postJson = Utils.optString(oo, "post");
				userJson = Utils.optString(oo, "user");
				o.occuredonStr = Utils.optString(oo, "occuredOnStr");
				
			}catch(Exception e){
				
			}
		}

		//1. post -> data
		if(postJson != null && postJson.length() > 0){
			try {
	
				JSONObject post = new JSONObject(postJson);
				
				o.tag = Utils.optString(post, "postType");
				
				// FOLLOW and LIKE_USER go to FollowPost, MEMBER_RECOMMENDED to
				// RecommendedMemberPost, and anything else to AbstractPostFeedData, each given
				// only the post text.
				if(o.tag != null){
					if(o.tag.equals("FOLLOW")){
						o.data = FollowPost.From(postJson);
					}else if(o.tag.equals("LIKE_USER")){
						o.data = FollowPost.From(postJson);
					}else if(o.tag.equals("MEMBER_RECOMMENDED")){
						o.data = RecommendedMemberPost.From(postJson);
					}else{
						o.data = AbstractPostFeedData.From(postJson);
					}
				}
				
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		//2. userhead -> user
		if(userJson != null && userJson.length() > 0)
			o.user = UserHeadInfo.From(userJson);
		
		// The user parse above runs outside any try block, so an exception from UserHeadInfo.From
		// reaches the caller and, inside ToList_Like, ends the loop.
		return o;
	}
	
	public static List<LikedWrapData> ToList_Like(String json){

		// Returns null for null, empty or non-array text.
		if(json == null || json.length() <= 0)
			return null;
		
		JSONArray oo;
		List<LikedWrapData> list;
		try{
			
			oo = new JSONArray(json);
	
			list = new ArrayList<LikedWrapData>();
			
		}catch (Exception e) {
			return null;
		}
		
		// entries parsed before a failure are kept
		try{
			
            for(int i = 0; i < oo.length(); ++ i){
            	
            	LikedWrapData uu = From(oo.getString(i));
            	
            	// Entries with no post or no postType are dropped, so the list can be shorter than
            	// the array.
            	if(uu != null && uu.tag != null){
            		list.add(uu);
            	}
            }
			
		}catch (Exception e) {
		}
		
		return list;
	}
	
}
