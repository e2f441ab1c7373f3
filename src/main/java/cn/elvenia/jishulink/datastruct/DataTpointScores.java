/*
 * Parses a user's score, level and ranking within one topic, keeping every value as text. From
 * handles a single object and ToList handles an array of them.
 */
package cn.elvenia.jishulink.datastruct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataTpointScores
{
	public String tPointId;
	public String name;
	public String score;
	public String level;
	public String ranking;
	
	public DataTpointScores() {
	}
	/**
	 * Null, empty or malformed text yields an entry whose fields are all null.
	 */
	public static DataTpointScores From(String json)
	{
		DataTpointScores rs = new DataTpointScores();

		if (json != null && json.length() > 0)
		{
			try
			{
				JSONObject obj = new JSONObject(json);
				rs.tPointId = Utils.optString(obj, "tPointId");
				rs.name =Utils.optString(obj, "name");				
				rs.score =Utils.optString(obj, "score");
				rs.level =Utils.optString(obj, "level");
				rs.ranking =Utils.optString(obj, "ranking");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return rs;
	}
	
	public static List<DataTpointScores> ToList(String json)
	{
		// Unlike the other list parsers in this package, null or empty text gives an empty list
		// rather than null.
		List<DataTpointScores> rs = new ArrayList<DataTpointScores>();
		if (json != null && json.length() > 0)
		{
			try
			{
				JSONArray array = new JSONArray(json);
				// Replaced with a fresh list once the array parses, so a failure partway returns
				// the entries added so far.
				rs = new ArrayList<DataTpointScores>();
				for (int i = 0; i < array.length(); ++i)
				{
					DataTpointScores response = From(array.getString(i));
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
