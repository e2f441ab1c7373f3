/*
 * Wraps one search result item by its post type. From reads "postType" into tag and hands the
 * whole JSON text to the parser chosen by that type, storing the result in data. ToList_search
 * applies From to each array element, skipping JSON nulls and entries lacking a tag or data.
 */
package cn.elvenia.jishulink.datastruct.search;

import android.text.TextUtils;

import cn.elvenia.jishulink.datastruct.homepage.AbstractPostFeedData;
import cn.elvenia.jishulink.datastruct.homepage.FollowPost;
import cn.elvenia.jishulink.datastruct.homepage.RecommendedMemberPost;
import cn.elvenia.jishulink.datastruct.homepage.WrapFeedData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class SearchedWrapData extends WrapFeedData {

	/**
	 * Set to true by From, even for empty input; DiscoverWrapData builds its own objects and
	 * leaves this false.
	 */
	public boolean isSearched = false;

	public static SearchedWrapData From(String json){
		
		SearchedWrapData o = new SearchedWrapData();
		o.isSearched = true;

		if(json == null || json.length() <= 0)
			return o;
		
		try {
		
			JSONObject oo = new JSONObject(json);
			
			o.tag = Utils.optString(oo, "postType");
			
			// With no post type, the object comes back with data null, and ToList_search then
			// drops it.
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
	
	public static List<SearchedWrapData> ToList_search(String json){
		
		// Returns null for null, empty or non-array text.
		if(json == null || json.length() <= 0)
			return null;
		
		JSONArray oo;
		List<SearchedWrapData> list;
		try{
			
			oo = new JSONArray(json);
	
			list = new ArrayList<SearchedWrapData>();
			
		}catch (Exception e) {
			return null;
		}
		
		// entries parsed before a failure are kept
		try{
			
            for(int i = 0; i < oo.length(); ++ i){
            	
            	// Skips elements whose text is the literal "null", such as JSON nulls, before
            	// calling From.
            	if (!TextUtils.equals("null", oo.getString(i))) {
                	SearchedWrapData uu = From(oo.getString(i));
                	
                	// Keeps only entries with both a post type and parsed data, so the list can be
                	// shorter than the array.
                	if(uu != null && uu.data != null && uu.tag != null){
                		list.add(uu);
                	}
                }            	
            }
			
		}catch (Exception e) {
		}
		
		return list;
	}

}
