/*
 * Parses a topic id, name and total from JSON into strings; ToList runs From over each element of
 * an array.
 */
package cn.elvenia.jishulink.datastruct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataTechPoint
{
	public String tpointId;
	public String tpointName;
	public String total;
	

	public static DataTechPoint From(String json)
	{
		// Always returns an object; null, empty or malformed text leaves all three fields null.
		DataTechPoint rs = new DataTechPoint();
		if (json != null && json.length() > 0)
		{
			try
			{
				
				JSONObject obj = new JSONObject(json);
				// These keys use a lower-case "tpoint" prefix, unlike the "tPointId" read by the
				// other topic parsers.
				rs.tpointId = Utils.optString(obj, "tpointId");
				rs.tpointName =Utils.optString(obj, "tpointName");				
				rs.total = Utils.optString(obj, "total");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return rs;
	}
	
	/**
	 * Null or empty text returns null; a failure partway returns the entries parsed so far.
	 */
	public static List<DataTechPoint> ToList(String json)
	{
		List<DataTechPoint>rs = null;
		
		if(json !=null && json.length()>0)
		{
			try
			{
				JSONArray array = new JSONArray(json);
				rs = new ArrayList<DataTechPoint>();
				for(int i=0; i < array.length(); ++i)
				{
					DataTechPoint response = From(array.getString(i));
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
