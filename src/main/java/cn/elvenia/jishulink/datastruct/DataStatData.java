/*
 * Reads three content counts from a JSON object, defaulting each to 0 when the text is null, empty
 * or unusable.
 */
package cn.elvenia.jishulink.datastruct;

import org.json.JSONException;
import org.json.JSONObject;

public class DataStatData
{
	public int articleCount;
	public int qaCount;
	public int docCount;
	
	public DataStatData()
	{
		articleCount = 0;
		qaCount = 0;
		docCount = 0;
	}
	
	public static DataStatData From(String json)
	{
		DataStatData rs = new DataStatData();
		
		if(json != null && json.length()>0)
		{
			try
			{
				JSONObject  obj = new JSONObject(json);
				// getInt throws on a missing or non-numeric key; the fields read before it keep
				// their values, so a missing "qaCount" leaves articleCount set and qaCount and
				// docCount at 0.
				rs.articleCount = obj.getInt("articleCount");
				rs.qaCount = obj.getInt("qaCount");
				rs.docCount = obj.getInt("docCount");
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		return rs;
	}
}
