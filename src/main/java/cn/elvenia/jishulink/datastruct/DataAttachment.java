/*
 * Builds a DataAttachment from an already parsed JSON object, mapping the "id" key to attachmentId
 * and reading size as an int.
 */
package cn.elvenia.jishulink.datastruct;

import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataAttachment
{
	public String attachmentId;
	public String address;
	public String mimeType;
	public String name;
	public int    size;
	/**
	 * A null object gives an attachment with every field unset and size 0.
	 */
	static public DataAttachment From(JSONObject jsonObj) {
		DataAttachment result = new DataAttachment();
		 if(jsonObj!=null) {
			try {
				result.attachmentId = Utils.optString(jsonObj, "id");
				result.name         = Utils.optString(jsonObj, "name");
				result.address      = Utils.optString(jsonObj, "address");
				result.mimeType     = Utils.optString(jsonObj, "mimeType");
				// size falls back to 0 when the key is missing or not numeric.
				result.size         = jsonObj.optInt("size", 0);
			}
			 catch(Exception e) {	      		 
		       	 e.printStackTrace();  	 
		    }        
	    }
		return result;
	}
}
