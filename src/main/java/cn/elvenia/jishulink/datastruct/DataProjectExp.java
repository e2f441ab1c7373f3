/*
 * Holds one project-experience entry parsed from JSON and can write it back as a string map. From
 * fills a single entry, ToList parses an array by passing each element's text to From, and
 * toHashMap emits the same keys From reads.
 */
package cn.elvenia.jishulink.datastruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataProjectExp
{
	public String project;
	public long startTime;
	public long endTime;
	public String desc;
	public String expId;
	
	public static DataProjectExp From(String json)
	{
		// Never returns null: null, empty or malformed text gives an entry with null strings and
		// zero times.
		DataProjectExp rs = new DataProjectExp();
		
		if(json !=null && json.length()>0)
		{
			try
			{
				JSONObject obj = new JSONObject(json);
				rs.expId = Utils.optString(obj, "id");
				rs.project = Utils.optString(obj, "project");
				// optLong gives 0 when the key is missing; the value is stored as received, with
				// no unit change.
				rs.startTime = obj.optLong("startTime");
				rs.endTime = obj.optLong("endTime");
				rs.desc = Utils.optString(obj, "description");
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return rs;
	}
	
	/**
	 * Null or empty text returns null. Exceptions are dropped silently: text that is not an array
	 * gives null, while a failure partway returns the entries parsed so far.
	 */
	public static List<DataProjectExp> ToList(String json)
	{
		List<DataProjectExp>rs = null;
		
		if(json !=null && json.length()>0)
		{
			try
			{
				JSONArray array = new JSONArray(json);
				rs = new ArrayList<DataProjectExp>();
				for(int i=0; i < array.length(); ++i)
				{
					DataProjectExp response = From(array.getString(i));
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
	
	/**
	 * Keys match the ones From reads, so the map can be parsed back; times are written as decimal
	 * text exactly as stored.
	 */
	public HashMap<String, String> toHashMap()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", expId);
		map.put("project", project);
		map.put("startTime", String.valueOf(startTime));
		map.put("endTime", String.valueOf(endTime));
		map.put("description", desc);
		return map;
	}
}
