/*
 * Parses a pinned topic summary from JSON; ToList applies From to each element of an array. Counts
 * are kept as text exactly as received.
 */
package cn.elvenia.jishulink.datastruct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataStickyTpoint
{
	public String tpointId;
	public String tpointName;
	public String memberCount;
	public String contentCount;
	
	/*
	{
	    "tPointId": "994143ee3da645849d98ac4c3c815e9b",
	    "name": "机器人1",
	    "memberCount": 1234,
	    "contentCount": 1234
	}
	*/
	
	public static DataStickyTpoint From(final String jsonString)
	{
		DataStickyTpoint rs = new DataStickyTpoint();
		
		if(jsonString != null && jsonString.length()>0)
		{
			try
			{
				JSONObject obj = new JSONObject(jsonString);
				// The key is spelled "tPointId" with a capital P, unlike the "tpointId" read by
				// DataTechPoint.
				rs.tpointId = Utils.optString(obj, "tPointId");
				rs.tpointName = Utils.optString(obj, "name");				
				// Read as text, so a number such as 1234 is stored as "1234" rather than
				// converted.
				rs.memberCount =Utils.optString(obj, "memberCount");
				rs.contentCount =Utils.optString(obj, "contentCount");
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return rs;
	}
	
	/**
	 * Null or empty text returns null; exceptions are dropped silently, and a failure partway
	 * returns the entries already added.
	 */
	public static List<DataStickyTpoint> ToList(final String jsonString)
	{
		List<DataStickyTpoint>rs = null;
		
		if(jsonString !=null && jsonString.length()>0)
		{
			try
			{
				JSONArray array = new JSONArray(jsonString);
				rs = new ArrayList<DataStickyTpoint>();
				for(int i=0; i < array.length(); ++i)
				{
					DataStickyTpoint response = From(array.getString(i));
					if(response != null)
					{
						rs.add(response);
					}
				}
			}
			catch(Exception e)
			{
				
			}
		}
		
		return rs;
	}
}
