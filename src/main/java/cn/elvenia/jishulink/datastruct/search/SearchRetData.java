/*
 * Parses one page of search results: the numFound, length and start counts and the result items
 * listed under "responses".
 */
package cn.elvenia.jishulink.datastruct.search;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchRetData {

	public long numFound;
	public int length;
	public int start;
	public List<SearchedWrapData> responses;

	
	public static SearchRetData From(String json){
		
		SearchRetData o = new SearchRetData();
		
		if(json == null || json.length() <= 0)
			return o;
		
		// Only JSONException is caught here; any other exception from the calls below reaches the
		// caller.
		try {
			
			JSONObject oo = new JSONObject(json);
			
			o.numFound = oo.optLong("numFound");
			o.length = oo.optInt("length");
			o.start = oo.optInt("start");
			// The library optString gives "" for a missing key, and ToList_search returns null for
			// that, so responses can be null.
			o.responses = SearchedWrapData.ToList_search(oo.optString("responses"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return o;
	}
}
