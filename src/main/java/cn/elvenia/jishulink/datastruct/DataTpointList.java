/*
 * Parses a topic list entry and its child topics from JSON. From reads the scalar fields as text
 * and passes the "children" value to DataTpointSubList.ToList; ToList runs From over an array of
 * entries.
 */
package cn.elvenia.jishulink.datastruct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

/**
 * 话题列表
 * 
 */
public class DataTpointList
{
	public String tPointId;
	public String name;
	public String memberCount;
	public String qaCount;
	public String articleCount;
	public String contentCount;
	/**
	 * Not read from JSON; every parsed entry starts with false.
	 */
	public boolean close=false;
	
	public static DataTpointList From(String json)
	{
		DataTpointList rs = new DataTpointList();

		if (json != null && json.length() > 0)
		{
			try
			{
				JSONObject obj = new JSONObject(json);
				rs.tPointId = Utils.optString(obj, "tPointId");
				rs.name =Utils.optString(obj, "name");
				rs.memberCount =Utils.optString(obj, "memberCount");				
				rs.qaCount = Utils.optString(obj, "qaCount");
				rs.articleCount =Utils.optString(obj, "articleCount");
				rs.contentCount = Utils.optString(obj, "contentCount");
				// The nested array is handed over as text; when ToList returns null, the empty
				// list created with the object is kept.
				List<DataTpointSubList> children = DataTpointSubList.ToList(Utils.optString(obj, "children"));
				if (children != null)
				{
					rs.dataTpointSubLists = children;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return rs;
	}
	/**
	 * Initialized at construction even though it is declared after From, so it is non-null unless
	 * assigned otherwise.
	 */
	public List<DataTpointSubList> dataTpointSubLists = new ArrayList<DataTpointSubList>();
	/**
	 * Null or empty text returns null; an exception partway keeps the entries already parsed.
	 */
	public static List<DataTpointList> ToList(String json)
	{
		List<DataTpointList> rs = null;
		if (json != null && json.length() > 0)
		{
			try
			{
				JSONArray array = new JSONArray(json);
				rs = new ArrayList<DataTpointList>();
				for (int i = 0; i < array.length(); ++i)
				{
					DataTpointList response = From(array.getString(i));
					if (response != null)
					{
						rs.add(response);
					}
				}
			}
			catch (Exception e)
			{

			}
		}
		return rs;
	}
}
