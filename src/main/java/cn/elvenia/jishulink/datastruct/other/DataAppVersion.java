/*
 * Holds one app version record parsed from a JSON object: id, description, warning, status, type
 * and url.
 */
package cn.elvenia.jishulink.datastruct.other;

import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataAppVersion {

	/**
	 * Values for status; a missing or non-numeric "status" reads as 0, which equals NORMAL.
	 */
	public static final int NORMAL = 0;
	public static final int DEPRECATED = 1;
	
	public String versionId;
	
	public String description;

	public String warning;

	public int status;
	
	public int type;
	
	public String url;
	
	
	/**
	 * Empty input or a parse failure still returns an object, with unread fields left null or 0.
	 */
	public static DataAppVersion From(String json){
		
		DataAppVersion o = new DataAppVersion();
		
		if(json == null || json.length() <= 0)
			return o;
		
		try{
			
			JSONObject oo = new JSONObject(json);
			
			o.versionId = Utils.optString(oo, "versionId");
			
			o.description = Utils.optString(oo, "description");
			
			o.warning = Utils.optString(oo, "warning");
			
			o.status = oo.optInt("status");
			
			o.type = oo.optInt("type");
			
			o.url = Utils.optString(oo, "url");
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return o;
	}
}
