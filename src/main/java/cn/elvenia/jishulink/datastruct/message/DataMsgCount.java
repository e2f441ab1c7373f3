/*
 * Parses a JSON object of message counts per category into int fields. Keys missing from the
 * object stay 0, and null, empty or unparsable input gives an all-zero instance rather than null.
 */
package cn.elvenia.jishulink.datastruct.message;

import org.json.JSONObject;

public class DataMsgCount {
	public int at;
	public int interest;
	public int like;
	public int msg0;
	public int msg1;
	public int reply;
	public int sys;
	
	public static DataMsgCount From(String str){
		DataMsgCount ret = new DataMsgCount();
		// The do/while(false) lets the empty-input check break straight to the return.
		do{
			if(str == null || str.length() <= 0){
				break;
			}
			JSONObject result;
			try {
				result = new JSONObject(str);
				ret.at = result.optInt("at");
				ret.msg0 = result.optInt("msg0");
				ret.like = result.optInt("like");
				ret.interest = result.optInt("interest");
				ret.msg1 = result.optInt("msg1");
				ret.sys = result.optInt("sys");
				ret.reply = result.optInt("reply");
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}while(false);
		
		return ret;
	}
}
