/*
 * Parses a recruitment post from JSON, keeping only the display value of its nested address, duty
 * and company objects plus its counter block. ToList applies From to each array element, and
 * toHashMap writes a few identifying fields back out as strings.
 */
package cn.elvenia.jishulink.datastruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataRecruitmentInfo
{
	public DataCount counter;
	// 招聘帖子信息
	public String recruitmentId;
	public String address;
	public String duty;
	public String company;
	public String contact;
	public long updatedTime;
	public long postTime;
	// 招聘内容概要
	public String description;

	public static DataRecruitmentInfo From(final String json)
	{
		DataRecruitmentInfo rs = new DataRecruitmentInfo();

		if (json != null && json.length() > 0)
		{
			try
			{
				JSONObject obj = new JSONObject(json);

				rs.recruitmentId = Utils.optString(obj, "recruitmentId");

				// Each nested object contributes only its "value"; when the object is missing the
				// field stays null.
				JSONObject temp= obj.optJSONObject("address");
				if(temp!= null){
					rs.address = Utils.optString(temp, "value");
				}
				temp=obj.optJSONObject("duty");
				if(temp!= null){
					rs.duty = Utils.optString(temp, "value");
				}
				temp=obj.optJSONObject("company");
				if(temp!= null){
					rs.company = Utils.optString(temp, "value");
				}
			
				
				rs.contact = Utils.optString(obj, "contact");
				rs.description = Utils.optString(obj, "description");
				rs.postTime = obj.optLong("postTime", 0);
				rs.updatedTime = obj.optLong("updatedTime", 0);
				// getJSONObject throws when "counter" is absent; since this is the last step,
				// every other field is already set and only counter stays null.
				JSONObject counterObj = obj.getJSONObject("counter");
				DataCount counter = DataCount.From(counterObj);
				rs.counter = counter;

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return rs;
	}

	/**
	 * Null or empty text returns null; an exception after some posts are added returns just those
	 * posts.
	 */
	public static List<DataRecruitmentInfo> ToList(final String json)
	{
		List<DataRecruitmentInfo> rs = null;

		if (json != null && json.length() > 0)
		{
			try
			{
				JSONArray array = new JSONArray(json);
				rs = new ArrayList<DataRecruitmentInfo>();
				for (int i = 0; i < array.length(); ++i)
				{
					DataRecruitmentInfo response = From(array.getString(i));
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

	/**
	 * Carries only the id and the two times, each multiplied by 1000; From stores the times
	 * unscaled, so a JSON postTime of 1500 comes back as "1500000".
	 */
	public Map<String, String> toHashMap()
	{
		Map<String, String> rs = new HashMap<String, String>();

		rs.put("recruitmentId", recruitmentId);
		rs.put("postTime", String.valueOf(postTime * 1000));
		rs.put("updatedTime", String.valueOf(updatedTime * 1000));
		
		
		return rs;
	}
}
